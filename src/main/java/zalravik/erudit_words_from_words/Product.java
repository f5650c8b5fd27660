/*
 * Pairs a store product id with the number of hints it grants; the one-argument constructor leaves
 * hintCount at 0.
 */
package zalravik.erudit_words_from_words;

public class Product {
	private String productId;
    public int hintCount;

	public Product(String id){
		productId = id;
	}

    public Product(String id,int pHintCount){
        productId = id;
        hintCount=pHintCount;
    }
	
	public String getProductId(){
		return productId;
	}
}
