/*
 * Stand-in for the Facebook SDK (a sign-in and share service's client, not served here): only what
 * the project calls.
 * The token a login gives, kept as the current one until logout.
 */
package com.facebook;

public final class AccessToken {
    /**
     * The current token lives only in memory here; Facebook's SDK saves it across restarts.
     */
    private static AccessToken sCurrent = null;
    private final String mToken;
    private final String mUserId;

    public AccessToken(String token, String userId) {
        mToken = token;
        mUserId = userId;
    }

    public static synchronized AccessToken getCurrentAccessToken() {
        return sCurrent;
    }

    public static synchronized void setCurrentAccessToken(AccessToken token) {
        sCurrent = token;
    }

    public String getToken() {
        return mToken;
    }

    public String getUserId() {
        return mUserId;
    }
}
