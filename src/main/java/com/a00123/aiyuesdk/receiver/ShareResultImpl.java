package com.a00123.aiyuesdk.receiver;

/**
 * The listener for the com.a00123.privetix app's answers. errCode is one of Constant's result
 * codes (SUCCESS_CODE, CANCEL_CODE, ERROR_CODE).
 */
public interface ShareResultImpl {

    //授权登录，openId为空表示失败
    void login(int errCode, String openId);

    //发消息
    void sendFriendsMessage(int errCode);

    //分享朋友圈
    void sendShareCircle(int errCode);
}
