/*
 * Deserialized lobby state; callers test currentDuel for null to tell whether an accepted duel is
 * still unfinished.
 */
package zalravik.erudit_words_from_words.duel.model;

import zalravik.erudit_words_from_words.GameItem;

/**
 * Reply to duels_list and the onUpdateDuels event: the open duels, and the player's unfinished
 * accepted duel, or null when there is none.
 */
public class DuelsListResponse extends BaseResponse
{
    private GameItem[] duels;
    private GameItem currentDuel;

    public GameItem[] getDuels()
    {
        return duels;
    }

    public GameItem getCurrentDuel()
    {
        return currentDuel;
    }
}
