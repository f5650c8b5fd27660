/*
 * Three request outcome hooks; only onSuccess receives the reply text.
 */
package zalravik.erudit_words_from_words.callbacks;

public interface ResponseCallback {
	public void onDone();
	public void onSuccess(String result);
	public void onFailure();
}
