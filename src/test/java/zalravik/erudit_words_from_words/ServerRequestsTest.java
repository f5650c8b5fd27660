/*
 * Robolectric tests of the app's network features against a local GameServer on a free port:
 * setting a nick before the top players list, the all-time and weekly top lists, adding and
 * reporting words, and word descriptions. setUp points the app's static server and dictionary
 * addresses at that server and sets the device id before starting the activity, because the first
 * requests are made from there. Two tests break the server on purpose, one by stopping it and one
 * by sending requests to the dictionary page, and share one helper that checks the error messages.
 * Host.until waits on a condition for replies that arrive asynchronously.
 */
package zalravik.erudit_words_from_words;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import zalravik.erudit_words_from_words.activities.GeneralActivity;
import zalravik.erudit_words_from_words.classes.lookup.OnlineDictionaryClient;
import zalravik.erudit_words_from_words.dialogs.DeleteWordDialog;
import zalravik.erudit_words_from_words.dialogs.LoginDialog;
import zalravik.erudit_words_from_words.dialogs.MessageAlertDialogFragment;
import zalravik.erudit_words_from_words.dialogs.WordAddDialog;
import zalravik.erudit_words_from_words.dialogs.WordDescriptionDialog;
import zalravik.erudit_words_from_words.dialogs.WordInfoDialog;
import zalravik.erudit_words_from_words.fragments.TopPlayersFragment;
import zalravik.erudit_words_from_words.standin.GameServer;

/** Nick, top players, add-word and word-description requests against the stand-in game server. */
@RunWith(RobolectricTestRunner.class)
public class ServerRequestsTest {
    private GameServer server;
    private GeneralActivity activity;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the server take any free port, which port() then reports.
        server = new GameServer(0);
        server.start();
        String local = "http://127.0.0.1:" + server.port() + "/";
        // These addresses are static fields, so they must be set before Host.start; every test's
        // setUp sets them again.
        ServerRequest.baseUrl = local + "games/words/";
        WordDescriptionDialog.serverHost = "127.0.0.1";
        WordDescriptionDialog.serverPort = server.port();
        // The dictionary fallback goes to the same local server, so a description missing from the
        // game server can still come from the dictionary path.
        OnlineDictionaryClient.dictionaryUrl = local;
        // The device's id, one of the stand-in's players.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "b2e4");
        activity = Host.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void nickOpensTheTopPlayersFromTheServer() {
        activity.findViewById(R.id.top).performClick();
        Host.idle(500);
        // A nick of blanks only is rejected, and the login dialog stays open.
        Host.login("  ");
        Host.idle(500);
        assertNotNull(shown(LoginDialog.class));
        // Both the close icon and Cancel dismiss the dialog; Top is clicked again each time, so
        // the dialog is open again for the rotation.
        for (int close : new int[] {R.id.close_ib, R.id.bCancel}) {
            shown(LoginDialog.class).getView().findViewById(close).performClick();
            Host.idle(500);
            assertNull(shown(LoginDialog.class));
            activity.findViewById(R.id.top).performClick();
            Host.idle(500);
        }
        // A rotation keeps the dialog working.
        activity = Host.recreate();
        // The nick is trimmed before it is saved, " Пётр " becoming "Пётр".
        Host.login(" Пётр ");
        Host.idle(500);
        assertEquals("Пётр", GeneralActivity.prefs.getString("nick", ""));
        assertNull(shown(LoginDialog.class));
        assertNotNull(shown(TopPlayersFragment.class));
        // The weekly page gets its adapter only once the server's reply has been handled, so the
        // test waits for it.
        Host.until(() -> page(R.string.top_players_week_title).getAdapter() != null);
        // No dialog, such as a progress dialog, may be left showing after the lists load.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));

        GridView all = page(R.string.top_players_title), week = page(R.string.top_players_week_title);
        assertEquals(3, all.getAdapter().getCount());
        // This device's player is row 1 and is the highlighted row; other rows, like Ольга's, are
        // not.
        assertRow(all, 1, "Пётр", "9 (251)", true);
        assertRow(all, 0, "Ольга", "12 (340)", false);
        assertRow(week, 1, "Пётр", "+3 (+40)", true);
    }

    @Test
    public void wordsAreAddedAndDescribedInAGame() {
        openGame();
        // The description for рост comes from the game server.
        describe("рост");
        assertEquals("Увеличение в размерах, в высоте.", meaning());

        // Yes in the description dialog leads to the dialog that requests the word's deletion.
        shown(WordDescriptionDialog.class).getView().findViewById(R.id.bYes).performClick();
        Host.until(() -> shown(DeleteWordDialog.class) != null);
        assertTrue(message(DeleteWordDialog.class).startsWith("Запрос на удаление слова"));

        // Typing со, which is not in the word list, and pressing plus offers to send it; the
        // server records exactly that word.
        type("со");
        activity.findViewById(R.id.g_plus_btn).performClick();
        Host.idle(500);
        shown(WordAddDialog.class).getView().findViewById(R.id.bYes).performClick();
        Host.until(() -> shown(WordInfoDialog.class) != null);
        assertEquals("Слово «со» отправлено на рассмотрение.", message(WordInfoDialog.class));
        assertEquals(List.of("со"), server.addedWords);
    }

    @Test
    public void unreachableServerShowsTheErrors() {
        // The server is stopped before Top is clicked, so the request fails and an alert appears.
        server.stop();
        GeneralActivity.prefs.edit().putString("nick", "Пётр").commit();
        activity.findViewById(R.id.top).performClick();
        Host.until(() -> shown(MessageAlertDialogFragment.class) != null);
        assertTheTopListAndAWordToAddShowTheErrors();
    }

    @Test
    public void replyThatIsNotTheExpectedJsonShowsTheErrors() {
        // The dictionary site's page answers instead of the game server.
        ServerRequest.baseUrl = OnlineDictionaryClient.dictionaryUrl;
        GeneralActivity.prefs.edit().putString("nick", "Пётр").commit();
        activity.findViewById(R.id.top).performClick();
        Host.idle(500);
        // Waits until no request is running; an unparsable reply leaves both pages without an
        // adapter.
        Host.until(() -> ServerRequest.currentTask == null);
        assertNotNull(shown(TopPlayersFragment.class));
        assertNull(page(R.string.top_players_title).getAdapter());
        assertNull(page(R.string.top_players_week_title).getAdapter());
        assertTheTopListAndAWordToAddShowTheErrors();
        assertTrue(server.addedWords.isEmpty());
    }

    /** The top list's alert is showing; then a word to add, from the game, gets its error too. */
    private void assertTheTopListAndAWordToAddShowTheErrors() {
        TextView alert = shown(MessageAlertDialogFragment.class).getDialog().findViewById(R.id.message);
        assertEquals(activity.getString(R.string.description_get_no_inet), alert.getText().toString());

        // Back is pressed so the menu's Play button is on screen again for openGame.
        activity.onBackPressed();
        openGame();
        addWord("со");
        Host.until(() -> shown(WordInfoDialog.class) != null);
        assertEquals(activity.getString(R.string.add_word_error), message(WordInfoDialog.class));
    }

    @Test
    public void meaningFallsBackToTheDictionaryThenToNone() {
        openGame();
        // The game server has no description for лоск, so it comes from the dictionary address;
        // осел has none in either, so the empty-result text is shown.
        describe("лоск");
        assertEquals("Блеск гладкой поверхности.", meaning());
        shown(WordDescriptionDialog.class).getView().findViewById(R.id.close_ib).performClick();
        Host.idle(500);
        describe("осел");
        assertEquals("Описания не найдено", meaning());
        shown(WordDescriptionDialog.class).getView().findViewById(R.id.close_ib).performClick();
        Host.idle(500);
        // рост is asked again after a fallback, to check the game server is still tried first.
        describe("рост");
        assertEquals("Увеличение в размерах, в высоте.", meaning());
    }

    /** Opens the first word of season 1 from the menu's Play. */
    private void openGame() {
        activity.findViewById(R.id.play).performClick();
        Host.idle(500);
        // Child 0 is tapped directly in each grid because the first cell is on screen without
        // scrolling.
        for (int grid : new int[] {R.id.seasons_GV, R.id.words_grid}) {
            GridView items = activity.findViewById(grid);
            items.performItemClick(items.getChildAt(0), 0, 0);
            Host.idle(500);
        }
    }

    /** Taps the letter tiles that spell the word. */
    private void type(String word) {
        Host.type(activity.findViewById(R.id.g_buttons_container_layout), word);
        Host.idle(500);
    }

    private void addWord(String letters) {
        type(letters);
        activity.findViewById(R.id.g_plus_btn).performClick();
        Host.idle(500);
        shown(WordAddDialog.class).getView().findViewById(R.id.bYes).performClick();
    }

    /** Finds the word in the game, then taps it in the list. */
    private void describe(String word) {
        type(word);
        GridView words = activity.findViewById(R.id.g_words_table_grid);
        int found = 0;
        while (!word.equals(words.getAdapter().getItem(found))) found++;
        // The item view comes fresh from getView because the found word may be scrolled out of
        // sight.
        words.performItemClick(words.getAdapter().getView(found, null, words), found, found);
        Host.idle(500);
    }

    private String meaning() {
        Host.until(() -> shown(WordDescriptionDialog.class) != null
                && !message(WordDescriptionDialog.class).matches("|Загрузка\\.\\.\\."));
        return message(WordDescriptionDialog.class);
    }

    private String message(Class<? extends Fragment> dialog) {
        return ((TextView) shown(dialog).getView().findViewById(R.id.message)).getText().toString();
    }

    private <T extends Fragment> T shown(Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // Only added fragments count, so a dismissed dialog still in the manager's list gives
            // null.
            if (type.isInstance(fragment) && fragment.isAdded()) return type.cast(fragment);
        }
        return null;
    }

    private GridView page(int title) {
        ViewGroup pager = activity.findViewById(R.id.top_players_pager);
        // Only pages the pager has already created are searched; a title that is not found raises
        // AssertionError.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (((TextView) page.findViewById(R.id.page_top_players_title_text)).getText().equals(activity.getString(title))) {
                return page.findViewById(R.id.top_players_grid);
            }
        }
        throw new AssertionError("no page " + activity.getString(title));
    }

    private static void assertRow(GridView grid, int position, String nick, String figures, boolean highlighted) {
        // A row is built with getView and no view to reuse; it counts as highlighted only when its
        // background is a ColorDrawable of exactly argb(200, 0, 255, 0).
        View row = grid.getAdapter().getView(position, null, grid);
        assertEquals(nick, ((TextView) row.findViewById(R.id.row_text)).getText().toString());
        assertEquals(figures, ((TextView) row.findViewById(R.id.row_data)).getText().toString());
        assertEquals(highlighted, row.getBackground() instanceof ColorDrawable
                && ((ColorDrawable) row.getBackground()).getColor() == Color.argb(200, 0, 255, 0));
    }
}
