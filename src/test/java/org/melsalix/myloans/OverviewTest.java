/*
 * Checks the overview's three lists (due today, due in the coming days, and past due) against
 * loans placed around today's midnight. It then drops every loan and marks the fragment visible
 * again to see all three lists empty out.
 */
package org.melsalix.myloans;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Fragment;
import android.view.View;
import android.widget.ListView;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;

import org.junit.Test;

public class OverviewTest extends AppTest {

    /**
     * Each loan gets its own account named after the case it tests; it is a given loan of 10,
     * taken ten days before it is due, and the loan id is returned.
     */
    private long loan(String name, long due) {
        int account = (int) db().insertNewUser(name, "", "", "", now());
        return db().saveLoan(account, "give", due - 10 * DAY, due, 10.0, "");
    }

    @Test
    public void listsDueTodayWithinSevenDaysAndPastDueOfOpenLoans() throws Exception {
        // Today's midnight is used to probe the day's edges: both 00:00:00 and 23:59:59 must count
        // as today.
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        loan("Today", now());
        loan("Morning", midnight.getTimeInMillis());
        loan("Night", midnight.getTimeInMillis() + DAY - 1000);
        loan("Soon", now() + 3 * DAY);
        loan("Late", now() - 3 * DAY);
        // A loan due today that has been moved to history must not show in any list.
        db().loanToHistory((int) loan("Paid", now()), now());

        Activity activity = start();
        Fragment fragment = shown(activity);
        View overview = fragment.getView();

        assertEquals(Arrays.asList("Today", "Morning", "Night"),
                column((ListView) overview.findViewById(R.id.dueTodayList), R.id.accName));
        assertEquals(Collections.singletonList("Soon"),
                column((ListView) overview.findViewById(R.id.dueNextList), R.id.accName));
        assertEquals(Collections.singletonList("Late"),
                column((ListView) overview.findViewById(R.id.listPastDue), R.id.accName));

        db().dropLoans();
        // Marking the fragment visible again is what makes it re-read the now empty tables here.
        fragment.setUserVisibleHint(true);
        for (int id : new int[] {R.id.dueTodayList, R.id.dueNextList, R.id.listPastDue}) {
            assertEquals(Collections.emptyList(), column((ListView) overview.findViewById(id), R.id.accName));
        }
    }
}
