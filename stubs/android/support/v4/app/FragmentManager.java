/*
 * Stand-in for the support library's FragmentManager (also named android.support.v4.b.r). It
 * hands on to the framework's android.app.FragmentManager.
 */
package android.support.v4.app;

public class FragmentManager {

    public final android.app.FragmentManager manager;

    public FragmentManager(android.app.FragmentManager manager) {
        this.manager = manager;
    }

    /** beginTransaction */
    public FragmentTransaction a() {
        return new FragmentTransaction(manager.beginTransaction());
    }

    /** popBackStack(id, flags) */
    public void b(int id, int flags) {
        manager.popBackStack(id, flags);
    }
}
