// Stand-in for the support library's ListFragment, which no registry here serves with the calls
// the app makes: it hands everything on to the platform's own android.app.ListFragment.
package android.support.v4.app;

/**
 * This extends the platform class, unlike the library's.
 */
public class ListFragment extends android.app.ListFragment {
}
