/*
 * Stand-in for Volley's Response, which names the listeners a request reports to.
 */
package com.a.b;

public class n {

    /** Response.ErrorListener */
    public interface a_2 {

        /** onErrorResponse */
        void a(s error);
    }

    /** Response.Listener */
    public interface b_2<T> {

        /** onResponse */
        void a(T response);
    }
}
