package zalravik.erudit_words_from_words;

import android.content.Context;
import android.widget.GridView;
import android.widget.TextView;

import zalravik.erudit_words_from_words.classes.FlowLayout;

/**
 * Host screen for GameController. The Context it returns must be a FragmentActivity, because the
 * controller casts it to Activity and FragmentActivity.
 */
public interface GameView {


   void  bindController(GameController model);

  void   bindModel(Word model);

  void   setSubmitEnabled(Boolean value);

 void   scrollToPosition(Integer newValue);

 void   onBoardReset();



  void   announceWordSolved(String key);




  void  onAuthenticated();

 void   onDuelsLoading();

  Context onWaitCancelled();

  TextView onConnected();

  FlowLayout onConnecting();

  GridView onReady();

  TextView onDisconnected();

  void  onDuelsError(String key);


}
