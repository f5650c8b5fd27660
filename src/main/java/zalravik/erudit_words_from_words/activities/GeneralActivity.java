/*
 * Hosts the game's one screen container. It shows a timed splash, puts the menu fragment into
 * fragment_container and loads the word list on a background thread. It keeps a top bar of coin
 * count, level, back and hint buttons in step with the balls and level values in shared
 * preferences. Purchase callbacks from billingHelper start PurchaseCheckTask, and the
 * PlayBillingHelper listeners chain purchase, inventory query and consume into a remove_ads flag.
 * Facebook and VK sharing log in first when needed, keep the share arguments, and resume once
 * onActivityResult delivers the login.
 */
package zalravik.erudit_words_from_words.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import zalravik.erudit_words_from_words.AppController;
import zalravik.erudit_words_from_words.AppStyle;
import zalravik.erudit_words_from_words.GameUtils;
import zalravik.erudit_words_from_words.Product;
import zalravik.erudit_words_from_words.ProductCatalog;
import zalravik.erudit_words_from_words.R;
import zalravik.erudit_words_from_words.ServerRequest;
import zalravik.erudit_words_from_words.WordsDatabaseHelper;
import zalravik.erudit_words_from_words.billing.BillingResult;
import zalravik.erudit_words_from_words.billing.Inventory;
import zalravik.erudit_words_from_words.billing.PlayBillingHelper;
import zalravik.erudit_words_from_words.billing.Purchase;
import zalravik.erudit_words_from_words.classes.WordGame;
import zalravik.erudit_words_from_words.fragments.MenuFragment;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.b.a.a.a.c;
import com.b.a.a.a.h;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKCallback;
import com.vk.sdk.VKSdk;
import com.vk.sdk.api.VKError;
import com.vk.sdk.api.photo.VKImageParameters;
import com.vk.sdk.api.photo.VKUploadImage;
import com.vk.sdk.dialogs.VKShareDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class GeneralActivity
        extends FragmentActivity
        implements com.b.a.a.a.c.b_2, View.OnClickListener {

    /**
     * Runs one purchase lookup per execution: doInBackground calls queryPurchase off the UI
     * thread, and onPostExecute passes its map to handleResults on the UI thread. It is started
     * from a(String, h) with the product id and info.b, and from t() with the product id alone.
     */
    private class PurchaseCheckTask
            extends AsyncTask<String, Void, Map<String, GeneralActivity.PurchaseInfo>> {

        @Override
        protected Map<String, PurchaseInfo> doInBackground(String... params) {
            return queryPurchase(params);
        }

        @Override
        protected void onPostExecute(Map<String, PurchaseInfo> result) {
            handleResults(result);
        }

        protected Map<String, GeneralActivity.PurchaseInfo> queryPurchase(String... skus) {

            // Capacity 1 because each execution puts exactly one entry, keyed by skus[0];
            // arguments past index 1 are ignored.
            Map<String, GeneralActivity.PurchaseInfo> map = new HashMap<String, GeneralActivity.PurchaseInfo>(1);
            // Restored purchases are checked with the product id only
            String title = skus.length > 1 ? skus[1] : null;
            // The purchased flag is whatever billingHelper.a returns for the product id; the title
            // stays null when only one argument was given, as from t().
            map.put(skus[0], new PurchaseInfo(billingHelper.a(skus[0]), title));
            return map;
        }

        protected void handleResults(Map<String, GeneralActivity.PurchaseInfo> result) {

            // Only purchased entries act. For each one, "products.solution" in any letter case
            // calls onSolutionUnlocked and any other id goes to findProduct; then both reach
            // onPurchaseHistory with the stored title.
            for (String sku : result.keySet()) {
                if (result.get(sku).isPurchased()) {
                    if (sku.equalsIgnoreCase("products.solution"))
                        onSolutionUnlocked();
                    else
                        findProduct(sku);
                    ProductCatalog.noop();
                    onPurchaseHistory(sku, result.get(sku).getTitle());
                }
            }
        }
    }

    /**
     * Pairs the purchased flag with a title for one product id, in the map that PurchaseCheckTask
     * hands from the background thread to handleResults.
     */
    private class PurchaseInfo {

        private boolean purchased;

        private String title;

        private PurchaseInfo(boolean purchased, String title) {
            this.purchased = purchased;
            this.title = title;
        }

        public boolean isPurchased() {
            return this.purchased;
        }

        public String getTitle() {
            return this.title;
        }
    }

    /**
     * Permissions requested by VKSdk.login in shareToVk when the user is not yet logged in.
     */
    private static final String[] vkPermissions = {"wall", "photos"};

    String senderId = "YOUR_GCM_SENDER_ID";

    private GeneralActivity activity;

    /**
     * Returns true in every case, so shareNiToFacebook and shareNiToVk always pass hasReward as
     * true.
     */
    public static boolean isPremium() {
        return true;
    }

    Button levelButton;
    Button coinsButton;
    Button backButton;

    private CallbackManager callbackManager;

    private ShareDialog shareDialog;

    /**
     * pendingUrl holds the link that shareToVk receives as photoUrl, not an image address;
     * pendingImageUrl holds its localImageUrl argument, which may be null.
     */
    private String pendingUrl;
    private String pendingMessage;
    private String pendingImageUrl;
    private String pendingCaption;
    private boolean pendingHasReward;
    private int pendingRewardAmount;

    AtomicInteger pendingRequests = new AtomicInteger();
    private ProgressDialog progressDialog;

    private Dialog dialog;
    /**
     * Constructed in onCreate; onActivityResult gives it the first look at every result and calls
     * it without a null check, and onDestroy calls its c().
     */
    private c billingHelper;
    Runnable showDialogRunnable = new Runnable() {
        @Override
        public void run() {
            dialog.show();
        }
    };

    private void findProduct(String productKey) {
        for (Product product : ProductCatalog.getProducts()) {
            if (product.getProductId().equalsIgnoreCase(productKey)) {
                break;
            }
        }
    }

    /**
     * Static reference set first in onCreate; rewardFacebookShare uses it as the preferences
     * context, and onResume and onPause register the receiver through it.
     */
    public static GeneralActivity instance;

    private RelativeLayout ballsLayout;
    private Button hintButton;
    private final String publicKey = "YOUR_LICENSE_PUBLIC_KEY";

    /**
     * Name of the screen last reported through setCurrentScreen, starting at "menu"; this class
     * only stores and returns it.
     */
    String currentScreen = "menu";
    private boolean adWatched = false;

    /**
     * Default preferences, assigned in onCreate and reassigned by the purchase listeners;
     * refreshBalance and showHintButton read balls and level from it, so they must not run before
     * onCreate sets it.
     */
    public static SharedPreferences prefs;

    /**
     * Hides the splash once the logo's animation set ends.
     */
    private final Animation.AnimationListener splashAnimationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            hideSplash();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    };

    /**
     * Guards hideSplash so the splash root is hidden only on the first call.
     */
    private boolean splashHidden = false;
    public PlayBillingHelper billingService;
    /**
     * Final step of the upgrade chain: a successful consume of "upgrade_game" writes remove_ads
     * true, while other SKUs and failed consumes change nothing.
     */
    PlayBillingHelper.OnConsumeFinishedListener purchaseListener = new PlayBillingHelper.OnConsumeFinishedListener() {

        @Override
        public void onConsumeFinished(Purchase purchase, BillingResult result) {
            if (result.isSuccess()) {
                if (purchase.getSku().equals("upgrade_game")) {
                    prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean("remove_ads", true);
                    editor.apply();
                }
            }
        }
    };

    PlayBillingHelper.OnInventoryLoadedListener inventoryListener = new PlayBillingHelper.OnInventoryLoadedListener() {

        @Override
        public void onInventoryLoaded(BillingResult result, Inventory inventory) {
            if (GeneralActivity.this.billingService != null) {
                if (!result.isFailure()) {

                }
            }
        }
    };
    private Handler handler = new Handler();
    public boolean initialized = false;

    /**
     * Registered in onResume and unregistered in onPause for the "GCM_RECEIVER_ID" action. Each
     * broadcast reloads the top bar values from preferences and cancels the notification with id
     * 1.
     */
    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshBalance();
            NotificationManager n = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            n.cancel(1);
        }
    };

    /**
     * Sets adWatched; nothing else happens here.
     */
    @Override
    public void u() {
        adWatched = true;
    }

    /**
     * Called from onCreate only while GameUtils.hintsEnabled is set; if anything here throws,
     * onCreate turns hintsEnabled off.
     */
    private void initBilling() {
        billingService = new PlayBillingHelper(this, publicKey);
        billingService.startSetup(new PlayBillingHelper.OnSetupFinishedListener() {

            @Override
            public void onSetupFinished(BillingResult result) {
            }
        });
    }

    /**
     * Timing of the set on the logo: fadeIn runs from 500 to 1500 ms, and blank fades from opaque
     * to clear from 2500 to 3000 ms, with AnimationSet(true) sharing one interpolator. The
     * listener fires at about 3000 ms and hides the splash.
     */
    private void playSplashAnimation() {
        AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
        AlphaAnimation fadeOut = new AlphaAnimation(0.0f, 1.0f);

        fadeIn.setDuration(1000);
        fadeIn.setStartOffset(500);
        fadeOut.setDuration(1000);

        AlphaAnimation blank = new AlphaAnimation(1.0f, 0.0f);
        blank.setDuration(500);
        blank.setStartOffset(2500);

        AnimationSet animationSetLogo = new AnimationSet(true);
        animationSetLogo.addAnimation(fadeOut);
        animationSetLogo.addAnimation(blank);

        AnimationSet animationSetKeys = new AnimationSet(true);
        animationSetKeys.addAnimation(fadeIn);
        animationSetKeys.addAnimation(blank);
        animationSetKeys.setAnimationListener(splashAnimationListener);

        ImageView logo = (ImageView) findViewById(R.id.Splash_LogoText);

        logo.startAnimation(animationSetKeys);
    }

    /**
     * Synchronized with the splashHidden check, so repeated calls set Splash_Root to GONE only
     * once.
     */
    private synchronized void hideSplash() {
        if (!splashHidden) {
            splashHidden = true;
            (findViewById(R.id.Splash_Root)).setVisibility(View.GONE);
        }
    }

    /**
     * Error types 0 and 1 and any negative value are dropped silently. From 2 up, a long toast
     * shows the number through ntf_common_error_format, e.g. errorType 3 puts 3 into the text. A
     * failure while building the toast is printed, not rethrown.
     */
    @Override
    public void a(final int errorType, final Throwable ex) {
        if (errorType <= 1) return;
        try {
            Toast.makeText(this, getString(R.string.ntf_common_error_format, errorType), Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onSolutionUnlocked() {

    }

    public void setCurrentScreen(String name) {
        currentScreen = name;
    }

    public String getCurrentScreen() {
        return currentScreen;
    }

    /**
     * Shows the purchase toast, then runs PurchaseCheckTask with productId and info.b.
     * queryPurchase keeps info.b as the title, so onPurchaseHistory receives it.
     */
    @Override
    public void a(String productId, h info) {
        try {
            Toast.makeText(this, getString(R.string.ntf_purchase_succeed), Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        new PurchaseCheckTask().execute(productId, info.b);
    }

    public void onPurchaseHistory(String sku, String title) {
    }

    /**
     * Without a current access token, this registers a login callback on callbackManager that
     * calls this method again with the same arguments, then starts a login with a null permission
     * list; the result arrives through onActivityResult. With a token it shares the link, using
     * photoUrl as the image only when it is non-null. If canShow returns false, no dialog opens
     * and no reward is given.
     */
    public void shareToFacebook(final String url, final String photoUrl, final String message, final String caption, final String hashtag, final boolean hasReward, final int rewardAmount) {
        if (AccessToken.getCurrentAccessToken() == null) {
            // Log in first and retry the share afterwards
            LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {
                    if (loginResult.getAccessToken() != null) {
                        shareToFacebook(url, photoUrl, message, caption, hashtag, hasReward, rewardAmount);
                    }
                }

                @Override
                public void onCancel() {
                }

                @Override
                public void onError(FacebookException exception) {
                }
            });

            LoginManager.getInstance().logInWithReadPermissions(this, null);
        } else {
            ShareLinkContent.Builder shareLinkBuilder = new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(url))
                    .setShareHashtag(hashtag);
            if (photoUrl != null) {
                shareLinkBuilder.setImageUrl(Uri.parse(photoUrl));
            }
            ShareLinkContent content = shareLinkBuilder.build();
            // A successful share passes hasReward to rewardFacebookShare as its success flag, so
            // the balance grows only when hasReward is true.
            if (shareDialog.canShow(content)) {
                shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
                    @Override
                    public void onSuccess(Sharer.Result result) {
                        rewardFacebookShare(hasReward, rewardAmount);
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onError(FacebookException error) {

                    }
                });
                shareDialog.show(content);
            }
        }
    }

    public void shareToVk(final String photoUrl, String localImageUrl, final String message, final String caption, final boolean hasReward, final int rewardAmount) {
        // If this branch is taken, nothing is posted now. The arguments are stored in the pending
        // fields and VKSdk.login is called with vkPermissions. onActivityResult then calls this method
        // again with the stored values.
        if (!VKSdk.isLoggedIn()) {
            // Kept until the VK login result arrives in onActivityResult
            pendingUrl = photoUrl;
            pendingMessage = message;
            pendingCaption = caption;
            pendingImageUrl = localImageUrl;
            pendingHasReward = hasReward;
            pendingRewardAmount = rewardAmount;
            VKSdk.login(this, vkPermissions);
        } else {
            // When logged in, a non-null localImageUrl is fetched as a bitmap and attached to the
            // VK dialog; a fetch error still opens the dialog with text and link only. A null
            // localImageUrl skips the fetch.
            if (localImageUrl != null) {
                // A new Volley queue is made per share. The waiting dialog is shown before the
                // request is queued, and both response paths dismiss it before opening the VK
                // dialog.
                RequestQueue mRequestQueue = Volley.newRequestQueue(this);
                Response.Listener<Bitmap> listener = new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(final Bitmap bitmap) {
                        dismissProgress();
                        VKShareDialog dialog = new VKShareDialog();
                        dialog.setText(message);
                        dialog.setAttachmentLink(caption, photoUrl);
                        dialog.setAttachmentImages(new VKUploadImage[]{
                                new VKUploadImage(bitmap, VKImageParameters.jpgImage())});
                        dialog.setShareDialogListener(new VKShareDialog.VKShareDialogListener() {
                            @Override
                            public void onVkShareCancel() {

                            }

                            @Override
                            public void onVkShareError(VKError error) {

                            }

                            // Completion in this path shows the reward toast through
                            // showFacebookSuccess.
                            @Override
                            public void onVkShareComplete(int total_count) {
                                showFacebookSuccess(hasReward, rewardAmount);
                            }
                        });
                        dialog.show(getSupportFragmentManager(), "VK_SHARE_DIALOG");
                    }
                };
                // Max width and height of 0 leave the decoded bitmap unscaled; RGB_565 keeps two
                // bytes per pixel.
                ImageRequest request = new ImageRequest(localImageUrl, listener, 0, 0, ImageView.ScaleType.CENTER
                        , Bitmap.Config.RGB_565, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dismissProgress();
                        VKShareDialog dialog = new VKShareDialog();
                        dialog.setText(message);
                        dialog.setAttachmentLink(caption, photoUrl);
                        dialog.setShareDialogListener(new VKShareDialog.VKShareDialogListener() {
                            @Override
                            public void onVkShareCancel() {

                            }

                            @Override
                            public void onVkShareError(VKError error) {

                            }

                            @Override
                            public void onVkShareComplete(int total_count) {

                            }
                        });
                        dialog.show(getSupportFragmentManager(), "VK_SHARE_DIALOG");
                    }
                });
                showWaiting(true);
                mRequestQueue.add(request);
            } else {
                VKShareDialog dialog = new VKShareDialog();
                dialog.setText(message);
                dialog.setAttachmentLink(caption, photoUrl);
                dialog.setShareDialogListener(new VKShareDialog.VKShareDialogListener() {
                    @Override
                    public void onVkShareCancel() {

                    }

                    @Override
                    public void onVkShareError(VKError error) {

                    }

                    @Override
                    public void onVkShareComplete(int total_count) {
                        showFacebookSuccess(hasReward, rewardAmount);
                    }
                });
                dialog.show(getSupportFragmentManager(), "VK_SHARE_DIALOG");
            }
        }
    }

    /**
     * Does nothing when no progress dialog was ever created. Any exception from dismiss is printed
     * and swallowed, so the Volley listeners that call it still go on to open the VK dialog.
     */
    public void dismissProgress() {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The dialog is created once and reused, and cancellable is applied only at creation, so
     * showWaiting(true) followed later by showWaiting(false) leaves it cancelable. A null message
     * falls back to ntf_waiting.
     */
    protected void showProgress(String message, boolean cancellable) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(cancellable);

        }
        if (message != null) {
            progressDialog.setMessage(message);
        } else {
            progressDialog.setMessage(getString(R.string.ntf_waiting));
        }

        progressDialog.show();
    }

    public void showWaiting(boolean cancellable) {
        showProgress(null, cancellable);
    }

    /**
     * billingHelper.a sees each result first, and super.onActivityResult runs at this point only
     * when it returns false.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (!billingHelper.a(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }

        // VK sees every result. Only when VKSdk.onActivityResult returns false is the result passed on to
        // callbackManager, which delivers the Facebook login and share callbacks.
        if (!VKSdk.onActivityResult(requestCode, resultCode, data, new VKCallback<VKAccessToken>() {

            @Override
            public void onResult(VKAccessToken res) {
                // Resumes the share only when link, message and caption were all stored.
                // pendingImageUrl may be null, which makes shareToVk open the text-and-link
                // dialog.
                if (pendingUrl != null && pendingMessage != null && pendingCaption != null) {
                    shareToVk(pendingUrl, pendingImageUrl, pendingMessage, pendingCaption, pendingHasReward, pendingRewardAmount);
                }
            }

            @Override
            public void onError(VKError error) {
                // A VK login error is shown in a plain dialog with the error text, and the pending
                // values stay set.
                new AlertDialog.Builder(GeneralActivity.this)
                        .setMessage(error.toString())
                        .show();
            }
        })) {

            super.onActivityResult(requestCode, resultCode, data);
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * success receives hasReward from the Facebook share callback. When it is true, three is added
     * to balls, which reads as 10 when unset, so an unset count becomes 13 and a stored 5 becomes
     * 8.
     */
    public void rewardFacebookShare(boolean success, int rewardAmount) {
        if (success) {
            SharedPreferences newPrefs = PreferenceManager.getDefaultSharedPreferences(instance);
            SharedPreferences.Editor editor = newPrefs.edit();
            editor.putInt("balls", newPrefs.getInt("balls", 10) + (3));
            editor.apply();
            Toast.makeText(this, getString(R.string.ntf_facebook_succeed), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * With hasReward, the amount goes into ntf_facebook_succeed_reward_format, e.g. 10 from
     * getShareReward; otherwise ntf_facebook_succeed is shown. Called from the VK share completion
     * paths.
     */
    protected void showFacebookSuccess(boolean hasReward, int rewardAmount) {
        if (hasReward)
            Toast.makeText(this, getString(R.string.ntf_facebook_succeed_reward_format, rewardAmount), Toast.LENGTH_LONG).show();
        else
            Toast.makeText(this, getString(R.string.ntf_facebook_succeed), Toast.LENGTH_LONG).show();
    }

    /**
     * Uses GONE rather than INVISIBLE, so the back button's space is freed when hidden; onCreate
     * starts it hidden.
     */
    public void setBackButtonVisible(boolean visible) {
        backButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Level and coin clicks toast the value currently shown on the button. Back delegates to
     * onBackPressed, which also refreshes the bar. The hint button uses this listener too but
     * matches no case.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.g_level_image:
                Toast.makeText(this, getString(R.string.your_level, levelButton.getText()), Toast.LENGTH_LONG).show();
                break;
            case R.id.g_coins_image:
                Toast.makeText(this, getString(R.string.your_coins, coinsButton.getText()), Toast.LENGTH_LONG).show();
                break;
            case R.id.g_back_image:
                onBackPressed();
                break;
        }
    }

    private FragmentTransaction fragmentTransaction;

    /**
     * Reads balls (default 0) and level (default 1) from the static prefs into the buttons, and
     * shows the balls layout again, undoing hideBallsLayout.
     */
    public void refreshBalance() {
        coinsButton.setText(String.valueOf(prefs.getInt("balls", 0)));
        levelButton.setText(String.valueOf(prefs.getInt("level", 1)));
        ballsLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        instance = this;
        AppStyle.getButtonTheme(this);
        super.onCreate(savedInstanceState);
        AppController.trackEvent("GeneralActivity");

        String currentVersion;

        try {
            currentVersion = getPackageManager()
                    .getPackageInfo(
                            getApplicationContext().getPackageName(), 0)
                    .versionName;
        } catch (PackageManager.NameNotFoundException e) {
            currentVersion = "";
            e.printStackTrace();
        }

        if (currentVersion.contains("Samsung")) {
            GameUtils.marketUrl = "samsungapps://ProductDetail/"
                    + getApplicationContext().getPackageName();
        } else {
            GameUtils.marketUrl = "market://details?id="
                    + getApplicationContext().getPackageName();
        }

        activity = this;

        // The layout must be set before the splash animation and the findViewById calls that
        // follow.
        setContentView(R.layout.activity_general);

        playSplashAnimation();

        ballsLayout = (RelativeLayout) findViewById(R.id.g_balls);
        hintButton = (Button) findViewById(R.id.g_hint_btn);
        hintButton.setOnClickListener(this);

        levelButton = (Button) findViewById(R.id.g_level_image);
        levelButton.setOnClickListener(this);

        coinsButton = (Button) findViewById(R.id.g_coins_image);
        coinsButton.setOnClickListener(this);

        backButton = (Button) findViewById(R.id.g_back_image);
        backButton.setOnClickListener(this);
        backButton.setVisibility(View.GONE);

        // Puts MenuFragment into fragment_container; commit schedules the transaction rather than
        // running it at once.
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fragment_container,
                android.support.v4.app.Fragment.instantiate(this, MenuFragment.class.getName()));
        fragmentTransaction.commit();

        // Must be set here, before onResume calls refreshBalance.
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        Log.d("DEBUG", getApplicationContext().getPackageName());

        // Billing starts only while hints are enabled. An exception during setup turns hints off
        // for the rest of the app through GameUtils.
        if (GameUtils.hintsEnabled) {
            try {
                initBilling();
            } catch (Exception e) {
                GameUtils.hintsEnabled = false;
                e.printStackTrace();
            }
        }
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(this);
        billingHelper = new c(this, publicKey, this);

        // Words load on a separate thread while wordGame is still null. The game is
        // assigned only after loadWords finishes, so null means the words are still loading.
        if (GameUtils.wordGame == null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    WordGame game = new WordGame();
                    game.setContext(GeneralActivity.this);
                    game.loadWords();
                    GameUtils.wordGame = game;
                }
            }).start();
        }

        Log.i("DEBUG_GeneralActivity", "No valid Google Play Services APK found.");

    }

    /**
     * Cleanup runs in order inside one try with an empty catch, so an exception from any step ends
     * the method without running the steps after it. The database handles are closed before the
     * helper instance is cleared, and billingService is disposed and then nulled.
     */
    @Override
    public void onDestroy() {
        try {
            if (ServerRequest.currentTask != null) {
                ServerRequest.currentTask.cancel(false);
            }
            super.onDestroy();
            WordsDatabaseHelper helper = WordsDatabaseHelper.getInstance(this);
            if (helper.readableDatabase != null) {
                helper.readableDatabase.close();
            }
            if (helper.writableDb != null) {
                helper.writableDb.close();
            }
            helper.clearInstance();
            if (billingService != null) {
                billingService.dispose();
            }
            billingService = null;
            AppStyle.clearBackground(findViewById(R.id.general_layout));
            System.gc();
            if (dialog != null && dialog.isShowing()) {
                dialog.cancel();
            }
            if (billingHelper != null) {
                billingHelper.c();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Refreshes after the pop, so the bar shows values changed on the screen that was left.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        refreshBalance();
    }

    /**
     * Registration here pairs with unregistration in onPause. Dropping the register while keeping
     * the unregister would make onPause throw IllegalArgumentException.
     */
    @Override
    protected void onResume() {
        super.onResume();
        AppStyle.applyBackground(this, findViewById(R.id.general_layout));
        refreshBalance();
        instance.registerReceiver(updateReceiver, new IntentFilter("GCM_RECEIVER_ID"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        instance.unregisterReceiver(updateReceiver);
    }

    /**
     * INVISIBLE keeps the hint button's layout space, unlike hideBallsLayout, which uses GONE.
     */
    public void hideHintButton() {
        hintButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Each time the hint button is shown, its text is set to the current balls count from prefs.
     */
    public void showHintButton() {
        hintButton.setVisibility(View.VISIBLE);
        hintButton.setText(String.valueOf(prefs.getInt("balls", 0)));
    }

    public void hideBallsLayout() {
        ballsLayout.setVisibility(View.GONE);
    }

    public Button getHintButton() {
        return hintButton;
    }

    /**
     * Returned as TextView, so callers get the Button typed only as its superclass.
     */
    public TextView getCoinsButton() {
        return coinsButton;
    }

    public TextView getLevelButton() {
        return levelButton;
    }

    /**
     * Middle step of the upgrade chain: after a successful query it consumes the "upgrade_game"
     * purchase with purchaseListener, which then writes remove_ads.
     */
    PlayBillingHelper.OnInventoryLoadedListener inventoryQueryListener = new PlayBillingHelper.OnInventoryLoadedListener() {

        @Override
        public void onInventoryLoaded(BillingResult result, Inventory inventory) {
            if (!result.isFailure()) {
                Purchase item = inventory.getPurchase("upgrade_game");
                billingService.consume(item, purchaseListener);
            }
        }
    };

    /**
     * Needs billingService to be set, which holds only when initBilling ran and onDestroy has not
     * yet nulled it.
     */
    public void queryInventory() {
        billingService.queryInventory(inventoryQueryListener);
    }

    /**
     * Start of the upgrade chain for purchases made through billingService. A successful
     * "upgrade_game" purchase triggers queryInventory. A response of 7 writes remove_ads directly,
     * without consuming.
     */
    public PlayBillingHelper.OnPurchaseFinishedListener billingCallback = new PlayBillingHelper.OnPurchaseFinishedListener() {

        @Override
        public void onPurchaseFinished(BillingResult result, Purchase purchase) {
            if (result.isFailure()) {
                // 7: the item is already owned
                if (result.getResponse() == 7) {
                    prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean("remove_ads", true);
                    editor.apply();
                }
            } else {
                if (purchase.getSku().equals("upgrade_game")) {
                    queryInventory();
                }
            }
        }
    };

    /**
     * Starts one PurchaseCheckTask per id from billingHelper.e(), each with the id alone, so every
     * entry gets a null title; an empty result starts none.
     */
    @Override
    public void t() {
        for (String sku : billingHelper.e()) {
            new PurchaseCheckTask().execute(sku);
        }
    }

    /**
     * Shares the frontend link with the lpost command and Russian language, with no image, hashtag
     * "ni", hasReward true and reward 10.
     */
    public void shareNiToFacebook() {
        shareToFacebook(getString(R.string.variables_frontend_url) + "eruditwordsfromwords/?cmd=lpost&lang=ru",
                null, getString(R.string.share_ni_fb_name_format, getString(R.string.variables_hashtag)),
                getString(R.string.share_ni_fb_caption), "ni", GeneralActivity.isPremium(), getShareReward());
    }

    /**
     * Passes the same link as the photoUrl argument and null as localImageUrl, so once logged in,
     * shareToVk opens the text-and-link dialog without fetching an image.
     */
    public void shareNiToVk() {
        shareToVk(getString(R.string.variables_frontend_url) + "eruditwordsfromwords/?cmd=lpost&lang=ru",
                null, getString(R.string.share_ni_fb_name_format, getString(R.string.variables_hashtag)),
                getString(R.string.share_ni_fb_caption), GeneralActivity.isPremium(), getShareReward());
    }

    /**
     * Fixed at 10; used as rewardAmount by both share helpers and shown in the reward toast.
     */
    public int getShareReward() {
        return 10;
    }
}
