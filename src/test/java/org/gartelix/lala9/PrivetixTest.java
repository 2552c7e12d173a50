package org.gartelix.lala9;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Looper;

import com.a00123.aiyuesdk.Constant;
import com.a00123.aiyuesdk.PrivetixSDK;
import com.a00123.aiyuesdk.receiver.ShareResultImpl;
import com.privetix.lib.PrivetixHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PrivetixTest.ShadowPrivetixHelper.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PrivetixTest {
    @Implements(PrivetixHelper.class)
    public static class ShadowPrivetixHelper {
        @Implementation protected static void OnEventPrivetixLoginFail(int errorCode) { Calls.add("LoginFail", errorCode); }
        @Implementation protected static void OnEventPrivetixLoginSuccess(String[] userInfos, int size) { Calls.add("LoginSuccess", Arrays.copyOf(userInfos, size)); }
        @Implementation protected static void OnEventPrivetixShareResult(boolean success, int sharedType) { Calls.add("ShareResult", success, sharedType); }
        @Implementation protected static void OnEventPrivetixOpenApp(boolean open) { Calls.add("OpenApp", open); }
        @Implementation protected static void OnEventPrivetixAuthGetUserInfo() { Calls.add("AuthGetUserInfo"); }
    }

    /** An SDK caller's listener. */
    static class Listener implements ShareResultImpl {
        public void login(int errCode, String openId) { Calls.add("login", errCode, openId); }
        public void sendFriendsMessage(int errCode) { Calls.add("sendFriendsMessage", errCode); }
        public void sendShareCircle(int errCode) { Calls.add("sendShareCircle", errCode); }
    }

    private static final String APP = "com.a00123.privetix";
    private static final String SCREENS = APP + ".Acitivity.";
    private AppActivity activity;

    @Before
    public void setUp() throws Exception {
        TestServer.address();
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        PrivetixHelper.Logout();
        ReflectionHelpers.setStaticField(PrivetixHelper.class, "mResultHandler", null);
        Calls.take();
    }

    private void installPrivetix() {
        PackageInfo info = new PackageInfo();
        info.packageName = APP;
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    private Intent started(String screen, String openType) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SCREENS + screen, intent.getComponent().getClassName());
        assertEquals(APP, intent.getComponent().getPackageName());
        assertEquals(openType, intent.getStringExtra(Constant.OPEN_TYPE));
        return intent;
    }

    /** The other app's answer. */
    private void answer(String openType, int code, String openId) {
        Intent result = new Intent(Constant.SHARE_RESULT).putExtra(Constant.OPEN_TYPE, openType)
                .putExtra(Constant.SHARE_RESULT_CODE, code).putExtra(Constant.USER_OPENID, openId);
        activity.sendBroadcast(result);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String image() throws Exception {
        File file = new File(activity.getFilesDir(), "share.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    @Test
    public void login() throws Exception {
        PrivetixHelper.Login("wx-game", "secret");
        assertEquals(Arrays.asList("LoginFail[100]"), Calls.take());

        installPrivetix();
        PrivetixHelper.Login("wx-game", "secret");
        assertEquals("wx-game", started("AuthorizeLoginActivity", "1").getStringExtra(Constant.SECRET));
        PrivetixHelper.Login("wx-game", "secret");
        assertNull(shadowOf(activity).getNextStartedActivity());
        answer("1", Constant.SUCCESS_CODE, "u1001");
        assertEquals(Arrays.asList("OpenApp[true]", "AuthGetUserInfo[]",
                "LoginSuccess[u1001, Lala, http://127.0.0.1/head/u1001.png, 1]"), Calls.await(3));

        PrivetixHelper.Login("wx-game", "secret");
        answer("1", Constant.SUCCESS_CODE, null);
        assertEquals(Arrays.asList("OpenApp[true]", "LoginFail[102]"), Calls.take());
        PrivetixHelper.Login("wx-game", "secret");
        answer("1", Constant.SUCCESS_CODE, "nobody");
        assertEquals(Arrays.asList("OpenApp[true]", "AuthGetUserInfo[]", "LoginFail[102]"), Calls.await(3));
    }

    @Test
    public void shareWebPage() throws Exception {
        installPrivetix();
        PrivetixHelper.QuerySupport("wx-game");
        PrivetixHelper.shareWebPage(2, "title", "content", "http://example.com/room", image());
        Intent intent = started("GameShareSelectedActivity", "2");
        assertTrue(intent.getStringExtra(Constant.IMAGE_URL).startsWith("iVBORw0KGgo"));
        assertEquals("http://example.com/room", intent.getStringExtra(Constant.LINK));
        answer("2", Constant.SUCCESS_CODE, null);

        PrivetixHelper.shareWebPage(5, "title", "content", "http://example.com/room", "http://example.com/a.png");
        assertEquals("http://example.com/a.png", started("GameShareSelectedActivity", "2").getStringExtra(Constant.IMAGE_URL));
        answer("2", Constant.CANCEL_CODE, null);
        assertEquals(Arrays.asList("OpenApp[true]", "ShareResult[true, 2]", "OpenApp[true]", "ShareResult[false, 5]"), Calls.take());
    }

    @Test
    public void shareImage() throws Exception {
        installPrivetix();
        PrivetixHelper.QuerySupport("wx-game");
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PrivetixHelper.shareImage(3, image());
        String saved = started("GameShareSelectedActivity", "2").getStringExtra(Constant.SCREENSHOT);
        assertTrue(new File(saved).length() > 0);
        answer("2", Constant.SUCCESS_CODE, null);
        assertEquals(Arrays.asList("OpenApp[true]", "ShareResult[true, 3]"), Calls.take());

        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PrivetixHelper.shareImage(3, image());
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivity().getAction());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void sdkCalls() {
        installPrivetix();
        assertTrue(PrivetixSDK.isHavePrivetixInstall(activity));
        PrivetixSDK.addPriveTixListener(new Listener());
        PrivetixSDK.addPriveTixListener(null);
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        HashMap<String, String> ext = new HashMap<>();
        ext.put("match", "7");

        PrivetixSDK.sendGameRoomToFriendsMessage(activity, "c", "t", bitmap, "l", "room-9", "g");
        assertEquals("room-9", started("GameShareSelectedActivity", "2").getStringExtra(Constant.ROOM_ID));
        PrivetixSDK.sendGameRoomToFriendsMessage(activity, "c", "t", "img", "l", 9, "g");
        assertEquals(9, started("GameShareSelectedActivity", "2").getIntExtra(Constant.ROOM_ID, 0));
        PrivetixSDK.sendShareCircle(activity, "c", "t", "l", "img", "g");
        assertEquals("img", started("ShareActivity", "3").getStringExtra(Constant.IMAGE_URL));
        PrivetixSDK.sendShareCircle(activity, "c", "t", "l", bitmap, ext, "g");
        assertEquals(ext, started("ShareActivity", "3").getSerializableExtra(Constant.SHARE_EXT));
        PrivetixSDK.sendShareCircle(activity, "c", "t", "l", bitmap, "g");
        assertNotNull(started("ShareActivity", "3").getStringExtra(Constant.IMAGE_URL));
        PrivetixSDK.sendVideoMessage(activity, "c", "t", "img", "l", "v1", "g");
        assertEquals("v1", started("GameShareSelectedActivity", "2").getStringExtra(Constant.VIDEO_ID));
        PrivetixSDK.sendVideoMessage(activity, "c", "t", bitmap, "l", "v2", "g");
        assertEquals("v2", started("GameShareSelectedActivity", "2").getStringExtra(Constant.VIDEO_ID));
        PrivetixSDK.sendFriendsMessage(activity, "c", "t", "img", "l", ext, "g");
        assertEquals(ext, started("GameShareSelectedActivity", "2").getSerializableExtra(Constant.SHARE_EXT));
        PrivetixSDK.sendFriendsMessage(activity, "c", "t", bitmap, "l", ext, "g");
        assertEquals(ext, started("GameShareSelectedActivity", "2").getSerializableExtra(Constant.SHARE_EXT));
        PrivetixSDK.sendImageMessage(activity, "/sdcard/shot.png", "g");
        assertEquals("/sdcard/shot.png", started("GameShareSelectedActivity", "2").getStringExtra(Constant.SCREENSHOT));

        shadowOf(activity.getApplication()).checkActivities(true);
        PrivetixSDK.getLogin(activity, "g");
        PrivetixSDK.sendFriendsMessage(activity, "c", "t", "img", "l", "g");
        PrivetixSDK.sendShareCircle(activity, "c", "t", "l", "img", "g");
        PrivetixSDK.sendVideoMessage(activity, "c", "t", "img", "l", "v1", "g");
        assertEquals(Arrays.asList("login[400, null]", "sendFriendsMessage[400]", "sendShareCircle[400]",
                "sendFriendsMessage[400]"), Calls.take());
    }

    @Test
    public void receiverRoutesByOpenType() {
        PrivetixSDK.addPriveTixListener(new Listener());
        answer("1", Constant.CANCEL_CODE, "u1");
        answer("2", Constant.SUCCESS_CODE, null);
        answer("3", Constant.ERROR_CODE, null);
        answer("4", Constant.SUCCESS_CODE, null);
        activity.sendBroadcast(new Intent(Constant.SHARE_RESULT).putExtra(Constant.OPEN_TYPE, "2"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("login[300, u1]", "sendFriendsMessage[200]", "sendShareCircle[400]",
                "sendFriendsMessage[400]"), Calls.take());
    }
}
