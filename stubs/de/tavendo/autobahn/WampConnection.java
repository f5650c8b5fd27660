/*
 * Stand-in for the Autobahn WAMP client connection (de.tavendo.autobahn.WampConnection), which no
 * registry serves. It speaks plain JSON arrays in the spirit of WAMP v1 over a real WebSocket:
 *   [2, callId, procUri, args...]     CALL        client to server
 *   [3, callId, result]               CALLRESULT  server to client
 *   [4, callId, errorUri, errorDesc]  CALLERROR   server to client
 *   [5, topicUri]                     SUBSCRIBE   client to server
 *   [8, topicUri, event]              EVENT       server to client
 * Each result and event is mapped with Jackson onto the class the caller names, and every handler
 * runs on the main thread.
 */
package de.tavendo.autobahn;

import android.os.Handler;
import android.os.Looper;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.exceptions.WebsocketNotConnectedException;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Has no publish, unsubscribe or prefix, which Autobahn's WampConnection offers.
 */
public class WampConnection implements Wamp {
    private static final ObjectMapper mapper = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, Target> calls = new ConcurrentHashMap<String, Target>();
    private final Map<String, Target> topics = new ConcurrentHashMap<String, Target>();
    private final AtomicInteger lastCallId = new AtomicInteger();
    private volatile WebSocketClient socket;

    /** The class to map a reply onto and the handler that gets it. */
    private static class Target {
        final Class<?> type;
        final Object handler;

        Target(Class<?> type, Object handler) {
            this.type = type;
            this.handler = handler;
        }
    }

    /** True from the start of a connection until it has closed. */
    public boolean isConnected() {
        return socket != null;
    }

    public void disconnect() {
        WebSocketClient current = socket;
        if (current != null) {
            current.close();
        }
    }

    public void connect(String wsUri, final Wamp.ConnectionHandler handler) {
        calls.clear();
        topics.clear();
        socket = new WebSocketClient(URI.create(wsUri)) {
            @Override
            public void onOpen(ServerHandshake handshake) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        handler.onOpen();
                    }
                });
            }

            @Override
            public void onMessage(String text) {
                receive(text);
            }

            @Override
            public void onClose(final int code, final String reason, boolean remote) {
                if (socket == this) {
                    socket = null;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        handler.onClose(code, reason);
                    }
                });
            }

            @Override
            public void onError(Exception ex) {
                // onClose follows every error that ends the connection.
            }
        };
        socket.connect();
    }

    public void call(String procedure, Class<?> resultType, Wamp.CallHandler handler, Object... args) {
        // Ids count up from 1; Autobahn's WampConnection draws random ids.
        String callId = Integer.toString(lastCallId.incrementAndGet());
        List<Object> message = new ArrayList<Object>(Arrays.asList(2, callId, procedure));
        message.addAll(Arrays.asList(args));
        if (handler != null) {
            calls.put(callId, new Target(resultType, handler));
        }
        if (!send(message)) {
            calls.remove(callId);
            error(handler, "wamp.error.not_connected", "Not connected");
        }
    }

    public void subscribe(String topic, Class<?> eventType, Wamp.EventHandler handler) {
        topics.put(topic, new Target(eventType, handler));
        send(Arrays.asList(5, topic));
    }

    private boolean send(List<Object> message) {
        WebSocketClient current = socket;
        if (current == null || !current.isOpen()) {
            return false;
        }
        try {
            current.send(mapper.writeValueAsString(message));
            return true;
        } catch (WebsocketNotConnectedException e) {
            return false;
        } catch (JsonProcessingException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private void receive(String text) {
        try {
            JsonNode message = mapper.readTree(text);
            int type = message.path(0).asInt();
            if (type == 3 || type == 4) {
                Target call = calls.remove(message.path(1).asText());
                if (call == null) {
                    return;
                }
                final Wamp.CallHandler handler = (Wamp.CallHandler) call.handler;
                if (type == 4) {
                    error(handler, message.path(2).asText(), message.path(3).asText());
                    return;
                }
                final Object result;
                try {
                    result = mapper.treeToValue(message.path(2), call.type);
                } catch (Exception e) {
                    error(handler, "wamp.error.invalid_result", e.getMessage());
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        handler.onResult(result);
                    }
                });
            } else if (type == 8) {
                final String topic = message.path(1).asText();
                Target subscription = topics.get(topic);
                if (subscription == null) {
                    return;
                }
                final Wamp.EventHandler handler = (Wamp.EventHandler) subscription.handler;
                final Object event = mapper.treeToValue(message.path(2), subscription.type);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        handler.onEvent(topic, event);
                    }
                });
            }
        } catch (Exception e) {
            // A message that is not a well-formed array of this protocol is dropped.
        }
    }

    private void error(final Wamp.CallHandler handler, final String errorUri, final String errorDesc) {
        if (handler == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                handler.onError(errorUri, errorDesc);
            }
        });
    }
}
