/*
 * Deserialized outcome of one word claim, returned with the code and error from BaseResponse.
 */
package zalravik.erudit_words_from_words.duel.model;

/**
 * Reply to guess_word_duel: whether the word counted for the player, and the word itself.
 */
public class GuessWordResponse extends BaseResponse
{
    private boolean correct;
    private String word;

    public boolean isCorrect()
    {
        return correct;
    }

    public String getWord()
    {
        return word;
    }
}
