/*
 * Stand-in for the Facebook SDK's AccessToken: there is no current token until the login
 * stand-in (com.facebook.c.m) has logged in.
 */
package com.facebook;

public class a_2 {

    private static a_2 current;

    /** getCurrentAccessToken: null while nobody is logged in */
    public static a_2 a() {
        return current;
    }

    /** setCurrentAccessToken */
    public static void a(a_2 token) {
        current = token;
    }
}
