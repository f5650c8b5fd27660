/*
 * Stand-in for the Facebook SDK's entry class (FacebookSdk). Sign-in and sharing are not rebuilt,
 * so starting the SDK has nothing to set up.
 */
package com.facebook;

import android.content.Context;

public class FacebookSdk {

    /**
     * Ignores the context; the SDK's sdkInitialize reads the app id from the manifest.
     */
    public static void sdkInitialize(Context context) {
    }
}
