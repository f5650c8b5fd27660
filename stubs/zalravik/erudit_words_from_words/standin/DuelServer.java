/*
 * Stand-in for the game's duel server, which is not rebuilt: just enough state to pair two players
 * on this machine (127.0.0.1). It speaks the JSON arrays of the WampConnection stand-in (CALL,
 * CALLRESULT, CALLERROR, SUBSCRIBE, EVENT) and answers every procedure DuelClient calls.
 * Start it with: java ... zalravik.erudit_words_from_words.standin.DuelServer [port [wordId]]
 */
package zalravik.erudit_words_from_words.standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class DuelServer extends WebSocketServer {
    private static final ObjectMapper mapper = new ObjectMapper();
    private static final String DUELS_TOPIC = "onUpdateDuels";
    private static final String ACTION_TOPIC = "onAction#deviceId";

    private final int wordId;
    private final Map<Integer, Duel> duels = new LinkedHashMap<Integer, Duel>();
    private int lastDuelId = 0;
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "duel-timer");
        thread.setDaemon(true);
        return thread;
    });

    /** One connection's player, set by auth, and the topics it subscribed to. */
    private static class Session {
        String deviceId;
        String nick;
        final Set<String> topics = new HashSet<String>();
    }

    /** Open until accepted; opponent is the waiting player, then the accepted one. */
    private static class Duel {
        int id;
        String creator, creatorNick;
        String opponent, opponentNick;
        int bet, timeout;
        boolean accepted;
        long endsAt;
        final Set<String> started = new HashSet<String>();
        final Map<String, Set<String>> words = new HashMap<String, Set<String>>();
    }

    public DuelServer(int port) {
        this(port, 1);
    }

    /** wordId is the id of the shipped word that start_duel hands out. */
    public DuelServer(int port, int wordId) {
        super(new InetSocketAddress("127.0.0.1", port));
        this.wordId = wordId;
        setReuseAddr(true);
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8081;
        int wordId = args.length > 1 ? Integer.parseInt(args[1]) : 1;
        new DuelServer(port, wordId).start();
        System.out.println("Duel stand-in server on ws://127.0.0.1:" + port);
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        conn.setAttachment(new Session());
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        System.err.println("Duel server: " + ex);
    }

    @Override
    public synchronized void onMessage(WebSocket conn, String text) {
        Session session = conn.getAttachment();
        JsonNode message;
        try {
            message = mapper.readTree(text);
        } catch (Exception e) {
            return;
        }
        if (message.path(0).asInt() == 5) {
            session.topics.add(message.path(1).asText());
        } else if (message.path(0).asInt() == 2) {
            JsonNode callId = message.path(1);
            String procedure = message.path(2).asText();
            Object result = call(session, procedure, message);
            if (result == null) {
                send(conn, 4, callId, "wamp.error.no_such_procedure", "Unknown procedure " + procedure);
            } else {
                send(conn, 3, callId, result);
            }
        }
    }

    /** The reply to one call, or null for an unknown procedure. Arguments start at index 3. */
    private Object call(Session session, String procedure, JsonNode message) {
        if (procedure.equals("auth")) {
            String nick = message.path(4).asText("");
            if (nick.trim().isEmpty()) {
                return error(400, "Enter a nick first");
            }
            session.deviceId = message.path(3).asText();
            session.nick = nick;
            return ok();
        }
        if (session.deviceId == null) {
            return error(401, "Not authenticated");
        }
        String player = session.deviceId;
        Duel own = findOpen(player);
        Duel waited = findWaited(player);
        Duel current = findCurrent(player);
        switch (procedure) {
            case "duels_list":
                return list(player, session.nick);
            case "create_duel": {
                if (own != null || current != null) {
                    return error(409, "You already have a duel");
                }
                Duel duel = new Duel();
                duel.id = ++lastDuelId;
                duel.creator = player;
                duel.creatorNick = session.nick;
                duel.bet = message.path(3).asInt();
                duel.timeout = message.path(4).asInt();
                duels.put(duel.id, duel);
                updateDuels();
                return ok("duelId", duel.id);
            }
            case "cancel":
                if (own == null) {
                    return error(404, "You have no open duel");
                }
                duels.remove(own.id);
                if (own.opponent != null) {
                    action(own.opponent, ok("action", "reject_duel"));
                }
                updateDuels();
                return ok();
            case "wait_duel": {
                Duel duel = duels.get(message.path(3).asInt());
                if (duel == null || duel.accepted) {
                    return error(404, "The duel is gone");
                }
                if (duel.creator.equals(player)) {
                    return error(409, "This is your own duel");
                }
                if (duel.opponent != null) {
                    return error(409, "Someone is already waiting for this duel");
                }
                if (own != null || waited != null || current != null) {
                    return error(409, "You already have a duel");
                }
                duel.opponent = player;
                duel.opponentNick = session.nick;
                action(duel.creator, ok("action", "request_duel", "duel", item(duel, duel.creator, duel.creatorNick),
                        "sender", session.nick));
                return ok();
            }
            case "cancel_wait":
                if (waited == null) {
                    return error(404, "You are not waiting for a duel");
                }
                waited.opponent = null;
                action(waited.creator, ok("action", "cancel_wait"));
                return ok();
            case "accept_duel":
                if (own == null || own.opponent == null) {
                    return error(404, "Nobody is waiting for your duel");
                }
                own.accepted = true;
                if (own.timeout > 0) {
                    final Duel timed = own;
                    own.endsAt = System.currentTimeMillis() + own.timeout * 1000L;
                    timer.schedule(() -> {
                        synchronized (DuelServer.this) {
                            finish(timed, null);
                        }
                    }, own.timeout, TimeUnit.SECONDS);
                }
                action(own.opponent, ok("action", "accept_duel", "duel", item(own, own.opponent, own.opponentNick)));
                updateDuels();
                return ok();
            case "reject_duel":
                if (own == null || own.opponent == null) {
                    return error(404, "Nobody is waiting for your duel");
                }
                String rejected = own.opponent;
                own.opponent = null;
                action(rejected, ok("action", "reject_duel"));
                return ok();
            case "start_duel": {
                if (current == null) {
                    return error(404, "You have no duel to play");
                }
                long left = current.timeout > 0 ? current.endsAt - System.currentTimeMillis() : 0;
                return ok("playerScore", wordId, "left", current.started.add(player),
                        "timeLeft", (int) Math.max(0, (left + 999) / 1000));
            }
            case "ready_duel":
                if (current == null || current.id != message.path(4).asInt()) {
                    return error(404, "You have no such duel");
                }
                return ok();
            case "guess_word_duel": {
                String word = message.path(3).asText();
                if (current == null) {
                    return map("code", 404, "error", "You have no duel to play", "correct", false, "word", word);
                }
                if (!current.words.containsKey(player)) {
                    current.words.put(player, new HashSet<String>());
                }
                return ok("correct", current.words.get(player).add(word), "word", word);
            }
            case "capitulate":
                if (current == null) {
                    return error(404, "You have no duel to give up");
                }
                finish(current, player);
                return ok();
            default:
                return null;
        }
    }

    /** Ends a duel: the loser given, or else the player who claimed fewer words, loses. */
    private void finish(Duel duel, String loser) {
        if (duels.remove(duel.id) == null) {
            return;
        }
        for (String player : Arrays.asList(duel.creator, duel.opponent)) {
            String other = player.equals(duel.creator) ? duel.opponent : duel.creator;
            boolean won = loser != null ? !player.equals(loser) : claimed(duel, player) > claimed(duel, other);
            action(player, ok("action", "finish", "won", won));
        }
        updateDuels();
    }

    private int claimed(Duel duel, String player) {
        Set<String> words = duel.words.get(player);
        return words == null ? 0 : words.size();
    }

    private Duel findOpen(String player) {
        for (Duel duel : duels.values()) {
            if (!duel.accepted && duel.creator.equals(player)) {
                return duel;
            }
        }
        return null;
    }

    private Duel findWaited(String player) {
        for (Duel duel : duels.values()) {
            if (!duel.accepted && player.equals(duel.opponent)) {
                return duel;
            }
        }
        return null;
    }

    private Duel findCurrent(String player) {
        for (Duel duel : duels.values()) {
            if (duel.accepted && (duel.creator.equals(player) || duel.opponent.equals(player))) {
                return duel;
            }
        }
        return null;
    }

    /** The open duels and the player's current duel, as that player sees them. */
    private Map<String, Object> list(String player, String nick) {
        List<Object> open = new ArrayList<Object>();
        for (Duel duel : duels.values()) {
            if (!duel.accepted) {
                open.add(item(duel, player, nick));
            }
        }
        Duel current = findCurrent(player);
        return ok("duels", open, "currentDuel", current == null ? null : item(current, player, nick));
    }

    /**
     * A duel as the app's GameItem: id, word = the other player's nick, definition = the viewer's
     * own nick, count = bet, score = timeout.
     */
    private Map<String, Object> item(Duel duel, String viewer, String viewerNick) {
        String other = duel.creator.equals(viewer) && duel.opponent != null ? duel.opponentNick : duel.creatorNick;
        return map("id", duel.id, "word", other, "definition", viewerNick, "count", duel.bet,
                "score", duel.timeout);
    }

    /** Pushes the open duels; only a duels_list reply names the player's current duel. */
    private void updateDuels() {
        for (WebSocket conn : getConnections()) {
            Session session = conn.getAttachment();
            if (session.deviceId != null && session.topics.contains(DUELS_TOPIC)) {
                Map<String, Object> update = list(session.deviceId, session.nick);
                update.put("currentDuel", null);
                send(conn, 8, DUELS_TOPIC, update);
            }
        }
    }

    private void action(String player, Object event) {
        String topic = ACTION_TOPIC + player;
        for (WebSocket conn : getConnections()) {
            Session session = conn.getAttachment();
            if (session.topics.contains(topic)) {
                send(conn, 8, topic, event);
            }
        }
    }

    /** A JSON object of the given name and value pairs. */
    private static Map<String, Object> map(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    /** A reply with code 200 and the given name and value pairs. */
    private static Map<String, Object> ok(Object... pairs) {
        Map<String, Object> reply = map("code", 200);
        reply.putAll(map(pairs));
        return reply;
    }

    private static Map<String, Object> error(int code, String message) {
        return map("code", code, "error", message);
    }

    private static void send(WebSocket conn, Object... message) {
        try {
            if (conn.isOpen()) {
                conn.send(mapper.writeValueAsString(message));
            }
        } catch (Exception e) {
            System.err.println("Duel server: " + e);
        }
    }
}
