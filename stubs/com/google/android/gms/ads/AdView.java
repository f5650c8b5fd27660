/*
 * Stand-in for AdMob's AdView, the banner view in layouts. Ads are not rebuilt: a request serves
 * a blank banner (the view draws nothing) and reports it loaded on the main thread.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    private AdListener listener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Needs setAdListener first or throws on the main thread; the SDK's AdView needs
                // no listener.
                listener.onAdLoaded();
            }
        });
    }
}
