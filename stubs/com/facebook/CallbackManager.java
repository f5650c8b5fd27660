/*
 * Stand-in for the Facebook SDK's CallbackManager. The login and share stand-ins answer at once
 * through the activity result, as the app expects: they post a call to the activity's
 * onActivityResult on the main looper (deliver), and the app hands the result on to
 * onActivityResult here, which passes it to the handler registered for that request code. Under
 * Robolectric the main looper must be idled for the result to arrive.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * A class here, whereas the SDK's CallbackManager is an interface whose Factory returns an
 * internal implementation.
 */
public class CallbackManager {

    public static class Factory {

        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    public interface ResultHandler {
        void onResult(int resultCode, Intent data);
    }

    private final Map<Integer, ResultHandler> handlers = new HashMap<Integer, ResultHandler>();

    public void register(int requestCode, ResultHandler handler) {
        handlers.put(requestCode, handler);
    }

    /** false when the result is not one of this manager's requests */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        ResultHandler handler = handlers.get(requestCode);
        if (handler == null) {
            return false;
        }
        handler.onResult(resultCode, data);
        return true;
    }

    /** Posts an OK result for requestCode to the activity's onActivityResult (public there). */
    public static void deliver(final Activity activity, final int requestCode) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    activity.getClass().getMethod("onActivityResult", int.class, int.class, Intent.class)
                            .invoke(activity, requestCode, Activity.RESULT_OK, new Intent());
                } catch (ReflectiveOperationException ex) {
                    throw new RuntimeException(ex);
                }
            }
        });
    }
}
