/*
 * Tests reach the online game from the menu once GameUtils.wordGame, which loads off the main
 * thread, is set. They read the stored word back through Word.findFirstOnline. Saves run on
 * AsyncTask's thread pool, so settle waits until the pool's completed count catches up with its
 * task count and then idles the looper. The activity field is kept so that a second openOnline
 * after back reuses the same activity. The database helper's instance is cleared around every
 * test.
 */
package zalravik.erudit_words_from_words;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.AsyncTask;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import zalravik.erudit_words_from_words.activities.GeneralActivity;
import zalravik.erudit_words_from_words.classes.FlowLayout;
import zalravik.erudit_words_from_words.classes.WordGame;
import zalravik.erudit_words_from_words.dialogs.ResultDialog;
import zalravik.erudit_words_from_words.fragments.OnlineGameFragment;
import zalravik.erudit_words_from_words.fragments.MenuFragment;

/** Online mode from the menu: a random word from the word list, stored and played. */
@RunWith(RobolectricTestRunner.class)
public class OnlineModeTest {

    /**
     * Null until the first openOnline or an explicit start; openOnline starts the app only while
     * this is null.
     */
    private GeneralActivity activity;

    /**
     * Runs both before and after each test, so a test neither finds nor leaves a helper bound to
     * another test's application.
     */
    @Before
    @After
    public void freshDatabase() {
        // The helper is static and outlives a test's application; the app clears it in onDestroy.
        WordsDatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).clearInstance();
    }

    private Word openOnline() throws InterruptedException {
        if (activity == null) {
            activity = Host.start();
            // Waits up to ten seconds of real time for the words to load, and ends without failing
            // if they never do.
            for (int i = 0; i < 1000 && GameUtils.wordGame == null; i++) {
                Thread.sleep(10);
            }
        }
        activity.findViewById(R.id.online_mode).performClick();
        Host.idle(1000);
        // Read after the tap's second of idling, so the word the game stored is already there.
        return Word.findFirstOnline(activity);
    }

    private void back() {
        activity.onBackPressed();
        Host.idle(1000);
    }

    /** Waits for the thread pool's saves (bounded), then runs what they posted. */
    private void settle() throws InterruptedException {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // Bounded at ten seconds; the three-second idle afterwards runs whatever the finished
        // saves posted to the main thread.
        for (int i = 0; i < 1000 && pool.getCompletedTaskCount() < pool.getTaskCount(); i++) {
            Thread.sleep(10);
        }
        Host.idle(3000);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void type(String word) {
        Host.type(activity.findViewById(R.id.g_buttons_container_layout), word);
        Host.idle(100);
    }

    private List<String> rows() {
        ListAdapter adapter = ((GridView) activity.findViewById(R.id.gvSubWords)).getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            rows.add((String) adapter.getItem(i));
        }
        return rows;
    }

    /**
     * Sorting makes the tile order irrelevant, including after a shuffle: "cab" and "bca" both
     * give "abc".
     */
    private static String sorted(String letters) {
        char[] chars = letters.toCharArray();
        Arrays.sort(chars);
        return new String(chars);
    }

    private String tiles() {
        FlowLayout tiles = activity.findViewById(R.id.g_buttons_container_layout);
        StringBuilder letters = new StringBuilder();
        for (int i = 0; i < tiles.getChildCount(); i++) {
            // Every tile must be enabled, so no letter is still held by a partly typed word.
            assertTrue(tiles.getChildAt(i).isEnabled());
            letters.append(((TextView) tiles.getChildAt(i)).getText());
        }
        return sorted(letters.toString());
    }

    /** Types every sub-word, shortest first, letting each save finish. */
    private void finish(Word word) throws InterruptedException {
        // settle after each word lets its save, and what the save posts, land before the next word
        // is typed.
        for (SubWord sub : word.getSubWords()) {
            type(sub.getTitle());
            settle();
        }
    }

    @Test
    public void whileTheWordsLoadOnlineOnlyAsksToWait() {
        activity = Host.start();
        Host.until(() -> GameUtils.wordGame != null);
        WordGame loaded = GameUtils.wordGame;
        // wordGame is nulled for one tap to act as if the words were still loading, then restored
        // before the asserts so the second tap finds them loaded.
        GameUtils.wordGame = null;
        activity.findViewById(R.id.online_mode).performClick();
        Host.idle(1000);
        GameUtils.wordGame = loaded;
        assertEquals(activity.getString(R.string.ntf_waiting), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof MenuFragment);
        // Once the words are loaded, the same tap opens the game.
        activity.findViewById(R.id.online_mode).performClick();
        Host.idle(1000);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof OnlineGameFragment);
    }

    @Test
    public void onlineFromTheMenuStoresAndPlaysAWord() throws Exception {
        Word word = openOnline();
        String title = word.getTitle();
        SubWord[] subs = word.getSubWords();
        HashSet<String> stored = new HashSet<>();
        for (SubWord sub : subs) {
            stored.add(sub.getTitle());
        }
        // The stored word is marked online, and its sub-word count matches its rows. Its sub-words
        // are exactly the loaded game's matches, there are at least six, and the word itself is
        // not among them.
        assertEquals(1, (int) word.getOnline());
        assertEquals((int) word.getWordsCount(), subs.length);
        assertEquals(new HashSet<>(GameUtils.wordGame.matches), stored);
        assertTrue(subs.length >= 6 && !stored.contains(title));
        assertEquals(title, text(R.id.tvWord));
        assertEquals(sorted(title), tiles());

        // One letter and then backspace: the input is empty and every tile is enabled again.
        type(subs[0].getTitle().substring(0, 1));
        activity.findViewById(R.id.bBackspace).performClick();
        assertEquals("", text(R.id.g_input_text));
        assertEquals(sorted(title), tiles());
        // Two letters and then enter: the input is cleared. A shuffle then keeps the same set of
        // letters on the tiles.
        type(subs[0].getTitle().substring(0, 2));
        activity.findViewById(R.id.word_enter_RL).performClick();
        assertEquals("", text(R.id.g_input_text));
        activity.findViewById(R.id.ibShuffle).performClick();
        assertEquals(sorted(title), tiles());

        type(subs[0].getTitle().substring(0, 2));
        // With two letters typed, the add-word button opens the add-word dialog; enter clears the
        // input once the dialog is dismissed.
        activity.findViewById(R.id.bAddWord).performClick();
        Host.idle(500);
        Dialog add = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.add_word), ((TextView) add.findViewById(R.id.title_popup_tv)).getText().toString());
        add.dismiss();
        activity.findViewById(R.id.word_enter_RL).performClick();
        // The hint dialog's message contains the first sub-word, and the hint button's count drops
        // to 9.
        activity.findViewById(R.id.g_hint_btn).performClick();
        Host.idle(500);
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString().contains(subs[0].getTitle()));
        assertEquals("9", text(R.id.g_hint_btn));

        // A whole sub-word fills the first grid row and clears the input; after the save, the
        // word's progress and that sub-word's guess are both 1.
        type(subs[0].getTitle());
        assertEquals(subs[0].getTitle(), rows().get(0));
        assertEquals("", text(R.id.g_input_text));
        settle();
        assertEquals(1, (int) Word.findFirstOnline(activity).getProgress());
        assertEquals(1, (int) word.getSubWords()[0].getGuess());
    }

    @Test
    public void comingBackResumesTheWordAndRefreshStartsANewOne() throws Exception {
        Word first = openOnline();
        String found = first.getSubWords()[0].getTitle();
        type(found);
        settle();
        // Back to the menu; the next openOnline reuses this activity and resumes the same
        // unfinished word with its found row.
        back();

        Word again = openOnline();
        assertEquals(first.getId(), again.getId());
        assertEquals(first.getTitle(), text(R.id.tvWord));
        assertEquals(found, rows().get(0));

        // Refresh stores a word with a new id and leaves the old word with no sub-words. The new
        // word starts at progress 0, and its grid's first row is not the old found word.
        activity.findViewById(R.id.o_refresh_btn).performClick();
        Host.idle(1000);
        Word fresh = Word.findFirstOnline(activity);
        assertNotEquals(first.getId(), fresh.getId());
        assertEquals(0, first.getSubWords().length);
        assertEquals(0, (int) fresh.getProgress());
        assertEquals(fresh.getTitle(), text(R.id.tvWord));
        assertFalse(rows().get(0).matches("[a-z]+"));
    }

    @Test
    public void findingEverySubWordLeadsToANewWord() throws Exception {
        Word first = openOnline();
        // Typing every sub-word shows the result dialog with the win title.
        finish(first);
        Dialog result = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.wintext), ((TextView) result.findViewById(R.id.title_popup_tv)).getText().toString());
        // Closed without choosing: coming back replaces the finished word.
        result.findViewById(R.id.close_ib).performClick();
        // The dialog was closed without a choice, so opening online again gives a word with a new
        // id.
        back();
        Word second = openOnline();
        assertNotEquals(first.getId(), second.getId());

        finish(second);
        result = ShadowDialog.getLatestDialog();
        // This time Yes chooses the next word: it stores a new word at progress 0, shows it, and
        // closes the result dialog.
        TextView next = result.findViewById(R.id.bYes);
        assertEquals(activity.getString(R.string.choose_next_word), next.getText().toString());
        next.performClick();
        Host.idle(1000);
        Word third = Word.findFirstOnline(activity);
        assertNotEquals(second.getId(), third.getId());
        assertEquals(0, (int) third.getProgress());
        assertEquals(third.getTitle(), text(R.id.tvWord));
        assertFalse(result.isShowing());
    }

    @Test
    public void aResultThatTheSystemRecreatesIsClosed() throws Exception {
        // The result dialog is showing when the activity is recreated; no ResultDialog fragment
        // may still be showing afterwards.
        finish(openOnline());
        activity = Host.recreate();
        for (android.support.v4.app.Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            assertFalse(fragment instanceof ResultDialog && ((ResultDialog) fragment).getDialog().isShowing());
        }
    }
}
