/*
 * Base class for the app's Robolectric tests. Its helpers launch the real launcher activity,
 * switch action bar tabs, find dialogs by fragment tag, click views and read text out of list
 * rows. Each helper that sets work in motion calls idle() afterwards, so queued main-looper tasks
 * such as fragment transactions finish before assertions run. After each test the DatabaseHelper
 * singleton is closed and cleared, so the next test's db() builds a helper for that test's
 * application.
 */
package org.melsalix.myloans;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the app from its launcher intent and drives it the way a user does. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000, and the trailing L keeps date
     * sums done with it in long.
     */
    static final long DAY = 24 * 60 * 60 * 1000L;

    /** Robolectric gives each test a fresh data folder but keeps statics. */
    @After
    public void resetHelper() throws Exception {
        // Reflection reaches the static field named instance so the singleton can be reset between
        // tests.
        Field instance = DatabaseHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Close only when a helper was made during the test; a test that never touched the
        // database leaves it null.
        if (instance.get(null) != null) {
            ((DatabaseHelper) instance.get(null)).close();
        }
        // With the field null again, the next getInstance call creates a helper bound to the
        // current application.
        instance.set(null, null);
    }

    static DatabaseHelper db() {
        // The application context is passed so the helper does not depend on any activity being
        // alive.
        return DatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
    }

    static long now() {
        return Calendar.getInstance().getTimeInMillis();
    }

    /**
     * The launcher activity is resolved from the package's launch intent instead of being named,
     * so tests start whatever activity the app itself opens.
     */
    static Activity start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("org.melsalix.myloans");
        Class<? extends Activity> main =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start and resume, so the first tab's fragment
        // is attached before the tests use it.
        Activity activity = Robolectric.buildActivity(main, launch).setup().get();
        idle();
        return activity;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Fragment shown(Activity activity) {
        return activity.getFragmentManager().findFragmentById(android.R.id.content);
    }

    /**
     * Selecting a tab runs onTabSelected, which replaces the content fragment; idle() lets that
     * transaction commit before shown() looks it up.
     */
    static Fragment tab(Activity activity, int position) {
        ActionBar bar = activity.getActionBar();
        bar.selectTab(bar.getTabAt(position));
        idle();
        return shown(activity);
    }

    static Dialog dialog(Activity activity, String tag) {
        return ((DialogFragment) activity.getFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    static void click(View view) {
        view.performClick();
        idle();
    }

    static void clickRow(ListView list, int position) {
        // No row view is passed, and the position doubles as the item id, which is enough to reach
        // the fragment's onListItemClick.
        list.performItemClick(null, position, position);
        idle();
    }

    static View row(ListView list, int position) {
        // Asks the adapter for a new row view instead of reading an on-screen child, so it works
        // even when the list has never been laid out.
        return list.getAdapter().getView(position, null, list);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The text of view id in every row of the list; an empty list when it has no adapter. */
    static List<String> column(ListView list, int id) {
        List<String> texts = new ArrayList<>();
        // The adapter check is made on every pass, so a list without an adapter yields an empty
        // result rather than a null-pointer failure.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            texts.add(text(row(list, i), id));
        }
        return texts;
    }
}
