/*
 * Builds the store product list on first call and returns that same list afterwards. There are
 * five hint tiers giving 1, 25, 70, 150 and 400 hints, plus "products.solution" with 0 hints.
 */
package zalravik.erudit_words_from_words;

import java.util.ArrayList;
import java.util.List;

public class ProductCatalog {
    private static List<Product> products;

    public static List<Product> getProducts(){
        if (products==null){
            products = new ArrayList<Product>();
            Product p0 = new Product("products.hints.tier_0",1);
            products.add(p0);
            Product p1 = new Product("products.hints.tier_1",25);
            products.add(p1);
            Product p2 = new Product("products.hints.tier_2",70);
            products.add(p2);
            Product p3 = new Product("products.hints.tier_3",150);
            products.add(p3);
            Product p4 = new Product("products.hints.tier_4",400);
            products.add(p4);
            Product pRemoveAds = new Product("products.solution");
            products.add(pRemoveAds);
        }
        return products;

    }

    public  static void noop(){

    }
}
