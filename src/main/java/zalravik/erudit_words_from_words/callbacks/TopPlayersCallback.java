/*
 * Loads two leaderboards into grids. It shows a wait dialog that, when cancelled, cancels the
 * running ServerRequest task and backs out of the activity. On success it parses the reply into
 * PlayerRow lists and binds one PlayerListAdapter to each grid. The overall list shows each
 * player's level and succeed word, and the weekly list shows the week gains with a "+" prefix. In
 * each list the row whose "iam" field is 1 is highlighted. Failure closes both progress indicators
 * and, unless the activity is finishing, shows a no-internet message.
 */
package zalravik.erudit_words_from_words.callbacks;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import zalravik.erudit_words_from_words.AppStyle;
import zalravik.erudit_words_from_words.R;
import zalravik.erudit_words_from_words.ServerRequest;
import zalravik.erudit_words_from_words.activities.GeneralActivity;
import zalravik.erudit_words_from_words.dialogs.CustomDialog;
import zalravik.erudit_words_from_words.dialogs.MessageAlertDialogFragment;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopPlayersCallback implements ResponseCallback {
	private Context context;
	private Activity activity;
	private Dialog progressDialog;
	private GridView playersGrid;
	private GridView weekPlayersGrid;
	
	/**
	 * Builds a new row view on each call, numbers it from 1, and paints the highlighted position's
	 * background a translucent green.
	 */
	public class PlayerListAdapter extends ArrayAdapter<PlayerRow> {
		private final Context context;  
		private final ArrayList<PlayerRow> items;
		/**
		 * Index of the current player's row, or null when no row is highlighted.
		 */
		private final Integer highlightedPosition;
		
		public PlayerListAdapter(Context context, ArrayList<PlayerRow> objects, Integer highlightedPosition) {
			super(context, R.layout.style_game_list_word, objects);
			this.context = context;
			this.items = objects;
			this.highlightedPosition = highlightedPosition;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View rowView = inflater.inflate(R.layout.style_item_top, parent, false);
			
			// The null check must come first, because comparing a null Integer with an int unboxes
			// it and throws NullPointerException.
			if (this.highlightedPosition != null && this.highlightedPosition == position)
				rowView.setBackgroundColor(Color.argb(200, 0, 255, 0));
					
			TextView textView = (TextView) rowView.findViewById(R.id.row_id);
			textView.setText(String.valueOf(position + 1) + "."); // Player num
			
			textView = (TextView) rowView.findViewById(R.id.row_data);
			// Example: level "12" with succeed word "cat" shows "12 (cat)"; a null word shows just
			// "12".
			textView.setText(this.items.get(position).level + (this.items.get(position).succeedWord != null ? " (" + this.items.get(position).succeedWord + ")" : "")); // Player level
			
			textView = (TextView) rowView.findViewById(R.id.row_text);
			textView.setTextColor(getContext().getResources().getColor(R.color.game_words_list));
			textView.setShadowLayer(2, 1, 1, AppStyle.shadowColor);
			textView.setText(this.items.get(position).nick); // Player name

			// The font_size preference is a text multiplier. With the default "1" the size stays
			// the same, and with "1.5" a 20px text becomes 30px. A value that is not a number
			// throws NumberFormatException here.
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize() * Float.parseFloat(GeneralActivity.prefs.getString("font_size", "1")));
			
			return rowView;
		}
	}

	class PlayerRow {
		public String nick;
		public String level;
		public String succeedWord;
		
		public PlayerRow(String n, String l, String w) {
			this.nick = null;
			this.level = null;
			this.succeedWord = null;
			
			this.nick = n;
			this.level = l;
			this.succeedWord = w;
		}
	}
	
	public TopPlayersCallback(Context context, GridView playersGrid, GridView weekPlayersGrid) {
    	this.activity = (Activity) this.context;
    	this.context = context;
    	this.playersGrid = playersGrid;
    	this.weekPlayersGrid = weekPlayersGrid;
    	this.activity = (Activity) context;
    	
    	CustomDialog d = new CustomDialog((FragmentActivity)context, R.string.please_wait, R.string.load_top_players_message);
		d.setLoaderVisible(true);
		this.progressDialog = d.build();
		
		this.progressDialog.setCancelable(true);
		// Cancelling stops the pending request with cancel(false), which does not interrupt a
		// running task, and leaves the screen unless the activity is already closing.
		this.progressDialog.setOnCancelListener(new android.content.DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (ServerRequest.currentTask != null)
					ServerRequest.currentTask.cancel(false);
				if (!activity.isFinishing())
					activity.onBackPressed();
			}
	    });
	    this.progressDialog.show();
    }
	
	@Override
	public void onDone() {
	}

	@Override
	public void onSuccess(String response) {
		int i;
		// The activity must be a GeneralActivity, or the next cast throws ClassCastException; its
		// own progress indicator is closed together with the wait dialog.
		this.progressDialog.dismiss();
		((GeneralActivity) this.activity).dismissProgress();
		
		if (this.context != null) {
			try {
				JSONObject json = new JSONObject(response);
				JSONArray jsonPlayers = json.getJSONArray("players");
				ArrayList<PlayerRow> players = new ArrayList<PlayerRow>();
				JSONObject jsonPlayerInfo;
				Integer highlightedPosition = null;
				// If several entries have iam 1, the last one is highlighted; if none has, no row
				// is highlighted.
				for (i = 0; i < jsonPlayers.length(); i ++) {
					jsonPlayerInfo = jsonPlayers.getJSONObject(i);
					if (jsonPlayerInfo.getInt("iam") == 1)
						highlightedPosition = i;
					// getString and getInt throw JSONException for a missing key, so each entry
					// needs nick, level, succeed_word and iam.
					players.add(new PlayerRow(jsonPlayerInfo.getString("nick"), jsonPlayerInfo.getString("level"), jsonPlayerInfo.getString("succeed_word")));
				}
				this.playersGrid.setAdapter(new PlayerListAdapter(this.context, players, highlightedPosition));
				
				jsonPlayers = json.getJSONArray("week_players");
				highlightedPosition = null;
				players = new ArrayList<PlayerRow>();
				for (i = 0; i < jsonPlayers.length(); i ++) {
					jsonPlayerInfo = jsonPlayers.getJSONObject(i);
					if (jsonPlayerInfo.getInt("iam") == 1)
						highlightedPosition = i;
					// Example: week_level 3 and week_succeed_word 2 give the row text "+3 (+2)",
					// since the word part is never null here.
					players.add(new PlayerRow(jsonPlayerInfo.getString("nick"), "+" + jsonPlayerInfo.getString("week_level"), "+" + jsonPlayerInfo.getString("week_succeed_word")));
				}
				this.weekPlayersGrid.setAdapter(new PlayerListAdapter(this.context, players, highlightedPosition));
			} catch (JSONException e) {
				// On malformed JSON the grids keep whatever was already set, and the failure is shown.
				e.printStackTrace();
				onFailure();
			}
		}
	}

	@Override
	public void onFailure() {
		this.progressDialog.dismiss();
		((GeneralActivity) this.activity).dismissProgress();
    	// On a finishing activity no dialog is shown, so a failure then only closes the progress
    	// indicators.
    	if (!this.activity.isFinishing()) {
    		Bundle bundle = new Bundle();
    		bundle.putString("message", this.context.getResources().getString(R.string.description_get_no_inet));
    		MessageAlertDialogFragment f = new MessageAlertDialogFragment();
    		f.setArguments(bundle);
    		f.show(((FragmentActivity)context).getSupportFragmentManager(), null);
    	}
	}
}
