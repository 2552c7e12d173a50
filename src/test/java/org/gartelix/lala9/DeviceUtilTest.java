package org.gartelix.lala9;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.telephony.TelephonyManager;

import java.io.File;
import java.nio.file.Files;
import java.util.Locale;

import org.cocos2dx.ext.DeviceUtil;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class DeviceUtilTest {
    private AppActivity activity;
    private ShadowPackageManager packages;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        packages = shadowOf(activity.getPackageManager());
    }

    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        packages.installPackage(info);
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        packages.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(main, filter);
    }

    private Intent nextStarted() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void deviceInfo() throws Exception {
        assertEquals(35, DeviceUtil.getSdkApiLevel());
        assertEquals("15", DeviceUtil.getSdkVersion());
        ShadowBuild.setBrand("X");
        ShadowBuild.setModel("X 10");
        assertEquals("X 10", DeviceUtil.getPhoneName());
        ShadowBuild.setModel("10");
        assertEquals("X 10", DeviceUtil.getPhoneName());
        boolean root = "root".equals(System.getProperty("user.name")) && new File("/bin/su").exists();
        assertEquals(root, DeviceUtil.hasRootPerssion());
        assertNotEquals(DeviceUtil.GetUUID(), DeviceUtil.GetUUID());
        Locale.setDefault(Locale.FRANCE);
        assertEquals("FR", DeviceUtil.GetCountryCode());

        String id = DeviceUtil.GetInstallID();
        assertEquals(36, id.length());
        assertEquals(id, new String(Files.readAllBytes(new File(activity.getFilesDir(), "INSTALLATION").toPath())));
        assertEquals(id, DeviceUtil.GetInstallID());

        TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setDeviceId("490154203237518");
        assertEquals("490154203237518", DeviceUtil.getIMEI());
        shadowOf(telephony).setReadPhoneStatePermission(false);
        assertEquals("", DeviceUtil.getIMEI());

        assertFalse(DeviceUtil.isGooglePlayServiceAvailable());
        install("com.google.android.gms");
        assertTrue(DeviceUtil.isGooglePlayServiceAvailable());
    }

    @Test
    public void brandIsComparedCaseSensitively() {
        ShadowBuild.setBrand("x");
        ShadowBuild.setModel("X 10");
        assertEquals("x X 10", DeviceUtil.getPhoneName());
    }

    @Test
    public void orientation() {
        DeviceUtil.changedOrientation(true);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        DeviceUtil.changedOrientation(false);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
    }

    @Test
    public void storePage() {
        DeviceUtil.startStore();
        Intent intent = nextStarted();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=org.gartelix.lala9", intent.getDataString());
        assertEquals("com.android.vending", intent.getPackage());
    }

    @Test
    public void otherApps() {
        String[] apps = {"com.tencent.mm", "com.tencent.mobileqq", "com.sina.weibo"};
        for (int type = 1; type <= 3; type++) {
            assertFalse(DeviceUtil.isAppInstall(type));
            install(apps[type - 1]);
            assertTrue(DeviceUtil.isAppInstall(type));
            DeviceUtil.openApp(type, "");
            assertEquals(apps[type - 1], nextStarted().getComponent().getPackageName());
        }
        DeviceUtil.openApp(2, "12345");
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=12345&version=1&src_type=web&web_src=oicqzone.com",
                nextStarted().getDataString());
        assertFalse(DeviceUtil.isAppInstall(4));
        DeviceUtil.openApp(4, "");
        assertNull(nextStarted());
    }

    @Test
    public void clipboardFromTheEnginesThread() throws Exception {
        String[] seen = new String[2];
        Thread gl = new Thread(() -> {
            seen[0] = DeviceUtil.getClipboardString();
            DeviceUtil.setClipboardString("room 42");
            seen[1] = DeviceUtil.getClipboardString();
        });
        gl.start();
        gl.join();
        assertEquals("", seen[0]);
        assertEquals("room 42", seen[1]);
    }
}
