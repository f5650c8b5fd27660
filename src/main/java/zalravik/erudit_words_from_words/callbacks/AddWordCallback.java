/*
 * Shows a cancelable wait dialog as soon as it is built. When the server answers, it dismisses
 * that dialog and reports the outcome in a WordInfoDialog. A successful reply's "message" string
 * is shown as it is, while onFailure shows the add_word_error resource string, and onSuccess falls
 * back to onFailure when the reply can't be read. onDone only dismisses the wait dialog. Each
 * handler checks that the dialog is still showing before dismissing it, so several handlers may
 * run for one request.
 */
package zalravik.erudit_words_from_words.callbacks;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import zalravik.erudit_words_from_words.R;
import zalravik.erudit_words_from_words.dialogs.CustomDialog;
import zalravik.erudit_words_from_words.dialogs.WordInfoDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class AddWordCallback implements ResponseCallback {
	private FragmentManager fragmentManager;
	private Dialog progressDialog;
	Context context;
	
	public AddWordCallback(Context context) {
		this.context = context;
		// The context must be an instance of FragmentActivity, or this cast throws ClassCastException.
		this.fragmentManager = ((FragmentActivity)context).getSupportFragmentManager();
		CustomDialog d = new CustomDialog((FragmentActivity)context, R.string.please_wait, R.string.send_message);
		d.setLoaderVisible(true);
		this.progressDialog = d.build();
		// No cancel listener is set, so cancelling only hides the wait dialog; the request goes on
		// and its reply is still shown.
		this.progressDialog.setCancelable(true);
	    this.progressDialog.show();
	}

	@Override
	public void onDone() {
		if (this.progressDialog != null && this.progressDialog.isShowing())
			this.progressDialog.dismiss();
	}

	@Override
	public void onSuccess(String response) {
		if (this.progressDialog != null && this.progressDialog.isShowing())
			this.progressDialog.dismiss();
		// A reply that is not JSON or has no "message" key is shown as a failure.
		try {
			JSONObject json = new JSONObject(response);
			String msg = json.getString("message");
			WordInfoDialog wordInfoDialog = new WordInfoDialog();
			Bundle bundle = new Bundle();
			bundle.putString("message", msg);
			wordInfoDialog.setArguments(bundle);
			// The tag is null, so each reply adds its own dialog rather than replacing an earlier
			// one.
			wordInfoDialog.show(this.fragmentManager, null);
	
		} catch (JSONException e1) {
			onFailure();
		}
	}

	@Override
	public void onFailure() {
		if (this.progressDialog != null && this.progressDialog.isShowing())
			this.progressDialog.dismiss();

		WordInfoDialog wordInfoDialog = new WordInfoDialog();
		Bundle bundle = new Bundle();
		bundle.putString("message", this.context.getResources().getString(R.string.add_word_error));
		wordInfoDialog.setArguments(bundle);
		wordInfoDialog.show(this.fragmentManager, null);
	}
}
