/*
 * Stand-in for the Facebook SDK (a sign-in and share service's client, not served here): only what
 * the project calls.
 */
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
