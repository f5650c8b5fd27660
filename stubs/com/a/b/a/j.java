/*
 * Stand-in for Volley's Volley class, which makes a request queue.
 */
package com.a.b.a;

import android.content.Context;

import com.a.b.m;

public class j {

    /** newRequestQueue */
    public static m a(Context context) {
        return new m();
    }
}
