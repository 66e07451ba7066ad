package org.melsalix.myloans;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;

/**
 * Launcher: makes the database helper with a real context before any fragment fetches it, then
 * shows one action bar tab per screen; selecting a tab replaces the content's fragment.
 */
public class MainActivity extends Activity implements ActionBar.TabListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before the first addTab, since adding it selects that tab and builds a
        // fragment that fetches the helper.
        DatabaseHelper.getInstance(getApplicationContext());

        ActionBar actionBar = getActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        // The order of these tabs fixes the positions that onTabSelected switches on.
        actionBar.addTab(actionBar.newTab().setText(R.string.tabOverview).setTabListener(this));
        actionBar.addTab(actionBar.newTab().setText(R.string.tabTake).setTabListener(this));
        actionBar.addTab(actionBar.newTab().setText(R.string.tabGive).setTabListener(this));
        actionBar.addTab(actionBar.newTab().setText(R.string.tabAccounts).setTabListener(this));
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
        Fragment fragment;
        switch (tab.getPosition()) {
            case 0:
                fragment = OverviewFragment.newInstance();
                break;
            case 1:
            case 2:
                // the tab number is LoanNewRecord's: 1 money taken, 2 money given
                fragment = LoansFragment.newInstance(tab.getPosition());
                break;
            // Position 3, and any tab added later, shows the accounts.
            default:
                fragment = AccountsFragment.newInstance();
                break;
        }
        // The framework commits this transaction after the callback, so it must not be committed
        // here.
        ft.replace(android.R.id.content, fragment);
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }
}
