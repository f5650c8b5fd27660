/*
 * Stand-in for the Facebook SDK's LoginManager. Sign-in is not rebuilt: a login succeeds at once.
 * It answers through the activity result, as the app expects (see com.facebook.e): the result is
 * posted to the activity's onActivityResult, the app hands it to its CallbackManager, and then
 * the token becomes current and the registered callback gets the LoginResult.
 */
package com.facebook.c;

import android.app.Activity;
import android.content.Intent;

import com.facebook.a_2;
import com.facebook.e;
import com.facebook.h;

import java.util.Collection;

public class m {

    private static final int LOGIN_REQUEST_CODE = 0xFB01;

    private static final m instance = new m();

    /** getInstance */
    public static m a() {
        return instance;
    }

    /** registerCallback */
    public void a(e callbackManager, final h<o> callback) {
        callbackManager.register(LOGIN_REQUEST_CODE, new e.ResultHandler() {
            @Override
            public void onResult(int resultCode, Intent data) {
                a_2.a(new a_2());
                callback.a(new o(a_2.a()));
            }
        });
    }

    /** logInWithReadPermissions */
    public void a(Activity activity, Collection<String> permissions) {
        e.deliver(activity, LOGIN_REQUEST_CODE);
    }
}
