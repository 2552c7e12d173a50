package org.gartelix.lala9;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.google.lib.GooglePlayUtil;
import com.google.lib.IabHelper;

import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GooglePlayTest.ShadowGooglePlayUtil.class)
public class GooglePlayTest {
    @Implements(GooglePlayUtil.class)
    public static class ShadowGooglePlayUtil {
        @Implementation protected static void OnEventBuyInventoryResult(boolean success, String item, int type, String payload, String name) { Calls.add("Buy", success, item, type, payload, name); }
        @Implementation protected static void OnEventGooglePlayShopInfo(String shopId, String shopInfo) { Calls.add("Shop", shopId, shopInfo); }
    }

    private static final String USER_PAYLOAD = "0123456789abcdef0123456789abcdef";
    private AppActivity activity;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        GooglePlayUtil.stop();
        GooglePlayUtil.setUserPayload("u7", USER_PAYLOAD, false);
        GooglePlayUtil.setChargeCheckUrl("http://" + TestServer.address() + "/charge/check");
        ReflectionHelpers.<Map<?, ?>>getStaticField(GooglePlayUtil.class, "m_Inventorys").clear();
        Calls.take();
    }

    private void startWithPlay() {
        for (String name : new String[] {"com.android.vending", "com.google.android.gms"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            shadowOf(activity.getPackageManager()).installPackage(info);
        }
        GooglePlayUtil.start("app-key");
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The store's purchase screen, answered as the buyer does; state -1 cancels. */
    private void answer(int state, String token, String payload) throws Exception {
        ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(10001, screen.requestCode);
        assertEquals("com.android.vending", screen.intent.getPackage());
        Intent data = new Intent().putExtra("INAPP_PURCHASE_DATA", new JSONObject()
                .put("orderId", "GPA.1").put("packageName", "org.gartelix.lala9")
                .put("productId", screen.intent.getStringExtra("ITEM_ID")).put("purchaseTime", 1700000000000L)
                .put("purchaseState", state).put("purchaseToken", token)
                .put("developerPayload", payload != null ? payload : screen.intent.getStringExtra("DEVELOPER_PAYLOAD")).toString());
        shadowOf(activity).receiveResult(screen.intent, state < 0 ? Activity.RESULT_CANCELED : Activity.RESULT_OK, data);
    }

    private static boolean owned(String sku) throws Exception {
        Map<?, ?> store = ReflectionHelpers.getStaticField(IabHelper.class, "sOwned");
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
        GooglePlayUtil.start("app-key");
        GooglePlayUtil.BuyInventory("gem", "k1", 0);
        GooglePlayUtil.setUserPayload("u7", "", false);
        startWithPlay();
        GooglePlayUtil.BuyInventory("gem", "k1", 0);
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
        assertEquals(asList("Buy[true, sword, 1, k2, sword]"), Calls.await(1));
        assertTrue(!owned("sword"));
    }

    @Test
    public void buyInventory() throws Exception {
        GooglePlayUtil.BuyInventory("gem", "k1", 0);
        startWithPlay();
        GooglePlayUtil.BuyInventory("gem", "k1", 0);
        GooglePlayUtil.BuyInventory("gem", "k1", 0);
        answer(-1, "", null);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        GooglePlayUtil.BuyInventory("gem", "k1", 0);
        answer(0, "tok-1", null);
        assertEquals(asList("Buy[true, gem, 1, k1, gem]"), Calls.await(1));
        assertTrue(!owned("gem"));

        GooglePlayUtil.BuyInventory("gem", "k2", 0);
        answer(1, "tok-2", null);
        assertEquals(asList("Buy[false, gem, 1, k2, gem]"), Calls.await(1));
        assertTrue(owned("gem"));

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
        answer(0, "tok-1", "legacy");
        assertEquals(asList("Buy[true, gem, 1, legacy, gem]"), Calls.await(1));

        GooglePlayUtil.BuyInventory("android.test.purchased", "k4", 0);
        answer(0, "", null);
        assertEquals(asList("Buy[true, android.test.purchased, 1, k4, android.test.purchased]"), Calls.await(1));
    }

    @Test
    public void queryShop() {
        IabHelper.putSkuDetails("gem", "{\"productId\":\"gem\",\"price\":\"$0.99\"}");
        startWithPlay();
        GooglePlayUtil.QueryShop(new String[] {"gem", "unknown"});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(asList("Shop[gem, {\"productId\":\"gem\",\"price\":\"$0.99\"}]"), Calls.take());
    }

    @Test
    public void stopDisposes() {
        startWithPlay();
        GooglePlayUtil.stop();
        GooglePlayUtil.BuyInventory("gem", "k1", 0);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void inventoryTypes() {
        assertEquals(1, GooglePlayUtil.GetInventoryType("gem"));
        GooglePlayUtil.setInventory("sword", 0);
        GooglePlayUtil.setInventory("pass", 2);
        assertEquals(0, GooglePlayUtil.GetInventoryType("sword"));
        assertEquals(2, GooglePlayUtil.GetInventoryType("pass"));
        assertEquals(1, GooglePlayUtil.GetInventoryType("gem"));
    }
}
