/*
 * Static helpers shared by the screens: time formatting, a cached device id, banner loading and
 * sound or vibration feedback. loadBanner and playFeedback read GeneralActivity.prefs, and
 * playFeedback also uses GeneralActivity.instance, so both need that activity to be set up first.
 */
package zalravik.erudit_words_from_words;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import zalravik.erudit_words_from_words.activities.GeneralActivity;
import zalravik.erudit_words_from_words.classes.WordGame;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Locale;

public class GameUtils {
  private static Vibrator vibrator;
  public static boolean adsEnabled = true;
  public static boolean hintsEnabled = true;
  public static boolean marketEnabled = true;
  public static String marketUrl="market://details?id=zalravik.erudit_words_from_words";
  private static String androidId = null;
  public static WordGame wordGame=null;
  /**
   * Integer division gives whole minutes: 125 seconds gives "02:05".
   */
  public static String formatTime(int secs)
  {
    return twoDigits((int)Math.ceil(secs / 60)) + ":" + twoDigits( secs % 60);
  }

  /**
   * Read once from Settings.Secure and kept for the life of the process.
   */
  public static String getAndroidId(Context _context)
  {
  if(androidId==null)
    {
    androidId = Settings.Secure.getString(_context.getContentResolver(),
          Settings.Secure.ANDROID_ID);
    }
  return androidId;
  }

  /**
   * Nothing loads when ads are off or the "remove_ads" pref is true. The container is shown, with
   * wrap_content height, only after an ad has loaded.
   */
  public static void loadBanner(final RelativeLayout container, AdView banner)
      {
      if(adsEnabled && !GeneralActivity.prefs.getBoolean("remove_ads",false))
        {
        AdRequest adRequest=new AdRequest.Builder().build();
        banner.setAdListener(new AdListener() {

          @Override
          public void onAdLoaded() {

            container.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams p=container.getLayoutParams();
            p.height=ViewGroup.LayoutParams.WRAP_CONTENT;
            container.setLayoutParams(p);
          }
        });
        banner.loadAd(adRequest);
        }

    };

  /**
   * Pads to at least two digits in the default locale: 5 gives "05", 125 stays "125".
   */
  public static String twoDigits(int n) {
    return String.format(Locale.getDefault(), "%02d", n);
  }

  /**
   * Sound and vibration each follow their own pref, both on by default. Each call creates a new
   * MediaPlayer for resId, and the vibrator is looked up once and then reused for a 200 ms pulse.
   */
  public static void playFeedback(int resId)
  {
    boolean sound=GeneralActivity.prefs.getBoolean("enable_sound",true);
    boolean v=GeneralActivity.prefs.getBoolean("enable_vibrate",true);
    if (sound) {

      final MediaPlayer _player =
              MediaPlayer.create(GeneralActivity.instance, resId);
      // Released once played, so the players don't pile up.
      _player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
          mp.release();
        }
      });
      _player.start();
    }

    if (v) {
      if (vibrator == null) {
        vibrator = (Vibrator) GeneralActivity.instance.getSystemService(Context.VIBRATOR_SERVICE);
      }

      if (vibrator != null) {
        vibrator.vibrate(200);
      }
    }
  }
}
