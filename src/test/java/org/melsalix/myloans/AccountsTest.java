/*
 * Drives the accounts tab, at position 3, through the UI to check how accounts are listed, created
 * and edited. It also checks that inserts work again after dropDB. Each test seeds rows through
 * db(), starts the app with start(), and reads results back from both the list rows and the
 * database.
 */
package org.melsalix.myloans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AccountsTest extends AppTest {

    @Test
    public void listShowsNameLabelledPhoneAndEmailAndNotes() throws Exception {
        // Arguments go name, phone, notes, e-mail, creation time, as the row checks below confirm.
        db().insertNewUser("Ann", "555", "neighbour", "ann@example.org", now());
        Activity activity = start();
        ListView list = ((AccountsFragment) tab(activity, 3)).getListView();

        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Ann", text(row(list, 0), R.id.accName));
        // Phone and e-mail appear with a label prefix, while name and notes appear exactly as
        // stored.
        assertEquals("Phone: 555", text(row(list, 0), R.id.accPhone));
        assertEquals("E-mail: ann@example.org", text(row(list, 0), R.id.accEmail));
        assertEquals("neighbour", text(row(list, 0), R.id.accNotes));
    }

    @Test
    public void newAccountNeedsANameThatDoesNotExist() throws Exception {
        Activity activity = start();
        AccountsFragment accounts = (AccountsFragment) tab(activity, 3);
        click(accounts.getView().findViewById(R.id.newRecordFab));
        Dialog dialog = dialog(activity, "NewDialog");
        EditText name = dialog.findViewById(R.id.newAccName);

        // A name of only spaces must be refused with a field error, and no row may be written.
        name.setText("  ");
        click(dialog.findViewById(R.id.btn_saveNewAccount));
        assertNotNull(name.getError());
        assertEquals(0, db().getNames().getCount());

        name.setText("Ann");
        click(dialog.findViewById(R.id.btn_saveNewAccount));
        assertEquals("Account created", ShadowToast.getTextOfLatestToast());
        assertEquals(Collections.singletonList("Ann"), column(accounts.getListView(), R.id.accName));

        // A new dialog is opened for the second "Ann"; the duplicate is refused with a toast and
        // the account count stays at 1.
        click(accounts.getView().findViewById(R.id.newRecordFab));
        dialog = dialog(activity, "NewDialog");
        ((EditText) dialog.findViewById(R.id.newAccName)).setText("Ann");
        click(dialog.findViewById(R.id.btn_saveNewAccount));
        assertEquals("This account already exists", ShadowToast.getTextOfLatestToast());
        assertEquals(1, db().getNames().getCount());
    }

    @Test
    public void accountsCanBeSavedAgainAfterTheDatabaseIsDropped() {
        db().insertNewUser("Ann", "", "", "", now());
        db().dropDB();
        assertEquals(0, db().getNames().getCount());
        // A returned row id of 1 shows that the table starts over after the drop and accepts the
        // same name again.
        assertEquals(1, db().insertNewUser("Ann", "", "", "", now()));
    }

    @Test
    public void editSavesPhoneButNotName() throws Exception {
        db().insertNewUser("Bob", "1", "", "", now());
        // The returned row id is kept so the saved phone can be read back from the database at the
        // end.
        int ann = (int) db().insertNewUser("Ann", "555", "", "", now());
        Activity activity = start();
        ListView list = ((AccountsFragment) tab(activity, 3)).getListView();

        // Row 1 is Ann because the list shows Bob first, in insertion order rather than by name.
        clickRow(list, 1);
        Dialog dialog = dialog(activity, "EditDialog");
        EditText name = dialog.findViewById(R.id.newAccName);
        assertEquals("Ann", name.getText().toString());
        // In edit mode the name is shown but disabled, so only the other fields can change.
        assertFalse(name.isEnabled());
        ((EditText) dialog.findViewById(R.id.newAccPhone)).setText("777");
        click(dialog.findViewById(R.id.btn_saveNewAccount));

        assertEquals("777", db().getName(ann).getPhone());
        assertEquals(Arrays.asList("Phone: 1", "Phone: 777"), column(list, R.id.accPhone));
        // A successful save must dismiss the edit dialog, leaving no fragment under its tag.
        assertNull(activity.getFragmentManager().findFragmentByTag("EditDialog"));
    }
}
