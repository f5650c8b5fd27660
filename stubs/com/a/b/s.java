/*
 * Stand-in for Volley's VolleyError: why a request failed.
 */
package com.a.b;

public class s extends Exception {

    public s(Throwable cause) {
        super(cause);
    }
}
