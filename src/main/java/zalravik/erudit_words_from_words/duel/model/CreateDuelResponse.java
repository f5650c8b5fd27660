/*
 * Holds the id returned when a duel is created.
 */
package zalravik.erudit_words_from_words.duel.model;

/**
 * Reply to create_duel: the id of the new open duel.
 */
public class CreateDuelResponse extends BaseResponse
{
    private int duelId;

    public int getDuelId()
    {
        return duelId;
    }
}
