/*
 * Stand-in for the Facebook SDK's LoginManager. Sign-in is not rebuilt: a login succeeds at once.
 * It answers through the activity result, as the app expects (see CallbackManager): the result is
 * posted to the activity's onActivityResult, the app hands it to its CallbackManager, and then
 * the token becomes current and the registered callback gets the LoginResult.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

public class LoginManager {

    private static final int LOGIN_REQUEST_CODE = 0xFB01;

    private static final LoginManager instance = new LoginManager();

    public static LoginManager getInstance() {
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.register(LOGIN_REQUEST_CODE, new CallbackManager.ResultHandler() {
            @Override
            public void onResult(int resultCode, Intent data) {
                // Ignores resultCode, so a cancelled login still succeeds; the SDK calls onCancel
                // then.
                AccessToken.setCurrentAccessToken(new AccessToken());
                callback.onSuccess(new LoginResult(AccessToken.getCurrentAccessToken()));
            }
        });
    }

    /**
     * permissions are ignored; the SDK asks the user to grant them.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        CallbackManager.deliver(activity, LOGIN_REQUEST_CODE);
    }
}
