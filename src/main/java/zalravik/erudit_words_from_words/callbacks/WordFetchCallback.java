package zalravik.erudit_words_from_words.callbacks;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import zalravik.erudit_words_from_words.GameController;
import zalravik.erudit_words_from_words.GameView;
import zalravik.erudit_words_from_words.R;
import zalravik.erudit_words_from_words.Word;
import zalravik.erudit_words_from_words.WordsDatabaseHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Replaces the stored online word with one fetched from the server and starts a game on it.
 */
public class WordFetchCallback implements ResponseCallback {
	public Context context;
	public GameView game;
	
	public WordFetchCallback(GameView game) {
		this.game = game;
		this.context = game.getHostContext();
		// The board is reset at construction, before any reply arrives.
		this.game.refreshHintButton();
	}
	
	@Override
	public void onDone() {
	}

	@Override
	public void onSuccess(String response) {
		if (this.context != null) {
			// The old online word is deleted only after the word, its count and its sub words are
			// read, so a malformed reply keeps it stored.
			try {
				JSONObject info = new JSONObject(response);
				this.game.setSubmitEnabled(true);
				Word w = new Word(this.context, info.getString("word"), info.getInt("count"), 0);
				JSONArray subWords = info.getJSONArray("words");
				// Remove the stored online word before saving the new one
				Word curWord = Word.findFirstOnline(this.context);
				if (curWord != null)
					curWord.delete();
				try {
					w.setOnline(1);
					w.save();
			 
					// And save the fetched sub words
					WordsDatabaseHelper wordsDbHelper = WordsDatabaseHelper.getInstance(this.context);
					SQLiteDatabase db = wordsDbHelper.getWritableDb();
					int i;
					for (i = 0; i < subWords.length(); i ++)
						db.execSQL("INSERT INTO sub_words (title, word_id, guess) VALUES (?, ?, 0)", new Object[] { subWords.getString(i), w.getId() });
					wordsDbHelper.close();
					
					GameController controller = new GameController(this.game, w.getId());
					controller.setupBoard();
					// Starting an online word costs 20 balls, floored at zero: 15 balls become 0,
					// and 50 become 30.
					controller.balls -= 20;
					if (controller.balls < 0) {
						controller.balls = 0;
					}
					controller.sendStats();
					controller.savePrefs();

					this.game.bindController(controller);
				} catch (JSONException e) {
					// Reached when a sub word can't be read, after the new word itself has already
					// been saved.
					Toast.makeText(context, context.getResources().getString(R.string.sorry_tech_on_server), Toast.LENGTH_LONG).show();
				}
			} catch (JSONException e) {
				Toast.makeText(context, context.getResources().getString(R.string.sorry_tech_on_server), Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	public void onFailure() {
	}

}
