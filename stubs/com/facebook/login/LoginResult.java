/*
 * Stand-in for the Facebook SDK's LoginResult: the access token a login gave.
 */
package com.facebook.login;

import com.facebook.AccessToken;

public class LoginResult {

    /**
     * Only the token; the SDK's LoginResult also holds the granted and denied permissions.
     */
    private final AccessToken token;

    LoginResult(AccessToken token) {
        this.token = token;
    }

    public AccessToken getAccessToken() {
        return token;
    }
}
