/*
 * Stand-in for the game's own HTTP server and for the online dictionary site, which are not
 * rebuilt: one small server on this machine (127.0.0.1) with a few players and word meanings held
 * in memory. It answers what ServerRequest (under /games/words/), WordDescriptionDialog (the
 * meaning lookup) and OnlineDictionaryClient (the dictionary's form POST, at /) ask.
 * Start it with: java -cp target/classes zalravik.erudit_words_from_words.standin.GameServer [port]
 */
package zalravik.erudit_words_from_words.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Routes each request by path prefix to in-memory tables: the top-player lists come back as JSON
 * with "iam" set to 1 on the row whose id matches the query's id, each added word is recorded in
 * addedWords and acknowledged, an unknown word in a meaning lookup gets a 404 with a null meaning,
 * and dictionary form posts are decoded as cp1251 and answered with an HTML page. Call start
 * before sending requests and stop to release the port. Port 0 takes a free port, which port()
 * reports.
 */
public class GameServer {
    private static final Charset CP1251 = Charset.forName("windows-1251");

    /** id, nick, level, succeeded words, this week's level gain, this week's words. */
    private static final String[][] PLAYERS = {
        {"a1f3", "Ольга", "12", "340", "2", "31"},
        {"b2e4", "Пётр", "9", "251", "3", "40"},
        {"c3d5", "Игрок", "4", "97", "1", "12"},
    };
    /** Meanings on the game's own server. */
    private static final Map<String, String> MEANINGS = Map.of(
            "рост", "Увеличение в размерах, в высоте.");
    /** Meanings on the dictionary site. */
    private static final Map<String, String> DICTIONARY = Map.of(
            "лоск", "Блеск гладкой поверхности.");

    /** Words sent with word_add_request, in order. */
    public final List<String> addedWords = Collections.synchronizedList(new ArrayList<String>());
    private final HttpServer server;

    public GameServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/games/words/", this::game);
        server.createContext("/balda/wordmeaningsjson", exchange -> {
            String meaning = MEANINGS.get(query(exchange).get("word"));
            reply(exchange, meaning == null ? 404 : 200, "{\"meaning\":" + json(meaning) + "}", StandardCharsets.UTF_8);
        });
        server.createContext("/", this::dictionary);
    }

    public static void main(String[] args) throws IOException {
        GameServer server = new GameServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        server.start();
        System.out.println("Game server on http://127.0.0.1:" + server.port() + "/");
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    private void game(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = query(exchange);
        if (path.endsWith("/get_top_players")) {
            StringBuilder all = new StringBuilder(), week = new StringBuilder();
            for (String[] p : PLAYERS) {
                String row = "{\"iam\":" + (p[0].equals(query.get("id")) ? 1 : 0) + ",\"nick\":" + json(p[1]);
                all.append(all.length() > 0 ? "," : "").append(row).append(",\"level\":\"").append(p[2])
                        .append("\",\"succeed_word\":\"").append(p[3]).append("\"}");
                week.append(week.length() > 0 ? "," : "").append(row).append(",\"week_level\":\"").append(p[4])
                        .append("\",\"week_succeed_word\":\"").append(p[5]).append("\"}");
            }
            reply(exchange, 200, "{\"players\":[" + all + "],\"week_players\":[" + week + "]}", StandardCharsets.UTF_8);
        } else if (path.endsWith("/word_add_request")) {
            addedWords.add(query.get("word"));
            reply(exchange, 200, "{\"status_code\":200,\"message\":" + json("Слово «" + query.get("word")
                    + "» отправлено на рассмотрение.") + "}", StandardCharsets.UTF_8);
        } else {
            reply(exchange, 404, "", StandardCharsets.UTF_8);
        }
    }

    /** The dictionary's form (action=q, f=word, in cp1251): a page with the meaning, or without. */
    private void dictionary(HttpExchange exchange) throws IOException {
        Map<String, String> form = decode(new String(exchange.getRequestBody().readAllBytes(), CP1251), CP1251);
        String meaning = "q".equals(form.get("action")) ? DICTIONARY.get(form.get("f")) : null;
        reply(exchange, 200, "<?xml version=\"1.0\" encoding=\"windows-1251\"?>\n<html><body>"
                + (meaning == null ? "" : "<p>" + meaning + "</p>") + "</body></html>", CP1251);
    }

    private static Map<String, String> query(HttpExchange exchange) {
        String query = exchange.getRequestURI().getRawQuery();
        return decode(query == null ? "" : query, StandardCharsets.UTF_8);
    }

    private static Map<String, String> decode(String form, Charset charset) {
        Map<String, String> fields = new HashMap<String, String>();
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), charset));
            }
        }
        return fields;
    }

    /** A JSON string with non-ASCII letters escaped, so any reader's charset reads it. */
    private static String json(String value) {
        if (value == null) {
            return "null";
        }
        StringBuilder out = new StringBuilder("\"");
        for (char c : value.toCharArray()) {
            out.append(c == '"' || c == '\\' ? "\\" + c : c < 128 ? String.valueOf(c) : String.format("\\u%04x", (int) c));
        }
        return out.append('"').toString();
    }

    private static void reply(HttpExchange exchange, int status, String body, Charset charset) throws IOException {
        byte[] bytes = body.getBytes(charset);
        exchange.getResponseHeaders().set("Content-Type",
                (body.startsWith("<") ? "text/html" : "application/json") + "; charset=" + charset.name());
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
