/*
 * Creates a widget for MyWidgetProvider and checks the given and taken totals it shows for open
 * loans. It then moves one loan to history and sends an update broadcast to check that only the
 * given total drops.
 */
package org.melsalix.myloans;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@Config(shadows = WidgetManagerShadow.class)
public class WidgetTest extends AppTest {

    @Test
    public void showsTotalsGivenAndTakenOfOpenLoans() {
        int ann = (int) db().insertNewUser("Ann", "", "", "", now());
        db().saveLoan(ann, "give", now(), now() + DAY, 12.5, "");
        // The id of the 7.25 loan is kept so that loan alone can be closed later.
        int paid = (int) db().saveLoan(ann, "give", now(), now() + DAY, 7.25, "");
        db().saveLoan(ann, "take", now(), now() + DAY, 3.0, "");
        Application app = RuntimeEnvironment.getApplication();

        int widget = shadowOf(AppWidgetManager.getInstance(app))
                .createWidget(MyWidgetProvider.class, R.layout.widget);
        View view = shadowOf(AppWidgetManager.getInstance(app)).getViewFor(widget);
        // 12.5 + 7.25 = 19.75, shown with two decimals, as 3.0 is shown as "3.00".
        assertEquals("19.75", text(view, R.id.widget_Owed_amount));
        assertEquals("3.00", text(view, R.id.widget_iOwe_amount));

        db().loanToHistory(paid, now());
        // setPackage keeps the broadcast within this app, and the ids extra names the one widget
        // to refresh.
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .setPackage(app.getPackageName())
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {widget}));
        idle();
        // 19.75 − 7.25 = 12.50, while the taken total is unchanged.
        assertEquals("12.50", text(view, R.id.widget_Owed_amount));
        assertEquals("3.00", text(view, R.id.widget_iOwe_amount));
    }
}
