/*
 * Stand-in for the support library's FragmentActivity under its obfuscated name
 * android.support.v4.b.n; the behaviour is in android.support.v4.app.FragmentActivity.
 */
package android.support.v4.b;

public class n extends android.support.v4.app.FragmentActivity {
}
