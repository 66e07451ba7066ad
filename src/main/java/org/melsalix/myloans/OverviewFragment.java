/*
 * Shows three lists of loans: due today, due within the next seven days, and past due. Each list
 * is queried from the database relative to the current time, turned into Loan objects and bound
 * through OverviewListAdapter. The lists load in onCreateView and load again whenever
 * setUserVisibleHint reports the fragment visible after its view exists, so data changed on
 * another page shows up.
 */
package org.melsalix.myloans;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Calendar;

public class OverviewFragment  extends Fragment {
	private boolean isViewShown = false;
	private DatabaseHelper db = DatabaseHelper.getInstance(getActivity());
	private OverviewListAdapter mAdapter;
	private ListView todayList, dueNext, pastDueList;
	
	public static OverviewFragment newInstance() {
		OverviewFragment fragment = new OverviewFragment();
        return fragment;
    }
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
	}
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.overview_fragment, container, false);
        // The three ListViews are kept in fields so the show methods can reload them after the
        // view has been created.
        todayList = (ListView) v.findViewById(R.id.dueTodayList);
        dueNext = (ListView) v.findViewById(R.id.dueNextList);
        pastDueList = (ListView) v.findViewById(R.id.listPastDue);
        showDueToday();
        showDueInSeven();
        showPastDue();
        return v;
	}
	
	public void getTotals(){
		
	}
	
	public void showDueInSeven(){
		
		// The window starts one day from now and ends seven days from now. The int products
		// 86,400,000 and 604,800,000 fit in an int before they are widened to long.
		Cursor cursorSeven = db.getLoansInSeven(Calendar.getInstance().getTimeInMillis()+24*60*60*1000, Calendar.getInstance().getTimeInMillis()+7*24*60*60*1000);
		// With no rows the adapter is removed, so a list shows no entries from an earlier load.
		if (cursorSeven.getCount()>0){
			ArrayList<Loan> loansDueSeven = new ArrayList<Loan>();
	    	if (cursorSeven.moveToFirst()){
	    		do{
	    			// Columns are 0 amount, 1 taken, 2 type, 3 name; the constructor takes the name
	    			// before the type.
	    			loansDueSeven.add(new Loan(cursorSeven.getString(0), cursorSeven.getLong(1), cursorSeven.getString(3), cursorSeven.getString(2)));
	    		}while(cursorSeven.moveToNext());
	    	}
	    	mAdapter = new  OverviewListAdapter(getActivity(),loansDueSeven,getResources());
			dueNext.setAdapter(mAdapter);
		} else
			dueNext.setAdapter(null);
		cursorSeven.close();
		
	}
	
	public void showDueToday(){
		// Rows are mapped with the same columns as in showDueInSeven; an empty result clears the
		// list.
		Cursor cursor = db.getLoansDue(Calendar.getInstance().getTimeInMillis());
		if (cursor.getCount()>0){
			ArrayList<Loan> loansDueToday = new ArrayList<Loan>();
	    	if (cursor.moveToFirst()){
	    		do{
	    			loansDueToday.add(new Loan(cursor.getString(0), cursor.getLong(1), cursor.getString(3), cursor.getString(2)));
	    		}while(cursor.moveToNext());
	    	}
	    	mAdapter = new  OverviewListAdapter(getActivity(),loansDueToday,getResources());
			todayList.setAdapter(mAdapter);
		} else
			todayList.setAdapter(null);
		cursor.close();
	}
	
	public void showPastDue(){
		// Queries with the current time in milliseconds; with no rows the adapter is removed, as
		// in the other lists.
		Cursor cursorPastDue = db.getLoansPastDue(Calendar.getInstance().getTimeInMillis());
		if (cursorPastDue.getCount()>0){
			ArrayList<Loan> loansPastDue = new ArrayList<Loan>();
	    	if (cursorPastDue.moveToFirst()){
	    		do{
	    			loansPastDue.add(new Loan(cursorPastDue.getString(0), cursorPastDue.getLong(1), cursorPastDue.getString(3), cursorPastDue.getString(2)));
	    		}while(cursorPastDue.moveToNext());
	    	}
	    	// Each show method replaces mAdapter, so after a full load it holds the past-due
	    	// adapter.
	    	mAdapter = new OverviewListAdapter(getActivity(),loansPastDue,getResources());
			pastDueList.setAdapter(mAdapter);
		} else
			pastDueList.setAdapter(null);
		cursorPastDue.close();
	}
	
	@Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before onCreateView has run, getView() is null and the lists are filled there instead;
        // isViewShown records which case happened.
        if (isVisibleToUser) {
            // If we are becoming visible, then...
            if (getView() != null) {
                isViewShown = true;
                
                showDueToday();
                showDueInSeven();
                showPastDue();
            } else {
                isViewShown = false;
            }
        }
    }
	
	@Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
