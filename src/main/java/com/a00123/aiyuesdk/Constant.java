package com.a00123.aiyuesdk;

/**
 * Intent extra keys and result codes shared with the com.a00123.privetix app. Each value must match
 * what that app reads, character for character.
 */
public class Constant {

    public static final String OPEN_TYPE = "openType";//打开方式
    /**
     * Open types are strings, so they must be put and read as String extras, not ints.
     */
    public static final String AUTHORIZE_LOGIN = "1";//授权登录
    public static final String AUTHORIZE_SHARE_MESSAGE = "2";//发消息
    public static final String AUTHORIZE_SHARE_DYNAMICS = "3";//分享朋友圈

    public static final String USER_UID = "USER_UID";
    public static final String USER_ICON = "USER_ICON";
    /**
     * The key text is "USEROPENID". Readers must use this constant rather than a key built from
     * its name.
     */
    public static final String USER_OPENID = "USEROPENID";
    public static final String USER_NAME = "USER_NAME";


    public static final String TITLE = "title";//标题
    public static final String CONTENT = "content";//内容
    public static final String SECRET = "secret";//secret
    public static final String LINK = "link";//连接
    public static final String IMAGE_URL = "imageUrl";//本地图片Url
    public static final String SHARE_GAME = "SHARE_GAME";//游戏地址
    public static final String SHARE_EXT = "shareExt";//业务字段
    public static final String SCREENSHOT = "screenshot";//shareImage

    public static final String SHARE_RESULT = "com.a00123.privetix.share_result";
    public static final String SHARE_RESULT_CODE = "share_result_code";//结果
    /**
     * Result codes reported to the listener. Launch failures in PrivetixSDK always use ERROR_CODE.
     */
    public static final int SUCCESS_CODE = 200;
    public static final int CANCEL_CODE = 300;
    public static final int ERROR_CODE = 400;

    public static final String ROOM_ID = "roomId";
    public static final String GAME_BUNDLE = "gameBundle";
    public static final String APP_NAME = "appName";
    public static final String HIDE_ROOM_ID = "hideRoomId";
    public static final String VIDEO_ID = "video_id";
    public static final String FROM_TYPE = "from_type";

    public static final String VIDEO_URL = "videoUrl";


}
