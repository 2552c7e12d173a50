/*
 * Runs the engine's login and sharing bridges for the Privetix app and Facebook in a Robolectric
 * activity and records the callbacks they make. Shadows replace the engine-bound static callbacks
 * so each call lands in Calls as "Name[args]", and an SDK-style listener records results the same
 * way. Privetix screens are checked as started intents, and the other app's answer is sent back as
 * a SHARE_RESULT broadcast, with the main looper idled so the receiver runs. Facebook screens are
 * answered through the activity's result path, and the last test checks which pending request a
 * result goes to. setUp logs out and clears static handlers so tests do not share them.
 */
package org.gartelix.lala9;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import com.a00123.aiyuesdk.Constant;
import com.a00123.aiyuesdk.PrivetixSDK;
import com.a00123.aiyuesdk.receiver.ShareResultImpl;
import com.facebook.AccessToken;
import com.facebook.lib.FacebookLogin;
import com.facebook.lib.FacebookShared;
import com.facebook.lib.FacebookUtil;
import com.privetix.lib.PrivetixHelper;

import java.io.File;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/** Login and sharing through other apps (Privetix, Facebook), as the engine and an SDK caller use them. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {SharingTest.ShadowPrivetixHelper.class, SharingTest.ShadowLogin.class, SharingTest.ShadowShared.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SharingTest {
    private AppActivity activity;

    @Before
    public void setUp() throws Exception {
        TestServer.address();
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // Logging out and nulling the static result handler and Facebook helpers keeps a pending
        // login or share from an earlier test from taking this test's answers.
        PrivetixHelper.Logout();
        ReflectionHelpers.setStaticField(PrivetixHelper.class, "mResultHandler", null);
        ReflectionHelpers.setStaticField(FacebookUtil.class, "m_FacebookLogin", null);
        ReflectionHelpers.setStaticField(FacebookUtil.class, "m_FacebookShared", null);
        Calls.take();
    }

    @Implements(PrivetixHelper.class)
    public static class ShadowPrivetixHelper {
        @Implementation protected static void OnEventPrivetixLoginFail(int errorCode) { Calls.add("LoginFail", errorCode); }
        /**
         * Only the first size entries of the array are recorded.
         */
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
    private static final String SELECT = "GameShareSelectedActivity";

    private Intent started(String screen, String openType) {
        // Fails unless the next started activity is the named screen in the Privetix package with
        // the given open type.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SCREENS + screen, intent.getComponent().getClassName());
        assertEquals(APP, intent.getComponent().getPackageName());
        assertEquals(openType, intent.getStringExtra(Constant.OPEN_TYPE));
        return intent;
    }

    private Object extra(String screen, String openType, String key) {
        return started(screen, openType).getExtras().get(key);
    }

    /** The other app's answer. */
    private void answer(String openType, int code, String openId) {
        Intent result = new Intent(Constant.SHARE_RESULT).putExtra(Constant.OPEN_TYPE, openType)
                .putExtra(Constant.SHARE_RESULT_CODE, code).putExtra(Constant.USER_OPENID, openId);
        // The receiver runs on the main looper, so it is idled before the caller reads Calls.
        activity.sendBroadcast(result);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void privetixLogin() throws Exception {
        PrivetixHelper.Login("wx-game", "secret");
        // Without the Privetix app installed, login fails at once with code 100 and starts
        // nothing.
        assertEquals(Arrays.asList("LoginFail[100]"), Calls.take());

        Device.install(activity, APP);
        PrivetixHelper.Login("wx-game", "secret");
        // The SECRET extra carries the first argument, "wx-game", not the second.
        assertEquals("wx-game", extra("AuthorizeLoginActivity", "1", Constant.SECRET));
        PrivetixHelper.Login("wx-game", "secret");
        // A login while one is pending starts no second screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
        answer("1", Constant.SUCCESS_CODE, "u1001");
        // On success the user info is fetched from the local test address and arrives off the main
        // thread, so await(3) waits for all three calls.
        assertEquals(Arrays.asList("OpenApp[true]", "AuthGetUserInfo[]",
                "LoginSuccess[u1001, Lala, http://127.0.0.1/head/u1001.png, 1]"), Calls.await(3));

        PrivetixHelper.Login("wx-game", "secret");
        answer("1", Constant.SUCCESS_CODE, null);
        // A success answer with no open id fails with 102 without fetching user info; an open id
        // with no user info fetches and then fails with 102.
        assertEquals(Arrays.asList("OpenApp[true]", "LoginFail[102]"), Calls.take());
        PrivetixHelper.Login("wx-game", "secret");
        answer("1", Constant.SUCCESS_CODE, "nobody");
        assertEquals(Arrays.asList("OpenApp[true]", "AuthGetUserInfo[]", "LoginFail[102]"), Calls.await(3));
    }

    @Test
    public void privetixShareWebPage() throws Exception {
        Device.install(activity, APP);
        PrivetixHelper.QuerySupport("wx-game");
        // Share type 2 and the later type 5 both open the select screen with open type "2";
        // ShareResult reports the type passed in, not the open type.
        PrivetixHelper.shareWebPage(2, "title", "content", "http://example.com/room", Device.png(activity, 8, 8));
        Intent intent = started(SELECT, "2");
        // A picture passed as image data is encoded into the IMAGE_URL extra, while a URL string
        // is passed through unchanged.
        assertTrue(intent.getStringExtra(Constant.IMAGE_URL).startsWith("iVBORw0KGgo"));
        assertEquals("http://example.com/room", intent.getStringExtra(Constant.LINK));
        answer("2", Constant.SUCCESS_CODE, null);

        PrivetixHelper.shareWebPage(5, "title", "content", "http://example.com/room", "http://example.com/a.png");
        assertEquals("http://example.com/a.png", extra(SELECT, "2", Constant.IMAGE_URL));
        answer("2", Constant.CANCEL_CODE, null);
        assertEquals(Arrays.asList("OpenApp[true]", "ShareResult[true, 2]", "OpenApp[true]", "ShareResult[false, 5]"), Calls.take());
    }

    @Test
    public void privetixShareImage() throws Exception {
        Device.install(activity, APP);
        PrivetixHelper.QuerySupport("wx-game");
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PrivetixHelper.shareImage(3, Device.png(activity, 8, 8));
        // With storage permission granted the picture is written to a file and its path sent as
        // SCREENSHOT.
        String saved = (String) extra(SELECT, "2", Constant.SCREENSHOT);
        assertTrue(new File(saved).length() > 0);
        answer("2", Constant.SUCCESS_CODE, null);
        assertEquals(Arrays.asList("OpenApp[true]", "ShareResult[true, 3]"), Calls.take());

        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PrivetixHelper.shareImage(3, Device.png(activity, 8, 8));
        // Without the permission, a permission request is started instead and no share screen
        // follows.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivity().getAction());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void privetixSdkCalls() {
        Device.install(activity, APP);
        assertTrue(PrivetixSDK.isHavePrivetixInstall(activity));
        PrivetixSDK.addPriveTixListener(new Listener());
        // Registering null afterwards still leaves the Listener receiving the error results later
        // in this test.
        PrivetixSDK.addPriveTixListener(null);
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        HashMap<String, String> ext = new HashMap<>();
        ext.put("match", "7");

        PrivetixSDK.sendGameRoomToFriendsMessage(activity, "c", "t", bitmap, "l", "room-9", "g");
        assertEquals("room-9", extra(SELECT, "2", Constant.ROOM_ID));
        PrivetixSDK.sendGameRoomToFriendsMessage(activity, "c", "t", "img", "l", 9, "g");
        // The room id keeps its type in the extras: a String stays a String and an int stays an
        // Integer.
        assertEquals(9, extra(SELECT, "2", Constant.ROOM_ID));
        PrivetixSDK.sendShareCircle(activity, "c", "t", "l", "img", "g");
        assertEquals("img", extra("ShareActivity", "3", Constant.IMAGE_URL));
        PrivetixSDK.sendShareCircle(activity, "c", "t", "l", bitmap, ext, "g");
        assertEquals(ext, extra("ShareActivity", "3", Constant.SHARE_EXT));
        PrivetixSDK.sendShareCircle(activity, "c", "t", "l", bitmap, "g");
        assertNotNull(extra("ShareActivity", "3", Constant.IMAGE_URL));
        PrivetixSDK.sendVideoMessage(activity, "c", "t", "img", "l", "v1", "g");
        assertEquals("v1", extra(SELECT, "2", Constant.VIDEO_ID));
        PrivetixSDK.sendVideoMessage(activity, "c", "t", bitmap, "l", "v2", "g");
        assertEquals("v2", extra(SELECT, "2", Constant.VIDEO_ID));
        PrivetixSDK.sendFriendsMessage(activity, "c", "t", "img", "l", ext, "g");
        assertEquals(ext, extra(SELECT, "2", Constant.SHARE_EXT));
        PrivetixSDK.sendFriendsMessage(activity, "c", "t", bitmap, "l", ext, "g");
        assertEquals(ext, extra(SELECT, "2", Constant.SHARE_EXT));
        PrivetixSDK.sendImageMessage(activity, "/sdcard/shot.png", "g");
        assertEquals("/sdcard/shot.png", extra(SELECT, "2", Constant.SCREENSHOT));

        // From here activities that cannot be resolved fail to start, so each call reports error
        // 400 to the listener, and the video message reports through sendFriendsMessage.
        shadowOf(activity.getApplication()).checkActivities(true);
        PrivetixSDK.getLogin(activity, "g");
        PrivetixSDK.sendFriendsMessage(activity, "c", "t", "img", "l", "g");
        PrivetixSDK.sendShareCircle(activity, "c", "t", "l", "img", "g");
        PrivetixSDK.sendVideoMessage(activity, "c", "t", "img", "l", "v1", "g");
        assertEquals(Arrays.asList("login[400, null]", "sendFriendsMessage[400]", "sendShareCircle[400]",
                "sendFriendsMessage[400]"), Calls.take());
    }

    @Test
    public void privetixReceiverRoutesByOpenType() {
        PrivetixSDK.addPriveTixListener(new Listener());
        // Open type 1 goes to login, 2 and 4 to sendFriendsMessage, 3 to sendShareCircle; the
        // codes arrive as 300, 200 and 400.
        answer("1", Constant.CANCEL_CODE, "u1");
        answer("2", Constant.SUCCESS_CODE, null);
        answer("3", Constant.ERROR_CODE, null);
        answer("4", Constant.SUCCESS_CODE, null);
        // A result with no result code is still routed by open type and reported as 400.
        activity.sendBroadcast(new Intent(Constant.SHARE_RESULT).putExtra(Constant.OPEN_TYPE, "2"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("login[300, u1]", "sendFriendsMessage[200]", "sendShareCircle[400]",
                "sendFriendsMessage[400]"), Calls.take());
    }

    @Implements(FacebookLogin.class)
    public static class ShadowLogin {
        @Implementation protected static void OnEventFacebookLogin(boolean success, String userId, String token) { Calls.add("Login", success, userId, token); }
    }

    @Implements(FacebookShared.class)
    public static class ShadowShared {
        @Implementation protected static void OnEventFacebookShared(boolean success) { Calls.add("Shared", success); }
    }

    // The result data the Facebook screen returns on a successful login.
    private static final Intent LOGGED_IN = new Intent().putExtra("user_id", "1001").putExtra("access_token", "EAAtoken");

    private ShadowActivity.IntentForResult screen() {
        ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        // Every Facebook screen must be started for result in the Facebook app's package.
        assertEquals("com.facebook.katana", screen.intent.getPackage());
        return screen;
    }

    /** The Facebook app's answer to its screen. */
    private Intent answer(int resultCode, Intent data) {
        // Answers the next started screen and returns its intent so tests can check what it asked
        // for.
        Intent screen = screen().intent;
        shadowOf(activity).receiveResult(screen, resultCode, data);
        return screen;
    }

    @Test
    public void facebookLogin() {
        FacebookUtil.Login();
        // Login asks only for public_profile; a cancel reports failure with empty user id and
        // token.
        assertEquals(asList("public_profile"), answer(Activity.RESULT_OK, LOGGED_IN).getStringArrayListExtra("scope"));
        FacebookUtil.Login();
        answer(Activity.RESULT_CANCELED, null);
        assertEquals(asList("Login[true, 1001, EAAtoken]", "Login[false, , ]"), Calls.take());
    }

    @Test
    public void facebookLogout() {
        FacebookUtil.Login();
        answer(Activity.RESULT_OK, LOGGED_IN);
        FacebookUtil.Login();
        FacebookUtil.Logout();
        // Logout clears the current token, and the pending login's later answer produces no second
        // Login call.
        assertNull(AccessToken.getCurrentAccessToken());
        answer(Activity.RESULT_OK, LOGGED_IN);
        assertEquals(asList("Login[true, 1001, EAAtoken]"), Calls.take());
    }

    @Test
    public void facebookShareWebPage() {
        FacebookUtil.shareWebPage("title", "content", "https://example.com/game");
        assertEquals("https://example.com/game", answer(Activity.RESULT_OK, new Intent().putExtra("post_id", "p1")).getStringExtra("link"));
        FacebookUtil.shareWebPage("title", "content", "https://example.com/game");
        answer(Activity.RESULT_CANCELED, null);
        assertEquals(asList("Shared[true]", "Shared[false]"), Calls.take());
    }

    @Test
    public void facebookShareImage() throws Exception {
        FacebookUtil.shareImage(Device.png(activity, 8, 6));
        // The shared picture is passed as a bitmap in "photos" with its size unchanged.
        Bitmap photo = answer(Activity.RESULT_OK, new Intent()).<Bitmap>getParcelableArrayListExtra("photos").get(0);
        assertEquals(asList(8, 6), asList(photo.getWidth(), photo.getHeight()));
        assertEquals(asList("Shared[true]"), Calls.take());
    }

    @Test
    public void facebookResultsGoToTheLastRequest() {
        FacebookUtil.shareWebPage("title", "content", "https://example.com/game");
        Intent share = screen().intent;
        FacebookUtil.Login();
        Intent login = screen().intent;
        shadowOf(activity).receiveResult(share, Activity.RESULT_OK, new Intent());
        // An answer to the earlier share screen, or a result with an unknown request code, reports
        // nothing while login is the latest request.
        FacebookUtil.OnEventActivityResult(5, Activity.RESULT_OK, LOGGED_IN);
        assertEquals(0, Calls.take().size());
        shadowOf(activity).receiveResult(login, Activity.RESULT_OK, LOGGED_IN);
        FacebookUtil.shareWebPage("title", "content", "https://example.com/game");
        // Once a new share is the latest request, a login answer reports nothing more, so only one
        // Login is recorded.
        shadowOf(activity).receiveResult(login, Activity.RESULT_OK, LOGGED_IN);
        assertEquals(asList("Login[true, 1001, EAAtoken]"), Calls.take());
    }
}
