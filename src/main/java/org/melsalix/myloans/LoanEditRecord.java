/*
 * Dialog that edits one open loan: onCreateView loads it by id through DatabaseHelper.getLoan and
 * fills the fields, the two date buttons open pickers that change the pending taken and due dates,
 * and Save applies an optional payment and then stores the change. A payment equal to the whole
 * balance settles the loan through loanToHistory; otherwise updateLoan stores the remaining
 * balance, dates and notes. After a save the target fragment's onYesClick runs and the dialog
 * closes. The caller must create it through newInstance and set a target fragment that implements
 * DialogClickListener.
 */
package org.melsalix.myloans;

import android.app.DatePickerDialog;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class LoanEditRecord extends DialogFragment implements View.OnClickListener {

  private DialogClickListener mCallBack;
  /**
   * Pending dates in epoch milliseconds; the pickers change these, and only Save writes them to
   * the database.
   */
  private long dateLoanTaken, dateLoanReturn;
  private DatabaseHelper db = DatabaseHelper.getInstance(getActivity());
  private Loan loan = new Loan();
  private int loanId;
  private TextView dateTaken, dateDue;
  private EditText loanNotes, payAmount;
  /**
   * Balance as loaded, held as a BigDecimal so that subtracting a payment is exact in decimal;
   * 100.10 minus 0.10 gives 100.00 with no binary rounding.
   */
  private BigDecimal current;
  private SimpleDateFormat formatShow = new SimpleDateFormat("MMM dd, yyyy", Locale.US);
  /**
   * Used only for the day comparison on Save, since yyyy-MM-dd strings compare in date order.
   */
  private SimpleDateFormat formatDb = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
  /**
   * Shared by both pickers: it starts at the current time and each pick moves it, so the next
   * picker opens on the last chosen day.
   */
  private Calendar newCalendar = Calendar.getInstance();

  /**
   * The id travels in the arguments Bundle, which the framework restores if the fragment is
   * recreated; onCreate reads it back from there.
   */
  public static LoanEditRecord newInstance (int id) {
    LoanEditRecord frag = new LoanEditRecord();
    Bundle args = new Bundle();
    args.putInt("loanId", id);
    frag.setArguments(args);
    return frag;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    try{
      // A target fragment that does not implement the interface fails here, when the dialog is
      // created, rather than later on save.
      mCallBack = (DialogClickListener)getTargetFragment();
    } catch (ClassCastException e){
      throw new ClassCastException("Calling fragment must implement DialogClickListener interface");
    }
    loanId = getArguments().getInt("loanId");
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View vi = inflater.inflate(R.layout.loan_edit_record, container, false);

    // Removes the dialog's title bar so the layout fills the window.
    getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

    Cursor cursor = db.getLoan(loanId);

    // Ids are unique, so at most one row is copied. The raw dates also go into the pending fields,
    // so a date whose picker is never touched is saved unchanged.
    if (cursor.moveToFirst()) {
      do {
        loan.setAmount(cursor.getString(0));
        loan.setDateCreated(cursor.getLong(1));
        dateLoanTaken = cursor.getLong(1);
        loan.setDateReturn(cursor.getLong(2));
        dateLoanReturn = cursor.getLong(2);
        loan.setNotes(cursor.getString(3));
        loan.setName(cursor.getString(4));
      } while (cursor.moveToNext());
    }
    cursor.close();

    TextView nameText = (TextView) vi.findViewById(R.id.nameText);
    nameText.setText(loan.getName());
    TextView amountLoan = (TextView) vi.findViewById(R.id.amountText);
    amountLoan.setText(loan.getAmount());
    dateTaken = (TextView) vi.findViewById(R.id.dateTaken);
    dateTaken.setText(formatShow.format(loan.getDateCreated()));
    dateDue = (TextView) vi.findViewById(R.id.dateDue);
    dateDue.setText(formatShow.format(loan.getDateReturn()));
    payAmount = (EditText) vi.findViewById(R.id.payAmount);
    loanNotes = (EditText) vi.findViewById(R.id.loanNotes);
    loanNotes.setText(loan.getNotes());
    Button btnSaveLoan = (Button) vi.findViewById(R.id.btnSaveLoan);
    Button btnCancel = (Button) vi.findViewById(R.id.btn_cancel);

    ImageButton pickReturnDate = (ImageButton) vi.findViewById(R.id.pickReturnDate);
    ImageButton pickTakenDate = (ImageButton) vi.findViewById(R.id.pickTakenDate);

    btnCancel.setOnClickListener(this);
    btnSaveLoan.setOnClickListener(this);
    pickReturnDate.setOnClickListener(this);
    pickTakenDate.setOnClickListener(this);

    // Parses the stored amount text, so "250.5" becomes exactly 250.5.
    current = new BigDecimal(loan.getAmount());

    return vi;
  }

  @Override
  public void onClick(View v) {
    switch  (v.getId()) {

      default:
        break;

      case R.id.pickTakenDate: {

        DatePickerDialog takenDatePickerDialog = new DatePickerDialog(getActivity(),
                new DatePickerDialog.OnDateSetListener() {
                  @Override
                  public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    // Months are zero-based in both DatePicker and Calendar, so the value passes
                    // through unchanged; the time of day already held by newCalendar is kept.
                    newCalendar.set(year, monthOfYear, dayOfMonth);
                    dateLoanTaken = newCalendar.getTimeInMillis();
                    dateTaken.setText(formatShow.format(dateLoanTaken));
                  }
                }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

        takenDatePickerDialog.show();
        break;
      }

      case R.id.btn_cancel:
        getDialog().dismiss();
        break;

      case R.id.pickReturnDate: {

        DatePickerDialog toDatePickerDialog = new DatePickerDialog(getActivity(),
                new DatePickerDialog.OnDateSetListener() {
                  @Override
                  public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    newCalendar.set(year, monthOfYear, dayOfMonth);
                    dateLoanReturn = newCalendar.getTimeInMillis();
                    dateDue.setText(formatShow.format(dateLoanReturn));
                  }
                }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

        toDatePickerDialog.show();
        break;
      }

      case R.id.btnSaveLoan:

        // An empty payment field skips paying and only saves dates and notes. The balance after
        // the payment is kept apart from current, so a save refused by its dates pays nothing.
        BigDecimal left = current;
        if (payAmount.getText().toString().length() != 0) {

          BigDecimal toPay;
          try {
            // Text that is not a decimal number, such as "1,5" or "abc", throws here and shows the
            // enterAmount error.
            toPay = new BigDecimal(String.valueOf(payAmount.getText()));
          } catch (NumberFormatException e) {
            payAmount.setError(getText(R.string.enterAmount));
            break;
          }

          // With a balance of 100, a payment of 30 leaves 70 and a payment of 100 leaves 0;
          // anything above 100 is refused. Breaking out of the switch leaves the dialog open with
          // the error shown.
          if ((current.compareTo(toPay)) < 0) {
            payAmount.setError(getText(R.string.tooMuch));
            break;
          } else
            left = current.subtract(toPay);
        }

        // A zero balance settles the loan before the date check, so a full payment closes it even
        // with dates that would be refused. "0.00" also counts as zero because doubleValue is
        // compared.
        if (left.doubleValue() == 0) {
          db.loanToHistory(loanId, Calendar.getInstance().getTimeInMillis());
          Toast.makeText(getActivity(), getText(R.string.paidInFull), Toast.LENGTH_SHORT).show();
          mCallBack.onYesClick();
          this.getDialog().dismiss();
          break;
        }

        // Compares calendar days only, so a due date on the same day as the taken date or earlier
        // is refused, whatever the time of day.
        if (formatDb.format(dateLoanReturn).compareTo(formatDb.format(dateLoanTaken)) <= 0) {
          dateDue.requestFocus();
          dateDue.setError(getText(R.string.wrongDate));
          break;
        }

        // The remaining balance goes through its string form into a double for storage. The
        // success branch is taken for any result other than -1.
        if (db.updateLoan(loanId, Double.valueOf(left.toString()), dateLoanReturn, dateLoanTaken, loanNotes.getText().toString().trim()) != -1) {
          Toast.makeText(getActivity(), getText(R.string.recorded),Toast.LENGTH_SHORT).show();
          mCallBack.onYesClick();
          this.getDialog().dismiss();
        } else
          Toast.makeText(getActivity(), getText(R.string.notRecorded), Toast.LENGTH_SHORT).show();
        break;

    }

  }
}
