/*
 * One Robolectric test of WordGame's round choice, on a small word list set directly in its words
 * field.
 */
package zalravik.erudit_words_from_words.classes;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WordGameTest {

    @Test
    public void newRoundTakesAnEightLetterWordWithSixSubWordsEachLetterOnce() {
        WordGame game = new WordGame();
        // "notebook" fits boon, book, boot, note, tone: five, and three more only if a letter could
        // be used twice (tote, keen, noon). The nine-letter "notebooks" would fit six.
        game.words = new ArrayList<>(Arrays.asList("notebook", "bookends", "notebooks", "bookend",
                "boon", "book", "boot", "note", "tone", "tote", "keen", "noon", "bends", "done", "nods", "send"));
        // Repeats the checks 30 times, so any difference between calls would show up.
        for (int i = 0; i < 30; i++) {
            assertEquals(8, game.pickWord().length());
            assertEquals("bookends", game.newRound());
            assertEquals("bookends", game.currentWord);
            // The matches come sorted, leave out the chosen word itself and include the
            // seven-letter bookend; seven matches meet the six required.
            assertEquals(Arrays.asList("bends", "book", "bookend", "boon", "done", "nods", "send"), game.matches);
        }
    }
}
