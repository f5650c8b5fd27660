/*
 * Robolectric tests that launch GeneralActivity through Host.start and check the first screen: the
 * application class, the hidden splash, the visible menu entries, and the balls and level counters
 * for fresh preferences.
 */
package zalravik.erudit_words_from_words;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import zalravik.erudit_words_from_words.activities.GeneralActivity;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startsFromTheManifestAndShowsTheMenu() {
        GeneralActivity activity = Host.start();

        assertTrue(activity.getApplication() instanceof AppController);
        assertEquals(View.GONE, activity.findViewById(R.id.Splash_Root).getVisibility());
        for (int id : new int[] {R.id.play, R.id.online_mode, R.id.top, R.id.duels, R.id.settings}) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }
        assertEquals(View.VISIBLE, activity.findViewById(R.id.g_balls).getVisibility());
        // With no stored preferences, the coins button shows 0 balls and the level button shows
        // level 1.
        assertEquals("0", ((Button) activity.findViewById(R.id.g_coins_image)).getText().toString());
        assertEquals("1", ((Button) activity.findViewById(R.id.g_level_image)).getText().toString());
    }

    @Test
    public void aSecondScreenLeavesTheFirstOnesBackgroundDrawable() {
        GeneralActivity first = Host.start();
        // A second start must not recycle the first screen's background bitmap, which would break
        // drawing it again.
        Host.start();
        BitmapDrawable background = (BitmapDrawable) first.findViewById(R.id.general_layout).getBackground();
        assertFalse(background.getBitmap().isRecycled());
    }
}
