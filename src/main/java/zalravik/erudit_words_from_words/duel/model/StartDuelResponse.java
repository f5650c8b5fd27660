/*
 * Start data for a duel, also inherited by ActionEvent. The field names differ from their meaning,
 * so read them through the Javadoc below. In the duel tests, start_duel returns playerScore 1 for
 * word id 1.
 */
package zalravik.erudit_words_from_words.duel.model;

/**
 * Reply to start_duel: playerScore is the id of the word to play, left is true when the bet is to
 * be taken now, and timeLeft is the remaining seconds (0 for an untimed duel).
 */
public class StartDuelResponse extends BaseResponse
{
    private int playerScore;
    private boolean left;
    private int timeLeft;

    public int getPlayerScore()
    {
        return playerScore;
    }

    public boolean isLeft()
    {
        return left;
    }

    public int getTimeLeft()
    {
        return timeLeft;
    }
}
