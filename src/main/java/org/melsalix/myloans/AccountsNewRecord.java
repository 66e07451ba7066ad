/*
 * Shows a dialog for creating a new account. `onCreate` takes the target fragment as the callback.
 * `onCreateView` checks that a name was entered and inserts the trimmed values through
 * `insertNewUser` along with the current time. On success it calls `onYesClick` on the target so
 * its list reloads, then closes. On either error code it shows a message and stays open.
 */
package org.melsalix.myloans;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Calendar;

public class AccountsNewRecord extends DialogFragment {
    // instance of DialogClickListener Callback Interface
    DialogClickListener callBack;
    // connect to database
    DatabaseHelper db = DatabaseHelper.getInstance(getActivity());


    public AccountsNewRecord(){
    }

    /**
     * The bundle is empty, but setting it keeps construction uniform with the edit dialog and
     * restorable by the system.
     */
    public static AccountsNewRecord newInstance(){
        AccountsNewRecord fragment = new AccountsNewRecord();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        try {
            // The target must implement `DialogClickListener`; otherwise this throws with a
            // message naming the requirement.
            callBack = (DialogClickListener) getTargetFragment();
        }
        catch (ClassCastException e) {
            throw new ClassCastException("Calling fragment must implement DialogClickListener interface");
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState){
        final View v = inflater.inflate(R.layout.users_record, container, false);
        // Removing the title has to happen before the window's content is set, which follows
        // `onCreateView`.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // create fields
        final EditText newAccPhone = (EditText) v.findViewById(R.id.newAccPhone);
        final EditText newAccNotes = (EditText) v.findViewById(R.id.newAccNotes);
        final EditText newAccEmail = (EditText) v.findViewById(R.id.newAccEmail);
        final EditText newAccName = (EditText) v.findViewById(R.id.newAccName);
        TextView dialogTitle = (TextView) v.findViewById(R.id.titleDialog);
        dialogTitle.setText(String.valueOf(getText(R.string.createAccTitle)));
        // create action buttons
        Button btnSaveNewAcc = (Button) v.findViewById(R.id.btn_saveNewAccount);
        Button btnCancel = (Button) v.findViewById(R.id.btn_cancel);
        // click on action buttons
        btnSaveNewAcc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A blank or whitespace-only name shows an inline error and nothing is saved,
                // while the phone, notes and email may be left empty.
                if(newAccName.getText().toString().trim().isEmpty()) {
                    newAccName.setError(String.valueOf(getText(R.string.emptyAccName)));
                }
                else {
                    // Creation time in milliseconds since the epoch, passed as the last argument
                    // to `insertNewUser`.
                    Calendar nowDate = Calendar.getInstance();
                    long timestamp = nowDate.getTimeInMillis();

                    // -1 means the insert failed, -2 that the account already exists, and any
                    // other value is taken as success.
                    long result = db.insertNewUser(newAccName.getText().toString().trim(),
                            newAccPhone.getText().toString().trim(),
                            newAccNotes.getText().toString().trim(),
                            newAccEmail.getText().toString().trim(), timestamp);
                    if (result == -1) {
                        Toast.makeText(getActivity(), String.valueOf(getText(R.string.errorSaveAcc)), Toast.LENGTH_SHORT).show();
                    } else if (result == -2) {
                        Toast.makeText(getActivity(), String.valueOf(getText(R.string.errorAccExists)), Toast.LENGTH_SHORT).show();
                    }
                    else {
                        Toast.makeText(getActivity(), String.valueOf(getText(R.string.accountCreated)), Toast.LENGTH_SHORT).show();
                        // The callback is fetched again here and told to reload before the dialog
                        // is dismissed.
                        callBack = (DialogClickListener) getTargetFragment();
                        callBack.onYesClick();
                        Dialog dialog = getDialog();
                        dialog.dismiss();
                    }
                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes the dialog without inserting or notifying the target.
                Dialog dialog = getDialog();
                dialog.dismiss();
            }
        });

        return v;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


}
