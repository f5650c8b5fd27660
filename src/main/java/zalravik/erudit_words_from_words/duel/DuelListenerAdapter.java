/*
 * Gives an empty body to every DuelListener callback, so a listener can subclass it and override
 * only the notifications it cares about. Any callback left alone is simply dropped. The class is
 * abstract although it declares no abstract methods, so it can only be used through a subclass,
 * such as an anonymous one passed to the DuelClient constructor. Because none of these bodies
 * calls another, overriding one callback never triggers or suppresses any other.
 */
package zalravik.erudit_words_from_words.duel;

import zalravik.erudit_words_from_words.GameItem;

public abstract class DuelListenerAdapter implements DuelListener
{
    @Override
    public void onConnecting() {}
    @Override
    public void onConnected() {}
    @Override
    public void onDisconnected() {}
    @Override
    public void onAuthenticating() {}
    @Override
    public void onAuthenticated() {}
    @Override
    public void onAuthError(String error) {}
    @Override
    public void onDuelsLoading() {}
    @Override
    public void onDuelsUpdated(GameItem[] duels, GameItem currentDuel) {}
    @Override
    public void onDuelsError(String error) {}
    @Override
    public void onCreatingDuel() {}
    @Override
    public void onCreateDuelError(String error) {}
    @Override
    public void onWaitingDuel() {}
    @Override
    public void onWaitError(String error) {}
    @Override
    public void onCancellingDuel() {}
    @Override
    public void onCancelError(String error) {}
    @Override
    public void onWaitingStarted() {}
    @Override
    public void onDuelRequested(GameItem duel, String sender) {}
    @Override
    public void onRequestError(String error) {}
    @Override
    public void onRejectingDuel() {}
    @Override
    public void onRejectError(String error) {}
    @Override
    public void onAcceptingDuel() {}
    @Override
    public void onDuelAccepted() {}
    @Override
    public void onDuelRejected() {}
    @Override
    public void onDuelCancelled() {}
    @Override
    public void onDuelReady(GameItem duel) {}
    @Override
    public void onAcceptError(String error) {}
    @Override
    public void onStartingDuel() {}
    @Override
    public void onStartError(String error) {}
    /**
     * Receives both the reply to a start request and every pushed "step_duel" event, so an
     * override sees the opening state and each later turn here.
     */
    @Override
    public void onStep(int playerScore, boolean left, int timeLeft) {}

    /**
     * An override must cope with a null lastWordScore, because the boxed Integer is null on the
     * guess path.
     */
    @Override
    public void onWordGuessed(boolean correct, String guess, Integer lastWordScore) {}

    @Override
    public void onGuessingWord() {}

    @Override
    public void onDuelCreated(int duelId) {}
    @Override
    public void onCancelWaiting() {}
    @Override
    public void onCancelWaitError(String error) {}
    @Override
    public void onWaitCancelled() {}
    @Override
    public void onCapitulating() {}
    @Override
    public void onCapitulateError(String error) {}
    @Override
    public void onCapitulated() {}
    /**
     * Fired only for a "finish" event with code 200; no callback is made for a failed finish, so
     * overriding onFinished alone will not show errors.
     */
    @Override
    public void onFinished(boolean won) {}
}
