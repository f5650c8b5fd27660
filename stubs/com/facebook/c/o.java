/*
 * Stand-in for the Facebook SDK's LoginResult: the access token a login gave.
 */
package com.facebook.c;

import com.facebook.a_2;

public class o {

    private final a_2 token;

    o(a_2 token) {
        this.token = token;
    }

    /** getAccessToken */
    public a_2 a() {
        return token;
    }
}
