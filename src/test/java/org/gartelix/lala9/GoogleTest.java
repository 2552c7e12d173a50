/*
 * Runs the engine's AdMob and Google Play bridges inside a Robolectric activity and checks the
 * callbacks they send back. Robolectric shadows replace the engine-bound static callbacks, so each
 * callback is recorded in Calls as "Name[args]" and the tests compare those lists. setUp resets
 * the static state that carries over between tests: it stops Play, sets a payload, sets the
 * charge-check URL and clears the inventory and owned-purchase maps. Ad tests control the main
 * looper, running one queued task or all of them, to check what is visible or playable between
 * steps. Purchase tests answer the store's purchase screen by hand with a built
 * INAPP_PURCHASE_DATA result.
 */
package org.gartelix.lala9;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;
import static org.robolectric.util.ReflectionHelpers.getStaticField;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import com.admob.lib.AdmobUtil;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.lib.GooglePlayUtil;
import com.google.lib.IabHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/** AdMob and Google Play, as the engine uses them. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {GoogleTest.ShadowAdmobUtil.class, GoogleTest.ShadowGooglePlayUtil.class})
public class GoogleTest {
    // Kept so tests can drive the lifecycle (pause, resume, destroy) of the same activity the
    // bridges attach to.
    private ActivityController<AppActivity> controller;
    private AppActivity activity;

    @Before
    public void setUp() throws Exception {
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
        // Registers test devices "A" and "B"; initSdkOnce expects a later InitSDk call to leave
        // this list unchanged.
        AdmobUtil.InitSDk("app", false, "A;B");
        // Stopping first means every test starts with Play not started, whatever an earlier test
        // left behind.
        GooglePlayUtil.stop();
        GooglePlayUtil.setUserPayload("u7", USER_PAYLOAD, false);
        GooglePlayUtil.setChargeCheckUrl("http://" + TestServer.address() + "/charge/check");
        // Static maps live across tests in the same class loader, so both are emptied here to stop
        // one test's inventory types or owned purchases reaching the next.
        ReflectionHelpers.<Map<?, ?>>getStaticField(GooglePlayUtil.class, "m_Inventorys").clear();
        ((Map<?, ?>) getStaticField(IabHelper.class, "sOwned")).clear();
        // Discards any calls recorded during setup so each test's take() sees only its own calls.
        Calls.take();
    }

    // Records each AdMob callback with its arguments instead of running the real static method.
    @Implements(AdmobUtil.class)
    public static class ShadowAdmobUtil {
        @Implementation protected static void OnEventAdmobInterstitialClose() { Calls.add("InterstitialClose"); }
        @Implementation protected static void OnEventAdmobInterstitialDisplayState(int state) { Calls.add("InterstitialDisplay", state); }
        @Implementation protected static void OnEventAdmobVedioPlayFinish(boolean finish) { Calls.add("VideoPlayFinish", finish); }
        @Implementation protected static void OnEventAdmobVedioClose() { Calls.add("VideoClose"); }
        @Implementation protected static void OnEventAdmobVedioLoadFinish(boolean loaded) { Calls.add("VideoLoad", loaded); }
        @Implementation protected static void OnEventAdmobVedioDisplayState(int state) { Calls.add("VideoDisplay", state); }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void runNextOnMain() {
        // Runs only the first queued main-looper task, so a test can check state after the
        // bridge's first posted step and before later ones.
        shadowOf(Looper.getMainLooper()).runOneTask();
    }

    /** The engine calls from its GL thread, so its UI work waits on the main looper. */
    private static void onEngineThread(Runnable calls) throws Exception {
        // A separate thread stands in for the GL thread; join waits until all its calls have
        // returned, leaving their posted work queued on the main looper and not yet run.
        Thread gl = new Thread(calls);
        gl.start();
        gl.join();
    }

    @Test
    public void initSdkOnce() {
        AdmobUtil.InitSDk("other", false, "C");
        // GetAdRequest is private, so it is called by reflection to read the request the SDK init
        // built.
        Object request = ReflectionHelpers.callStaticMethod(AdmobUtil.class, "GetAdRequest");
        Collection<String> devices = getField(request, "testDevices");
        // Five devices in all: the second InitSDk call with "C" added nothing, and the list ends
        // with "A" and "B", split from "A;B" in setUp.
        assertEquals(5, devices.size());
        assertEquals(asList("A", "B"), new ArrayList<>(devices).subList(3, 5));
    }

    @Test
    public void banner() {
        AdmobUtil.InitBanner("banner-unit", 2, true, 1, 2, 3, 4, 0, 0);
        // InitBanner posts the view creation to the main looper; one task is enough to build and
        // attach the banner.
        runNextOnMain();
        AdView banner = getStaticField(AdmobUtil.class, "mBannerAdView");
        assertEquals(View.GONE, banner.getVisibility());
        assertSame(AdSize.LARGE_BANNER, getField(banner, "adSize"));
        assertEquals("banner-unit", getField(banner, "adUnitId"));
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) banner.getLayoutParams();
        assertEquals(RelativeLayout.TRUE, params.getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM]);
        assertEquals(asList(1, 2, 3, 4), asList(params.leftMargin, params.topMargin, params.rightMargin, params.bottomMargin));
        // The banner sits inside a container whose parent is the activity's content view, so the
        // container is what gets added to the screen.
        assertSame(controller.get().findViewById(android.R.id.content), banner.getParent().getParent());

        AdmobUtil.ShowBanner();
        idle();
        assertEquals(View.VISIBLE, banner.getVisibility());
        AdmobUtil.HideBanner();
        idle();
        assertEquals(View.GONE, banner.getVisibility());
        AdmobUtil.LoadBanner();
        // The load is reported as in progress (1) right after the call and finished (2) once the
        // looper idles, and loading leaves the banner hidden until ShowBanner.
        assertEquals(1, (int) getStaticField(AdmobUtil.class, "mLoadBannerState"));
        idle();
        assertEquals(2, (int) getStaticField(AdmobUtil.class, "mLoadBannerState"));
        assertEquals(View.GONE, banner.getVisibility());
        AdmobUtil.ShowBanner();
        idle();
        assertEquals(View.VISIBLE, banner.getVisibility());
    }

    @Test
    public void interstitial() throws Exception {
        onEngineThread(() -> {
            AdmobUtil.InitInterstitial("interstitial-unit");
            AdmobUtil.ShowInterstitial();
            AdmobUtil.CancelInterstitial();
        });
        // Runs only the init posted from the engine thread; the show and cancel posted with it
        // stay queued behind it.
        runNextOnMain();
        AdmobUtil.ShowInterstitial();
        AdmobUtil.CancelInterstitial();
        // Not playable until the queued load runs; idle() then runs the earlier show and cancel as
        // well as the load.
        assertFalse(AdmobUtil.CanPlayInterstitial());
        idle();
        assertTrue(AdmobUtil.CanPlayInterstitial());
        AdmobUtil.ShowInterstitial();
        idle();
        // The display states are checked as the exact sequence the queued and later calls produce,
        // ending with one close.
        assertEquals(asList("InterstitialDisplay[-1]", "InterstitialDisplay[1]", "InterstitialDisplay[2]",
                "InterstitialClose[]"), Calls.take());
        assertTrue(AdmobUtil.CanPlayInterstitial());

        InterstitialAd ad = getStaticField(AdmobUtil.class, "mInterstitialAd");
        // An empty unit id makes the next load fail, which leaves the interstitial unplayable;
        // restoring the id lets the following show load again.
        ad.setAdUnitId("");
        AdmobUtil.LoadInterstitial();
        idle();
        assertFalse(AdmobUtil.CanPlayInterstitial());
        ad.setAdUnitId("interstitial-unit");
        AdmobUtil.ShowInterstitial();
        idle();
        assertEquals(asList("InterstitialDisplay[3]", "InterstitialDisplay[2]", "InterstitialClose[]"), Calls.take());
    }

    @Test
    public void rewardedVideo() throws Exception {
        onEngineThread(() -> {
            AdmobUtil.InitVideo("video-unit");
            AdmobUtil.ShowVideo();
            AdmobUtil.CancelVideo();
        });
        runNextOnMain();
        AdmobUtil.ShowVideo();
        AdmobUtil.CancelVideo();
        idle();
        assertTrue(AdmobUtil.CanPlayVideo());
        AdmobUtil.ShowVideo();
        idle();
        // A finished rewarded video reports play finished, then close, then a fresh load, so a
        // second video is ready without another LoadVideo.
        assertEquals(asList("VideoDisplay[-1]", "VideoDisplay[1]", "VideoLoad[true]", "VideoDisplay[2]",
                "VideoPlayFinish[true]", "VideoClose[]", "VideoLoad[true]"), Calls.take());

        // Clearing the unit id makes the load fail (VideoLoad[false]); with it restored the next
        // show reloads before playing.
        ReflectionHelpers.setStaticField(AdmobUtil.class, "mRewardedVideoAdUnitID", "");
        AdmobUtil.LoadVideo();
        idle();
        assertFalse(AdmobUtil.CanPlayVideo());
        ReflectionHelpers.setStaticField(AdmobUtil.class, "mRewardedVideoAdUnitID", "video-unit");
        AdmobUtil.ShowVideo();
        idle();
        assertEquals(asList("VideoLoad[false]", "VideoDisplay[3]", "VideoLoad[true]", "VideoDisplay[2]",
                "VideoPlayFinish[true]", "VideoClose[]", "VideoLoad[true]"), Calls.take());

        controller.pause();
        AdmobUtil.LoadVideo();
        idle();
        // A load asked for while the activity is paused reports nothing until resume, which then
        // delivers the pending load result.
        assertEquals(0, Calls.take().size());
        controller.resume();
        idle();
        assertEquals(asList("VideoLoad[true]"), Calls.take());
        controller.pause().stop().destroy();
        AdmobUtil.ShowVideo();
        idle();
        // After the activity is destroyed a show reports a single display state and never plays or
        // closes.
        assertEquals(asList("VideoDisplay[2]"), Calls.take());
    }

    // Records purchase and shop-info callbacks with their arguments instead of running the real
    // methods.
    @Implements(GooglePlayUtil.class)
    public static class ShadowGooglePlayUtil {
        @Implementation protected static void OnEventBuyInventoryResult(boolean success, String item, int type, String payload, String name) { Calls.add("Buy", success, item, type, payload, name); }
        @Implementation protected static void OnEventGooglePlayShopInfo(String shopId, String shopInfo) { Calls.add("Shop", shopId, shopInfo); }
    }

    // A 32-character payload; startDeliversOwnedPurchases shows that with an empty payload
    // BuyInventory opens no purchase screen.
    private static final String USER_PAYLOAD = "0123456789abcdef0123456789abcdef";

    private void startWithPlay() {
        // Both store packages are installed before start, since purchases before this point open
        // no screen.
        Device.install(activity, "com.android.vending");
        Device.install(activity, "com.google.android.gms");
        GooglePlayUtil.start("app-key");
        idle();
    }

    /** The store's purchase screen, answered as the buyer does; state -1 cancels. */
    private void answer(int state, String token, String payload) throws Exception {
        ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        // The purchase screen must be started with request code 10001 and sent to the store
        // package.
        assertEquals(10001, screen.requestCode);
        assertEquals("com.android.vending", screen.intent.getPackage());
        Intent data = new Intent().putExtra("INAPP_PURCHASE_DATA", new JSONObject()
                .put("orderId", "GPA.1").put("packageName", "org.gartelix.lala9")
                .put("productId", screen.intent.getStringExtra("ITEM_ID")).put("purchaseTime", 1700000000000L)
                .put("purchaseState", state).put("purchaseToken", token)
                .put("developerPayload", payload != null ? payload : screen.intent.getStringExtra("DEVELOPER_PAYLOAD")).toString());
        // A negative state becomes RESULT_CANCELED; any other state returns RESULT_OK with the
        // built purchase data.
        shadowOf(activity).receiveResult(screen.intent, state < 0 ? Activity.RESULT_CANCELED : Activity.RESULT_OK, data);
    }

    private static boolean owned(String sku) throws Exception {
        Map<?, ?> store = ReflectionHelpers.getStaticField(IabHelper.class, "sOwned");
        // Polls for up to 100 x 20 ms (about two seconds) while the sku is still in the owned map,
        // so a consume finishing on another thread can remove it; a sku that stays owned costs the
        // full wait.
        for (int i = 0; i < 100 && store.containsKey(sku); i++) {
            Thread.sleep(20);
        }
        return store.containsKey(sku);
    }

    @Test
    public void storePage() {
        GooglePlayUtil.startStore();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=org.gartelix.lala9", intent.getDataString());
        assertEquals("com.android.vending", intent.getPackage());
    }

    @Test
    public void startDeliversOwnedPurchases() throws Exception {
        // Started without the store apps installed, so this first buy opens nothing.
        GooglePlayUtil.start("app-key");
        GooglePlayUtil.BuyInventory("gem", "k1", 0);
        GooglePlayUtil.setUserPayload("u7", "", false);
        startWithPlay();
        GooglePlayUtil.BuyInventory("gem", "k1", 0);
        // With an empty user payload no purchase screen is started even though Play is running.
        assertNull(shadowOf(activity).getNextStartedActivity());

        GooglePlayUtil.setUserPayload("u7", USER_PAYLOAD, false);
        GooglePlayUtil.setInventory("sword", 0);
        startWithPlay();
        GooglePlayUtil.BuyInventory("sword", "k2", 0);
        answer(0, "tok-sword", null);
        assertEquals(asList("Buy[true, sword, 0, k2, sword]"), Calls.await(1));
        GooglePlayUtil.stop();
        GooglePlayUtil.setInventory("sword", 1);
        startWithPlay();
        // After a restart with sword changed to type 1, start redelivers the unconsumed purchase
        // with the new type and then consumes it.
        assertEquals(asList("Buy[true, sword, 1, k2, sword]"), Calls.await(1));
        assertTrue(!owned("sword"));
    }

    @Test
    public void buyInventory() throws Exception {
        GooglePlayUtil.BuyInventory("gem", "k1", 0);
        startWithPlay();
        GooglePlayUtil.BuyInventory("gem", "k1", 0);
        GooglePlayUtil.BuyInventory("gem", "k1", 0);
        // The second BuyInventory while one is pending starts no screen, so after cancelling the
        // first, none is left.
        answer(-1, "", null);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        GooglePlayUtil.BuyInventory("gem", "k1", 0);
        answer(0, "tok-1", null);
        // gem was never given a type, so it reports type 1, and a successful purchase of it is
        // consumed.
        assertEquals(asList("Buy[true, gem, 1, k1, gem]"), Calls.await(1));
        assertTrue(!owned("gem"));

        GooglePlayUtil.BuyInventory("gem", "k2", 0);
        answer(1, "tok-2", null);
        // With the charge-check URL set, purchase state 1 is reported as a failure and the
        // purchase stays owned.
        assertEquals(asList("Buy[false, gem, 1, k2, gem]"), Calls.await(1));
        assertTrue(owned("gem"));

        // With no check URL the same purchase state 1 counts as success and is consumed.
        GooglePlayUtil.setChargeCheckUrl("");
        GooglePlayUtil.BuyInventory("gem", "k3", 0);
        answer(1, "", null);
        assertEquals(asList("Buy[true, gem, 1, k3, gem]"), Calls.await(1));
        assertTrue(!owned("gem"));
    }

    @Test
    public void payloadAndTestItems() throws Exception {
        startWithPlay();
        GooglePlayUtil.BuyInventory("gem", "k1", 0);
        // A payload that differs from the one sent is still accepted, and the callback reports it
        // as given.
        answer(0, "tok-1", "legacy");
        assertEquals(asList("Buy[true, gem, 1, legacy, gem]"), Calls.await(1));

        GooglePlayUtil.BuyInventory("android.test.purchased", "k4", 0);
        // A test product id succeeds even with an empty purchase token.
        answer(0, "", null);
        assertEquals(asList("Buy[true, android.test.purchased, 1, k4, android.test.purchased]"), Calls.await(1));
    }

    @Test
    public void queryShop() {
        // Seeds the sku details IabHelper returns; "unknown" has none, so it produces no Shop
        // callback.
        IabHelper.putSkuDetails("gem", "{\"productId\":\"gem\",\"price\":\"$0.99\"}");
        startWithPlay();
        GooglePlayUtil.QueryShop(new String[] {"gem", "unknown"});
        idle();
        assertEquals(asList("Shop[gem, {\"productId\":\"gem\",\"price\":\"$0.99\"}]"), Calls.take());
    }

    @Test
    public void stopDisposes() {
        startWithPlay();
        GooglePlayUtil.stop();
        GooglePlayUtil.BuyInventory("gem", "k1", 0);
        // After stop no purchase screen can be started until start is called again.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void inventoryTypes() {
        // Skus never set report type 1; setInventory overrides the type per sku.
        assertEquals(1, GooglePlayUtil.GetInventoryType("gem"));
        GooglePlayUtil.setInventory("sword", 0);
        GooglePlayUtil.setInventory("pass", 2);
        assertEquals(0, GooglePlayUtil.GetInventoryType("sword"));
        assertEquals(2, GooglePlayUtil.GetInventoryType("pass"));
        assertEquals(1, GooglePlayUtil.GetInventoryType("gem"));
    }
}
