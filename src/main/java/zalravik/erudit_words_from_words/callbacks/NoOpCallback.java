/*
 * Ignores every request outcome: all three handlers are empty and the stored context is not read
 * here.
 */
package zalravik.erudit_words_from_words.callbacks;

import android.content.Context;

public class NoOpCallback implements ResponseCallback {
	public Context context;
	
	public NoOpCallback(Context context) {
		this.context = context;
	}
	
	@Override
	public void onDone() {
	}

	@Override
	public void onSuccess(String response) {
	}

	@Override
	public void onFailure() {
	}

}
