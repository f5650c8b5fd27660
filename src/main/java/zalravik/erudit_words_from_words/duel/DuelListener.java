/*
 * Declares the callbacks through which DuelClient reports connection state, server replies and
 * events pushed by the server. Most operations come as a trio: a callback when the request starts,
 * one on success and one taking the error text from the reply or the transport. Several success
 * callbacks, such as onDuelRejected, onDuelAccepted, onStep and onWaitCancelled, can also be fired
 * by pushed actions.
 */
package zalravik.erudit_words_from_words.duel;

import zalravik.erudit_words_from_words.GameItem;

public interface DuelListener
{
    void onConnecting();
    void onConnected();
    void onDisconnected();
    void onAuthenticating();
    void onAuthenticated();
    void onAuthError(String error);
    void onDuelsLoading();
    void onDuelsUpdated(GameItem[] duels, GameItem currentDuel);
    void onDuelsError(String error);
    void onCreatingDuel();
    void onCreateDuelError(String error);
    void onWaitingDuel();
    void onWaitError(String error);
    void onCancellingDuel();
    void onCancelError(String error);
    void onWaitingStarted();
    void onDuelRequested(GameItem duel, String sender);
    void onRequestError(String error);
    void onRejectingDuel();
    void onRejectError(String error);
    void onAcceptingDuel();
    void onDuelAccepted();
    void onDuelRejected();
    void onDuelCancelled();
    void onDuelReady(GameItem duel);
    void onAcceptError(String error);
    void onStartingDuel();
    void onStartError(String error);
    void onStep(int playerScore, boolean left, int timeLeft);

    /**
     * lastWordScore is a boxed Integer, so implementations must allow null; DuelClient always
     * passes null here.
     */
    void onWordGuessed(boolean correct, String guess, Integer lastWordScore);
    void onGuessingWord();

    void onDuelCreated(int duelId);
    void onCancelWaiting();
    void onCancelWaitError(String error);
    void onWaitCancelled();
    void onCapitulating();
    void onCapitulateError(String error);
    void onCapitulated();
    void onFinished(boolean won);

}
