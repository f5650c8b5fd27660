package zalravik.erudit_words_from_words;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * The host's part: Robolectric's ShadowActivity finishes the activity on back, where a device runs
 * the framework's back handling, which pops the fragment back stack first. Set in
 * robolectric.properties.
 */
@Implements(Activity.class)
public class ShadowBackActivity extends ShadowActivity {

    @RealObject
    private Activity realActivity;

    @Implementation
    @Override
    protected void onBackPressed() {
        reflector(DirectBack.class, realActivity).onBackPressed();
    }

    @ForType(Activity.class)
    interface DirectBack {
        @Direct
        void onBackPressed();
    }
}
