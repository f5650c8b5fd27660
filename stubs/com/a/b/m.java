/*
 * Stand-in for Volley's RequestQueue: each image request added runs on its own background thread.
 */
package com.a.b;

import com.a.b.a.h;

public class m {

    /** add */
    public void a(h request) {
        new Thread(request).start();
    }
}
