/*
 * Exercises the Taken and Given tabs: how open loans are listed by type, the checks the new-loan
 * dialog makes before saving, and payments that lower a loan until it closes. Tab 1 shows "take"
 * loans and tab 2 shows "give" loans. Loans are seeded directly through saveLoan, and results are
 * checked both on screen and through two helpers that query the database.
 */
package org.melsalix.myloans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoansTest extends AppTest {

    private static ListView list(Activity activity, int tab) {
        return ((LoansFragment) tab(activity, tab)).getListView();
    }

    /** Opens the date picker behind button id and picks the day of time. */
    private static void pickDate(Dialog dialog, int id, long time) {
        // Clicking the button opens a DatePickerDialog, which the shadow reports as the most
        // recent dialog.
        click(dialog.findViewById(id));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(time);
        // Calendar and DatePicker both count months from zero, so the month passes straight
        // through unchanged.
        picker.getDatePicker().updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH),
                day.get(Calendar.DAY_OF_MONTH));
        click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    private static int open(String type) {
        // Counts the open loans of one type by the number of rows getLoans returns.
        Cursor cursor = db().getLoans(type);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    private static Double total(String type) {
        Cursor cursor = db().getLoansAmounts(type);
        cursor.moveToFirst();
        // A null total is kept as null rather than 0, which lets the last test tell "no open
        // loans" apart from a zero balance.
        Double total = cursor.isNull(0) ? null : cursor.getDouble(0);
        cursor.close();
        return total;
    }

    @Test
    public void eachTabListsOpenLoansOfItsTypeEarliestDueFirst() throws Exception {
        int ann = (int) db().insertNewUser("Ann", "", "", "", now());
        // Both taken loans start on the same day, but the 20 loan fell due two days ago; it must
        // come first and end with "Past due".
        db().saveLoan(ann, "take", now() - 20 * DAY, now() + 5 * DAY, 30.0, "");
        db().saveLoan(ann, "take", now() - 20 * DAY, now() - 2 * DAY, 20.0, "");
        db().saveLoan(ann, "give", now() - DAY, now() + 3 * DAY, 40.0, "");
        Activity activity = start();

        ListView taken = list(activity, 1);
        // Whole amounts are shown without decimals, so 20.0 appears as "20".
        assertEquals(Arrays.asList("20", "30"), column(taken, R.id.loanAmount));
        assertEquals(Arrays.asList("Ann", "Ann"), column(taken, R.id.loanName));
        assertTrue(text(row(taken, 0), R.id.txtDates).startsWith("Taken on "));
        assertTrue(text(row(taken, 0), R.id.txtDates).endsWith("Past due"));
        assertFalse(text(row(taken, 1), R.id.txtDates).contains("Past due"));
        assertEquals(Collections.singletonList("40"), column(list(activity, 2), R.id.loanAmount));
    }

    @Test
    public void newLoanIsSavedOnlyWhenComplete() throws Exception {
        db().insertNewUser("Ann", "", "", "", now());
        Activity activity = start();
        ListView taken = list(activity, 1);
        click(shown(activity).getView().findViewById(R.id.newRecordFab));
        Dialog dialog = dialog(activity, "NewLoan");
        EditText amount = dialog.findViewById(R.id.a123);
        TextView due = dialog.findViewById(R.id.returnDate);

        // The amount is valid but no account is chosen, so the account check is the first to fail.
        amount.setText("12.5");
        click(dialog.findViewById(R.id.btnSaveNewLoan));
        assertEquals("Select an account", ShadowToast.getTextOfLatestToast());

        ((Spinner) dialog.findViewById(R.id.spinner)).setSelection(1);
        // The idle lets the selection reach its listener before the next save attempt.
        idle();
        amount.setText("");
        click(dialog.findViewById(R.id.btnSaveNewLoan));
        assertEquals("Enter an amount", amount.getError().toString());
        amount.setText("0");
        click(dialog.findViewById(R.id.btnSaveNewLoan));
        assertEquals("The amount can't be 0", amount.getError().toString());
        // A lone "." counts as no amount and gets the same message as an empty field.
        amount.setText(".");
        click(dialog.findViewById(R.id.btnSaveNewLoan));
        assertEquals("Enter an amount", amount.getError().toString());
        amount.setText("12.5");
        click(dialog.findViewById(R.id.btnSaveNewLoan));
        assertEquals("Choose a due date", due.getError().toString());
        // A due date of today is refused because it is not after the date taken.
        pickDate(dialog, R.id.pickDate, now());
        click(dialog.findViewById(R.id.btnSaveNewLoan));
        assertEquals("The due date must be after the date taken", due.getError().toString());
        // None of the failed attempts may have written a loan.
        assertEquals(0, open("take"));

        pickDate(dialog, R.id.pickDate, now() + 10 * DAY);
        click(dialog.findViewById(R.id.btnSaveNewLoan));
        assertEquals("Recorded", ShadowToast.getTextOfLatestToast());
        // The Taken list updates without switching tabs, through the dialog's call back into the
        // fragment.
        assertEquals(Collections.singletonList("12.5"), column(taken, R.id.loanAmount));
        assertEquals(0, open("give"));
    }

    @Test
    public void paymentsLowerTheBalanceAndTheLastOneClosesTheLoan() throws Exception {
        int ann = (int) db().insertNewUser("Ann", "", "", "", now());
        // A single given loan of 100, started five days ago and due in five days.
        db().saveLoan(ann, "give", now() - 5 * DAY, now() + 5 * DAY, 100.0, "");
        Activity activity = start();
        ListView given = list(activity, 2);

        clickRow(given, 0);
        Dialog dialog = dialog(activity, "EditLoan");
        ((EditText) dialog.findViewById(R.id.payAmount)).setText("30");
        click(dialog.findViewById(R.id.btnSaveLoan));
        // 100 − 30 leaves a balance of 70 in the row.
        assertEquals(Collections.singletonList("70"), column(given, R.id.loanAmount));

        clickRow(given, 0);
        dialog = dialog(activity, "EditLoan");
        EditText pay = dialog.findViewById(R.id.payAmount);
        pay.setText(".");
        click(dialog.findViewById(R.id.btnSaveLoan));
        assertEquals("Enter an amount", pay.getError().toString());
        pay.setText("80");
        click(dialog.findViewById(R.id.btnSaveLoan));
        // 80 exceeds the remaining 70, so the payment is refused.
        assertEquals("More than the balance", pay.getError().toString());
        pay.setText("30");
        // A return date five days back, the loan's start day, is refused with an error on the
        // due-date view, and the balance stays at 70.
        pickDate(dialog, R.id.pickReturnDate, now() - 5 * DAY);
        click(dialog.findViewById(R.id.btnSaveLoan));
        assertNotNull(((TextView) dialog.findViewById(R.id.dateDue)).getError());
        assertEquals(70.0, total("give"), 0);
        // With a return date nine days ahead the payment goes through: 70 − 30 = 40.
        pickDate(dialog, R.id.pickReturnDate, now() + 9 * DAY);
        click(dialog.findViewById(R.id.btnSaveLoan));
        assertEquals(40.0, total("give"), 0);

        clickRow(given, 0);
        dialog = dialog(activity, "EditLoan");
        pay = dialog.findViewById(R.id.payAmount);
        // Paying exactly the remaining 40 closes the loan, so the list empties and the total query
        // returns null.
        pay.setText("40");
        click(dialog.findViewById(R.id.btnSaveLoan));
        assertEquals("Paid in full", ShadowToast.getTextOfLatestToast());
        assertEquals(0, given.getAdapter().getCount());
        assertEquals(null, total("give"));
    }
}
