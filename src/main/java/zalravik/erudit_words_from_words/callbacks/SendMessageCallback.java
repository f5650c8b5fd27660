/*
 * Shows a cancelable wait dialog from the constructor and, once the server answers, dismisses it
 * and reports the result. A readable reply's "message" string goes into a DeleteWordDialog. A
 * failure, or a reply with no readable message, shows the send_word_error string in a
 * WordInfoDialog instead. onDone only dismisses the wait dialog. Each handler first checks that
 * the dialog is still showing, so several handlers may run for one request.
 */
package zalravik.erudit_words_from_words.callbacks;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import zalravik.erudit_words_from_words.R;
import zalravik.erudit_words_from_words.dialogs.CustomDialog;
import zalravik.erudit_words_from_words.dialogs.DeleteWordDialog;
import zalravik.erudit_words_from_words.dialogs.WordInfoDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class SendMessageCallback implements ResponseCallback {
	private FragmentManager fragmentManager;
	private Dialog progressDialog;
	Context context;
	
	public SendMessageCallback(Context context) {
		this.context = context;
		// The context must be an instance of FragmentActivity, or this cast throws ClassCastException.
		this.fragmentManager = ((FragmentActivity)context).getSupportFragmentManager();
		CustomDialog d = new CustomDialog((FragmentActivity)context, R.string.please_wait, R.string.send_message);
		d.setLoaderVisible(true);
		this.progressDialog = d.build();
		// No cancel listener is set, so cancelling only hides the wait dialog while the request
		// keeps running and its reply is still shown.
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
			DeleteWordDialog deleteWordDialog = new DeleteWordDialog();
			Bundle bundle = new Bundle();
			bundle.putString("message", msg);
			deleteWordDialog.setArguments(bundle);
			// Both dialogs read their text from the same "message" argument key, so only the
			// dialog class differs between the two outcomes.
			deleteWordDialog.show(this.fragmentManager, null);
	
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
		bundle.putString("message", this.context.getResources().getString(R.string.send_word_error));
		wordInfoDialog.setArguments(bundle);
		wordInfoDialog.show(this.fragmentManager, null);
	}
}
