/*
 * Shows a dialog that records a new loan: an account from a spinner filled from the database, an
 * amount, notes, a taken date and a due date. The tab argument picks the loan type ("take" for 1,
 * "give" for 2) along with the title and the from/to label. Both date buttons open pickers that
 * share one Calendar, so each picker opens on whatever date was last chosen in either one. Save
 * checks the input in a fixed order, stores the loan with db.saveLoan, then calls onYesClick on
 * the target fragment and closes the dialog.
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
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class LoanNewRecord extends DialogFragment implements OnItemSelectedListener{
	
	private DatePickerDialog toDatePickerDialog;
    /**
     * formatDb gives zero-padded year-month-day text, so comparing two such strings orders them by
     * calendar day; formatShow is only for display.
     */
    private SimpleDateFormat  formatDb = new SimpleDateFormat("yyyy-MM-dd",Locale.US), formatShow = new SimpleDateFormat("MMM dd, yyyy",Locale.US);
    private DatabaseHelper db = DatabaseHelper.getInstance(getActivity());
    /**
     * accId is 0 while the placeholder spinner row is selected, and save rejects that value.
     */
    private int accId, tab;
    private String dialogTitle, loanType;
    private Spinner spinner;
    private ArrayList<String> labels = new ArrayList<String>();
	private ArrayList<Integer> ids = new ArrayList<Integer>();
	private DialogClickListener callBack;
	/**
	 * Both date pickers read and write this Calendar; set() changes only the date, so it keeps the
	 * time of day from when the dialog was created.
	 */
	private Calendar newCalendar = Calendar.getInstance();
	/**
	 * Both values are epoch milliseconds. dateLoanReturn stays 0 until a due date is picked, and
	 * save treats 0 as no due date chosen.
	 */
	private long dateLoanTaken, dateLoanReturn;
	
	/**
	 * The tab goes into the arguments Bundle so it is restored when the fragment is recreated;
	 * onCreate reads it back.
	 */
	public static LoanNewRecord newInstance(int tab) {
		LoanNewRecord fragment = new LoanNewRecord();
        Bundle args = new Bundle();
        args.putInt("tab", tab);
        fragment.setArguments(args);
        return fragment;
    }
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is non-null only when the fragment was built through newInstance.
        tab = getArguments().getInt("tab");
        try {
            // The caller must set a target fragment that implements DialogClickListener; if it
            // does not, the cast error is rethrown with a message naming the interface.
            callBack = (DialogClickListener) getTargetFragment();
        } catch (ClassCastException e) {
            throw new ClassCastException("Calling fragment must implement DialogClickListener interface");
        }
    }
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.loan_add_record, container, false);
        final TextView nt = (TextView) v.findViewById(R.id.nameTitle);
        spinner = (Spinner) v.findViewById(R.id.spinner);
        spinner.setOnItemSelectedListener(this);
        // Any tab other than 1 or 2 leaves dialogTitle and loanType unset.
        if (tab==1){
        	dialogTitle= String.valueOf(getText(R.string.takeMoney));
        	nt.setText(getText(R.string.from));
        	loanType="take";
        }else if (tab==2){
        	dialogTitle= String.valueOf(getText(R.string.giveMoney));
        	nt.setText(getText(R.string.to));
        	loanType="give";
        }
        // Removes the platform title bar; the layout's titleDialog view shows the title instead.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        TextView dTitle = (TextView) v.findViewById(R.id.titleDialog);
        dTitle.setText(dialogTitle);
        
        // Filling the spinner selects position 0, and onItemSelected then sets accId to the
        // placeholder id 0.
        loadSpinnerData();
        final TextView dt = (TextView) v.findViewById(R.id.dateTaken);
        // The taken date defaults to the current moment, which is shown and stored until the user
        // picks another date.
        dt.setText(formatShow.format(Calendar.getInstance().getTimeInMillis()));
        dateLoanTaken = Calendar.getInstance().getTimeInMillis();
        final TextView returnDate = (TextView) v.findViewById(R.id.returnDate);
        ImageButton chooseDate = (ImageButton) v.findViewById(R.id.pickDate);
        chooseDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The date chosen here becomes the due date; the picker starts from the shared
                // Calendar's current date.
                toDatePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        newCalendar.set(year, monthOfYear, dayOfMonth);
                        dateLoanReturn = newCalendar.getTimeInMillis();
                        returnDate.setText(formatShow.format(dateLoanReturn));
                    }

                },newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
                toDatePickerDialog.show();
            }
        });
        
        ImageButton pickTakenDate =(ImageButton) v.findViewById(R.id.pickTakenDate);
      //onclick pick date taken
    	pickTakenDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The date chosen here replaces the default taken date and also moves the shared
                // Calendar, so the due-date picker opens on it next.
                toDatePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                    	newCalendar.set(year, monthOfYear, dayOfMonth);
                    	dateLoanTaken = newCalendar.getTimeInMillis();
                        dt.setText(formatShow.format(dateLoanTaken));
                    	
                    }

                },newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
                toDatePickerDialog.show();
            }
        });
    	final EditText loanNotes = (EditText) v.findViewById(R.id.loanNotes);
    	final EditText loanAmount = (EditText) v.findViewById(R.id.a123);
        Button btnCancel = (Button)v.findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LoanNewRecord.this.getDialog().dismiss();
			}
		});
        
        Button saveRecord = (Button)v.findViewById(R.id.btnSaveNewLoan);
        saveRecord.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
        		// Checks run in this order: account, non-empty amount, parsable amount, non-zero
        		// amount, due date set, due date after taken date. The first one that fails shows
        		// its message and nothing is saved.
        		if (accId==0){
        			showToast(String.valueOf(getText(R.string.selectAcc)));
        		}else if(loanAmount.getText().toString().trim().length() == 0){
        			loanAmount.setError(getText(R.string.enterAmount));	
    	    	}else{
    	    		// Text that is not a number, for example "." or "1,5", gets the amount error.
    	    		Double amount;
    	    		try{
    	    			amount =Double.valueOf(loanAmount.getText().toString().trim());
    	    		}catch(NumberFormatException e){
    	    			loanAmount.setError(getText(R.string.enterAmount));
    	    			return;
    	    		}
    	    		// Only a value equal to zero is rejected here; for example "0.00" parses to
    	    		// 0.0 and gets the notZero error.
    	    		if (amount==0){
    	    			loanAmount.setError(getText(R.string.notZero));
    	    		}else{
    	    			if(dateLoanReturn==0){
    	    				returnDate.requestFocus();
        					returnDate.setError(getText(R.string.enterDueDate));
        				}else{
        					// Dates are compared by day, not by millisecond. A due date on the
        					// same day as the taken date gives equal strings and is rejected, even
        					// if it is hours later.
        					if(formatDb.format(dateLoanReturn).compareTo(formatDb.format(dateLoanTaken))<=0){
        						returnDate.requestFocus();
    	    					returnDate.setError(getText(R.string.wrongDate));
        					}else{
        						// saveLoan returns -1 when the insert fails; any other id counts
        						// as success.
        						long newId = db.saveLoan(accId, loanType, dateLoanTaken, dateLoanReturn, amount, loanNotes.getText().toString().trim());
        		    			if (newId!=-1) {
        							showToast(String.valueOf(getText(R.string.recorded)));
        							// The target fragment is read again before onYesClick, which
        							// lets the caller reload its data before the dialog is
        							// dismissed.
        							callBack = (DialogClickListener) getTargetFragment();
        			                callBack.onYesClick();
        			                getDialog().dismiss();
        						}else{
        							showToast(String.valueOf(getText(R.string.notRecorded)));
        						}
        					}
        				}		
    	    		}
    	    		
    	    		
    	    	}
			}
		});
        
        return v;
    }
	
	/**
	 * Rebuilds two parallel lists. Index 0 is the "select account" placeholder with id 0, and each
	 * cursor row then adds its column 1 as the label and its column 0 as the id. Clearing first
	 * stops a second call from adding duplicates.
	 */
	public void loadSpinnerData() {
    	Cursor cursor = db.getNames();
    	labels.clear();
    	ids.clear();
    	labels.add(String.valueOf(getText(R.string.selectAcc)));
 		ids.add(0);
    	if (cursor.moveToFirst()){
        	  do{
        		labels.add(cursor.getString(1));
        		ids.add(cursor.getInt(0));
        	  }while(cursor.moveToNext());
          }
    	cursor.close();
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, labels);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(dataAdapter);
        
    }

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Spinner positions line up with labels, so ids.get(position) gives the matching account
		// id; for example, position 2 maps to the id from the second cursor row.
		accId = ids.get(position);
	}

	/**
	 * When nothing is selected, accId keeps its last value.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
		
	}
	
	public void showToast(String msg){
		Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
	}
	
}
