/*
 * Host starts GeneralActivity through Robolectric's full setup, keeps its controller in a static
 * field so recreate acts on the same activity, and moves the main looper forward in simulated
 * time. until alternates a real sleep with looper time, so work that finishes on background
 * threads can post back and be run. type and login act on the views as a user's taps would.
 */
package zalravik.erudit_words_from_words;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import zalravik.erudit_words_from_words.activities.GeneralActivity;

/**
 * The host's part: starts the app as Android does (the manifest's application, then the launcher
 * activity through create, start and resume) and runs the main looper past the splash. Also what
 * the tests share: a bounded wait, typing on the letter tiles and in the nick dialog.
 */
public final class Host {

    private Host() {
    }

    /**
     * Set only by start, so recreate must come after a start in the same test, or it fails on a
     * null controller.
     */
    private static ActivityController<GeneralActivity> started;

    public static GeneralActivity start() {
        // Every data source gets empty media info, so any sound the app prepares at startup finds
        // info registered for it.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        started = Robolectric.buildActivity(GeneralActivity.class).setup();
        idle(4000);
        return started.get();
    }

    /** Recreates the latest started activity, as a rotation does, and returns the new one. */
    public static GeneralActivity recreate() {
        started.recreate();
        idle(1000);
        return started.get();
    }

    /** Runs the main looper, and what it posts, for the given time. */
    public static void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void until(BooleanSupplier condition) {
        // 500 rounds of 20 ms make the ten-second bound; the real sleep gives background threads
        // time while the looper advances by the same step.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle(20);
        }
        // Checked once more after the loop, so a timeout ends in a failed assertion instead of
        // returning quietly.
        assertTrue(condition.getAsBoolean());
    }

    /** Taps the enabled letter tiles that spell the word. */
    public static void type(ViewGroup tiles, String word) {
        for (char letter : word.toCharArray()) {
            for (int i = 0; i < tiles.getChildCount(); i++) {
                TextView tile = (TextView) tiles.getChildAt(i);
                // Only enabled tiles match, and the inner loop stops at the first hit, so each
                // letter taps one tile; a letter with no enabled tile is skipped without error.
                if (tile.isEnabled() && tile.getText().toString().equals(String.valueOf(letter))) {
                    tile.performClick();
                    break;
                }
            }
        }
    }

    /** Types the nick into the nick dialog, the latest one shown, and taps its Yes. */
    public static void login(String nick) {
        // Relies on the nick dialog being the latest shown; any dialog opened after it would be
        // the one acted on.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.login)).setText(nick);
        dialog.findViewById(R.id.bYes).performClick();
    }
}
