/*
 * Stand-in for the in-app billing helper's Purchase: an owned item.
 */
package zalravik.erudit_words_from_words.billing;

public class Purchase {

    private final String sku;

    Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
