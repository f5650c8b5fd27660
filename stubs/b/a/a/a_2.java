/*
 * Stand-in for the obfuscated WAMP client library's handler interfaces (b.a.a.a_2), which no
 * registry serves under this name. The connection that calls them is b_2.
 */
package b.a.a;

public interface a_2 {

    /** Result of a call: the mapped result, or the error URI and description. */
    interface a_3 {
        void a(Object result);

        void a(String errorUri, String errorDesc);
    }

    /** Event published on a subscribed topic, mapped onto the subscriber's class. */
    interface b_2 {
        void a(String topic, Object event);
    }

    /** Connection opened, or closed with the WebSocket close code and reason. */
    interface c {
        void a();

        void a(int code, String reason);
    }
}
