/*
 * Stand-in for the billing processor (BillingProcessor). Billing is not rebuilt, so it answers
 * unpaid: nothing is purchased or owned and it takes no activity result. Once made, it reports
 * itself initialized to the handler on the main thread.
 */
package com.b.a.a.a;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class c {

    /** IBillingHandler */
    public interface b_2 {

        /** onBillingInitialized */
        void t();

        /** onProductPurchased */
        void a(String productId, h details);

        /** onPurchaseHistoryRestored */
        void u();

        /** onBillingError */
        void a(int errorCode, Throwable error);
    }

    /**
     * The context and license key are ignored and no billing service is bound, unlike the library,
     * which reports ready only after connecting.
     */
    public c(Context context, String licenseKey, final b_2 handler) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                handler.t();
            }
        });
    }

    /** isPurchased */
    public boolean a(String productId) {
        return false;
    }

    /** handleActivityResult */
    public boolean a(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /** release */
    public void c() {
    }

    /** listOwnedProducts */
    public List<String> e() {
        return new ArrayList<String>();
    }
}
