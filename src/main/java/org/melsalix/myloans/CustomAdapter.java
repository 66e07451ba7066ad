/*
 * Binds a list of `Loan` objects to rows showing the name, the amount and a dates line. The dates
 * line joins a take/give prefix, the creation date, a due-date label and the return date. A red
 * "past due" marker is appended when today is later than the due day. Rows are recycled through a
 * `ViewHolder` stored in the view's tag.
 */
package org.melsalix.myloans;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class CustomAdapter extends BaseAdapter {

    private ArrayList data;
    private static LayoutInflater inflater = null;
    public Resources res;
    Loan loanValues = null;
    /**
     * `formatShow` renders dates as month abbreviation, two-digit day and four-digit year, with
     * the US locale fixing the month names; `formatDb` is used only for the day comparison below.
     */
    private SimpleDateFormat formatShow = new SimpleDateFormat("MMM dd, yyyy", Locale.US);
    private SimpleDateFormat formatDb = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    /**
     * Built once per adapter from the resource text, coloured when rows are inflated, and shared
     * by every past-due row.
     */
    private Spannable pastDue;

    public CustomAdapter(Activity a, ArrayList d, Resources resLocal) {
        data = d;
        res = resLocal;
        pastDue = new SpannableString(res.getText(R.string.pastDue));
        inflater = (LayoutInflater) a.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        ViewHolder holder;
        if (convertView == null){
            vi = inflater.inflate(R.layout.loans_list_item, null);
            //make the 'Past due' string red
            pastDue.setSpan(new ForegroundColorSpan(Color.parseColor("#d64f4f")), 0, pastDue.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder = new ViewHolder();
            holder.loanName = (TextView) vi.findViewById(R.id.loanName);
            holder.loanAmount = (TextView) vi.findViewById(R.id.loanAmount);
            holder.loanDates = (TextView) vi.findViewById(R.id.txtDates);
            vi.setTag(holder);
        } else {
            holder = (ViewHolder) vi.getTag();
        }

        if (data.size() > 0){
            loanValues = (Loan) data.get(position);

            StringBuilder dates = new StringBuilder();
            // The type is trimmed before matching: "take" gets the `takenOn` prefix, "give" gets
            // `givenOn`, and any other value gets none, so the line starts with the date.
            if (loanValues.getLoantype().trim().equals("take")){
                dates.append(res.getText(R.string.takenOn));
            }
            if (loanValues.getLoantype().trim().equals("give")){
                dates.append(res.getText(R.string.givenOn));
            }
            dates.append(formatShow.format(loanValues.getDateCreated()));
            dates.append(res.getText(R.string.dueDate));
            dates.append(formatShow.format(loanValues.getDateReturn()));
            holder.loanDates.setText(dates);
            //current time for compare with due date
            Calendar now = Calendar.getInstance();
            long loanDueDate = loanValues.getDateReturn();
            // Zero-padded year-month-day strings sort in calendar order, so this string comparison
            // compares days and ignores the time of day: a loan due later today is not yet past
            // due.
            String today = formatDb.format(now.getTimeInMillis());
            String dueDay = formatDb.format(loanDueDate);
            if (today.compareTo(dueDay) > 0){
                //if due date exceeded
                holder.loanDates.append(pastDue);
            }
            holder.loanName.setText(loanValues.getName());
            holder.loanAmount.setText(loanValues.getAmount());
        }
        return vi;
    }

    public static class ViewHolder{

        public TextView loanName;
        public TextView loanDates;
        public TextView loanAmount;

    }
}
