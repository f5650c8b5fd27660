/*
 * Lists what GameController needs from the game screen: the views it fills (tiles layout, word
 * grid, input, info text), the host Context, and callbacks for found words, board ready and the
 * end of the round.
 */
package zalravik.erudit_words_from_words;

import android.content.Context;
import android.widget.GridView;
import android.widget.TextView;

import zalravik.erudit_words_from_words.classes.FlowLayout;

public interface GameView {


   void  bindController(GameController controller);

  void   onAllWordsFound(Word model);

  void   setSubmitEnabled(Boolean value);

 void   setButtonSize(Integer size);

 void   refreshHintButton();



  void   announceWordSolved(String key);




  void  startGame();

 void   onBoardReady();

  Context getHostContext();

  TextView getWordInfoView();

  FlowLayout getLettersLayout();

  GridView getWordsGrid();

  TextView getInputView();

  void  onWordFound(String word);


}
