// Stand-in for the support library's Fragment, which no registry here serves with the calls the
// app makes: it hands everything on to the platform's own android.app.Fragment.
package android.support.v4.app;

/**
 * This extends the platform class, unlike the library's.
 */
public class Fragment extends android.app.Fragment {
}
