/*
 * Each test starts the app through Host and taps a menu or top-bar view with click. It then checks
 * stored preferences, toasts, started intents, dialogs and tracker hits. PlayBillingHelper's owned
 * and purchasable products are static, so a test sets them for itself and the After step clears
 * them. banner inflates the online game layout by itself to see what GameUtils.loadBanner does
 * with its container.
 */
package zalravik.erudit_words_from_words;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.Tracker;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import zalravik.erudit_words_from_words.activities.GeneralActivity;
import zalravik.erudit_words_from_words.billing.PlayBillingHelper;
import zalravik.erudit_words_from_words.dialogs.RatePleaseDialog;
import zalravik.erudit_words_from_words.fragments.MenuFragment;

/** The menu's and the top bar's jobs, from the app's start, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class MenuJobsTest {

    /**
     * Both overrides are static and outlive a test, so they are cleared after every test,
     * including tests that never set them.
     */
    @After
    public void resetStore() {
        PlayBillingHelper.setOwnedForTest(null);
        PlayBillingHelper.setPurchasableForTest(null);
    }

    /**
     * Returns the same activity so a start and a tap fit in one expression; the one-second idle
     * lets the tap's posted work run before anything is checked.
     */
    private static GeneralActivity click(GeneralActivity activity, int id) {
        activity.findViewById(id).performClick();
        Host.idle(1000);
        return activity;
    }

    /** The online game's banner container after GameUtils.loadBanner has asked for its banner. */
    private static View banner(GeneralActivity activity) {
        // Inflated with no parent, so these views are never on screen; they only give loadBanner
        // real views to work on.
        View game = activity.getLayoutInflater().inflate(R.layout.fragment_online_game, null);
        View ads = game.findViewById(R.id.rloAds);
        GameUtils.loadBanner((android.widget.RelativeLayout) ads, (AdView) game.findViewById(R.id.o_ad));
        Host.idle(100);
        return ads;
    }

    /**
     * A missing key reads as false, so ads count as not removed until something stores true.
     */
    private static boolean removeAds() {
        return GeneralActivity.prefs.getBoolean("remove_ads", false);
    }

    @Test
    public void settingsListsThePreferencesAndAppliesAnotherBackgroundAtOnce() {
        // Opened, recreated as a rotation does, and opened again.
        click(Host.start(), R.id.settings);
        GeneralActivity activity = click(Host.recreate(), R.id.settings);
        ListView list = (ListView) activity.findViewById(android.R.id.list);
        // Settings shows four preference rows and hides the coin counter, which the back test
        // later expects to see again.
        assertEquals(4, list.getAdapter().getCount());
        assertEquals(View.GONE, activity.findViewById(R.id.g_balls).getVisibility());
        // With the default background the text colour is black; the background picked below
        // switches it to white text with a black shadow.
        int black = activity.getResources().getColor(android.R.color.black);
        int white = activity.getResources().getColor(android.R.color.white);
        assertEquals(black, AppStyle.textColor);

        // Row 0 opens a list dialog, and item 1 in that list is stored as "space" and set as the
        // layout's tag at once, without a restart.
        list.performItemClick(null, 0, 0);
        Host.idle(100);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        Host.idle(100);
        assertEquals("space", GeneralActivity.prefs.getString("background", null));
        assertEquals("space", activity.findViewById(R.id.general_layout).getTag());
        assertEquals(white, AppStyle.textColor);
        assertEquals(black, AppStyle.shadowColor);
    }

    @Test
    public void soundToggleSwitchesSoundAndVibrationTogether() {
        // Each read's default is the opposite of the value expected, so a key that was never
        // written fails the check.
        GeneralActivity activity = click(Host.start(), R.id.soundonoff);
        ImageButton toggle = (ImageButton) activity.findViewById(R.id.soundonoff);
        assertTrue(GeneralActivity.prefs.getBoolean("enable_sound", false));
        assertTrue(GeneralActivity.prefs.getBoolean("enable_vibrate", false));
        // The icon is checked by the drawable resource it was created from, on and then off after
        // the second tap.
        assertEquals(R.drawable.ic_launcher_sonud_on, shadowOf(toggle.getDrawable()).getCreatedFromResId());

        click(activity, R.id.soundonoff);
        assertFalse(GeneralActivity.prefs.getBoolean("enable_sound", true));
        assertFalse(GeneralActivity.prefs.getBoolean("enable_vibrate", true));
        assertEquals(R.drawable.ic_launcher_sonud_off, shadowOf(toggle.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void helpOpensAndCloses() {
        click(Host.start(), R.id.rules);
        Dialog help = ShadowDialog.getLatestDialog();
        assertTrue(help.isShowing());
        help.findViewById(R.id.close_ib).performClick();
        Host.idle(100);
        assertFalse(help.isShowing());
    }

    @Test
    public void ratingOpensTheMarketAndTheRateDialogRecordsOnlyAnAnswer() {
        GeneralActivity activity = click(Host.start(), R.id.google_play);
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals(GameUtils.marketUrl, market.getDataString());

        // shown as the game fragments show it on leaving a game
        for (int id : new int[] {R.id.btnCanselRate, R.id.close_ib, R.id.btnNoRate, R.id.btnRate}) {
            // The counter is reset each round so each button is measured alone: cancel and close
            // leave 0, No and Rate store 1, and only Rate may leave the dialog showing.
            GeneralActivity.prefs.edit().putInt("market_canceled", 0).apply();
            new RatePleaseDialog().show(activity.getSupportFragmentManager(), null);
            Host.idle(100);
            Dialog rate = ShadowDialog.getLatestDialog();
            rate.findViewById(id).performClick();
            Host.idle(100);
            boolean answered = id == R.id.btnNoRate || id == R.id.btnRate;
            assertEquals(answered ? 1 : 0, GeneralActivity.prefs.getInt("market_canceled", 0));
            assertTrue(id == R.id.btnRate || !rate.isShowing());
        }
        // The menu's market intent was already taken above, so this next one comes from the Rate
        // button's tap.
        assertEquals(GameUtils.marketUrl, shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void sharingLogsInFirstThenSharesAndRewards() {
        // Both logins are cleared first, so the share button has to log in before it shares.
        com.facebook.AccessToken.setCurrentAccessToken(null);
        com.vk.sdk.VKSdk.logOutForTest();
        GeneralActivity activity = click(Host.start(), R.id.share_facebook);
        assertNotNull(com.facebook.AccessToken.getCurrentAccessToken());
        // Starting from no coins, one Facebook share leaves 13, the same as the rewarded
        // shareToFacebook call with reward 10 at the end of this class.
        assertEquals(13, GeneralActivity.prefs.getInt("balls", 0));
        assertEquals(activity.getString(R.string.ntf_facebook_succeed), ShadowToast.getTextOfLatestToast());

        click(activity, R.id.share_vk);
        assertTrue(com.vk.sdk.VKSdk.isLoggedIn());
        assertEquals(activity.getString(R.string.ntf_facebook_succeed_reward_format, 10),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void buyAsksTheUnpaidStoreAndNothingIsGranted() {
        GeneralActivity activity = click(Host.start(), R.id.buy);
        // With nothing owned or purchasable, the buy flow stores nothing and the buy button stays
        // visible.
        assertFalse(removeAds());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.buy).getVisibility());
    }

    @Test
    public void bannerIsAskedForAndShown() {
        assertEquals(View.VISIBLE, banner(Host.start()).getVisibility());
    }

    @Test
    public void eventsAreSentThroughTheTracker() throws InterruptedException {
        GeneralActivity activity = click(Host.start(), R.id.rules);
        Tracker tracker = ((AppController) activity.getApplication()).getTracker(AppController.TrackerType.APP_TRACKER);
        Map<String, String> hit = null;
        // The hit is awaited in real time for up to five seconds instead of idling the looper; the
        // last matching hit in the list is the one kept.
        for (long end = System.currentTimeMillis() + 5000; hit == null && System.currentTimeMillis() < end; ) {
            for (Map<String, String> each : tracker.hits) {
                if ("Помощь".equals(each.get("action"))) {
                    hit = each;
                }
            }
            Thread.sleep(20);
        }
        assertNotNull(hit);
        assertEquals("user_category", hit.get("category"));
        assertEquals("", hit.get("label"));
    }

    @Test
    public void topBarShowsLevelAndCoinsAndBackRefreshesTheBalance() {
        GeneralActivity activity = click(Host.start(), R.id.g_level_image);
        // On a fresh start the level reads 1 and the coins read 0.
        assertEquals(activity.getString(R.string.your_level, "1"), ShadowToast.getTextOfLatestToast());
        click(activity, R.id.g_coins_image);
        assertEquals(activity.getString(R.string.your_coins, "0"), ShadowToast.getTextOfLatestToast());

        click(activity, R.id.settings);
        // Coins are written straight to preferences while settings is open, so the later text of 5
        // proves the back button reads the balance again.
        GeneralActivity.prefs.edit().putInt("balls", 5).apply();
        click(activity, R.id.g_back_image);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof MenuFragment);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.g_balls).getVisibility());
        assertEquals("5", ((Button) activity.findViewById(R.id.g_coins_image)).getText().toString());
    }

    @Test
    public void ownedOrBoughtUpgradeRemovesAdsThenBuyAndBannerAreGone() {
        // First case: the upgrade is already owned, and tapping buy stores remove_ads.
        PlayBillingHelper.setOwnedForTest("upgrade_game");
        click(Host.start(), R.id.buy);
        assertTrue(removeAds());

        // The flag is cleared and ownership dropped, so the second case shows that a purchase
        // alone stores the flag again.
        GeneralActivity.prefs.edit().putBoolean("remove_ads", false).apply();
        PlayBillingHelper.setOwnedForTest(null);
        PlayBillingHelper.setPurchasableForTest("upgrade_game");
        click(Host.start(), R.id.buy);
        assertTrue(removeAds());

        // A third start reads the flag left true by the purchase, hiding both the buy button and
        // the banner container.
        GeneralActivity activity = Host.start();
        assertEquals(View.GONE, activity.findViewById(R.id.buy).getVisibility());
        assertEquals(View.GONE, banner(activity).getVisibility());
    }

    @Test
    public void facebookRewardIsGivenOnlyForRewardedShares() {
        GeneralActivity activity = Host.start();
        // With the reward flag false, nothing is paid and no toast is shown; with true and 10, the
        // coins go from 0 to 13.
        activity.shareToFacebook("http://127.0.0.1/", null, "m", "c", "t", false, 10);
        Host.idle(100);
        assertEquals(0, GeneralActivity.prefs.getInt("balls", 0));
        assertNull(ShadowToast.getTextOfLatestToast());
        activity.shareToFacebook("http://127.0.0.1/", null, "m", "c", "t", true, 10);
        Host.idle(100);
        assertEquals(13, GeneralActivity.prefs.getInt("balls", 0));
    }
}
