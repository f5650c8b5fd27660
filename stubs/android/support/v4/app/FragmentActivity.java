/*
 * Stand-in for the support library's FragmentActivity (also named android.support.v4.b.n). It
 * runs on the framework's Activity and fragment manager.
 */
package android.support.v4.app;

import android.app.Activity;
import android.support.v4.b.r;

public class FragmentActivity extends Activity {

    /** getSupportFragmentManager */
    public r e() {
        return new r(getFragmentManager());
    }
}
