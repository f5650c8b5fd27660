/*
 * Stand-in for the support library's FragmentTransaction under its obfuscated name
 * android.support.v4.b.w (also named android.support.v4.app.FragmentTransaction). It hands on to
 * the framework's android.app.FragmentTransaction.
 */
package android.support.v4.b;

public class w {

    public final android.app.FragmentTransaction transaction;

    public w(android.app.FragmentTransaction transaction) {
        this.transaction = transaction;
    }

    /** replace */
    public w a(int containerId, m fragment) {
        transaction.replace(containerId, fragment);
        return this;
    }

    /** setCustomAnimations */
    public w a(int enter, int exit, int popEnter, int popExit) {
        transaction.setCustomAnimations(enter, exit, popEnter, popExit);
        return this;
    }

    public w setCustomAnimations(int enter, int exit, int popEnter, int popExit) {
        return a(enter, exit, popEnter, popExit);
    }

    /** addToBackStack */
    public w a(String name) {
        transaction.addToBackStack(name);
        return this;
    }

    public w addToBackStack(String name) {
        return a(name);
    }

    public boolean isEmpty() {
        return transaction.isEmpty();
    }

    /** commit: returns the back stack id */
    public int a() {
        return transaction.commit();
    }
}
