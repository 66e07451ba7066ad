/*
 * Lists all accounts from the database and opens the create and edit dialogs. `showAccounts`
 * rebuilds the list and a new adapter from a cursor once the activity exists. The floating button
 * opens `AccountsNewRecord`, and tapping a row opens `AccountsEditRecord` for that row's id. Each
 * dialog is given this fragment as its target, and after a successful save it calls `onYesClick`,
 * which reloads the list.
 */
package org.melsalix.myloans;

import android.database.Cursor;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

public class AccountsFragment extends ListFragment implements DialogClickListener, AdapterView.OnItemClickListener{
    // connect to database
    private DatabaseHelper db = DatabaseHelper.getInstance(getActivity());
    private AccountsListAdapter adapter;
    private ArrayList<Account> accounts = new ArrayList<>();
    /**
     * Opened and closed within each `showAccounts` call.
     */
    private Cursor cursor;

    public static AccountsFragment newInstance(){
        AccountsFragment fragment = new AccountsFragment();

        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }

    public AccountsFragment(){
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View mView = inflater.inflate(R.layout.accounts_fragment, container, false);

        FloatingActionButton newRecordFab = (FloatingActionButton) mView.findViewById(R.id.newRecordFab);
        newRecordFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNewDialog();
            }
        });

        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);
        showAccounts();
    }

    /**
     * Clearing first keeps repeated calls, one after every save, from duplicating rows; a fresh
     * adapter is set each time.
     */
    private void showAccounts(){
        Account account;
        accounts.clear();
        cursor = db.getNames();
        // With no rows the loop is skipped, but the adapter is still set, so the list shows as
        // empty.
        if (cursor.getCount() != 0) {
            if (cursor.moveToFirst()) {
                do {
                    // Column order matters: index 2 is read as a long and passed fifth, index 5
                    // is skipped.
                    account = new Account(cursor.getInt(0),
                            cursor.getString(1),
                            cursor.getString(3),
                            cursor.getString(4),
                            cursor.getLong(2),
                            cursor.getString(6));
                    accounts.add(account);

                } while (cursor.moveToNext());
            }
        }
        adapter = new AccountsListAdapter(getActivity(), accounts, getResources());
        setListAdapter(adapter);
        cursor.close();
    }

    private void showNewDialog(){
        AccountsNewRecord accNewRecord = AccountsNewRecord.newInstance();
        // The target must be set before `show` because the dialog's `onCreate` reads it to get its
        // callback.
        accNewRecord.setTargetFragment(this, 0);
        accNewRecord.show(getFragmentManager(), "NewDialog");
    }
    private void showEditDialog(int accountId){
        AccountsEditRecord accEditRecord = AccountsEditRecord.newInstance(accountId);
        accEditRecord.setTargetFragment(this, 0);
        accEditRecord.show(getFragmentManager(), "EditDialog");
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id){
        super.onListItemClick(l, v, position, id);
        // The row position indexes straight into `accounts` because the adapter shows that same
        // list in the same order.
        showEditDialog(accounts.get(position).getId());
    }

    @Override
    public void onYesClick() {
        showAccounts();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
}
