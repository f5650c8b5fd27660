/*
 * Robolectric tests that drive the app from the main menu through the seasons grid, a season's
 * word grid and the game screen, on the seeded words database. Each test starts GeneralActivity
 * once, either through Host.start or lazily in play(). The helpers click a view or tap a grid cell
 * and then idle, then read back the shown fragment, cell texts and progress stored in the
 * database. Preferences such as level and balls are committed before the screens that read them
 * are opened. The setup runs AsyncTask work inline so saves are done when a tap returns, and the
 * teardown drops the database helper's shared instance.
 */
package zalravik.erudit_words_from_words;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import zalravik.erudit_words_from_words.activities.GeneralActivity;
import zalravik.erudit_words_from_words.classes.FlowLayout;
import zalravik.erudit_words_from_words.dialogs.RatePleaseDialog;
import zalravik.erudit_words_from_words.dialogs.ResultDialog;
import zalravik.erudit_words_from_words.dialogs.TryWordDialog;
import zalravik.erudit_words_from_words.fragments.GameFragment;
import zalravik.erudit_words_from_words.fragments.SeasonProgressFragment;
import zalravik.erudit_words_from_words.fragments.SeasonsFragment;

/** Play → seasons → words → game, from the menu, on the seeded words database. */
@RunWith(RobolectricTestRunner.class)
public class SeasonsGameTest {

    /**
     * Set on the first play() or by a test that starts the activity itself; play() reuses it, so
     * going back and calling play() again stays in the same activity.
     */
    private GeneralActivity activity;

    /**
     * Because saves run inline, Word.findById and Season.findById can read the new progress as
     * soon as the typing helper returns, without waiting on a background thread.
     */
    @Before
    public void saveFoundWordsInline() {
        // MarkFoundTask saves on the thread pool; run it inline, onPostExecute still posts.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void forgetTheDatabase() {
        // Robolectric gives each test a new application, so the shared helper instance is dropped
        // rather than carried into the next test.
        WordsDatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).clearInstance();
    }

    @Test
    public void playOpensTheSeasonsGrid() {
        play();
        assertTrue(shown() instanceof SeasonsFragment);
        // The seeded database holds ten seasons; the completion test later walks seasons 2 to 10.
        assertEquals(10, grid(R.id.seasons_GV).getCount());
    }

    @Test
    public void anOpenSeasonOpensItsWords() {
        play();
        // With default preferences, season 1 is open and shows 0 of its 12 words found, while
        // season 2 is locked until level 5.
        assertEquals(activity.getString(R.string.words_in_season, 0, 12), cellText(0));
        assertImage(R.drawable.progress_big_0, 0);
        assertEquals(activity.getString(R.string.level_need, 5), cellText(1));
        assertImage(R.drawable.locked_big, 1);
        tap(R.id.seasons_GV, 0);
        assertTrue(shown() instanceof SeasonProgressFragment);
        assertEquals(12, grid(R.id.words_grid).getCount());
    }

    @Test
    public void aSeasonWordOpensTheGame() {
        play();
        tap(R.id.seasons_GV, 0);
        // The test relies on the grid listing season 1's words in the same order as
        // Word.listBySeason, so index 1 in the list is grid cell 1.
        Word word = Word.listBySeason(activity, 1).get(1);
        // Cell 1 is read with getChildAt directly because the first rows are visible without
        // scrolling.
        assertEquals(word.getTitle(), ((TextView) grid(R.id.words_grid).getChildAt(1).findViewById(R.id.word_text)).getText().toString());
        tap(R.id.words_grid, 1);
        assertTrue(shown() instanceof GameFragment);
        assertEquals(word.getTitle(), text(R.id.g_word_text));
    }

    @Test
    public void theGameRevealsSavesAndKeepsFoundWords() {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Every MediaPlayer created during the test is recorded, so the sound played for a found
        // word can be checked after leaving the game.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        openWord(0);
        // openWord(0) is expected to open the word with id 1, the first word of season 1.
        Word word = Word.findById(activity, 1);
        String first = word.getSubWords()[0].getTitle();
        int count = word.getWordsCount();
        FlowLayout tiles = (FlowLayout) activity.findViewById(R.id.g_buttons_container_layout);
        // There is one letter tile per letter of the word.
        assertEquals(word.getTitle().length(), tiles.getChildCount());

        // Two letters are typed and backspace removes the last one, leaving only the first letter
        // in the input.
        type(first.substring(0, 2));
        click(R.id.g_backspace_btn);
        assertEquals(first.substring(0, 1), text(R.id.g_input_text));
        type(first.substring(1, 2));
        // After Enter the input is empty again.
        click(R.id.word_enter_RL);
        assertEquals("", text(R.id.g_input_text));
        click(R.id.g_shuffle_btn);
        // Shuffling may reorder the tiles but must keep the same letters, so both strings are
        // sorted before comparing; for example, "book" and "obko" both sort to "bkoo".
        assertEquals(sorted(word.getTitle()), sorted(tileLetters(tiles)));

        // Typing every letter of a sub-word accepts it without pressing Enter; the input, the list
        // and the counter are checked straight after.
        type(first);
        assertEquals(first, text(R.id.game_ok_word));
        assertEquals(first, listed(0));
        // An unfound sub-word is listed with each character replaced by a bullet, because the
        // regex "." matches any character; a four-letter word shows four bullets.
        assertEquals(word.getSubWords()[1].getTitle().replaceAll(".", "\u2022"), listed(1));
        // The counter is formatted as (left, total); with seven sub-words, one found gives 6 of 7.
        assertEquals(activity.getString(R.string.left_, count - 1, count), text(R.id.g_word_info_text));
        // The found sub-word is already saved: the word's progress in the database is 1.
        assertEquals(1, (int) Word.findById(activity, 1).getProgress());

        click(R.id.g_back_image);
        assertTrue(shown() instanceof SeasonProgressFragment);
        // The found word's sound, played out, has let its player go.
        assertEquals(1, players.size());
        // END is the state a player reaches after release(), so the sound's player has been freed.
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
        assertNotNull(showing(RatePleaseDialog.class));
        // Reopening the same word must show the found sub-word revealed, so its progress survived
        // leaving the game.
        tap(R.id.words_grid, 0);
        assertEquals(first, listed(0));
    }

    @Test
    public void seasonsOpenByLevelOrForBallsChargedOnce() {
        // Level 5 opens season 2 by level; season 3 still needs level 10, and season 10 costs 100
        // coins, which 50 balls do not cover.
        prefs().putInt("level", 5).putInt("balls", 50).commit();
        play();
        assertEquals(activity.getString(R.string.words_in_season, 0, 12), cellText(1));
        assertEquals(activity.getString(R.string.level_need, 10), cellText(2));
        assertEquals(activity.getString(R.string.coins_need, 100), cellText(9));
        assertImage(R.drawable.locked_big, 9);
        tap(R.id.seasons_GV, 9);
        // The tap on an unaffordable season leaves the seasons grid in place.
        assertTrue(shown() instanceof SeasonsFragment);

        // Goes back to the menu, so that play() can click Play again with the new balance.
        click(R.id.g_back_image);
        // The balance is raised while the activity is running; it is read when the season is
        // tapped.
        prefs().putInt("balls", 150).commit();
        play();
        assertEquals(activity.getString(R.string.coins_need, 100), cellText(9));
        tap(R.id.seasons_GV, 9);
        assertTrue(shown() instanceof SeasonProgressFragment);
        // Opening the season charges its price: 150 - 100 = 50.
        assertEquals(50, GeneralActivity.prefs.getInt("balls", 0));
        // The season's locked flag is cleared in the database, so the season stays open.
        assertEquals(0, (int) Season.findById(activity, 10).getLocked());

        click(R.id.g_back_image);
        assertEquals(activity.getString(R.string.words_in_season, 0, 12), cellText(9));
        tap(R.id.seasons_GV, 9);
        assertTrue(shown() instanceof SeasonProgressFragment);
        // A second opening is free, and the balance stays at 50.
        assertEquals(50, GeneralActivity.prefs.getInt("balls", 0));
    }

    @Test
    public void theLastSubWordLevelsUpAndTheResultLeadsOn() {
        // Level 3 with no balls, so the level and ball rewards can be checked from known starting
        // values.
        prefs().putInt("level", 3).putInt("balls", 0).commit();
        // The activity is started first, because listing words and saving sub-words need its
        // context; openWord then reuses it.
        activity = Host.start();
        ArrayList<Word> words = Word.listBySeason(activity, 1);
        String last = findAllButLast(words.get(0));
        // All sub-words but one were saved before opening, so a single typed word finishes this
        // word.
        openWord(0);
        type(last);
        // Finishing a word that does not finish the season gives one level (3 to 4) and 10 balls
        // (0 to 10), and the result dialog offers to choose a tour.
        assertEquals(4, GeneralActivity.prefs.getInt("level", 0));
        assertEquals(10, GeneralActivity.prefs.getInt("balls", 0));
        assertEquals(activity.getString(R.string.choose_tour), resultButton().getText().toString());
        resultButton().performClick();
        Host.idle(1000);
        assertTrue(shown() instanceof SeasonProgressFragment);

        // subList(1, 11) covers indices 1 to 10, marking ten more words complete through their
        // progress, so only word 11 is left to finish through the game.
        for (Word word : words.subList(1, 11)) {
            word.setProgress(word.getWordsCount());
            word.save();
        }
        last = findAllButLast(words.get(11));
        tap(R.id.words_grid, 11);
        // Finishing the last open word of the season gives another level (4 to 5) and 10 more
        // balls (10 to 20), and the result leads to the next season.
        type(last);
        assertEquals(5, GeneralActivity.prefs.getInt("level", 0));
        assertEquals(20, GeneralActivity.prefs.getInt("balls", 0));
        assertEquals(activity.getString(R.string.next_season), resultButton().getText().toString());
        resultButton().performClick();
        Host.idle(1000);
        assertTrue(shown() instanceof SeasonsFragment);
        // Back on the seasons grid, season 1 shows 12 of 12 and the full progress image.
        assertEquals(activity.getString(R.string.words_in_season, 12, 12), cellText(0));
        assertImage(R.drawable.progress_big_100, 0);
    }

    @Test
    public void aHintCostsABallAndNeedsOne() {
        prefs().putInt("balls", 1).commit();
        openWord(0);
        String first = Word.findById(activity, 1).getSubWords()[0].getTitle();
        // With one ball, the hint shows a dialog whose message contains the first sub-word.
        click(R.id.g_hint_btn);
        TryWordDialog hint = showing(TryWordDialog.class);
        assertTrue(((TextView) hint.getDialog().findViewById(R.id.message)).getText().toString().contains(first));
        assertEquals(0, GeneralActivity.prefs.getInt("balls", -1));
        // The hint button's label shows the balls left, now 0.
        assertEquals("0", text(R.id.g_hint_btn));
        hint.dismiss();
        // Idling after dismiss lets the dialog's removal complete, so the later null check does
        // not find the old dialog.
        Host.idle(500);
        click(R.id.g_hint_btn);
        // With no balls left, the hint only shows a toast and no dialog opens.
        assertEquals("У Вас недостаточно подсказок", ShadowToast.getTextOfLatestToast());
        assertNull(showing(TryWordDialog.class));
    }

    @Test
    public void savesSumProgressIntoWordsAndSeasons() {
        // This test works on the database alone, with no activity started.
        android.content.Context app = RuntimeEnvironment.getApplication();
        SubWord[] subs = Word.findById(app, 1).getSubWords();
        // Each saved sub-word raises the word's progress by one; the word's guess flag turns 1
        // only with the last sub-word.
        for (int i = 0; i < subs.length; i++) {
            subs[i].setGuess(1);
            subs[i].save();
            Word word = Word.findById(app, 1);
            assertEquals(i + 1, (int) word.getProgress());
            assertEquals(i == subs.length - 1 ? 1 : 0, (int) word.getGuess());
            // The season's progress counts its completed words; only this word changes here, so
            // the season's progress equals the word's guess.
            assertEquals(word.getGuess(), Season.findById(app, 1).getProgress());
        }

        for (int season = 2; season <= 10; season++) {
            for (Word other : Word.listBySeason(app, season)) {
                // Setting a word's progress to its sub-word count and saving marks it complete, so
                // each season's progress reaches 12.
                other.setProgress(other.getWordsCount());
                other.save();
            }
            assertEquals(12, (int) Season.findById(app, season).getProgress());
        }
        // allComplete stays false while season 1 still has words left, and turns true once those
        // are completed too.
        assertFalse(Season.allComplete(app));
        for (Word other : Word.listBySeason(app, 1)) {
            other.setProgress(other.getWordsCount());
            other.save();
        }
        assertTrue(Season.allComplete(app));
    }

    /** Saves every sub-word of the word but the last as found, and returns the last. */
    private static String findAllButLast(Word word) {
        SubWord[] subs = word.getSubWords();
        // The loop stops before the last index, so a word with a single sub-word saves nothing and
        // just returns that one.
        for (int i = 0; i < subs.length - 1; i++) {
            subs[i].setGuess(1);
            subs[i].save();
        }
        return subs[subs.length - 1].getTitle();
    }

    private static android.content.SharedPreferences.Editor prefs() {
        // Returns a fresh editor on the default preferences; callers chain puts and commit, which
        // writes synchronously before the app reads the values.
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
    }

    private void play() {
        if (activity == null) {
            activity = Host.start();
        }
        click(R.id.play);
    }

    /**
     * Always opens a word of season 1, the first cell of the seasons grid.
     */
    private void openWord(int position) {
        play();
        tap(R.id.seasons_GV, 0);
        tap(R.id.words_grid, position);
    }

    private void click(int id) {
        // After each click the test idles for 1000 ms, so fragment transactions and posted results
        // have run before it asserts.
        activity.findViewById(id).performClick();
        Host.idle(1000);
    }

    private void type(String letters) {
        // Letters are typed through the tile container, so only letters shown on the tiles can be
        // typed.
        Host.type(activity.findViewById(R.id.g_buttons_container_layout), letters);
        Host.idle(1000);
    }

    private AbsListView grid(int id) {
        return (AbsListView) activity.findViewById(id);
    }

    /** Scrolls the grid to the position and returns its cell. */
    private android.view.View cell(int id, int position) {
        AbsListView grid = grid(id);
        grid.setSelection(position);
        Host.idle(100);
        // getChildAt counts only the visible children, so the first visible position is
        // subtracted; if scrolling to 9 leaves 6 first, cell 9 is child 3.
        return grid.getChildAt(position - grid.getFirstVisiblePosition());
    }

    private void tap(int id, int position) {
        // The position is passed as the item id as well.
        grid(id).performItemClick(cell(id, position), position, position);
        Host.idle(1000);
    }

    private String cellText(int position) {
        return ((TextView) cell(R.id.seasons_GV, position).findViewById(R.id.seasons_pager_progress_text)).getText().toString();
    }

    private void assertImage(int drawable, int position) {
        ImageView image = (ImageView) cell(R.id.seasons_GV, position).findViewById(R.id.season_progress_image);
        // Two getDrawable calls give separate objects, but the same resource shares one constant
        // state, so constant states are compared.
        assertEquals(activity.getDrawable(drawable).getConstantState(), image.getDrawable().getConstantState());
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private String listed(int position) {
        // Reads the adapter's item rather than the drawn view, so masked words come back as their
        // bullet strings.
        return (String) grid(R.id.g_words_table_grid).getAdapter().getItem(position);
    }

    private Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * Returns the first fragment of the type in the manager's list, with no check that it is still
     * added, or null if there is none.
     */
    private <T extends DialogFragment> T showing(Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    private android.widget.Button resultButton() {
        // Fails with a null pointer when no ResultDialog is in the fragment manager.
        return (android.widget.Button) showing(ResultDialog.class).getDialog().findViewById(R.id.bYes);
    }

    private static String tileLetters(FlowLayout tiles) {
        StringBuilder letters = new StringBuilder();
        for (int i = 0; i < tiles.getChildCount(); i++) {
            // Concatenates the tile texts in child order, so the result follows the current
            // shuffle.
            letters.append(((TextView) tiles.getChildAt(i)).getText());
        }
        return letters.toString();
    }

    private static String sorted(String s) {
        char[] chars = s.toCharArray();
        Arrays.sort(chars);
        return new String(chars);
    }
}
