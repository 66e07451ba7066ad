/*
 * Lists the open loans of one direction and keeps the list in step with the database. The
 * direction is the "tab" argument set by newInstance and read back in onCreate. showLoans turns it
 * into a "take" or "give" query, copies each cursor row into the loans list and installs a fresh
 * adapter. The floating button opens the new-loan dialog and a row click opens the edit dialog for
 * that loan; both are given this fragment as target, and onYesClick reruns showLoans.
 */
package org.melsalix.myloans;

import android.database.Cursor;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * Open loans of one direction, made with LoanNewRecord's tab number (1 money taken, 2 money
 * given); it opens the new loan and payment dialogs as their target and reloads the list when one
 * reports success.
 */
public class LoansFragment extends ListFragment implements DialogClickListener {
    // connect to database
    private DatabaseHelper db = DatabaseHelper.getInstance(getActivity());
    /**
     * Adapter positions index straight into this list, so onListItemClick depends on it holding
     * exactly what the adapter shows.
     */
    private ArrayList<Loan> loans = new ArrayList<>();
    private int tab;

    public static LoansFragment newInstance(int tab){
        LoansFragment fragment = new LoansFragment();

        Bundle args = new Bundle();
        // Kept in the arguments bundle so the value is still there when the system recreates the
        // fragment; onCreate reads it back.
        args.putInt("tab", tab);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Only 1 maps to "take" in showLoans; any other value, such as tab 2, queries "give".
        tab = getArguments().getInt("tab");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View mView = inflater.inflate(R.layout.accounts_fragment, container, false);

        FloatingActionButton newRecordFab = (FloatingActionButton) mView.findViewById(R.id.newRecordFab);
        newRecordFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoanNewRecord loanNewRecord = LoanNewRecord.newInstance(tab);
                loanNewRecord.setTargetFragment(LoansFragment.this, 0);
                loanNewRecord.show(getFragmentManager(), "NewLoan");
            }
        });

        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);
        // Called once the activity exists, so the getActivity() and getResources() calls inside
        // showLoans have an activity behind them.
        showLoans();
    }

    // rows come in getLoans' column order, the same as Loan's constructor
    private void showLoans(){
        // Cleared first so that a reload after a save replaces the rows instead of appending a
        // second copy of them.
        loans.clear();
        Cursor cursor = db.getLoans(tab == 1 ? "take" : "give");
        if (cursor.moveToFirst()) {
            do {
                loans.add(new Loan(cursor.getInt(0),
                        cursor.getString(1),
                        cursor.getLong(2),
                        cursor.getLong(3),
                        cursor.getString(4),
                        cursor.getString(5),
                        cursor.getString(6)));
            } while (cursor.moveToNext());
        }
        // The loans are already copied into the list, so the cursor can be released before the
        // adapter is built.
        cursor.close();
        setListAdapter(new CustomAdapter(getActivity(), loans, getResources()));
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id){
        super.onListItemClick(l, v, position, id);
        // Position n is the loan at index n because the adapter was built from this same list; the
        // dialog gets only the loan's id.
        LoanEditRecord loanEditRecord = LoanEditRecord.newInstance(loans.get(position).getId());
        loanEditRecord.setTargetFragment(this, 0);
        loanEditRecord.show(getFragmentManager(), "EditLoan");
    }

    @Override
    public void onYesClick() {
        showLoans();
    }
}
