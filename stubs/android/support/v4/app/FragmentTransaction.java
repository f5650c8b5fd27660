/*
 * Stand-in for the support library's android.support.v4.app.FragmentTransaction; the behaviour is
 * in android.support.v4.b.w, the same class under its obfuscated name.
 */
package android.support.v4.app;

import android.support.v4.b.w;

public class FragmentTransaction extends w {

    public FragmentTransaction(android.app.FragmentTransaction transaction) {
        super(transaction);
    }
}
