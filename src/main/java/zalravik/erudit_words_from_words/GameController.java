/*
 * Runs one round of finding the shorter words hidden in a long word, with the board drawn through
 * a GameView. The constructor loads the word and its sub-words and reads balls, solved-word count,
 * level and nickname from the default shared preferences. setupBoard must run next: it creates the
 * tile listener before the letter tiles that use it. Each tile tap appends its letter to the input
 * and calls submitWord right away, so a word counts as soon as the typed letters match a sub-word.
 * A match updates the counters, saves the prefs, sends stats and saves the found flag and progress
 * on a background task.
 */
package zalravik.erudit_words_from_words;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import zalravik.erudit_words_from_words.adapters.WordListAdapter;
import zalravik.erudit_words_from_words.callbacks.NoOpCallback;
import zalravik.erudit_words_from_words.dialogs.TryWordDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GameController {

  View.OnClickListener tileClickListener;
  public TextView[] letterViews;
  /**
   * Added to balls for each hint, so a hint costs one ball.
   */
  public final Integer hintCost = -1;
  /**
   * Added to balls when the last sub-word is found through a counted submit.
   */
  public final Integer wordBonus = 10;
  public final Integer defaultLevel=1;
  private Integer columns=6;
  private final String logTag = "DEBUG";
  public ArrayList<String> foundWords = new ArrayList<String>();

  private GameController self=this;

  /**
   * Ids of the tapped tiles in tap order; tile ids are index + 1 (see createLetterButtons).
   * Cleared by resetLetterButtons.
   */
  public ArrayList<Integer> selectedIds = new ArrayList<Integer>();

  /**
   * Index into words of the word to highlight in the list, or -1 when none.
   */
  public Integer selectedIndex=-1;
  private GameView host;
  private Context context;

  public Word model;
  public SubWord[] words;
  SharedPreferences prefs;
  public int balls;
  public int succeededWords;
  public int level;
  public String nickname;
  public GameController(GameView _host, Integer wordId)
  {
    host=_host;
    context=host.getHostContext();
    model =Word.findById(context, wordId);
    words =model.getSubWords();
    prefs = PreferenceManager.getDefaultSharedPreferences(context);
    balls = prefs.getInt("balls", 10);
    succeededWords = prefs.getInt("succeed_word", 0);
    level = prefs.getInt("level", defaultLevel);
    nickname = prefs.getString("nick", "");
  }

  /**
   * Builds the mask for a hidden word: a 4-letter word gives four bullets. times of 0 or less
   * gives an empty string; a null s gives null.
   */
  private String repeatString(String s, int times)
  {
    if(s==null) return null;
    StringBuilder sb=new StringBuilder();
    for(int i=0;i<times;i++) {
      sb.append(s);
    }

    return sb.toString();
  }


  /**
   * Clears the found list and tiles and sets an empty adapter with no selection. words, counters
   * and prefs stay as they are.
   */
  public void resetBoard() {
    foundWords.clear();
    removeLetterButtons();
    host.getWordsGrid().setAdapter(new WordListAdapter(context, new ArrayList<String>(), -1));
    host.getWordInfoView().setText("");
  }

  @TargetApi(Build.VERSION_CODES.HONEYCOMB)
  public void markFound(SubWord word)
  {
    AppController.trackEvent("Hints set");
    GameUtils.playFeedback(R.raw.add_word);
    // The title is added here, on the caller's thread, before the background save starts, so size
    // checks made right after this call already count the new word.
    foundWords.add(word.getTitle());
    //marking word as found

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ) {
      // On the thread pool several saves can run at once, which is why the progress save below is
      // synchronized on model.
      new MarkFoundTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, word);
    } else {

      new MarkFoundTask().execute(word);
    }
  }
  /**
   * Each found word shows as its title and each hidden one as bullets, in the order of words.
   */
  public  void refreshWordList(Integer selIndex)
  {

    //creating the words list to display
    ArrayList<String>tempList = new ArrayList<String>(words.length);
    for (Integer i = 0; i < words.length; i++) {
      if (foundWords.contains(words[i].getTitle())) {
        tempList.add(words[i].getTitle());
      } else {
        tempList.add(repeatString("\u2022", (words[i]).getTitle().length()));
      }

    }
     WordListAdapter adapter = new WordListAdapter(context, tempList, selIndex);
     // The visible range is read before setAdapter, which resets the scroll. If selIndex lies
     // outside it the list jumps there; otherwise the old top row comes back. With rows 0 to 5
     // visible, selIndex 8 scrolls to 8 and selIndex 3 keeps row 0 on top.
     int firstPos=host.getWordsGrid().getFirstVisiblePosition();
    int lastPos = host.getWordsGrid().getLastVisiblePosition();
    host.getWordsGrid().setAdapter(adapter);
    //scroll to selectedIndex
    if (selIndex >= 0 && (firstPos > selIndex || lastPos < selIndex)) {
      host.getWordsGrid().setSelection(selIndex);
    }
    else {

      host.getWordsGrid().setSelection(firstPos);
    }
  }

  private class MarkFoundTask extends AsyncTask<SubWord, Void, Boolean>{
    @Override
    protected Boolean doInBackground(SubWord... words) {
      return markWordInBackground(words);
    }

    protected Boolean markWordInBackground(SubWord... targetWords) {
      SubWord word = targetWords[0];
      word.setGuess(1);
      word.save();
      // updating progress; saves running side by side take turns, so the last one written counts
      // every word found before it
      synchronized (model) {
        model.setProgress(foundWords.size());
        model.save();
      }
      return true;
    }

    @Override
    protected void onPostExecute(Boolean result) {
      onWordMarked(result);
    }

    /**
     * Runs on the main thread after each save; the win sound and onAllWordsFound fire once every
     * sub-word is in foundWords.
     */
    protected void onWordMarked(Boolean result) {
      if (words.length == foundWords.size()) {
        GameUtils.playFeedback(R.raw.win);
        //all subwords of this word are found
        host.onAllWordsFound(model);
      }
    }

  }

  /**
   * Compares guessed with each sub-word title exactly. A word found earlier is only selected; a
   * new word is counted, marked and saved. countWord false leaves succeededWords and the bonus
   * alone and skips the solved announcement. The list is redrawn only if the selection changed, so
   * a guess that matches nothing while nothing was selected leaves it untouched.
   */
  public void submitWord(boolean countWord,String guessed) {
     Integer lastIndex = selectedIndex;
     selectedIndex = -1;
     if (words != null) {
      for (int w = 0; w < words.length; w++) {
        SubWord word=words[w];
        if (word.getTitle().equals(guessed)) {
          // scroll to the very word text
          if(selectedIndex<0 && foundWords.contains(word.getTitle().toString())){
             selectedIndex = w;
             break;
          }
          else if (!foundWords.contains(word.getTitle().toString())) {
            if (countWord) {
              succeededWords++;
            }
            selectedIndex = w;
              markFound(word);
              // markFound has already added the word, so this compares against the updated count:
              // finding the last of 8 words raises level by 1 and adds 10 balls.
              if ((words.length) == (foundWords.size())) {
                level++;
                if (countWord) {
                  balls += wordBonus;
                }
              }
            // Clears the typed text and re-enables the tiles so the next word starts from an empty
            // input.
            host.getInputView().setText("");
            resetLetterButtons();
            host.bindController(this);
            host.onWordFound(word.getTitle());
            sendStats();
              savePrefs();
            if (countWord) {
              host.announceWordSolved(word.getTitle());
            }
            break;
          }
        }

      }
    }

    if (!lastIndex.equals(selectedIndex)) {

      refreshWordList(selectedIndex);
    }

  }

  /**
   * Call once, after the constructor and before anything that needs tiles. The listener is
   * assigned before createLetterButtons because each tile is given it there.
   */
  public void setupBoard() {
    tileClickListener = new View.OnClickListener() {

      @Override
      public void onClick(View v) {

        TextView tv = (TextView)v;

        int newId = tv.getId();
        selectedIds.add(newId);
        host.getInputView().setText( host.getInputView().getText() +  tv.getText().toString());
        // A tile is disabled once used, so each letter of the word is typed at most once until
        // resetLetterButtons.
        tv.setEnabled(false);
        // Tries the input after every tap; there is no separate submit step.
        submitTypedWord();
        host. bindController(self);
      }
    };
    // selecting words marked as guessed
    for (int i=0;i<words.length;i++) {
      if (words[i].getGuess()==1) {
        foundWords.add(words[i].getTitle());
      }
    }

    createLetterButtons();
    Log.d(logTag, "Online: " + this.model.getOnline());
    refreshHintList();
    host.bindController(this);
    host.onBoardReady();
  }

  /**
   * Builds a query with balls, level, solved-word count, the URI-encoded nickname and the device
   * id. ServerRequest.sendRequest returns without starting a task for any request containing
   * "send_balls?balls", so this call never reaches the network.
   */
  public void sendStats() {

    ServerRequest req=new ServerRequest(new NoOpCallback(context),true);
    String request=  "send_balls?balls=" +balls+"" + "&level=" + level+"" + "&succeed_word=" + succeededWords+"" +
            "&nick="+Uri.encode(nickname) + "&id=" + GameUtils.getAndroidId(context);
    req.sendRequest(request);
  }


  /**
   * Picks the column count from the title length: 12 and 6 letters give 6, 9 to 11 give 5, 8 gives
   * 4, 7 gives 7, and any other length keeps 6. On a 1080 px wide screen tiles are 1080/8 - 4 =
   * 131 px high, and with 5 columns each is 1080/5 - 4 = 212 px wide.
   */
  public   void createLetterButtons() {
    Activity ac = (Activity) context;
    DisplayMetrics metrics = new DisplayMetrics();
    ac.getWindowManager().getDefaultDisplay().getMetrics(metrics);
    ac.getWindowManager().getDefaultDisplay().getMetrics(metrics);
    columns=6;
    String title = model.getTitle();
    int len=title.length();
    if (len == 12) {
      columns = 6;
    }

    if (len == 11) {
      columns = 5;
    }
    if (len == 10) {
      columns = 5;
    }
    if (len == 9) {
      columns = 5;
    }
    if (len == 8) {
      columns = 4;
    }
    if (len == 7) {
      columns = 7;
    }
    if (len == 6) {
      columns = 6;
    }

    int btnHeight = metrics.widthPixels / 8 - 4;
    int btnWidth=metrics.widthPixels / columns - 4;
    int lastRowBtnWidth=btnWidth;
    host.setButtonSize(btnWidth);
    // For 9 letters the tiles from index 5 on get 1080/4 - 4 = 266 px on that screen, so the last
    // four share the width the first five use.
    if(len==9)
      lastRowBtnWidth=metrics.widthPixels / (columns-1) - 4;

    letterViews=new TextView[title.length()];

    for (int i = 0; i < title.length(); i++) {
      RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(btnWidth, btnHeight);
      letterViews[i] = new TextView(context);
      letterViews[i].setText(title.substring(i, i + 1));
      // The big background goes on tiles at or past the column count for words of 7 or more
      // letters, and on every tile for 8, 10 and 12 letters.
      if(len>=7 && i>=columns || len==8 ||len==10 || len==12)
        letterViews[i].setBackgroundDrawable(context.getResources().getDrawable(R.drawable.state_bg_game_word_button_big));
      else
        letterViews[i].setBackgroundDrawable(context.getResources().getDrawable(R.drawable.state_bg_game_word_button));
      letterViews[i].setTextColor(context.getResources().getColor(R.color.game_btn_enter));
      letterViews[i].setShadowLayer(2, 1, 1, context.getResources().getColor(R.color.game_btn_enter_sh));
      letterViews[i].setTypeface(null, Typeface.BOLD);
      // Ids start at 1 and are what the tile listener records in selectedIds.
      letterViews[i].setId(i + 1);
      if (i > 0) {
        params.addRule(RelativeLayout.RIGHT_OF, letterViews[i - 1].getId());
      }
      letterViews[i].setOnClickListener(tileClickListener);
      if(len==9 && i>=5) btnWidth=lastRowBtnWidth;
      letterViews[i].setGravity(Gravity.CENTER);
      letterViews[i].setWidth(btnWidth);
      letterViews[i].setHeight(btnHeight);

      host.getLettersLayout().addView(letterViews[i]);
      // Tile letters use the same pixel size as the input view.
      letterViews[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, host.getInputView().getTextSize());
    }
  }

  /**
   * Moves letters between tiles; ids, listeners and enabled state stay with their positions.
   * letterViews must come from createLetterButtons for the same title, since both have one entry
   * per letter.
   */
  public void shuffleLetters() {
    List<String> data = new ArrayList<String>();
    //recreate temp string
    for (int i = 0; i < model.getTitle().length(); i++) {
      data.add(model.getTitle().substring(i, i + 1));
    }

    //shuffle temp data
    Collections.shuffle(data);

    //paste temp data to the letterViews
    for (int i = 0; i < letterViews.length; i++) {
      letterViews[i].setText(data.get(i));

    }

  }
  /**
   * Same masking as refreshWordList, but with no selection and the old top row kept.
   */
  public void refreshHintList(){

    //creating the words list to display
    ArrayList<String>tempList = new ArrayList<String>(words.length);
    for (Integer i=0;i<words.length;i++) {
      //if this word was found - then show it in list
      if (foundWords.contains(words[i].getTitle())) {
        tempList.add(words[i].getTitle());
      }
      else {//hide the word if it was not found yet
        tempList.add(repeatString("\u2022", words[i].getTitle().length()));
      }

    }
    WordListAdapter adapter = new WordListAdapter(context, tempList,-1);
    int firstPos=host.getWordsGrid().getFirstVisiblePosition();
    host.getWordsGrid().setAdapter(adapter);
    host.getWordsGrid().setSelection(firstPos);
  }

  /**
   * Needs at least one ball. Takes the first sub-word not yet found, charges hintCost and shows it
   * in a TryWordDialog; the word is not marked found here. The host context must be a
   * FragmentActivity. With every word found nothing happens and no ball is charged.
   */
  public void showHint(){
    AppController.trackEvent("Hints set");
    if (balls >= 1) {
      for (Integer i = 0; i < words.length; i++) {
        if (!foundWords.contains(words[i].getTitle())) {


          balls += hintCost;
          host.bindController(this);;
          TryWordDialog tryWordDialog = new TryWordDialog();
          Bundle dialogParams = new Bundle();
          dialogParams.putString("word", words[i].getTitle());
          tryWordDialog.setArguments(dialogParams);
          tryWordDialog.show(((FragmentActivity) host.getHostContext()).getSupportFragmentManager(), null);
          sendStats();
              savePrefs();
            break;
          }
        }
      }

    else {
      // Shown when balls is below 1.
      Toast.makeText(context, "У Вас недостаточно подсказок", Toast.LENGTH_SHORT).show();
    }

    }




  /**
   * Takes the tiles out of the layout; letterViews keeps its entries.
   */
  public void removeLetterButtons(){
    if (letterViews != null) {
      for (Integer i = 0; i < letterViews.length; i++) {
        host.getLettersLayout().removeView(letterViews[i]);

      }
    }
  }

  /**
   * The input text is cleared separately by submitWord.
   */
  public void resetLetterButtons(){

    if (letterViews != null) {
      for (Integer i = 0; i < letterViews.length; i++) {
        if (letterViews[i] != null) {
          letterViews[i].setEnabled(true);

        }

      }
      selectedIds.clear();
    }
  }
  public void submitTypedWord()
  {
    submitWord(true, host.getInputView().getText().toString());
  }

  /**
   * apply writes in the background. The nickname is read in the constructor but not saved here.
   */
  public void savePrefs(){
    SharedPreferences.Editor editor = prefs.edit();

    editor.putInt("balls", balls);
    editor.putInt("succeed_word", succeededWords);
    editor.putInt("level", level);
    editor.apply();
  }
}
