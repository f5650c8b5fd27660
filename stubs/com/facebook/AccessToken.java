/*
 * Stand-in for the Facebook SDK's AccessToken: there is no current token until the login
 * stand-in (com.facebook.login.LoginManager) has logged in.
 */
package com.facebook;

public class AccessToken {

    private static AccessToken current;

    /** null while nobody is logged in */
    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    /**
     * Held in memory only; the SDK also caches the token and broadcasts the change.
     */
    public static void setCurrentAccessToken(AccessToken token) {
        current = token;
    }
}
