/*
 * End-to-end Robolectric tests of the duel lobby and of a duel. setUp starts a DuelServer on a
 * free local port and points both DuelClient and ServerRequest at it. Player A is driven through
 * the app's views, while player B is a bare WampConnection that calls procedures and records the
 * events it receives. Every asynchronous step is awaited with Host.until on a condition. tearDown
 * disconnects B, stops the server, restores the base URL and closes the words database.
 */
package zalravik.erudit_words_from_words;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import de.tavendo.autobahn.Wamp;
import de.tavendo.autobahn.WampConnection;
import zalravik.erudit_words_from_words.activities.GeneralActivity;
import zalravik.erudit_words_from_words.duel.DuelClient;
import zalravik.erudit_words_from_words.duel.model.ActionEvent;
import zalravik.erudit_words_from_words.duel.model.BaseResponse;
import zalravik.erudit_words_from_words.duel.model.DuelsListResponse;
import zalravik.erudit_words_from_words.duel.model.StartDuelResponse;
import zalravik.erudit_words_from_words.standin.DuelServer;

/** Player A plays through the app; player B is a second client of the WAMP stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DuelsTest {
    /**
     * Picked by binding a ServerSocket to port 0 and closing it, so the server can bind the same
     * free port.
     */
    private int port;
    private DuelServer server;
    private GeneralActivity app;
    private WampConnection b;
    /**
     * Events on B's action topic in arrival order; bAction waits until the requested index exists.
     */
    private final List<ActionEvent> bActions = new ArrayList<>();
    /**
     * Latest onUpdateDuels payload seen by B; null until the first one.
     */
    private DuelsListResponse bList;
    /**
     * Read when the test object is built, before setUp changes it, so tearDown can put the
     * original back.
     */
    private final String gameServer = ServerRequest.baseUrl;

    @Before
    public void setUp() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        startServer();
        DuelClient.serverUrl = "ws://127.0.0.1:" + port;
        // The game's stats requests go to this machine too (no game server runs here).
        ServerRequest.baseUrl = "http://127.0.0.1:" + port + "/";
    }

    @After
    public void tearDown() throws Exception {
        if (b != null) {
            b.disconnect();
        }
        server.stop(1000);
        ServerRequest.baseUrl = gameServer;
        // clearInstance closes the shared helper so the static singleton does not carry an open
        // handle into the next test.
        WordsDatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).clearInstance();
    }

    private void startServer() throws Exception {
        CountDownLatch up = new CountDownLatch(1);
        // onStart is overridden only to release the latch when the server reports it has started.
        server = new DuelServer(port, 1) {
            @Override
            public void onStart() {
                up.countDown();
            }
        };
        server.start();
        // Fails the test if the server has not started within five seconds.
        assertTrue(up.await(5, TimeUnit.SECONDS));
    }

    /**
     * Player A: the app from its start with a nick and balls, in the duel lobby. When asked, no
     * nick is stored, so "Дуэли" asks for it and the nick is typed there.
     */
    private void openLobby(String nick, int balls, boolean asked) {
        // commit() writes synchronously, so the activity started next reads the nick and balls.
        // When asked is true, an empty nick is stored.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("nick", asked ? "" : nick).putInt("balls", balls).commit();
        app = Host.start();
        app.findViewById(R.id.duels).performClick();
        // Runs the fragment transaction now so the lobby views can be looked up.
        app.getSupportFragmentManager().executePendingTransactions();
        if (asked) {
            Host.login(nick);
            app.getSupportFragmentManager().executePendingTransactions();
        }
        // Right after opening, the lobby still shows the connecting text.
        assertEquals(app.getString(R.string.ws_connect_to_server), text(R.id.tvLoader));
    }

    private String text(int id) {
        return ((TextView) app.findViewById(id)).getText().toString();
    }

    private boolean shown(int id) {
        View view = app.findViewById(id);
        // A view missing from the current layout counts as not shown.
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    private ListView list() {
        return (ListView) app.findViewById(R.id.lvDuelsList);
    }

    private void tapDuel(int position) {
        ListView list = list();
        // The row view comes from the adapter itself, as a real tap would supply it.
        list.performItemClick(list.getAdapter().getView(position, null, list), position,
                list.getAdapter().getItemId(position));
    }

    /** The player's own duel, first in the list, is highlighted. */
    private boolean highlighted() {
        if (list().getAdapter() == null || list().getCount() == 0) {
            return false;
        }
        View row = list().getAdapter().getView(0, null, list()).findViewById(R.id.rlLayout);
        // The expected colour is green with alpha 200, compared as one ARGB int.
        return row.getBackground() instanceof ColorDrawable
                && ((ColorDrawable) row.getBackground()).getColor() == Color.argb(200, 0, 255, 0);
    }

    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** True while the latest dialog is showing with the given title. */
    private boolean titled(int titleId, Object... args) {
        // The latest dialog may already be dismissed, so its title counts only while it is
        // showing.
        TextView title = dialog() == null ? null : (TextView) dialog().findViewById(R.id.title);
        return title != null && dialog().isShowing() && title.getText().toString().equals(app.getString(titleId, args));
    }

    private static String dialogText(int id) {
        return ((TextView) dialog().findViewById(id)).getText().toString();
    }

    /** Player B: connects, authenticates and subscribes to its actions and the duel list. */
    private void playerB(String nick) {
        // null until the handler runs, then true for open or false for close, so the wait below
        // ends either way.
        AtomicReference<Boolean> open = new AtomicReference<>();
        b = new WampConnection();
        b.connect("ws://127.0.0.1:" + port, new Wamp.ConnectionHandler() {
            @Override
            public void onOpen() {
                open.set(true);
            }

            @Override
            public void onClose(int code, String reason) {
                open.set(false);
            }
        });
        Host.until(() -> open.get() != null);
        // B authenticates with its device id and nick; its action topic below is named after that
        // device id.
        assertEquals(200, call("auth", "deviceB", nick).getCode());
        b.subscribe("onAction#deviceIddeviceB", ActionEvent.class, (topic, event) -> bActions.add((ActionEvent) event));
        b.subscribe("onUpdateDuels", DuelsListResponse.class, (topic, event) -> bList = (DuelsListResponse) event);
    }

    private BaseResponse call(String procedure, Object... args) {
        return call(BaseResponse.class, procedure, args);
    }

    private <T> T call(Class<T> type, String procedure, Object... args) {
        AtomicReference<Object> result = new AtomicReference<>();
        b.call(procedure, type, new Wamp.CallHandler() {
            @Override
            public void onResult(Object reply) {
                result.set(reply);
            }

            @Override
            public void onError(String errorUri, String errorDesc) {
                // An error stores the description String, so the cast below throws and fails the
                // test instead of returning a reply.
                result.set(errorDesc);
            }
        }, args);
        Host.until(() -> result.get() != null);
        return type.cast(result.get());
    }

    private String bAction(int index) {
        Host.until(() -> bActions.size() > index);
        return bActions.get(index).getAction();
    }

    @Test
    public void lobbyLoadsCreatesCancelsAndReconnects() throws Exception {
        // A starts with 200 balls and no stored nick, so the nick is typed at the prompt.
        openLobby("Anna", 200, true);
        Host.until(() -> text(R.id.tvLoader).equals(app.getString(R.string.ws_no_duels)));
        playerB("Boris");

        app.findViewById(R.id.bCreateDuel).performClick();
        Host.until(() -> dialog() != null && dialog().isShowing());
        // The create dialog offers bet and timeout as seek bar steps; one press of bBetPlus and
        // then confirming produce the listing checked below.
        assertEquals(4, ((SeekBar) dialog().findViewById(R.id.sbBet)).getMax());
        assertEquals(20, ((SeekBar) dialog().findViewById(R.id.sbTimeout)).getMax());
        dialog().findViewById(R.id.bBetPlus).performClick();
        dialog().findViewById(R.id.bYes).performClick();
        Host.until(() -> bList != null && bList.getDuels().length == 1 && shown(R.id.bCancelDuel) && highlighted());
        GameItem duel = bList.getDuels()[0];
        // The listed duel's word field holds the creator's nick.
        assertEquals("Anna", duel.getWord());
        assertEquals(100, duel.getCount());
        assertEquals(60, duel.getScore());
        // The chosen seek bar positions are stored as duel_bet and duel_timeout, both 2 here.
        assertEquals(2, GeneralActivity.prefs.getInt("duel_bet", 0));
        assertEquals(2, GeneralActivity.prefs.getInt("duel_timeout", 0));
        // While A has an open duel, the create button is replaced by the cancel button.
        assertFalse(shown(R.id.bCreateDuel));

        app.findViewById(R.id.bCancelDuel).performClick();
        Host.until(() -> shown(R.id.bCreateDuel) && bList.getDuels().length == 0);
        assertFalse(shown(R.id.bCancelDuel));

        // Stopping the server disconnects A, which shows the reconnect button. The server then
        // restarts on the same port.
        server.stop(1000);
        Host.until(() -> shown(R.id.bReconnect));
        assertEquals(app.getString(R.string.ws_disconnected), text(R.id.tvLoader));
        startServer();
        app.findViewById(R.id.bReconnect).performClick();
        Host.until(() -> text(R.id.tvLoader).equals(app.getString(R.string.ws_no_duels)));
        assertFalse(shown(R.id.bReconnect));
    }

    /** The shortest sub-word that the letters of the word make. */
    private static String shortestTypeable(Word word) {
        String best = null;
        for (SubWord sub : word.getSubWords()) {
            String letters = word.getTitle();
            for (char letter : sub.getTitle().toCharArray()) {
                letters = letters.replaceFirst(String.valueOf(letter), "");
            }
            // Each sub-word letter is removed once from the word, and the sub-word is typeable if
            // the length fell by its full length. For "stone", "note" leaves "s" (5 - 4 = 1) and
            // counts, while "toot" leaves "sne" and is skipped. The result is null when no
            // sub-word qualifies.
            if (letters.length() == word.getTitle().length() - sub.getTitle().length()
                    && (best == null || sub.getTitle().length() < best.length())) {
                best = sub.getTitle();
            }
        }
        return best;
    }

    @Test
    public void joinIsRejectedThenAcceptedAndTheTimedDuelIsWonWithAClaimedWord() {
        playerB("Boris");
        // B creates a duel with bet 50 and a five-second limit, as the timer check below expects.
        assertEquals(200, call("create_duel", 50, 5).getCode());
        openLobby("Anna", 200, false);
        Host.until(() -> list().getAdapter() != null && list().getCount() == 1);

        tapDuel(0);
        Dialog wait = dialog();
        assertEquals(app.getString(R.string.ws_wait_accept), dialogText(R.id.message));
        // Each tap sends request_duel to B with A's nick as the sender.
        assertEquals("request_duel", bAction(0));
        assertEquals("Anna", bActions.get(0).getSender());
        assertEquals(200, call("reject_duel").getCode());
        // B's rejection closes A's waiting dialog.
        Host.until(() -> !wait.isShowing());

        tapDuel(0);
        assertEquals("request_duel", bAction(1));
        // Cancelling the wait on A's side sends cancel_wait to B.
        dialog().findViewById(R.id.bCancel).performClick();
        assertEquals("cancel_wait", bAction(2));

        tapDuel(0);
        Dialog waitAgain = dialog();
        assertEquals("request_duel", bAction(3));
        assertEquals(200, call("accept_duel").getCode());
        // Acceptance closes the wait and opens the game once letter tiles appear.
        Host.until(() -> !waitAgain.isShowing() && inGame());
        // The game plays the word with id 1.
        Word word = Word.findById(app, 1);
        assertEquals(word.getTitle(), text(R.id.tvWord));
        assertEquals(app.getString(R.string.ws_vs, "Boris", "Anna"), text(R.id.tvDuelOpponent));
        assertEquals(app.getString(R.string.ws_bet, 50), text(R.id.tvDuelBet));
        // Starting the duel takes the bet: 200 - 50 leaves 150.
        assertEquals(150, GeneralActivity.prefs.getInt("balls", 0));
        Host.idle(1000);
        // After one second of a five-second duel, the timer shows between one and four seconds
        // left.
        assertTrue(text(R.id.tvDuelTimer), text(R.id.tvDuelTimer).matches("00:0[1-4]"));

        String claimed = shortestTypeable(word);
        // Typing one letter and pressing backspace must leave the input empty before the full word
        // is typed.
        Host.type((ViewGroup) app.findViewById(R.id.plChars), claimed.substring(0, 1));
        app.findViewById(R.id.bBackspace).performClick();
        assertEquals("", text(R.id.tvInput));
        Host.type((ViewGroup) app.findViewById(R.id.plChars), claimed);
        AbsListView found = (AbsListView) app.findViewById(R.id.gvSubWords);
        // Waits until the claimed word shows up among the found sub-words.
        Host.until(() -> {
            for (int i = 0; i < found.getAdapter().getCount(); i++) {
                if (claimed.equals(found.getAdapter().getItem(i))) {
                    return true;
                }
            }
            return false;
        });
        Host.until(() -> dialog() != waitAgain && dialog().isShowing());
        // Winning pays 100 on a bet of 50, taking balls from 150 to 250, and B's finish event has
        // won false.
        assertEquals(app.getString(R.string.congratulations_duel, 100), dialogText(R.id.message));
        assertEquals(250, GeneralActivity.prefs.getInt("balls", 0));
        assertEquals("finish", bAction(4));
        assertFalse(bActions.get(4).isWon());
        Dialog result = dialog();
        result.findViewById(R.id.bYes).performClick();
        // Confirming the result returns A to the lobby, recognised by its loader text.
        Host.until(() -> app.findViewById(R.id.tvLoader) != null);
        assertFalse(result.isShowing());
    }

    private boolean inGame() {
        // The game is running once the letter tile container has children.
        ViewGroup tiles = (ViewGroup) app.findViewById(R.id.plChars);
        return tiles != null && tiles.getChildCount() > 0;
    }

    @Test
    public void creatorAnswersRequestsAndAnUnfinishedDuelIsContinuedOrGivenUp() {
        openLobby("Anna", 200, false);
        Host.until(() -> text(R.id.tvLoader).equals(app.getString(R.string.ws_no_duels)));
        // A rotation closes the create dialog, whose listener is gone; the lobby opens again.
        app.findViewById(R.id.bCreateDuel).performClick();
        Host.until(() -> dialog() != null && dialog().isShowing());
        app = Host.recreate();
        assertFalse(dialog().isShowing());
        app.findViewById(R.id.duels).performClick();
        app.getSupportFragmentManager().executePendingTransactions();
        Host.until(() -> text(R.id.tvLoader).equals(app.getString(R.string.ws_no_duels)));
        playerB("Boris");
        app.findViewById(R.id.bCreateDuel).performClick();
        Host.until(() -> dialog() != null && dialog().isShowing());
        dialog().findViewById(R.id.bYes).performClick();
        Host.until(() -> bList != null && bList.getDuels().length == 1);
        // B needs the id of A's duel to ask to join it.
        int duelId = bList.getDuels()[0].getId();

        // wait_duel is B's request to join, and A sees a request dialog titled with B's nick.
        assertEquals(200, call("wait_duel", duelId).getCode());
        Host.until(() -> titled(R.string.ws_duel_request, "Boris"));
        dialog().findViewById(R.id.no).performClick();
        assertEquals("reject_duel", bAction(0));

        assertEquals(200, call("wait_duel", duelId).getCode());
        Host.until(() -> titled(R.string.ws_duel_request, "Boris"));
        dialog().findViewById(R.id.bYes).performClick();
        assertEquals("accept_duel", bAction(1));
        // B's accept_duel event carries the duel, with A's nick as its word.
        assertEquals("Anna", bActions.get(1).getDuel().getWord());
        StartDuelResponse started = call(StartDuelResponse.class, "start_duel");
        // start_duel gives B word id 1 and left true.
        assertEquals(1, started.getPlayerScore());
        assertTrue(started.isLeft());
        Host.until(this::inGame);
        assertEquals(150, GeneralActivity.prefs.getInt("balls", 0));

        app.onBackPressed();
        // Leaving during a duel asks whether to continue it.
        Host.until(() -> titled(R.string.ws_has_duel));
        dialog().findViewById(R.id.bYes).performClick();
        Host.until(this::inGame);
        // Continuing the unfinished duel charges nothing more, so balls stay at 150.
        assertEquals(150, GeneralActivity.prefs.getInt("balls", 0));

        app.onBackPressed();
        Host.until(() -> titled(R.string.ws_has_duel));
        // Giving up ends the duel, and B gets finish with won true.
        dialog().findViewById(R.id.no).performClick();
        assertEquals("finish", bAction(2));
        assertTrue(bActions.get(2).isWon());
    }

    @Test
    public void authErrorNoMoneyAndAnErrorCodeShowTheServersMessage() {
        playerB("Boris");
        // B's duel has bet 50 and time 0, so it is untimed.
        assertEquals(200, call("create_duel", 50, 0).getCode());
        // A nick of a single space is rejected at auth, and the loader shows the server's message
        // after the app's prefix.
        openLobby(" ", 0, false);
        Host.until(() -> shown(R.id.bReconnect));
        assertEquals(app.getString(R.string.ws_auth_error) + "Enter a nick first", text(R.id.tvLoader));

        // Storing a real nick, then leaving and reopening the lobby, authenticates A.
        GeneralActivity.prefs.edit().putString("nick", "Anna").commit();
        app.onBackPressed();
        app.findViewById(R.id.duels).performClick();
        Host.until(() -> shown(R.id.lvDuelsList) && list().getAdapter() != null);
        tapDuel(0);
        // With 0 balls, joining a duel with bet 50 shows the no-money dialog.
        assertEquals(app.getString(R.string.ws_no_money_description, 50, 0), dialogText(R.id.message));
        dialog().findViewById(R.id.bYes).performClick();

        app.findViewById(R.id.bCreateDuel).performClick();
        Host.until(() -> dialog() != null && dialog().findViewById(R.id.sbBet) != null);
        // With no balls, the create dialog hides the bet value row.
        assertEquals(View.GONE, dialog().findViewById(R.id.rlBetValue).getVisibility());
        dialog().findViewById(R.id.bYes).performClick();
        Host.until(() -> list().getCount() == 2);
        // The join attempt at row 1 is refused with the server's error text, and no action reaches
        // B.
        tapDuel(1);
        Host.until(() -> titled(R.string.ws_duel_join_error));
        assertEquals("This is your own duel", dialogText(R.id.message));
        assertTrue(bActions.isEmpty());
    }
}
