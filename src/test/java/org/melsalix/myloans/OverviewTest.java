package org.melsalix.myloans;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import java.util.Collections;

import org.junit.Test;

public class OverviewTest extends AppTest {

    private long loan(String name, long due) {
        int account = (int) db().insertNewUser(name, "", "", "", now());
        return db().saveLoan(account, "give", due - 10 * DAY, due, 10.0, "");
    }

    @Test
    public void listsDueTodayWithinSevenDaysAndPastDueOfOpenLoans() throws Exception {
        loan("Today", now());
        loan("Soon", now() + 3 * DAY);
        loan("Late", now() - 3 * DAY);
        db().loanToHistory((int) loan("Paid", now()), now());

        Activity activity = start();
        View overview = shown(activity).getView();

        assertEquals(Collections.singletonList("Today"),
                column((ListView) overview.findViewById(R.id.dueTodayList), R.id.accName));
        assertEquals(Collections.singletonList("Soon"),
                column((ListView) overview.findViewById(R.id.dueNextList), R.id.accName));
        assertEquals(Collections.singletonList("Late"),
                column((ListView) overview.findViewById(R.id.listPastDue), R.id.accName));
    }
}
