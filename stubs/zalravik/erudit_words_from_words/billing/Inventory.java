/*
 * Stand-in for the in-app billing helper's Inventory: the items the user owns.
 */
package zalravik.erudit_words_from_words.billing;

import java.util.HashMap;
import java.util.Map;

public class Inventory {

    private final Map<String, Purchase> purchases = new HashMap<String, Purchase>();

    void add(Purchase purchase) {
        purchases.put(purchase.getSku(), purchase);
    }

    /** null when the item is not owned */
    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }
}
