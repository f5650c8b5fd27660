/*
 * Stand-in for the VK SDK's entry class (VKSdk). Sign-in and sharing are not rebuilt, so starting
 * the SDK has nothing to set up.
 */
package com.vk.sdk;

import android.content.Context;

public class VKSdk {

    /** initialize */
    public static void a(Context context) {
    }
}
