/*
 * Stand-in for AdMob's AdRequest: a request for a banner, with nothing to set.
 */
package com.google.android.gms.ads;

public class AdRequest {

    /**
     * Lacks the SDK builder's options, such as addKeyword.
     */
    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
