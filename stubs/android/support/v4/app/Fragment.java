/*
 * Stand-in for the support library's android.support.v4.app.Fragment. The code names the same
 * class twice, here and obfuscated as android.support.v4.b.m, which holds the behaviour.
 */
package android.support.v4.app;

import android.content.Context;
import android.support.v4.b.m;

public class Fragment extends m {

    public static m instantiate(Context context, String name) {
        return m.a(context, name);
    }
}
