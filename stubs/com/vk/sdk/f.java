/*
 * Stand-in for the VK SDK's login calls (VKSdk.isLoggedIn, login, onActivityResult). Sign-in is
 * not rebuilt: a login succeeds at once. It answers through the activity result, as the app
 * expects: login posts an OK result to the activity's onActivityResult on the main looper (under
 * Robolectric the main looper must be idled), and the app hands it back to a(int, int, Intent, d),
 * which marks the user logged in and gives the callback a token.
 */
package com.vk.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class f {

    private static final int LOGIN_REQUEST_CODE = 0x564B;

    private static boolean loggedIn;

    /** For tests only: logs out, so the next share logs in first. */
    public static void logOutForTest() {
        loggedIn = false;
    }

    /** isLoggedIn */
    public static boolean d() {
        return loggedIn;
    }

    /** login: the activity's onActivityResult is public there */
    public static void a(final Activity activity, String[] scope) {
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

    /** onActivityResult: false when the result is not a VK login */
    public static boolean a(int requestCode, int resultCode, Intent data, d<b_2> callback) {
        if (requestCode != LOGIN_REQUEST_CODE) {
            return false;
        }
        loggedIn = true;
        callback.a(new b_2());
        return true;
    }
}
