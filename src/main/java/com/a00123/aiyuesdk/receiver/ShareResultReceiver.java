/*
 * Routes a result broadcast to the single static listener in PrivetixSDK, choosing the listener
 * method from the broadcast's open type.
 */
package com.a00123.aiyuesdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.a00123.aiyuesdk.Constant;
import com.a00123.aiyuesdk.PrivetixSDK;

/**
 * Receives Constant.SHARE_RESULT from the com.a00123.privetix app (declared in the manifest) and
 * hands the result to PrivetixSDK's listener by the request's open type. Without a listener, or
 * with another open type, nothing happens.
 */
public class ShareResultReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The static field is read on every broadcast, so a listener set or cleared at any time
        // applies to the next result.
        ShareResultImpl listener = PrivetixSDK.shareResult;
        if (listener == null)
            return;
        String openType = intent.getStringExtra(Constant.OPEN_TYPE);
        // A broadcast without a result code counts as ERROR_CODE.
        int code = intent.getIntExtra(Constant.SHARE_RESULT_CODE, Constant.ERROR_CODE);
        // equals is called on the constant, so a missing open type (null) matches no branch and is
        // ignored without an exception.
        if (Constant.AUTHORIZE_LOGIN.equals(openType)) {
            // openId is null when the broadcast carries no USER_OPENID extra.
            listener.login(code, intent.getStringExtra(Constant.USER_OPENID));
        } else if (Constant.AUTHORIZE_SHARE_MESSAGE.equals(openType)) {
            listener.sendFriendsMessage(code);
        } else if (Constant.AUTHORIZE_SHARE_DYNAMICS.equals(openType)) {
            listener.sendShareCircle(code);
        }
    }
}
