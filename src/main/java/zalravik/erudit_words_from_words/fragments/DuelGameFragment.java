/*
 * Runs one duel round of the word game over a DuelClient connection. ConnectionHandler receives
 * the server events and drives the round: authentication starts the duel, each step builds a fresh
 * GameController and restarts the countdown, guessed words are applied to the board, and the
 * finish settles the bet and shows a result dialog. GameViewImpl is the bridge the controller uses
 * to reach this screen's widgets and to report solved words and board readiness back to the
 * server. A Handler-posted tickTask shares secondsLeft with startTimer, stopTimer and updateTimer.
 * The connection is opened in onStart and closed in onPause and onStop.
 */
package zalravik.erudit_words_from_words.fragments;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import zalravik.erudit_words_from_words.AppController;
import zalravik.erudit_words_from_words.AppStyle;
import zalravik.erudit_words_from_words.GameController;
import zalravik.erudit_words_from_words.GameItem;
import zalravik.erudit_words_from_words.GameUtils;
import zalravik.erudit_words_from_words.GameView;
import zalravik.erudit_words_from_words.R;
import zalravik.erudit_words_from_words.ServerRequest;
import zalravik.erudit_words_from_words.SubWord;
import zalravik.erudit_words_from_words.Word;
import zalravik.erudit_words_from_words.activities.GeneralActivity;
import zalravik.erudit_words_from_words.dialogs.RatePleaseDialog;
import zalravik.erudit_words_from_words.dialogs.ResultDialog;
import zalravik.erudit_words_from_words.dialogs.WordAddDialog;
import zalravik.erudit_words_from_words.classes.FlowLayout;
import zalravik.erudit_words_from_words.callbacks.WordFetchCallback;
import zalravik.erudit_words_from_words.callbacks.WordSavedCallback;
import zalravik.erudit_words_from_words.duel.DuelClient;
import zalravik.erudit_words_from_words.duel.DuelListener;
import zalravik.erudit_words_from_words.duel.DuelListenerAdapter;

import com.google.android.gms.ads.AdView;

public class DuelGameFragment extends Fragment implements OnClickListener, AdapterView.OnItemClickListener {

    private final String logTag = "DEBUG_GAME_DUEL";
    /**
     * Holds the most recent description request; onItemClick starts no new one while this is set
     * and not yet handled.
     */
    private WordSavedCallback descriptionRequest;
    private ImageButton shuffleButton;
    /**
     * Set to this in onCreateView; used as the click listener and to reach the activity when
     * building request paths.
     */
    private DuelGameFragment self;
    private FlowLayout charsLayout;
    private DuelClient connection;
    private TextView pointsView;
    private TextView wordInfoView;
    private float density;
    private TextView wordView;
    private TextView bonusView;
    private GridView subWordsGrid;
    private TextView inputView;
    private Button newWordButton;
    private Button addWordButton;
    private Button backspaceButton;
    /**
     * Read from the "duel" argument; getScore is used as the round time in seconds, getCount as
     * the bet and getId in every server call.
     */
    private GameItem duel;
    /**
     * Stays null until the first onStep, and is replaced by a new controller on each step, so
     * handlers that can run earlier check it for null.
     */
    private GameController game;
    private TextView opponentView;
    private GameView gameView;
    private RatePleaseDialog marketDialog;
    private FragmentManager fragmentManager;
    /**
     * Last finished flag received in onWordGuessed; tickTask reads it to decide whether to unlock
     * the letters again.
     */
    private boolean finished = false;
    private TextView timerView;
    private int secondsLeft = 0;
    private TextView betView;

    /**
     * tickTask is posted through this handler, so startTimer and stopTimer must use the same
     * instance to cancel it.
     */
    private Handler handler = new Handler();
    // Counts the duel timer down once a second
    private Runnable tickTask = new Runnable() {
        @Override
        public void run() {
            // Zero ends the chain because no further tick is posted; with a time limit (score
            // above zero) the board is locked and the player waits for the server to finish.
            if (secondsLeft == 0) {
                stopTimer();
                if (duel.getScore() > 0) {
                    showStatus(R.string.ws_duel_wait_finish);
                    gameView.setSubmitEnabled(false);
                }
            } else {
                // The value is decremented before the next tick is posted; for example,
                // startTimer(3) shows 2, 1 and 0 on the first three ticks, and the fourth tick
                // stops the timer.
                secondsLeft--;
                handler.postDelayed(tickTask, 1000);
                // Counts the letter views already used; when every letter is disabled, the input
                // is empty and the server reported finished, setSubmitEnabled(true) unlocks all
                // letters again.
                View[] childrenViews = game.letterViews;
                int disabled = 0;
                for (View child : childrenViews) {
                    if (!child.isEnabled())
                        disabled++;
                }
                if (finished && disabled == game.letterViews.length && inputView.getText().length() == 0) {
                    gameView.setSubmitEnabled(finished);
                }
                updateTimer();
            }
        }
    };

    // Restarts the countdown; without a timeout the duel's full time is used
    private void startTimer(Integer timeout) {
        // Cancelling first keeps only one tickTask pending; two chains would take two seconds off
        // per real second.
        stopTimer();
        // A server timeout is not displayed right away; it first shows at the next tick, while the
        // full-time path refreshes the display at once.
        if (timeout != null)
            secondsLeft = timeout;
        else {
            secondsLeft = duel.getScore();
            updateTimer();
        }
        handler.postDelayed(tickTask, 1000);
    }

    /**
     * Receives DuelClient events; each one updates this fragment's state and widgets.
     */
    private class ConnectionHandler extends DuelListenerAdapter implements DuelListener {
        @Override
        public void onWordGuessed(boolean finished, String word, Integer timeout) {
            Log.d(logTag, "word: " + word);
            if (word != null && !game.foundWords.contains(word))
                game.submitWord(false, word);
            gameView.setSubmitEnabled(finished);
            DuelGameFragment.this.finished = finished;
            gameView.bindController(game);

            GameUtils.playFeedback(R.raw.add_word);
            startTimer(timeout);
        }

        @Override
        public void onAuthenticating() {
            showStatus(R.string.ws_auth);
        }

        @Override
        public void onConnected() {
            showStatus(R.string.ws_connected);
        }

        /**
         * Reconnects right away while the fragment is attached to an activity; otherwise the event
         * is only logged.
         */
        @Override
        public void onDisconnected() {
            Log.d(logTag, "Added: " + isAdded());
            if (isAdded()) {
                stopTimer();
                connection.connect();
                showStatus(R.string.ws_disconnected);
            }
        }

        /**
         * Clears the previous board, if there is one, before the server sends the next word.
         */
        @Override
        public void onStartingDuel() {
            if (game != null)
                game.resetBoard();
            wordView.setText(GeneralActivity.instance.getResources().getString(R.string.loading_));
            showStatus(R.string.ws_load_word);
        }


        @Override
        public void onFinished(boolean win) {
            String message;
            if (win) {
                message = duel.getCount() == 0 ? getActivity().getResources().getString(R.string.congratulations_zero_duel)
                        : getActivity().getResources().getString(R.string.congratulations_duel, duel.getCount() * 2);
                game.balls += duel.getCount() * 2;
                gameView.bindController(game);
                game.savePrefs();
            } else {
                message = getActivity().getResources().getString(R.string.loose_duel);
            }
            GameUtils.playFeedback(R.raw.win);
            // Mark every remaining word as found
            for (SubWord sub : game.words) {
                if (!game.foundWords.contains(sub.getTitle())) {
                    game.foundWords.add(sub.getTitle());
                }
            }
            game.refreshHintList();
            ResultDialog resultDialog = new ResultDialog();
            resultDialog.setMessage(message);
            resultDialog.setButton(getString(R.string.ok), new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Word word = Word.findSecondOnline(getActivity());
                    if (word != null)
                        word.delete();
                    getActivity().onBackPressed();
                    resultDialog.dismiss();
                }
            });
            resultDialog.show(getActivity().getSupportFragmentManager(), null);

            // The status text set after this replaces the timer text, because showStatus writes
            // into timerView.
            stopTimer();
            if (win)
                showStatus(R.string.ws_you_win);
            else
                showStatus(R.string.ws_you_loose);
        }

        @Override
        public void onStep(int id, boolean subtract, int savedProgress) {
            game = new GameController(gameView, id);
            game.setupBoard();
            if (subtract) {
                game.balls -= duel.getCount();
                gameView.bindController(game);
                game.savePrefs();
            }
            startTimer(savedProgress);
        }

        @Override
        public void onConnecting() {
            showStatus(R.string.ws_connect_to_server);
        }

        /**
         * Authentication leads to gameView.startGame, which asks the server to start this duel by
         * id.
         */
        @Override
        public void onAuthenticated() {
            showStatus(R.string.ws_authentificated);
            gameView.startGame();
        }

        @Override
        public void onAuthError(String err) {
            showStatus(R.string.ws_auth_error);
        }
    }

    /**
     * Zeroes the counter and drops any pending tick; updateTimer then shows the zero time when the
     * duel has a time limit.
     */
    private void stopTimer() {
        secondsLeft = 0;
        handler.removeCallbacks(tickTask);
        updateTimer();
    }

    /**
     * A null id clears the timer text and shows the bet; a string id replaces the timer text and
     * hides the bet. Does nothing when the fragment is not attached.
     */
    private void showStatus(Integer stringId) {
        if (isAdded()) {
            if (stringId == null) {
                timerView.setText("");
                betView.setVisibility(View.VISIBLE);
            } else {
                timerView.setText(stringId);
                betView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The widget side of GameView that the controller calls.
     */
    private class GameViewImpl implements GameView {
        @Override
        public Context getHostContext() {
            return getActivity();
        }

        @Override
        public FlowLayout getLettersLayout() {
            return charsLayout;
        }

        /**
         * Adopts the controller as the current game and shows coins, level and remaining words;
         * for example, 12 words with 5 found gives 7 of 12. The add and backspace buttons are
         * enabled only when the input is not blank.
         */
        @Override
        public void bindController(GameController controller) {
            game = controller;

            pointsView.setText(controller.balls + "");
            bonusView.setText(controller.level + "");
            int done = game.words.length - game.foundWords.size();
            Log.d(logTag, controller.foundWords.toString());
            wordInfoView.setText(getString(R.string.left_, done, game.words.length));
            wordView.setText(controller.model.getTitle());
            refreshHintButton();

            String v = inputView.getText() + "";
            if (v == null || v.trim().equals("")) {
                addWordButton.setEnabled(false);
                backspaceButton.setEnabled(false);
            } else {
                addWordButton.setEnabled(true);
                backspaceButton.setEnabled(true);
            }
        }

        @Override
        public void onAllWordsFound(Word online) {
            AppController.trackEvent("GAME WIN");

        }

        /**
         * Toggles every letter view; disabling also clears the input and the add and backspace
         * buttons, while enabling leaves those buttons to bindController.
         */
        @Override
        public void setSubmitEnabled(Boolean enabled) {
            View[] childrenViews = game.letterViews;
            for (View child : childrenViews)
                child.setEnabled(enabled);
            if (!enabled) {
                inputView.setText("");
                backspaceButton.setEnabled(enabled);
                addWordButton.setEnabled(enabled);
            }
        }

        @Override
        public void setButtonSize(Integer size) {
            addWordButton.getLayoutParams().width = size;
            addWordButton.getLayoutParams().height = size;

            backspaceButton.getLayoutParams().width = size;
            backspaceButton.getLayoutParams().height = size;
        }

        /**
         * Hints are kept off for the whole duel.
         */
        @Override
        public void refreshHintButton() {
            newWordButton.setEnabled(false);
        }

        /**
         * The server's answer comes back through ConnectionHandler.onWordGuessed.
         */
        @Override
        public void announceWordSolved(String word) {
            connection.guessWord(word, duel.getId());
        }

        @Override
        public TextView getWordInfoView() {
            return wordInfoView;
        }

        @Override
        public void onWordFound(String word) {
            AppController.trackEvent("WORD set");
        }

        @Override
        public TextView getInputView() {
            return inputView;
        }

        @Override
        public GridView getWordsGrid() {
            return subWordsGrid;
        }

        @Override
        public void startGame() {
            connection.startDuel(duel.getId());
        }

        /**
         * Tells the server this board is set up for the duel.
         */
        @Override
        public void onBoardReady() {
            connection.readyDuel(duel.getId());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        self = this;

        View view = inflater.inflate(R.layout.fragment_duel_game, null);
        density = getResources().getDisplayMetrics().density;

        addWordButton = (Button) view.findViewById(R.id.bAddWord);
        backspaceButton = (Button) view.findViewById(R.id.bBackspace);
        newWordButton = ((GeneralActivity) getActivity()).getHintButton();
        shuffleButton = (ImageButton) view.findViewById(R.id.ibShuffle);
        pointsView = ((GeneralActivity) getActivity()).getCoinsButton();
        bonusView = ((GeneralActivity) getActivity()).getLevelButton();
        wordView = (TextView) view.findViewById(R.id.tvWord);
        wordInfoView = (TextView) view.findViewById(R.id.tvWordInfo);
        inputView = (TextView) view.findViewById(R.id.tvInput);
        opponentView = (TextView) view.findViewById(R.id.tvDuelOpponent);
        timerView = (TextView) view.findViewById(R.id.tvDuelTimer);
        betView = (TextView) view.findViewById(R.id.tvDuelBet);
        subWordsGrid = (GridView) view.findViewById(R.id.gvSubWords);
        charsLayout = (FlowLayout) view.findViewById(R.id.plChars);

        TextView[] applyingTexts = {wordView, inputView, wordInfoView, opponentView, timerView, betView};
        AppStyle.applyTextStyle(applyingTexts, getActivity());
        inputView.setTextColor(Color.WHITE);
        // The font scale is stored as a string, with "1" as the default; it multiplies the pixel
        // size, so 1.5 turns 20px into 30px.
        float progress = Float.parseFloat(GeneralActivity.prefs.getString("font_size", "1"));

        wordView.setTextSize(TypedValue.COMPLEX_UNIT_PX, wordView.getTextSize() * progress);
        wordInfoView.setTextSize(TypedValue.COMPLEX_UNIT_PX, wordInfoView.getTextSize() * progress);

        subWordsGrid.setOnItemClickListener(this);
        newWordButton.setOnClickListener(self);
        shuffleButton.setOnClickListener(self);
        addWordButton.setOnClickListener(self);
        backspaceButton.setOnClickListener(self);

        // The fragment needs a Parcelable under "duel" in its arguments; the labels and calls
        // below use it at once.
        duel = getArguments().getParcelable("duel");
        opponentView.setText(getResources().getString(R.string.ws_vs, duel.getWord(), duel.getDefinition()));
        betView.setText(getResources().getString(R.string.ws_bet, duel.getCount()));
        gameView = new GameViewImpl();
        // Created here, but it only connects in onStart.
        connection = new DuelClient(new ConnectionHandler());

        RelativeLayout rlAds =(RelativeLayout) view.findViewById(R.id.rlAds);
        AdView mAdView =(AdView) view.findViewById(R.id.ad);
        GameUtils.loadBanner(rlAds, mAdView);

        fragmentManager = getActivity().getSupportFragmentManager();
        return view;
    }

    /**
     * Without a time limit (score of zero or less) the timer text is blanked and the bet
     * visibility is left unchanged.
     */
    public void updateTimer() {
        if (duel.getScore() > 0) {
            timerView.setText(GameUtils.formatTime(secondsLeft));
            betView.setVisibility(View.VISIBLE);
        } else
            timerView.setText("");
    }


    @Override
    public void onStart() {
        // Connects each time the fragment starts; onPause and onStop both disconnect.
        Log.v(logTag, "onStart");
        connection.connect();
        super.onStart();
    }

    @Override
    public void onStop() {
        Log.v(logTag, "onStop");
        connection.disconnect();
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The countdown has no view to update once this screen is left.
        handler.removeCallbacks(tickTask);

        int marketCanceledTimes = GeneralActivity.prefs.getInt("market_canceled", 0);
        // The rating dialog appears only while GameUtils.marketEnabled is set and the
        // market_canceled count is still zero, and not while a rotation recreates the screen,
        // when no dialog may be shown any more.
        if (GameUtils.marketEnabled && marketCanceledTimes == 0 && !getActivity().isChangingConfigurations()) {
            marketDialog = new RatePleaseDialog();
            marketDialog.show(fragmentManager, null);
        }
    }

    @Override
    public void onClick(View v) {
        String text;
        switch (v.getId()) {
            case R.id.g_hint_btn:
                game.showHint();
                break;
            case R.id.ibShuffle:
                game.shuffleLetters();
                break;
            case R.id.bAddWord:
                // Blank input is ignored; otherwise WordAddDialog receives the typed text under
                // "word".
                Bundle bundle = new Bundle();
                text = inputView.getText() + "";
                if (text == null || text.trim().equals("")) {
                    break;
                } else {
                    bundle.putString("word", text);
                    WordAddDialog dialog = new WordAddDialog();
                    dialog.setArguments(bundle);
                    dialog.show(getActivity().getSupportFragmentManager().beginTransaction(), null);
                }
                break;
            case R.id.bBackspace:
                // Undoes the last letter: the view id comes from the end of selectedIds, that
                // letter is enabled again, and the Integer id is removed by value rather than by
                // index. The last character is then cut from the input before the typed word is
                // re-checked and the widgets are rebound.
                if (game != null) {
                    text = inputView.getText() + "";
                    int count = game.selectedIds.size();
                    if (count > 0) {
                        Integer id = game.selectedIds.get(count - 1);

                        TextView letterButton = (TextView) getActivity().findViewById(id);
                        letterButton.setEnabled(true);
                        game.selectedIds.remove(id);
                        inputView.setText(text.substring(0, text.length() - 1));
                    }
                    game.submitTypedWord();
                    gameView.bindController(game);
                }
                break;
            // Resets the board, then requests a new online word for this device id;
            // WordFetchCallback delivers it through gameView.
            case R.id.o_refresh_btn:
                if (game != null) {
                    game.resetBoard();
                }
                wordView.setText(getActivity().getResources().getString(R.string.loading_));

                ServerRequest request = new ServerRequest(new WordFetchCallback(gameView), false);
                String path = "get_online_word?id=" + GameUtils.getAndroidId(getActivity());
                request.sendRequest(path);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        TextView view;
        switch (parent.getId()) {
            case R.id.gvSubWords:
                view = (TextView) v.findViewById(R.id.row_text);
                if (descriptionRequest != null && !descriptionRequest.handled) {
                    break;
                }

                if (view.getText().toString().contains("\u2022")) {
                    break;
                } else {
                    descriptionRequest = new WordSavedCallback(gameView, view.getText() + "");
                    ServerRequest request = new ServerRequest(descriptionRequest, false);
                    String path = "get_description?word=" + view.getText() + "&id=" + GameUtils.getAndroidId(self.getActivity());
                    request.sendRequest(path);
                }
                break;
        }
    }

    /**
     * Shows the activity's hint button again and rebinds so the shared coin and level widgets
     * reflect the current game.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((GeneralActivity) getActivity()).showHintButton();
        if (game != null)
            gameView.bindController(game);
    }

    @Override
    public void onPause() {
        Log.v(logTag, "onPause");
        // Disconnects whenever the fragment pauses, as well as in onStop.
        connection.disconnect();
        super.onPause();
    }
}
