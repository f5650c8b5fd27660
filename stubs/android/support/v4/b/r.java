/*
 * Stand-in for the support library's FragmentManager under its obfuscated name
 * android.support.v4.b.r; the behaviour is in android.support.v4.app.FragmentManager.
 */
package android.support.v4.b;

public class r extends android.support.v4.app.FragmentManager {

    public r(android.app.FragmentManager manager) {
        super(manager);
    }
}
