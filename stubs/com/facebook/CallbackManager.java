/*
 * Stand-in for the Facebook SDK (a sign-in and share service's client, not served here): only what
 * the project calls.
 * It routes a Facebook screen's answer by request code to the callback registered for it: an OK
 * result with data is a success, a cancelled one a cancel, anything else an error.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

public class CallbackManager {
    private final Map<Integer, Handler<?>> mHandlers = new HashMap<>();

    private static class Handler<R> {
        final FacebookCallback<R> callback;
        final Function<Intent, R> result;

        Handler(FacebookCallback<R> callback, Function<Intent, R> result) {
            this.callback = callback;
            this.result = result;
        }

        void deliver(int resultCode, Intent data) {
            if (resultCode == Activity.RESULT_OK && data != null)
                callback.onSuccess(result.apply(data));
            else if (resultCode == Activity.RESULT_CANCELED)
                callback.onCancel();
            else
                callback.onError(new FacebookException("Unexpected result " + resultCode));
        }
    }

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    /** Used by the SDK's dialogs and LoginManager: result turns an OK answer into the result. */
    public <R> void registerCallback(int requestCode, FacebookCallback<R> callback, Function<Intent, R> result) {
        mHandlers.put(requestCode, new Handler<>(callback, result));
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Handler<?> handler = mHandlers.get(requestCode);
        if (handler == null)
            return false;
        handler.deliver(resultCode, data);
        return true;
    }
}
