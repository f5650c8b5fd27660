/*
 * Event payload for a player's action topic; extending StartDuelResponse lets step events reuse
 * the start reply's fields.
 */
package zalravik.erudit_words_from_words.duel.model;

import zalravik.erudit_words_from_words.GameItem;

/**
 * Event on a player's action topic. action names what happened (request_duel, accept_duel,
 * reject_duel, cancel_wait, step_duel, finish); a step carries the same fields as the start_duel
 * reply.
 */
public class ActionEvent extends StartDuelResponse
{
    private String action;
    private GameItem duel;
    private String sender;
    /**
     * On a finish event this is the receiving player's result: false when the opponent won, true
     * when the opponent gave up.
     */
    private boolean won;

    public String getAction()
    {
        return action;
    }

    public GameItem getDuel()
    {
        return duel;
    }

    public String getSender()
    {
        return sender;
    }

    public boolean isWon()
    {
        return won;
    }
}
