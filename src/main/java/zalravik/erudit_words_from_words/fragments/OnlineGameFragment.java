/*
 * Runs the online word game: a fragment that shows one word, its found sub-words and a row of
 * letter tiles, and that implements GameView so a GameController can push state into it.
 * onCreateView gathers its own views and three from the host GeneralActivity, registers itself as
 * the click listener and calls startGame. startGame resumes the first stored online Word or fires
 * the refresh button. That branch starts a new round in GameUtils.wordGame, stores the word and
 * its sub-words in the words database and builds the controller. The only state it persists itself
 * is the online_mode flag in the default preferences.
 */
package zalravik.erudit_words_from_words.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import zalravik.erudit_words_from_words.AppController;
import zalravik.erudit_words_from_words.R;
import zalravik.erudit_words_from_words.activities.GeneralActivity;
import zalravik.erudit_words_from_words.GameController;
import zalravik.erudit_words_from_words.GameUtils;
import zalravik.erudit_words_from_words.GameView;
import zalravik.erudit_words_from_words.Word;
import zalravik.erudit_words_from_words.callbacks.WordSavedCallback;
import zalravik.erudit_words_from_words.classes.FlowLayout;
import zalravik.erudit_words_from_words.dialogs.RatePleaseDialog;
import zalravik.erudit_words_from_words.dialogs.ResultDialog;
import zalravik.erudit_words_from_words.dialogs.WordAddDialog;
import zalravik.erudit_words_from_words.ServerRequest;
import zalravik.erudit_words_from_words.AppStyle;
import zalravik.erudit_words_from_words.WordsDatabaseHelper;

import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class OnlineGameFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, GameView {
	/**
	 * Captured in onCreateView and used by onDestroyView to show the rate dialog.
	 */
	private FragmentManager fragmentManager;
	SharedPreferences prefs;
	/**
	 * Turned on by startGame and the refresh branch, and written out by saveOnlineMode.
	 */
	boolean onlineMode = false;
	private RatePleaseDialog rateDialog;
	private Button refreshButton;
	private RelativeLayout wordEnterLayout;
	private Button addWordButton;
	private Button backspaceButton;
	private Button shuffleButton;
	private TextView coinsText;
	private TextView levelText;
	private TextView wordText;
	private TextView wordInfoText;
	private Button hintButton;
	private GridView subWordsGrid;
	private TextView inputText;
	private FlowLayout buttonsContainer;
	/**
	 * Current controller; null until a board is set up, and replaced on every new word.
	 */
	private GameController game;
	private TextView okWordText;
	private float density;
	/**
	 * Refers to this fragment from inside listeners and callbacks.
	 */
	private OnlineGameFragment self;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		self = this;
		View view = inflater.inflate(R.layout.fragment_online_game, null);
		density = this.getResources().getDisplayMetrics().density;
		addWordButton = (Button) view.findViewById(R.id.bAddWord);
		backspaceButton = (Button) view.findViewById(R.id.bBackspace);
		// These views belong to the host activity, so the cast requires a GeneralActivity host.
		hintButton = ((GeneralActivity) this.getActivity()).getHintButton();
		shuffleButton = (Button) view.findViewById(R.id.ibShuffle);		
		coinsText = ((GeneralActivity) this.getActivity()).getCoinsButton();
		levelText = ((GeneralActivity) this.getActivity()).getLevelButton();
		wordText = (TextView) view.findViewById(R.id.tvWord);
		wordInfoText = (TextView) view.findViewById(R.id.tvWordInfo);
		inputText = (TextView) view.findViewById(R.id.g_input_text);
		subWordsGrid = (GridView) view.findViewById(R.id.gvSubWords);
		buttonsContainer = (FlowLayout) view.findViewById(R.id.g_buttons_container_layout);
		wordEnterLayout = (RelativeLayout) view.findViewById(R.id.word_enter_RL);
		okWordText = (TextView) view.findViewById(R.id.game_ok_word);
		refreshButton = (Button) view.findViewById(R.id.o_refresh_btn);
		
		AppStyle.applyTextStyle(new TextView[] { wordText, wordInfoText }, getActivity());
		// font_size is a string multiplier. "1" keeps the layout size, and "1.5" turns a 20px
		// title into 30px. A non-numeric value throws NumberFormatException.
		float fontSize = Float.parseFloat(GeneralActivity.prefs.getString("font_size", "1"));		
		// getTextSize() returns pixels, so COMPLEX_UNIT_PX keeps density from being applied twice.
		wordText.setTextSize(TypedValue.COMPLEX_UNIT_PX, wordText.getTextSize() * fontSize);
		wordInfoText.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize * wordInfoText.getTextSize());

		subWordsGrid.setOnItemClickListener(this);
		hintButton.setOnClickListener(this);
		shuffleButton.setOnClickListener(this);
		addWordButton.setOnClickListener(this);
		backspaceButton.setOnClickListener(this);
		refreshButton.setOnClickListener(this);
		wordEnterLayout.setOnClickListener(this);
		prefs = PreferenceManager.getDefaultSharedPreferences(this.getContext());
		// Keep this after the listeners and prefs above: it reads prefs and may call
		// refreshButton.performClick(), which runs the refresh branch of onClick only once the
		// listener is set.
		startGame();

		GameUtils.loadBanner((RelativeLayout) view.findViewById(R.id.rloAds), (AdView) view.findViewById(R.id.o_ad));		
		fragmentManager = getActivity().getSupportFragmentManager();
		return view;
	}

	@Override
	public FlowLayout getLettersLayout() {
		return buttonsContainer;
	}

	/**
	 * Copies the controller's balls, level, remaining count and word title into the views and
	 * makes it the current game. Besides the controller, the refresh, backspace, clear and resume
	 * paths call it to bring the views up to date.
	 */
	@Override
	public void bindController(GameController controller) {
		this.game = controller;
		coinsText.setText("" + game.balls);
		levelText.setText("" + game.level);
		// Remaining words. With 12 words and 5 found it shows 7 of 12.
		int left = game.words.length - game.foundWords.size();
		wordInfoText.setText(getString(R.string.left_, new Object[] { left, game.words.length }));
		wordText.setText(game.model.getTitle());
		refreshHintButton();
		// Concatenating with "" turns the CharSequence into a String, so text is never null.
		// Whitespace alone counts as empty and hides the entry controls.
		String text = "" + inputText.getText();
		if (text != null && !text.trim().equals("")) {
			addWordButton.setEnabled(true);
			backspaceButton.setEnabled(true);
			wordEnterLayout.setVisibility(View.VISIBLE);
		} else {
			addWordButton.setEnabled(false);
			backspaceButton.setEnabled(false);
			wordEnterLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Tracks the win and shows a result dialog whose button leads to the next word.
	 */
	@Override
	public void onAllWordsFound(Word model) {
		AppController.trackEvent("GAME WIN");
		ResultDialog result = new ResultDialog();
		// The button closes the dialog, deletes the first stored online word and reruns
		// startGame() to load another.
		result.setButton(getString(R.string.choose_next_word), new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				result.dismiss();
				Word word = Word.findFirstOnline(getActivity());
				if (word != null) {
					// Deleting the finished word first means startGame no longer finds it, so it
					// loads the next stored online word or requests a new one.
					word.delete();
				}
				startGame();
			}
		});
		result.show(getActivity().getSupportFragmentManager(), null);
	}

	/**
	 * No-op: this screen leaves tile size to the layout.
	 */
	@Override
	public void setButtonSize(Integer size) {
	}

	/**
	 * The controller and the refresh branch toggle the refresh button through this.
	 */
	@Override
	public void setSubmitEnabled(Boolean enable) {
		refreshButton.setEnabled(enable);
	}

	@Override
	public void onBoardReady() {
	}

	@Override
	public void onWordFound(String word) {
		AppController.trackEvent("WORD set");
		showWordAnimation(word);
	}

	/**
	 * The hint button shows the ball count. A negative count leaves the old text in place, and
	 * nothing happens before a controller is bound.
	 */
	@Override
	public void refreshHintButton() {
		if (game != null && game.balls >= 0) {
			hintButton.setText(String.valueOf(game.balls));
		}
	}

	@Override
	public void announceWordSolved(String string) {
	}

	/**
	 * apply() updates the in-memory preferences at once and writes to disk in the background, so
	 * the next getBoolean already sees the flag.
	 */
	public void saveOnlineMode() {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("online_mode", onlineMode);
		editor.apply();
	}

	@Override
	public TextView getWordInfoView() {
		return wordInfoText;
	}

	@Override
	public TextView getInputView() {
		return inputText;
	}

	/**
	 * Scales the text from 0 to 1.2 around its centre over 1.5 s. It fades in during the first
	 * second and out during the next, then the view is hidden.
	 */
	public void showWordAnimation(String string) {
		// true makes the set's interpolator drive every child animation.
		AnimationSet animation = new AnimationSet(true);
		animation.setInterpolator(new DecelerateInterpolator());
		ScaleAnimation scale = new ScaleAnimation(0, 1.2f, 0, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

		scale.setDuration(1500);
		Animation fadeinAnimation = new AlphaAnimation(0f, 1.0f);
		fadeinAnimation.setDuration(1000);
		fadeinAnimation.setStartOffset(0);
		fadeinAnimation.setFillAfter(true);
		Animation fadeoutAnimation = new AlphaAnimation(1.0f, 0f);
		fadeoutAnimation.setDuration(1000);
		// The one-second offset starts the fade-out exactly when the fade-in ends, so the whole
		// set lasts two seconds and onAnimationEnd fires after the second fade.
		fadeoutAnimation.setStartOffset(1000);
		fadeoutAnimation.setFillAfter(true);

		animation.addAnimation(scale);
		animation.addAnimation(fadeinAnimation);
		animation.addAnimation(fadeoutAnimation);
		animation.setStartOffset(0);
		okWordText.setText(string);
		// Drawn above its siblings so the message is not covered.
		okWordText.bringToFront();
		okWordText.startAnimation(animation);
		// startAnimation only schedules the animation for the next frame, so this listener, set
		// afterwards, still gets onAnimationStart and makes the view visible.
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				// GONE after the fade, so the faded view takes no space or taps.
				okWordText.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
				okWordText.setVisibility(View.VISIBLE);
			}
		});
	}

	@Override
	public GridView getWordsGrid() {
		return subWordsGrid;
	}

	// Continues the stored online word, or requests a new one when none is left
	@Override
	public void startGame() {
		// Decides between resuming and refreshing; it is called from onCreateView and from the
		// result dialog's button.
		Word word;
		// Without the online_mode flag no stored word is used. The refresh below then sets and
		// saves the flag.
		if (prefs.getBoolean("online_mode", false)) {
			word = Word.findFirstOnline(getActivity());
		} else {
			word = null;
			onlineMode = true;
		}
		// A finished word, whose progress equals its words count, is replaced the same way as a
		// missing one.
		if (word == null || word.getWordsCount().equals(word.getProgress())) {
			// performClick runs the refresh branch of onClick synchronously, so a new board exists
			// when startGame returns unless that branch fails.
			refreshButton.performClick();
		} else {
			if (game != null) {
				// The previous controller is reset before it is replaced.
				game.resetBoard();
			}
			// The controller loads its board from the stored word's id.
			game = new GameController(this, word.getId());
			game.setupBoard();
		}
	}

	/**
	 * Latest description request; its handled flag lets onItemClick start the next one.
	 */
	private WordSavedCallback descriptionRequest;

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		((GeneralActivity)this.getActivity()).hideHintButton();
		// 0 is the default when the key was never written.
		int canceled = GeneralActivity.prefs.getInt("market_canceled", 0);
		// Not while a rotation recreates the screen, when no dialog may be shown any more.
		if (GameUtils.marketEnabled && canceled == 0 && !getActivity().isChangingConfigurations()) {
			rateDialog = new RatePleaseDialog();
			// Uses the manager captured at creation rather than reading it from the activity here.
			rateDialog.show(fragmentManager, null);
		}
	}

	@Override
	public Context getHostContext() {
		return getActivity();
	}

	@Override
	public void onClick(View v) {
		// Dispatch is by view id; g_hint_btn is the host activity's hint button, wired in
		// onCreateView.
		switch (v.getId()) {
			case R.id.g_hint_btn:
				if (game == null)
					break;
				game.showHint();
				break;
			case R.id.ibShuffle:
				if (game == null)
					break;
				game.shuffleLetters();
				break;
			case R.id.bAddWord:
				// Opens WordAddDialog with the typed text under the "word" key. Unlike the other
				// branches, it needs no controller.
				Bundle bundle = new Bundle();
				String text = "" + inputText.getText();
				if (text != null && !text.trim().equals("")) {
					bundle.putString("word", text);
					WordAddDialog dialog = new WordAddDialog();
					dialog.setArguments(bundle);
					dialog.show(getActivity().getSupportFragmentManager().beginTransaction(), null);
				}
				break;
			case R.id.bBackspace:
				if (game == null)
					break;
				String inputWord = "" + inputText.getText();
				// Only with letters selected: re-enables the last chosen letter and trims one
				// character, "cat" becoming "ca".
				if (game.selectedIds.size() > 0) {
					Integer lastKey = game.selectedIds.get(game.selectedIds.size() - 1);
					// The selected ids are view ids of letter tiles, looked up in the activity's
					// view tree.
					TextView textView = (TextView) getActivity().findViewById(lastKey);
					textView.setEnabled(true);
					// lastKey is an Integer, so remove(Object) drops the first equal id instead of
					// treating the value as an index.
					game.selectedIds.remove(lastKey);
					// Assumes one character per selected tile, so the text loses exactly its last
					// letter.
					inputText.setText(inputWord.substring(0, inputWord.length() - 1));
				}
				// The word is resubmitted after every edit, and rebinding hides the entry controls
				// once the input is empty.
				game.submitTypedWord();
				bindController(game);
				break;
			case R.id.word_enter_RL:
				if (game == null)
					break;
				// Read once before the loop, so each pass below cuts the original text rather than
				// the shortened one.
				String inputWord_ = "" + inputText.getText();
				if (game.selectedIds.size() > 0) {
					// Undoes selections from last to first, re-enabling each letter and cutting
					// the input to i - 1 characters. With three selected, "abc" becomes "ab", then
					// "a", then "".
					for (int i = game.selectedIds.size(); i > 0; i--) {
						Integer lastKey = game.selectedIds.get(i - 1);
						TextView textView = (TextView) getActivity().findViewById(lastKey);
						textView.setEnabled(true);
						game.selectedIds.remove(lastKey);
						inputText.setText(inputWord_.substring(0, i - 1));
					}
				}
				game.submitTypedWord();
				bindController(game);
				break;
			case R.id.o_refresh_btn:
				// Shows the loading title and disables the button before the synchronous work
				// below. The button is enabled again by setSubmitEnabled(true) at the end.
				wordText.setText(this.getActivity().getResources().getString(R.string.loading_));
				wordText.invalidate();
				setSubmitEnabled(false);
				refreshButton.invalidate();
				// Clears the typed word through the word_enter_RL branch so no letters stay
				// selected on the old board.
				wordEnterLayout.performClick();
				if (game != null) {
					// The old controller's board is reset before newRound replaces the word.
					game.resetBoard();
				}
				// A new round picks the word and its sub-words before the Word is built; the new
				// word starts at progress 0.
				GameUtils.wordGame.newRound();
				// The first refresh turns online mode on and persists it. Later refreshes delete
				// the first stored online word before a new one is saved.
				if (!prefs.getBoolean("online_mode", false)) {
					onlineMode = true;
					saveOnlineMode();
				} else {
					// Only the first stored online word is deleted, the one startGame would have
					// resumed.
					Word current = Word.findFirstOnline(getContext());
					if (current != null) {
						current.delete();
					}
				}
				// Store the word game's current word and its sub-words locally, then start a board for it
				try {
					// words_count is the number of sub-words, so startGame later treats the word
					// as finished when its progress reaches that number.
					Word word = new Word(getContext(), GameUtils.wordGame.currentWord, GameUtils.wordGame.matches.size(), 0);
					try {
						word.setOnline(1);
						word.save();
						// The id is read after save() and written as word_id on every sub-word
						// row, each starting with guess 0.
						int id = word.getId();
						ArrayList<String> list = GameUtils.wordGame.matches;
						// Writes go through the shared helper's writable handle.
						WordsDatabaseHelper db = WordsDatabaseHelper.getInstance(getContext());
						SQLiteDatabase wdb = db.getWritableDb();
						for (int i = 0; i < list.size(); i++) {
							// Sub-words go in as bind arguments, so quotes in a word do not alter
							// the statement.
							wdb.execSQL("INSERT INTO sub_words (title, word_id, guess) VALUES (?, ?, 0)", new Object[] { list.get(i).toString(), id });
						}
						// Ends the write; the connection itself stays open for the controller
						// built below.
						db.close();
						// The controller is built from the saved id, so it relies on the rows
						// inserted above.
						GameController newGame = new GameController(this, word.getId());
						newGame.setupBoard();
						newGame.balls += 0;
						// balls is kept at 0 or above before stats are sent and prefs saved.
						if (newGame.balls < 0) {
							newGame.balls = 0;
						}
						// Stats are sent and preferences saved for the new controller before the
						// views are bound to it.
						newGame.sendStats();
						newGame.savePrefs();
						bindController(newGame);
					} catch (Exception ex) {
						Toast.makeText(getContext(), self.getResources().getString(R.string.sorry_tech_on_server), Toast.LENGTH_LONG).show();
					}
				} catch (Exception ex) {
					Toast.makeText(getContext(), self.getResources().getString(R.string.sorry_tech_on_server), Toast.LENGTH_LONG).show();
				}
				// Runs after either outcome of the try block, so the refresh button is enabled
				// again.
				setSubmitEnabled(true);
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Only taps in the sub-words grid are handled.
		switch (parent.getId()) {
			case R.id.gvSubWords:
				// The row text decides the action: rows that contain the marker character below
				// are ignored, and any other row asks the server for its description.
				TextView text = (TextView) view.findViewById(R.id.row_text);
				// Only one description request at a time: taps are ignored while the previous
				// callback is not handled.
				if (descriptionRequest != null && !descriptionRequest.handled) {
					break;
				} else if (text.getText().toString().contains("\u2022")) {
				} else {
					// The tapped row's text goes both to the callback and into the request as the
					// word.
					descriptionRequest = new WordSavedCallback(self, "" + text.getText());
					ServerRequest request = new ServerRequest(descriptionRequest, false);
					// The request asks for the word's description and carries the device id from
					// GameUtils.
					request.sendRequest("get_description?word=" + text.getText() + "&id=" + GameUtils
							.getAndroidId(self.getActivity()));
				}
				break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		((GeneralActivity)this.getActivity()).showHintButton();
		if (game != null) {
			bindController(game);
		}
	}
}
