/*
 * On a successful reply it marks the callback handled and opens a WordDescriptionDialog for the
 * saved word. If the suppressed flag is set, it only clears the flag instead. If showing the
 * dialog throws, the same bundle gets an error title and message, and a
 * TitledMessageDialogFragment is shown instead. Failures and onDone are ignored.
 */
package zalravik.erudit_words_from_words.callbacks;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import zalravik.erudit_words_from_words.GameView;
import zalravik.erudit_words_from_words.R;
import zalravik.erudit_words_from_words.dialogs.TitledMessageDialogFragment;
import zalravik.erudit_words_from_words.dialogs.WordDescriptionDialog;

public class WordSavedCallback implements ResponseCallback {
	private String word;
	public Context context;
	/**
	 * Set to true by any success reply that arrives while a context is present, including one
	 * whose dialog is suppressed.
	 */
	public Boolean handled = false;
	private Boolean supressed = false;
	
	public WordSavedCallback(final GameView game, String word) {
		this.context = game.getHostContext();
		this.word = word;
	}
	
	@Override
	public void onDone() {
	}

	@Override
	public void onSuccess(String response) {
		if (this.context != null) {
			this.handled = true;
			if (this.supressed)
				this.supressed = false;
			else {
				Bundle bundle = new Bundle();
				// Any exception from building or showing the description dialog, including a
				// failed FragmentActivity cast, leads to the error dialog.
				try {
					bundle.putString("title", "");
					bundle.putString("description", "");
					bundle.putString("word", word);
					
					WordDescriptionDialog df = new WordDescriptionDialog();
					df.setArguments(bundle);
					df.show(((FragmentActivity)this.context).getSupportFragmentManager(), null);
				} catch (Exception e1) {
					bundle.putString("title", context.getString(R.string.error_message));
					bundle.putString("message", context.getString(R.string.description_get_error_message));
        	
					TitledMessageDialogFragment alertDialog = new TitledMessageDialogFragment();
					alertDialog.setArguments(bundle);
					alertDialog.show(((FragmentActivity)this.context).getSupportFragmentManager(), null);
				}
			}
		}
	}

	@Override
	public void onFailure() {
	}

}
