/*
 * Binds a list of Loan objects to rows that show the account name, a label followed by the
 * formatted creation date, and the amount. The amount is red with the takenOn label for "take"
 * loans and green with the givenOn label for "give" loans. Row views are reused through a
 * ViewHolder kept in each view's tag, and rows read mData by position directly instead of going
 * through getItem.
 */
package org.melsalix.myloans;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class OverviewListAdapter extends BaseAdapter {
	
	private ArrayList mData;
	/**
	 * The static inflater is shared by every instance and is replaced whenever a new adapter is
	 * constructed.
	 */
	private static LayoutInflater inflater = null;
	private Resources res;
	/**
	 * Holds the row most recently bound by getView; its value carries over between calls.
	 */
	private Loan loan = null;
	private SimpleDateFormat formatShow = new SimpleDateFormat("MMM dd, yyyy",Locale.US);
	
	public  OverviewListAdapter(Activity activity, ArrayList data , Resources res){
		this.res = res;
		mData = data; 
		inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
		
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		ViewHolder holder;
	        
	        // A new row view is inflated once and its holder is cached in the tag; recycled views
	        // reuse that holder and skip the lookups.
	        if(convertView==null){
	            vi = inflater.inflate(R.layout.list_view_item, null);
	            holder= new  ViewHolder();
	            holder.accName=(TextView) vi.findViewById(R.id.accName);
	            holder.txtDates=(TextView) vi.findViewById(R.id.txtDates);
	            holder.txtAmount=(TextView) vi.findViewById(R.id.txtAmount);
	            vi.setTag( holder );
	            
	        }
	        else 
	            holder=(ViewHolder)vi.getTag();

	        if(mData.size()>0)
	        {
	            loan = (  Loan ) mData.get( position );
	            StringBuilder dates = new StringBuilder();
	            // The type is trimmed before comparing, so trailing spaces from storage still
	            // match. A type that is neither value sets no color or label in this call.
	            if (loan.getLoantype().trim().equals("take")){
		    		holder.txtAmount.setTextColor(Color.parseColor("#D64F4F"));
		    		dates.append(res.getText(R.string.takenOn));	
		    	}
	            if (loan.getLoantype().trim().equals("give")){
		    		holder.txtAmount.setTextColor(Color.parseColor("#418038"));
		    		dates.append(res.getText(R.string.givenOn));
		    	}
	            // The date uses a month abbreviation, a two-digit day and the year, and follows
	            // the label directly with no separator added here.
	            dates.append(formatShow.format(loan.getDateCreated()));
	            holder.accName.setText( loan.getName() );
	            holder.txtDates.setText( dates );
	            holder.txtAmount.setText( loan.getAmount() );
	        }
	        return vi;
	}
	
	/**
	 * Caches the three TextViews of one row so that binding a recycled row does no view lookups.
	 */
	public static class ViewHolder{
        
        public  TextView accName; 
        public  TextView txtDates;
        public  TextView txtAmount;
        
    }

}
