/*
 * Stand-in for the in-app billing helper (the Play store's billing service). Billing is not
 * rebuilt, so it answers unpaid: setup succeeds, a purchase is refused as cancelled by the user
 * (response 1) and nothing is owned. Only a test's own call changes that: setOwnedForTest makes
 * an item owned, so buying it answers 7 (already owned); setPurchasableForTest lets the next
 * purchase of the item go through, after which it is owned until consumed. The state is the
 * store's, kept for the process. Every answer is given at once, on the caller's thread.
 */
package zalravik.erudit_words_from_words.billing;

import android.app.Activity;
import android.content.Context;

public class PlayBillingHelper {

    public interface OnSetupFinishedListener {
        void onSetupFinished(BillingResult result);
    }

    public interface OnPurchaseFinishedListener {
        void onPurchaseFinished(BillingResult result, Purchase purchase);
    }

    public interface OnInventoryLoadedListener {
        void onInventoryLoaded(BillingResult result, Inventory inventory);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, BillingResult result);
    }

    static final int RESPONSE_OK = 0;
    private static final int RESPONSE_USER_CANCELED = 1;
    private static final int RESPONSE_ITEM_ALREADY_OWNED = 7;
    private static final int RESPONSE_ITEM_NOT_OWNED = 8;

    private static String ownedSku;
    private static String purchasableSku;

    /** For tests only: the item counts as owned (null: none is). */
    public static void setOwnedForTest(String sku) {
        ownedSku = sku;
    }

    /** For tests only: the next purchase of the item goes through (null: none does). */
    public static void setPurchasableForTest(String sku) {
        purchasableSku = sku;
    }

    public PlayBillingHelper(Context context, String publicKey) {
    }

    public void startSetup(OnSetupFinishedListener listener) {
        listener.onSetupFinished(new BillingResult(RESPONSE_OK));
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   OnPurchaseFinishedListener listener, String payload) {
        if (sku.equals(ownedSku)) {
            listener.onPurchaseFinished(new BillingResult(RESPONSE_ITEM_ALREADY_OWNED), null);
        } else if (sku.equals(purchasableSku)) {
            purchasableSku = null;
            ownedSku = sku;
            listener.onPurchaseFinished(new BillingResult(RESPONSE_OK), new Purchase(sku));
        } else {
            listener.onPurchaseFinished(new BillingResult(RESPONSE_USER_CANCELED), null);
        }
    }

    public void queryInventory(OnInventoryLoadedListener listener) {
        Inventory inventory = new Inventory();
        if (ownedSku != null) {
            inventory.add(new Purchase(ownedSku));
        }
        listener.onInventoryLoaded(new BillingResult(RESPONSE_OK), inventory);
    }

    public void consume(Purchase purchase, OnConsumeFinishedListener listener) {
        boolean consumed = purchase != null && purchase.getSku().equals(ownedSku);
        if (consumed) {
            ownedSku = null;
        }
        listener.onConsumeFinished(purchase,
                new BillingResult(consumed ? RESPONSE_OK : RESPONSE_ITEM_NOT_OWNED));
    }

    public void dispose() {
    }
}
