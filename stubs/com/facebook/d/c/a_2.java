/*
 * Stand-in for the Facebook SDK's ShareDialog. Sharing is not rebuilt: a share shown is done at
 * once. It answers through the activity result, as the app expects (see com.facebook.e): the
 * result is posted to the activity's onActivityResult, the app hands it to its CallbackManager,
 * and the registered callback gets a Sharer.Result.
 */
package com.facebook.d.c;

import android.app.Activity;
import android.content.Intent;

import com.facebook.e;
import com.facebook.h;

public class a_2 {

    private static final int SHARE_REQUEST_CODE = 0xFB02;

    private final Activity activity;

    public a_2(Activity activity) {
        this.activity = activity;
    }

    /** canShow */
    public boolean a(com.facebook.d.b.c content) {
        return true;
    }

    /** registerCallback */
    public void a(e callbackManager, final h<com.facebook.d.a_2.a_3> callback) {
        callbackManager.register(SHARE_REQUEST_CODE, new e.ResultHandler() {
            @Override
            public void onResult(int resultCode, Intent data) {
                callback.a(new com.facebook.d.a_2.a_3());
            }
        });
    }

    /** show */
    public void b(com.facebook.d.b.c content) {
        e.deliver(activity, SHARE_REQUEST_CODE);
    }
}
