package zalravik.erudit_words_from_words;

import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import zalravik.erudit_words_from_words.activities.GeneralActivity;

/**
 * The host's part: starts the app as Android does (the manifest's application, then the launcher
 * activity through create, start and resume) and runs the main looper past the splash.
 */
public final class Host {

    private Host() {
    }

    public static GeneralActivity start() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        GeneralActivity activity = Robolectric.buildActivity(GeneralActivity.class).setup().get();
        idle(4000);
        return activity;
    }

    /** Runs the main looper, and what it posts, for the given time. */
    public static void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }
}
