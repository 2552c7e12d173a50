package org.gartelix.lala9;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;

import java.util.Arrays;
import java.util.List;

import org.cocos2dx.ext.InstallBroadcastReceiver;
import org.cocos2dx.ext.NetworkConnectChangedReceiver;
import org.cocos2dx.ext.ScreenBroadcastReceiver;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBroadcastReceiver;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ReceiversTest.ShadowNetwork.class, ReceiversTest.ShadowScreen.class, ReceiversTest.ShadowInstall.class})
public class ReceiversTest {
    @Implements(NetworkConnectChangedReceiver.class)
    public static class ShadowNetwork extends ShadowBroadcastReceiver {
        @Implementation protected static void NetworkConnectChangeCallBack(boolean connected, boolean available, boolean wifi) { Calls.add("Network", connected, available, wifi); }
    }

    @Implements(ScreenBroadcastReceiver.class)
    public static class ShadowScreen extends ShadowBroadcastReceiver {
        @Implementation protected static void ScreenOnEventCallback() { Calls.add("ScreenOn"); }
        @Implementation protected static void ScreenOffEventCallback() { Calls.add("ScreenOff"); }
        @Implementation protected static void UserPresentEventCallback() { Calls.add("UserPresent"); }
    }

    @Implements(InstallBroadcastReceiver.class)
    public static class ShadowInstall extends ShadowBroadcastReceiver {
        @Implementation protected static void InstallFinishCallBack(String packageName) { Calls.add("Install", packageName); }
        @Implementation protected static void UnInstallFinishCallBack(String packageName) { Calls.add("UnInstall", packageName); }
    }

    private AppActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        Calls.take();
    }

    private void send(Intent... intents) {
        for (Intent intent : intents) {
            activity.sendBroadcast(intent);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void network() {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(manager).setActiveNetworkInfo(wifi);
        NetworkConnectChangedReceiver.registerListener();
        send(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertEquals(Arrays.asList("Network[true, true, true]"), Calls.take());

        shadowOf(manager).setActiveNetworkInfo(null);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));
        send(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertEquals(Arrays.asList("Network[false, false, false]"), Calls.take());

        NetworkConnectChangedReceiver.unregisterReceiver();
        NetworkConnectChangedReceiver.unregisterReceiver();
        send(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertEquals(0, Calls.take().size());
    }

    @Test
    public void screen() {
        ScreenBroadcastReceiver receiver = ScreenBroadcastReceiver.registerListener();
        send(new Intent(Intent.ACTION_SCREEN_ON), new Intent(Intent.ACTION_SCREEN_OFF), new Intent(Intent.ACTION_USER_PRESENT));
        assertEquals(Arrays.asList("ScreenOn[]", "ScreenOff[]", "UserPresent[]"), Calls.take());
        receiver.onReceive(activity, new Intent(Intent.ACTION_BATTERY_LOW));
        assertEquals(0, Calls.take().size());
        ScreenBroadcastReceiver.unregisterReceiver();
        ScreenBroadcastReceiver.unregisterReceiver();
        send(new Intent(Intent.ACTION_SCREEN_ON));
        assertEquals(0, Calls.take().size());
    }

    @Test
    public void install() {
        Uri game = Uri.parse("package:com.example.game");
        InstallBroadcastReceiver.start();
        send(new Intent(Intent.ACTION_PACKAGE_ADDED, game), new Intent(Intent.ACTION_PACKAGE_REMOVED, game));
        List<String> calls = Calls.take();
        assertEquals(Arrays.asList("Install[com.example.game]", "UnInstall[com.example.game]"), calls);
        InstallBroadcastReceiver.stop();
        InstallBroadcastReceiver.stop();
        send(new Intent(Intent.ACTION_PACKAGE_ADDED, game));
        assertEquals(0, Calls.take().size());
    }
}
