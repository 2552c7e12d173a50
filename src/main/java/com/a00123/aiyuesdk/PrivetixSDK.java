/*
 * Every request follows one pattern: a fresh explicit Intent names one of three activities in
 * com.a00123.privetix and carries an OPEN_TYPE value. AUTHORIZE_LOGIN ("1") goes to
 * AuthorizeLoginActivity, AUTHORIZE_SHARE_MESSAGE ("2") to GameShareSelectedActivity and
 * AUTHORIZE_SHARE_DYNAMICS ("3") to ShareActivity. Each intent also carries the caller's
 * gameBundle under Constant.SECRET and is started with FLAG_ACTIVITY_NEW_TASK. Overloads differ
 * only in which extras they add, and in whether the image arrives as a ready string or as a Bitmap
 * that FeatureFunction turns into a string first. Register a listener with addPriveTixListener
 * before sending if launch failures should be reported, because each catch block reads the static
 * field at the moment it runs.
 */
package com.a00123.aiyuesdk;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

import com.a00123.aiyuesdk.Utils.PermissionUtils;
import com.a00123.aiyuesdk.receiver.ShareResultImpl;
import com.a00123.aiyuesdk.receiver.ShareResultReceiver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Static entry points that hand login and share requests to the com.a00123.privetix app through
 * explicit intents. Each call only starts the other app's screen. The listener is called from this
 * class only when that screen cannot be found.
 */
public class PrivetixSDK {

    /**
     * One listener is shared by all calls. It stays null until addPriveTixListener gets a non-null
     * value, so every failure path checks for null before using it.
     */
    public static ShareResultImpl shareResult;
    private static ShareResultReceiver shareResultReceiver;

    /**
     * Returns as soon as the login screen is started. The only listener call this method makes is
     * the failure report in its catch block.
     */
    public static void getLogin(Activity activity, String gameBundle) {
        try {
            // A new Intent per call means no extras leak from one request into the next.
            Intent intent = new Intent();
            //注册包名
            intent.setClassName("com.a00123.privetix", "com.a00123.privetix.Acitivity.AuthorizeLoginActivity");
            //打开方式，1：授权登录，2：发消息，3：分享朋友圈
            intent.putExtra(Constant.OPEN_TYPE, Constant.AUTHORIZE_LOGIN);
            //游戏包名
            intent.putExtra(Constant.SECRET, gameBundle);
            // setFlags replaces any flags already on the intent rather than adding to them.
            // FLAG_ACTIVITY_NEW_TASK asks the system to start the target outside the caller's
            // task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Only ActivityNotFoundException is caught, which startActivity throws when no
            // installed component matches the explicit class name. Any other exception, such as a
            // SecurityException, reaches the caller.
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            // Login failures go to login() with ERROR_CODE (400) and null as the second argument.
            // With no listener registered, the failure is only printed.
            if (shareResult != null)
                shareResult.login(Constant.ERROR_CODE, null);
        }
    }

    //发送消息类
    public static void sendFriendsMessage(Activity activity, String content, String title, String imageUrl, String link, String gameBundle) {
        try {
            // imageUrl is passed through unchanged under IMAGE_URL. The Bitmap overloads put a
            // converted string under that same key, so the receiving screen reads one key either
            // way.
            Intent intent = new Intent();
            //注册包名
            intent.setClassName("com.a00123.privetix", "com.a00123.privetix.Acitivity.GameShareSelectedActivity");
            //打开方式，1：授权登录，2：发消息，3：分享朋友圈
            intent.putExtra(Constant.OPEN_TYPE, Constant.AUTHORIZE_SHARE_MESSAGE);
            //发送消息类型，游戏游戏图片地址
            intent.putExtra(Constant.IMAGE_URL, imageUrl);
            //内容
            intent.putExtra(Constant.CONTENT, content);
            //标题
            intent.putExtra(Constant.TITLE, title);
            //连接
            intent.putExtra(Constant.LINK, link);
            //游戏包名
            intent.putExtra(Constant.SECRET, gameBundle);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            // Every message-type share, including screenshot and video shares, reports a failed
            // launch through sendFriendsMessage(400).
            if (shareResult != null)
                shareResult.sendFriendsMessage(Constant.ERROR_CODE);
        }
    }

    //发送消息类
    public static void sendFriendsMessage(Activity activity, String content, String title, Bitmap image, String link, String gameBundle) {
        try {
            // The Bitmap conversion runs inside the try, but the catch handles only
            // ActivityNotFoundException, so an exception thrown while converting reaches the
            // caller instead of the listener.
            Intent intent = new Intent();
            //注册包名
            intent.setClassName("com.a00123.privetix", "com.a00123.privetix.Acitivity.GameShareSelectedActivity");
            //打开方式，1：授权登录，2：发消息，3：分享朋友圈
            intent.putExtra(Constant.OPEN_TYPE, Constant.AUTHORIZE_SHARE_MESSAGE);
            //内容
            intent.putExtra(Constant.CONTENT, content);
            //标题
            intent.putExtra(Constant.TITLE, title);
            //发送消息图片
            intent.putExtra(Constant.IMAGE_URL, FeatureFunction.convertIconToString(image));
            //连接
            intent.putExtra(Constant.LINK, link);
            // Setting the flags between putExtra calls makes no difference, since flags and extras
            // are independent and all of them are set before startActivity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            //游戏包名
            intent.putExtra(Constant.SECRET, gameBundle);
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            if (shareResult != null)
                shareResult.sendFriendsMessage(Constant.ERROR_CODE);
        }
    }

    //发送邀请好友或者房间
    public static void sendGameRoomToFriendsMessage(Activity activity, String content, String title, Bitmap image, String link, String roomId, String gameBundle) {
        // roomId is stored as a String here but as an int in the next overload. The receiver must
        // read ROOM_ID with the matching getter.
        try {
            Intent intent = new Intent();
            //注册包名
            intent.setClassName("com.a00123.privetix", "com.a00123.privetix.Acitivity.GameShareSelectedActivity");
            //打开方式，1：授权登录，2：发消息，3：分享朋友圈
            intent.putExtra(Constant.OPEN_TYPE, Constant.AUTHORIZE_SHARE_MESSAGE);
            //内容
            intent.putExtra(Constant.CONTENT, content);
            //标题
            intent.putExtra(Constant.TITLE, title);
            //连接地址
            intent.putExtra(Constant.LINK, link);
            //房间号
            intent.putExtra(Constant.ROOM_ID, roomId);
            //游戏包名
            intent.putExtra(Constant.SECRET, gameBundle);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            //发送消息图片
            intent.putExtra(Constant.IMAGE_URL, FeatureFunction.convertIconToString(image));
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            if (shareResult != null)
                shareResult.sendFriendsMessage(Constant.ERROR_CODE);
        }
    }


    //发送邀请好友或者房间
    public static void sendGameRoomToFriendsMessage(Activity activity, String content, String title, String imageUrl, String link, int roomId, String gameBundle) {
        // The int roomId is stored with putExtra(String, int), so it arrives as an int extra, not
        // as text. For example, 42 reads back from getIntExtra as 42 but from getStringExtra as
        // null.
        try {
            Intent intent = new Intent();
            //注册包名
            intent.setClassName("com.a00123.privetix", "com.a00123.privetix.Acitivity.GameShareSelectedActivity");
            //打开方式，1：授权登录，2：发消息，3：分享朋友圈
            intent.putExtra(Constant.OPEN_TYPE, Constant.AUTHORIZE_SHARE_MESSAGE);
            //内容
            intent.putExtra(Constant.CONTENT, content);
            //标题
            intent.putExtra(Constant.TITLE, title);
            //连接地址
            intent.putExtra(Constant.LINK, link);
            //房间号
            intent.putExtra(Constant.ROOM_ID, roomId);
            //游戏包名
            intent.putExtra(Constant.SECRET, gameBundle);
            // Apart from roomId, this builds the same extras as the URL message share with the
            // room fields added.
            intent.putExtra(Constant.IMAGE_URL, imageUrl);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            if (shareResult != null)
                shareResult.sendFriendsMessage(Constant.ERROR_CODE);
        }
    }

    //发送消息类
    public static void sendFriendsMessage(Activity activity, String content, String title, String imageUrl, String link, HashMap shareExt, String gameBundle) {
        try {
            // shareExt goes through putExtra(String, Serializable), so the map is serialized into
            // the intent. Every key and value in it must be Serializable, or writing the intent
            // fails during startActivity with an exception this catch does not handle. A null map
            // is stored as a null extra.
            Intent intent = new Intent();
            //注册包名
            intent.setClassName("com.a00123.privetix", "com.a00123.privetix.Acitivity.GameShareSelectedActivity");
            //打开方式，1：授权登录，2：发消息，3：分享朋友圈
            intent.putExtra(Constant.OPEN_TYPE, Constant.AUTHORIZE_SHARE_MESSAGE);
            //发送消息类型，游戏游戏图片地址
            intent.putExtra(Constant.IMAGE_URL, imageUrl);
            //内容
            intent.putExtra(Constant.CONTENT, content);
            //标题
            intent.putExtra(Constant.TITLE, title);
            //连接
            intent.putExtra(Constant.LINK, link);
            //业务字段
            intent.putExtra(Constant.SHARE_EXT, shareExt);
            //游戏包名
            intent.putExtra(Constant.SECRET, gameBundle);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            if (shareResult != null)
                shareResult.sendFriendsMessage(Constant.ERROR_CODE);
        }
    }


    //发送消息类
    public static void sendFriendsMessage(Activity activity, String content, String title, Bitmap image, String link, HashMap shareExt, String gameBundle) {
        try {
            // Combines the Bitmap conversion with the serialized shareExt map. A failure in either
            // one reaches the caller, not the listener.
            Intent intent = new Intent();
            //注册包名
            intent.setClassName("com.a00123.privetix", "com.a00123.privetix.Acitivity.GameShareSelectedActivity");
            //打开方式，1：授权登录，2：发消息，3：分享朋友圈
            intent.putExtra(Constant.OPEN_TYPE, Constant.AUTHORIZE_SHARE_MESSAGE);
            //内容
            intent.putExtra(Constant.CONTENT, content);
            //标题
            intent.putExtra(Constant.TITLE, title);
            //本地图片地址
            intent.putExtra(Constant.IMAGE_URL, FeatureFunction.convertIconToString(image));
            //连接
            intent.putExtra(Constant.LINK, link);
            //业务字段
            intent.putExtra(Constant.SHARE_EXT, shareExt);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            //游戏包名
            intent.putExtra(Constant.SECRET, gameBundle);
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            if (shareResult != null)
                shareResult.sendFriendsMessage(Constant.ERROR_CODE);
        }
    }


    //分享朋友圈
    public static void sendShareCircle(Activity activity, String content, String title, String link, String imageUrl, String gameBundle) {
        try {
            // Circle shares target ShareActivity with OPEN_TYPE "3" and report failures through
            // sendShareCircle. In every circle overload the link parameter comes before the image,
            // unlike the message overloads.
            Intent intent = new Intent();
            //注册包名
            intent.setClassName("com.a00123.privetix", "com.a00123.privetix.Acitivity.ShareActivity");
            //打开方式，1：授权登录，2：发消息，3：分享朋友圈
            intent.putExtra(Constant.OPEN_TYPE, Constant.AUTHORIZE_SHARE_DYNAMICS);
            //内容
            intent.putExtra(Constant.CONTENT, content);
            intent.putExtra(Constant.TITLE, title);
            //连接
            intent.putExtra(Constant.LINK, link);
            // The imageUrl string is forwarded as given, without conversion.
            intent.putExtra(Constant.IMAGE_URL, imageUrl);
            //游戏包名
            intent.putExtra(Constant.SECRET, gameBundle);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            // Each of the three circle-share overloads sends its failure to sendShareCircle(400),
            // never to sendFriendsMessage.
            if (shareResult != null)
                shareResult.sendShareCircle(Constant.ERROR_CODE);
        }
    }

    //分享朋友圈
    public static void sendShareCircle(Activity activity, String content, String title, String link, Bitmap image, HashMap shareExt, String gameBundle) {
        try {
            // Besides the converted image, this circle overload also serializes shareExt, with the
            // same Serializable requirement as the message overloads.
            Intent intent = new Intent();
            //注册包名
            intent.setClassName("com.a00123.privetix", "com.a00123.privetix.Acitivity.ShareActivity");
            //打开方式，1：授权登录，2：发消息，3：分享朋友圈
            intent.putExtra(Constant.OPEN_TYPE, Constant.AUTHORIZE_SHARE_DYNAMICS);
            //内容
            intent.putExtra(Constant.CONTENT, content);
            intent.putExtra(Constant.TITLE, title);
            //连接
            intent.putExtra(Constant.LINK, link);
            intent.putExtra(Constant.IMAGE_URL, FeatureFunction.convertIconToString(image));
            //游戏包名
            intent.putExtra(Constant.SECRET, gameBundle);
            // SHARE_EXT is added after SECRET here. Order does not matter, because extras are
            // keyed.
            intent.putExtra(Constant.SHARE_EXT, shareExt);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            if (shareResult != null)
                shareResult.sendShareCircle(Constant.ERROR_CODE);
        }
    }

    //分享朋友圈
    public static void sendShareCircle(Activity activity, String content, String title, String link, Bitmap image, String gameBundle) {
        try {
            // This matches the shareExt circle overload but omits SHARE_EXT, so the receiver finds
            // no map under that key.
            Intent intent = new Intent();
            //注册包名
            intent.setClassName("com.a00123.privetix", "com.a00123.privetix.Acitivity.ShareActivity");
            //打开方式，1：授权登录，2：发消息，3：分享朋友圈
            intent.putExtra(Constant.OPEN_TYPE, Constant.AUTHORIZE_SHARE_DYNAMICS);
            //内容
            intent.putExtra(Constant.CONTENT, content);
            intent.putExtra(Constant.TITLE, title);
            //连接
            intent.putExtra(Constant.LINK, link);
            intent.putExtra(Constant.IMAGE_URL, FeatureFunction.convertIconToString(image));
            //游戏包名
            intent.putExtra(Constant.SECRET, gameBundle);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            if (shareResult != null)
                shareResult.sendShareCircle(Constant.ERROR_CODE);
        }
    }

    //发送截图消息
    public static void sendImageMessage(final Activity activity, Bitmap screenshot, String gameBundle) {
        // The launch happens only when requestWriteSDCardPermissions(0) returns true. When it
        // returns false, this method does nothing further and no listener call is made, so the
        // share is dropped rather than deferred.
        if (PermissionUtils.getInstance(activity).requestWriteSDCardPermissions(0)) {
            try {
                Intent intent = new Intent();
                intent.setClassName("com.a00123.privetix", "com.a00123.privetix.Acitivity.GameShareSelectedActivity");
                intent.putExtra(Constant.OPEN_TYPE, Constant.AUTHORIZE_SHARE_MESSAGE);
                // The screenshot goes under SCREENSHOT, not IMAGE_URL, as whatever
                // FeatureFunction.saveBitmap returns. The save runs before the launch, so it
                // happens even when the target activity turns out to be missing.
                intent.putExtra(Constant.SCREENSHOT, FeatureFunction.saveBitmap(screenshot));
                // Screenshot intents carry no CONTENT, TITLE or LINK extras, only the image,
                // OPEN_TYPE and SECRET.
                intent.putExtra(Constant.SECRET, gameBundle);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                if (shareResult != null)
                    shareResult.sendFriendsMessage(Constant.ERROR_CODE);
            }
        }
    }


    //发送截图消息
    public static void sendImageMessage(final Activity activity, String screenshotUrl, String gameBundle) {
        // Unlike the Bitmap overload, this one skips the permission check and sends the given
        // screenshotUrl string as is under SCREENSHOT.
        try {
            Intent intent = new Intent();
            intent.setClassName("com.a00123.privetix", "com.a00123.privetix.Acitivity.GameShareSelectedActivity");
            intent.putExtra(Constant.OPEN_TYPE, Constant.AUTHORIZE_SHARE_MESSAGE);
            intent.putExtra(Constant.SCREENSHOT, screenshotUrl);
            intent.putExtra(Constant.SECRET, gameBundle);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            if (shareResult != null)
                shareResult.sendFriendsMessage(Constant.ERROR_CODE);
        }
    }


    //发送录屏文件消息
    public static void sendVideoMessage(final Activity activity, String content, String title, String imageUrl, String link, String videoId, String gameBundle) {
        // Video shares reuse GameShareSelectedActivity with OPEN_TYPE "2". The VIDEO_ID extra is
        // the only thing that sets this intent apart from the plain URL message share with the
        // same content, title, link and image.
        try {
            Intent intent = new Intent();
            intent.setClassName("com.a00123.privetix", "com.a00123.privetix.Acitivity.GameShareSelectedActivity");
            intent.putExtra(Constant.OPEN_TYPE, Constant.AUTHORIZE_SHARE_MESSAGE);
            intent.putExtra(Constant.CONTENT, content);
            intent.putExtra(Constant.TITLE, title);
            intent.putExtra(Constant.LINK, link);
            // videoId travels as a String under VIDEO_ID, so the receiver must read it with
            // getStringExtra.
            intent.putExtra(Constant.VIDEO_ID, videoId);
            intent.putExtra(Constant.SECRET, gameBundle);
            intent.putExtra(Constant.IMAGE_URL, imageUrl);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            if (shareResult != null)
                shareResult.sendFriendsMessage(Constant.ERROR_CODE);
        }
    }

    //发送录屏文件消息
    public static void sendVideoMessage(final Activity activity, String content, String title, Bitmap image, String link, String videoId, String gameBundle) {
        // This builds the same intent as the URL video overload, except that IMAGE_URL holds the
        // string converted from the Bitmap.
        try {
            Intent intent = new Intent();
            intent.setClassName("com.a00123.privetix", "com.a00123.privetix.Acitivity.GameShareSelectedActivity");
            intent.putExtra(Constant.OPEN_TYPE, Constant.AUTHORIZE_SHARE_MESSAGE);
            intent.putExtra(Constant.CONTENT, content);
            intent.putExtra(Constant.TITLE, title);
            intent.putExtra(Constant.LINK, link);
            intent.putExtra(Constant.VIDEO_ID, videoId);
            intent.putExtra(Constant.SECRET, gameBundle);
            // The conversion is evaluated before startActivity, so it runs even when the launch
            // then fails.
            intent.putExtra(Constant.IMAGE_URL, FeatureFunction.convertIconToString(image));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            if (shareResult != null)
                shareResult.sendFriendsMessage(Constant.ERROR_CODE);
        }
    }

    /**
     * A null argument is ignored, so the listener can be replaced but not cleared through this
     * method. Each call overwrites the previous listener, and every launch method reports to
     * whichever one is current when its failure occurs.
     */
    public static void addPriveTixListener(ShareResultImpl shareResult) {
        if (shareResult != null)
            PrivetixSDK.shareResult = shareResult;
    }

    /**
     * Returns true only when com.a00123.privetix appears among the packages the PackageManager
     * reports. A null or empty list gives false.
     */
    public static boolean isHavePrivetixInstall(Context context) {
        PackageManager pm = context.getPackageManager();
        // The flags value 0 asks for basic PackageInfo only. The platform may filter this list by
        // package visibility, so the answer depends on which packages the host app is allowed to
        // see.
        List<PackageInfo> packageInfos = pm.getInstalledPackages(0);
        ArrayList<String> pName = new ArrayList<String>();
        // The null check lets the method fall through to an empty name list, and so to false,
        // instead of throwing.
        if (packageInfos != null) {
            for (int i = 0; i < packageInfos.size(); i++) {
                // Only packageName is kept from each PackageInfo, and the rest of the entry is
                // discarded.
                String packName = packageInfos.get(i).packageName;
                pName.add(packName);
            }
        }
        // contains does an exact, case-sensitive string comparison over the collected names. For
        // example, with 150 installed packages it compares up to 150 strings before answering.
        return pName.contains("com.a00123.privetix");
    }
}
