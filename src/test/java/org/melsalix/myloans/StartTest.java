/*
 * Checks that launch puts the action bar in tab mode with four tabs labelled Overview, Taken,
 * Given and Accounts and opens on the overview. It then checks that selecting tabs 1, 3 and 0
 * shows the matching fragment type each time.
 */
package org.melsalix.myloans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.ActionBar;
import android.app.Activity;

import org.junit.Test;

public class StartTest extends AppTest {

    @Test
    public void opensOnTabsEachShowingItsFragment() throws Exception {
        Activity activity = start();
        ActionBar bar = activity.getActionBar();

        assertEquals(ActionBar.NAVIGATION_MODE_TABS, bar.getNavigationMode());
        assertEquals(4, bar.getTabCount());
        assertEquals("Overview", bar.getTabAt(0).getText().toString());
        assertEquals("Taken", bar.getTabAt(1).getText().toString());
        assertEquals("Given", bar.getTabAt(2).getText().toString());
        assertEquals("Accounts", bar.getTabAt(3).getText().toString());
        assertTrue(shown(activity) instanceof OverviewFragment);
        assertTrue(tab(activity, 1) instanceof LoansFragment);
        assertTrue(tab(activity, 3) instanceof AccountsFragment);
        // Returning to tab 0 last shows the overview is built again by selection, not only at
        // launch.
        assertTrue(tab(activity, 0) instanceof OverviewFragment);
    }
}
