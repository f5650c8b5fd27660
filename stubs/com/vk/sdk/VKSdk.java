/*
 * Stand-in for the VK SDK's entry class (VKSdk). Sign-in and sharing are not rebuilt, so starting
 * the SDK has nothing to set up, and a login succeeds at once. It answers through the activity
 * result, as the app expects: login posts an OK result to the activity's onActivityResult on the
 * main looper (under Robolectric the main looper must be idled), and the app hands it back to
 * onActivityResult(int, int, Intent, VKCallback), which marks the user logged in and gives the
 * callback a token.
 */
package com.vk.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class VKSdk {

    private static final int LOGIN_REQUEST_CODE = 0x564B;

    private static boolean loggedIn;

    /**
     * Ignores the context; the SDK's initialize reads the app id.
     */
    public static void initialize(Context context) {
    }

    /** For tests only: logs out, so the next share logs in first. */
    public static void logOutForTest() {
        loggedIn = false;
    }

    public static boolean isLoggedIn() {
        return loggedIn;
    }

    /** the activity's onActivityResult is public there */
    public static void login(final Activity activity, String[] scope) {
        // scope is ignored; the SDK asks the user to grant it.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    activity.getClass().getMethod("onActivityResult", int.class, int.class, Intent.class)
                            .invoke(activity, LOGIN_REQUEST_CODE, Activity.RESULT_OK, new Intent());
                } catch (ReflectiveOperationException ex) {
                    throw new RuntimeException(ex);
                }
            }
        });
    }

    /** false when the result is not a VK login */
    public static boolean onActivityResult(int requestCode, int resultCode, Intent data, VKCallback<VKAccessToken> callback) {
        // resultCode is ignored: a cancelled login with this code still logs in.
        if (requestCode != LOGIN_REQUEST_CODE) {
            return false;
        }
        loggedIn = true;
        callback.onResult(new VKAccessToken());
        return true;
    }
}
