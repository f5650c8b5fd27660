/*
 * Stand-in for AdMob's AdListener: told when a banner has loaded.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    /**
     * The only callback here; the SDK's AdListener also has onAdFailedToLoad and others.
     */
    public void onAdLoaded() {
    }
}
