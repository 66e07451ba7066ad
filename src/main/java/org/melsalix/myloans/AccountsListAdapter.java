/*
 * Binds a list of `Account` objects to rows of the accounts list. Each row shows the name, the
 * notes, and the phone and email, each prefixed with a label from the resources. Rows are recycled
 * through a `ViewHolder` kept in the view's tag.
 */
package org.melsalix.myloans;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class AccountsListAdapter extends BaseAdapter{

    /**
     * Holds `Account` objects and keeps the caller's list reference rather than a copy.
     */
    private ArrayList mData;
    private static LayoutInflater inflater = null;
    public Resources res;
    Account account = null;

    public AccountsListAdapter(Activity a, ArrayList d, Resources resLocal){
        mData = d;
        res = resLocal;
        inflater = (LayoutInflater)a.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the `Account`; callers fetch accounts from their own
        // list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        final ViewHolder holder;
        // A new row is inflated and its views are cached in the tag; a recycled row reuses that
        // holder and skips `findViewById`.
        if (convertView == null) {
            vi = inflater.inflate(R.layout.users_list_item, null);
            holder = new ViewHolder();
            holder.accName = (TextView) vi.findViewById(R.id.accName);
            holder.accPhone = (TextView) vi.findViewById(R.id.accPhone);
            holder.accMail = (TextView) vi.findViewById(R.id.accEmail);
            holder.accNotes = (TextView) vi.findViewById(R.id.accNotes);
            vi.setTag(holder);
        } else {
            holder = (ViewHolder) vi.getTag();
        }

        if (mData.size() > 0) {
            account = (Account) mData.get(position);

            // The value is appended right after the label text with no separator added here, so
            // any spacing must come from the string resource.
            StringBuilder phone = new StringBuilder(String.valueOf(res.getText(R.string.phone)));
            phone.append(account.getPhone());

            StringBuilder mail = new StringBuilder(String.valueOf(res.getText(R.string.email)));
            mail.append(account.getEmail());

            holder.accName.setText(account.getName());
            holder.accPhone.setText(phone);
            holder.accMail.setText(mail);
            holder.accNotes.setText(account.getNotes());
        }
        return vi;
    }

    public static class ViewHolder {

        public TextView accName;
        public TextView accPhone;
        public TextView accMail;
        public TextView accNotes;
    }
}
