/*
 * Shows a dialog for editing an existing account and saves the changes. `newInstance` stores the
 * account id in the arguments, and `onCreate` reads it back along with the target fragment that
 * must receive the callback. `onCreateView` fills the fields from `DatabaseHelper.getName` and
 * wires the two buttons. Save passes the trimmed field values to `updateAccount`. Only on success
 * does it notify the target through `onYesClick` and close the dialog.
 */
package org.melsalix.myloans;

import android.app.Dialog;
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

public class AccountsEditRecord extends DialogFragment {
    // instance of DialogClickListener Callback Interface
    DialogClickListener callBack;
    // connect to database
    DatabaseHelper db = DatabaseHelper.getInstance(getActivity());
    /**
     * Account id read from the "id" argument in `onCreate`; it picks the record to load and is
     * also the row passed to `updateAccount`.
     */
    int accId;

    public AccountsEditRecord(){
    }

    /**
     * Putting the id in the arguments bundle, not a field, keeps it available when the system
     * re-creates the fragment with the empty constructor.
     */
    public static AccountsEditRecord newInstance(int accountId){
        AccountsEditRecord fragment = new AccountsEditRecord();
        Bundle args = new Bundle();
        args.putInt("id", accountId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // The fragment must be built through `newInstance`, since the plain constructor sets no
        // arguments to read.
        accId = getArguments().getInt("id");
        try {
            // The target fragment is set by the caller before `show`; a target of the wrong type
            // fails here with a clearer message.
            callBack = (DialogClickListener) getTargetFragment();
        }
        catch (ClassCastException e) {
            throw new ClassCastException("Calling fragment must implement DialogClickListener interface");
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState){
        final View v = inflater.inflate(R.layout.users_record, container, false);
        // `requestFeature` must run before the window's content is set, which `DialogFragment`
        // does after `onCreateView` returns.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // create fields
        final EditText newAccPhone = (EditText) v.findViewById(R.id.newAccPhone);
        final EditText newAccNotes = (EditText) v.findViewById(R.id.newAccNotes);
        final EditText newAccName = (EditText) v.findViewById(R.id.newAccName);
        // The name can't be edited here, but its current text is still sent to `updateAccount` as
        // the first value.
        newAccName.setEnabled(false);
        final EditText newAccEmail = (EditText) v.findViewById(R.id.newAccEmail);
        TextView dialogTitle = (TextView) v.findViewById(R.id.titleDialog);
        dialogTitle.setText(String.valueOf(getText(R.string.editAccTitle)));
        // create action buttons
        Button btnSaveAcc = (Button) v.findViewById(R.id.btn_saveNewAccount);
        Button btnCancel = (Button) v.findViewById(R.id.btn_cancel);
        // receive data
        Account account = db.getName(accId);
        // If no account has this id, every field stays empty.
        if (account != null){
            newAccName.setText(account.getName());
            newAccNotes.setText(account.getNotes());
            newAccPhone.setText(account.getPhone());
            newAccEmail.setText(account.getEmail());
        }
        // click on action buttons
        btnSaveAcc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result picks the message: -1 is a save error, -2 means the account already
                // exists, and any other value counts as success.
                long result = db.updateAccount(accId,
                        newAccName.getText().toString().trim(),
                        newAccPhone.getText().toString().trim(),
                        newAccNotes.getText().toString().trim(),
                        newAccEmail.getText().toString().trim());
                if (result == -1) {
                    Toast.makeText(getActivity(), String.valueOf(getText(R.string.errorSaveAcc)), Toast.LENGTH_SHORT).show();
                } else if (result == -2) {
                    Toast.makeText(getActivity(), String.valueOf(getText(R.string.errorAccExists)), Toast.LENGTH_SHORT).show();
                }
                else {
                    Toast.makeText(getActivity(), String.valueOf(getText(R.string.changesSaved)), Toast.LENGTH_SHORT).show();
                    // Only the success branch refreshes the caller and closes; on either error
                    // code the dialog stays open so the input can be corrected.
                    callBack = (DialogClickListener) getTargetFragment();
                    callBack.onYesClick();
                    Dialog dialog = getDialog();
                    dialog.dismiss();
                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes without saving or notifying the target.
                Dialog dialog = getDialog();
                dialog.dismiss();
            }
        });

        return v;
    }
}
