/*
 * Runs one word-from-word puzzle screen by acting as the GameView of a GameController built for
 * the word id passed in the arguments. The controller is given this fragment and reads the letter
 * layout, words grid and text views through the getters, and the fragment refreshes labels,
 * buttons and the enter bar from the controller's public state in bindController. Letter selection
 * lives in the controller's selectedIds, while the typed text lives in inputText; backspace and
 * the enter bar must keep these two in step before asking the controller to re-check the word.
 * Found words trigger a short overlay animation, and finishing every word opens a result dialog
 * that routes to the next screen. The hint, coins and level views belong to the host
 * GeneralActivity, so this fragment only works inside that activity.
 */
package zalravik.erudit_words_from_words.fragments;

import android.content.Context;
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
import zalravik.erudit_words_from_words.GameController;
import zalravik.erudit_words_from_words.GameUtils;
import zalravik.erudit_words_from_words.GameView;
import zalravik.erudit_words_from_words.R;
import zalravik.erudit_words_from_words.Season;
import zalravik.erudit_words_from_words.ServerRequest;
import zalravik.erudit_words_from_words.Word;
import zalravik.erudit_words_from_words.activities.GeneralActivity;
import zalravik.erudit_words_from_words.dialogs.RatePleaseDialog;
import zalravik.erudit_words_from_words.dialogs.ResultDialog;
import zalravik.erudit_words_from_words.dialogs.WordAddDialog;
import zalravik.erudit_words_from_words.classes.FlowLayout;
import zalravik.erudit_words_from_words.callbacks.WordSavedCallback;

import com.google.android.gms.ads.AdView;

public class GameFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, GameView {

    /**
     * Callback of the last description request sent from the words grid; while it exists and is
     * not yet handled, further taps on the grid are ignored.
     */
    WordSavedCallback currentDescription;
    private TextView inputText, wordText, coinsText, levelText, wordInfoText, okWordText;
    private Button backspaceButton, shuffleButton, plusButton, hintButton;
    private RelativeLayout wordEnterLayout;
    private FlowLayout buttonsContainer;
    private GridView wordsGrid;
    private GameController gameState;
    private float density;
    private int wordId;
    /**
     * Self reference so that anonymous listeners and callbacks can reach the fragment rather than
     * the listener object.
     */
    private GameFragment gameFragment;
    /**
     * Kept from onCreateView so that onDestroyView can still show the rating dialog through the
     * same manager.
     */
    private FragmentManager fragmentManager;
    private final int wordLimit = 10;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        // Inflating with no parent means the root's layout parameters from the XML are not applied
        // until the fragment manager attaches the view.
        View v = inflater.inflate(R.layout.fragment_game, null);

        density = getResources().getDisplayMetrics().density;

        plusButton = (Button) v.findViewById(R.id.g_plus_btn);
        backspaceButton = (Button) v.findViewById(R.id.g_backspace_btn);
        // These three views come from the host activity, so the cast requires the fragment to be
        // hosted by GeneralActivity.
        hintButton = ((GeneralActivity)getActivity()).getHintButton();
        shuffleButton = (Button) v.findViewById(R.id.g_shuffle_btn);
        coinsText = ((GeneralActivity)getActivity()).getCoinsButton();
        levelText = ((GeneralActivity)getActivity()).getLevelButton();
        wordText = (TextView) v.findViewById(R.id.g_word_text);
        wordInfoText = (TextView) v.findViewById(R.id.g_word_info_text);
        inputText = (TextView) v.findViewById(R.id.g_input_text);
        wordEnterLayout = (RelativeLayout) v.findViewById(R.id.word_enter_RL);
        inputText.setVisibility(View.GONE);
        okWordText = (TextView) v.findViewById(R.id.game_ok_word);
        wordsGrid = (GridView) v.findViewById(R.id.g_words_table_grid);
        buttonsContainer = (FlowLayout) v.findViewById(R.id.g_buttons_container_layout);
        gameFragment = this;

        // The font scale preference is stored as a string and multiplies the current pixel size,
        // e.g. 40 px with scale "1.5" becomes 60 px; COMPLEX_UNIT_PX keeps the result from being
        // scaled by density a second time.
        float scale = Float.parseFloat(GeneralActivity.prefs.getString("font_size", "1"));
        float textSize = wordText.getTextSize() * scale;
        wordText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        textSize = wordInfoText.getTextSize() * scale;
        wordInfoText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        plusButton.setOnClickListener(this);
        backspaceButton.setOnClickListener(this);
        hintButton.setOnClickListener(this);
        shuffleButton.setOnClickListener(this);
        wordsGrid.setOnItemClickListener(this);
        wordEnterLayout.setOnClickListener(this);

        // The arguments bundle must be set before the fragment is shown; a missing "word_id" entry
        // falls back to 0.
        wordId = getArguments().getInt("word_id", 0);
        startGame();

        GameUtils.loadBanner((RelativeLayout) v.findViewById(R.id.rlbAds), (AdView)v.findViewById(R.id.g_ad));

        fragmentManager = getActivity().getSupportFragmentManager();

        return v;
    }

    @Override
    public void startGame() {
        // Each call replaces the controller, so any letters selected in the previous one are
        // dropped.
        gameState = new GameController(this, wordId);
        gameState.setupBoard();
    }

    @Override
    public void onAllWordsFound(Word model) {
        AppController.trackEvent("GAME WIN");
        final ResultDialog dialog = new ResultDialog();
        dialog.setMessage(getString(R.string.congratulations));

        // Read now, while the game is on screen, so the button handler below sees the screen name
        // that was current when the dialog opened.
        final String screen = GeneralActivity.instance.getCurrentScreen();

        Season season = Season.findById(getActivity(), model.getSeasonId());
        boolean completed = Season.allComplete(getActivity());
        // While some season is still open and this season has not reached its target progress, the
        // button only leaves the game to choose another tour.
        if (!completed && season.getProgress() != Season.PROGRESS_TARGET) {
            dialog.setButton(getString(R.string.choose_tour), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(screen == "game") {
                        GeneralActivity.instance.onBackPressed();
                    }
                    dialog.dismiss();
                }
            });
        } else {
            // Otherwise the button pops back to a saved back-stack entry: "gtfid" once every
            // season is complete, "sfid" for the next season. The entry id is read when the button
            // is pressed, with 0 as default, and POP_BACK_STACK_INCLUSIVE removes that entry as
            // well.
            final String key = completed ? "gtfid" : "sfid";
            String buttonText = completed ? getString(R.string.online_mode) : getString(R.string.next_season);
            dialog.setButton(buttonText, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int id = PreferenceManager.getDefaultSharedPreferences(getActivity()).getInt(key, 0);
                    getActivity().getSupportFragmentManager().popBackStack(id, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    GeneralActivity.instance.refreshBalance();
                    dialog.dismiss();
                }
            });
        }
        dialog.show(getActivity().getSupportFragmentManager(), null);
    }

    @Override
    public void setSubmitEnabled(Boolean visible) {
    }

    @Override
    public void announceWordSolved(String word) {
    }

    @Override
    public void bindController(GameController controller) {
        gameState = controller;

        //set default images and text
        coinsText.setText(gameState.balls + "");
        levelText.setText(gameState.level + "");
        // Example: 12 words with 5 found gives left = 7, and the info line is formatted with 7 and
        // 12.
        int left = controller.words.length - controller.foundWords.size();
        wordInfoText.setText(getString(R.string.left_,left,controller.words.length));
        wordText.setText(controller.model.getTitle());

        refreshHintButton();

        String inputTextString = inputText.getText() + "";

        // Empty or whitespace-only input hides the enter bar and disables adding and deleting, so
        // those actions only act on a word in progress.
        if (inputTextString == null || inputTextString.trim().equals("")) {
            plusButton.setEnabled(false);
            backspaceButton.setEnabled(false);
            inputText.setVisibility(View.GONE);
            wordEnterLayout.setVisibility(View.GONE);
        } else {
            inputText.setVisibility(View.VISIBLE);
            plusButton.setEnabled(true);
            backspaceButton.setEnabled(true);
            wordEnterLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // display rating alert
        int marketTry = GeneralActivity.prefs.getInt("market_canceled", 0);

        // The rating dialog appears only when vibration is enabled and the market prompt has never
        // been cancelled, and not while a rotation recreates the screen, when no dialog may be
        // shown any more.
        if (GameUtils.marketEnabled && marketTry == 0 && !getActivity().isChangingConfigurations()) {
            // Shown through the manager saved in onCreateView.
            RatePleaseDialog dialog = new RatePleaseDialog();
            dialog.show(fragmentManager, null);
        }
    }

    @Override
    public Context getHostContext() {
        return getActivity();
    }

    @Override
    public void onClick(View v) {
        Bundle args;
        String input;
        switch (v.getId()) {
            case R.id.g_plus_btn:
                args = new Bundle();
                input = inputText.getText() + "";
                if (input != null && !input.trim().equals("")) {
                    args.putString("word", input);
                    WordAddDialog dialog = new WordAddDialog();
                    dialog.setArguments(args);
                    dialog.show(getActivity().getSupportFragmentManager().beginTransaction(), null);
                }
                break;
            case R.id.g_backspace_btn:
                if (gameState != null) {
                    input = inputText.getText() + "";
                    // Removes only the most recently selected letter: its view is re-enabled so it
                    // can be picked again, and one character is cut from the end of the input,
                    // e.g. "cat" becomes "ca".
                    if (gameState.selectedIds.size() > 0) {
                        Integer to_remove = gameState.selectedIds.get(gameState.selectedIds.size() - 1);
                        TextView tv = (TextView) getActivity().findViewById(to_remove);
                        tv.setEnabled(true);
                        gameState.selectedIds.remove(to_remove);
                        inputText.setText(input.substring(0, input.length() - 1));
                    }
                    // Re-checks the shortened word and redraws the buttons and enter bar, which
                    // hides the bar once the input is empty.
                    gameState.submitTypedWord();
                    bindController(gameState);
                }
                break;
            case R.id.g_shuffle_btn:
                gameState.shuffleLetters();
                break;
            case R.id.g_coins_image:
                // Both toasts report values from the controller, so they assume gameState has
                // already been created.
                Toast.makeText(getActivity(), getString(R.string.your_coins, gameState.balls), Toast.LENGTH_SHORT).show();
                break;
            case R.id.g_level_image:
                Toast.makeText(getActivity(), getString(R.string.your_level, gameState.level), Toast.LENGTH_SHORT).show();
                break;
            case R.id.g_hint_btn:
                gameState.showHint();
                break;
            case R.id.word_enter_RL:
                if (gameState != null) {
                    input = inputText.getText() + "";
                    if (gameState.selectedIds.size() > 0) {
                        // Walks the selection from last to first, re-enabling each letter and
                        // cutting the input to the remaining count, e.g. three letters "cat" go to
                        // "ca", "c" and finally "", so the whole word is cleared.
                        for (int remaining = gameState.selectedIds.size(); remaining > 0; remaining--) {
                            Integer to_remove = gameState.selectedIds.get(remaining - 1);
                            TextView tv = (TextView) getActivity().findViewById(to_remove);
                            tv.setEnabled(true);
                            gameState.selectedIds.remove(to_remove);
                            inputText.setText(input.substring(0, remaining - 1));


                        }
                    }
                    // After clearing, the controller re-checks the now empty input and
                    // bindController hides the enter bar.
                    gameState.submitTypedWord();
                    bindController(gameState);
                }
                break;

        }
    }

    @Override
    public void onWordFound(String word) {
        //Words set
        AppController.trackEvent("WORD set");
        // Each found word is recorded as an analytics event before the overlay shows it.
        showWordAnimation(word);
    }

    @Override
    public void onBoardReady() {
    }

    @Override
    public TextView getWordInfoView() {
        return wordInfoText;
    }

    @Override
    public TextView getInputView() {
        return inputText;
    }

    @Override
    public void refreshHintButton() {
        // A negative balance leaves the hint button text unchanged.
        if (gameState != null && gameState.balls >= 0) {
            hintButton.setText(String.valueOf(gameState.balls));
        }
    }

    public void showWordAnimation(String word) {
        //add some fadeIn fadeOut animation to the word
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.setInterpolator(new DecelerateInterpolator());

        // Grows the word from nothing to 1.2 times its size around its centre over 1.5 s.
        Animation scaleAnim = new ScaleAnimation(0.0f, 1.2f, 0.0f, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnim.setDuration(1500);

        // Fades in over the first second; fillAfter keeps the last alpha on screen once the set
        // ends.
        Animation alphaAnim = new AlphaAnimation(0.0f, 1.0f);
        alphaAnim.setDuration(1000);
        alphaAnim.setStartOffset(0);
        alphaAnim.setFillAfter(true);

        // Starts after the fade-in ends and fades out over the next second, so the word is fully
        // transparent at 2 s, before the scale finishes at 1.5 s.
        Animation fadeOutAnim = new AlphaAnimation(1.0f, 0.0f);
        fadeOutAnim.setDuration(1000);
        fadeOutAnim.setStartOffset(1000);
        fadeOutAnim.setFillAfter(true);

        animationSet.addAnimation(scaleAnim);
        animationSet.addAnimation(alphaAnim);
        animationSet.addAnimation(fadeOutAnim);

        animationSet.setStartOffset(0);
        okWordText.setText(word);
        // Raised above its siblings so the word is drawn over the letters and grid while it
        // animates.
        okWordText.bringToFront();
        okWordText.startAnimation(animationSet);

        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The text view is visible only while the animation runs and is hidden again when
                // it ends.
                okWordText.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                okWordText.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void setButtonSize(Integer size) {

    }

    @Override
    public FlowLayout getLettersLayout() {
        return buttonsContainer;
    }

    @Override
    public GridView getWordsGrid() {
        return wordsGrid;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, View view, final int position, long id) {
        switch (parent.getId()) {
            case R.id.g_words_table_grid:
                TextView rowText = (TextView) view.findViewById(R.id.row_text);
                // Skips the tap while an earlier description request is still unhandled, or when
                // the row text contains the "•" character.
                if ((currentDescription != null && !currentDescription.handled) || rowText.getText().toString().contains("•"))
                    break;
                // The row text is the word whose description is asked for, together with the
                // device's Android id in the query.
                currentDescription = new WordSavedCallback(gameFragment, rowText.getText() + "");
                ServerRequest request = new ServerRequest(currentDescription, false);
                request.sendRequest("get_description?word=" + rowText.getText() + "&id=" + GameUtils.getAndroidId(gameFragment.getActivity()));
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ((GeneralActivity) getActivity()).showHintButton();
        // First resume builds the game; later resumes only redraw from the existing controller, so
        // progress and selection survive.
        if (gameState == null) {
            startGame();
        } else {
            bindController(gameState);
        }
        ((GeneralActivity) getActivity()).setCurrentScreen("game");
    }

    @Override
    public void onDestroy() {
        // Pairs with onResume: the activity's hint button is shown only while this fragment
        // exists.
        super.onDestroy();
        ((GeneralActivity) getActivity()).hideHintButton();
    }


}
