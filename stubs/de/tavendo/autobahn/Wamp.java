/*
 * Stand-in for the Autobahn WAMP client's handler interfaces (de.tavendo.autobahn.Wamp), which no
 * registry serves. The connection that calls them is WampConnection.
 */
package de.tavendo.autobahn;

/**
 * Declares only handler types; Autobahn's Wamp also declares connect, call, subscribe and publish.
 */
public interface Wamp {

    /** Result of a call: the mapped result, or the error URI and description. */
    interface CallHandler {
        void onResult(Object result);

        void onError(String errorUri, String errorDesc);
    }

    /** Event published on a subscribed topic, mapped onto the subscriber's class. */
    interface EventHandler {
        void onEvent(String topic, Object event);
    }

    /** Connection opened, or closed with the WebSocket close code and reason. */
    interface ConnectionHandler {
        void onOpen();

        void onClose(int code, String reason);
    }
}
