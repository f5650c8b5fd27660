/*
 * Stand-in for the Facebook SDK's ShareDialog. Sharing is not rebuilt: a share shown is done at
 * once. It answers through the activity result, as the app expects (see CallbackManager): the
 * result is posted to the activity's onActivityResult, the app hands it to its CallbackManager,
 * and the registered callback gets a Sharer.Result.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {

    private static final int SHARE_REQUEST_CODE = 0xFB02;

    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public boolean canShow(ShareLinkContent content) {
        // Always true; the SDK's canShow checks the available share modes.
        return true;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Sharer.Result> callback) {
        callbackManager.register(SHARE_REQUEST_CODE, new CallbackManager.ResultHandler() {
            @Override
            public void onResult(int resultCode, Intent data) {
                // Ignores resultCode, so a cancel calls onSuccess, not the SDK's onCancel.
                callback.onSuccess(new Sharer.Result());
            }
        });
    }

    public void show(ShareLinkContent content) {
        CallbackManager.deliver(activity, SHARE_REQUEST_CODE);
    }
}
