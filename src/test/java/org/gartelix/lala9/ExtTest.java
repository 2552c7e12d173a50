/*
 * Robolectric tests for the org.cocos2dx.ext helpers, called through the static entry points the
 * engine uses. A fully set-up AppActivity comes first, so the helpers find it as the engine's
 * context. Native callbacks are replaced by shadows that record into Calls, and each test drains
 * Calls after acting. Files go under the activity's files folder, which FileManager also reports
 * as its SD card root. Robolectric shadows provide connectivity, the display, the vibrator,
 * telephony, assets and the package manager.
 */
package org.gartelix.lala9;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.View;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.cocos2dx.ext.DeviceUtil;
import org.cocos2dx.ext.FileManager;
import org.cocos2dx.ext.FileOperator;
import org.cocos2dx.ext.HotUpdateUtil;
import org.cocos2dx.ext.InstallBroadcastReceiver;
import org.cocos2dx.ext.NetworkConnectChangedReceiver;
import org.cocos2dx.ext.PhotoUtil;
import org.cocos2dx.ext.ScreenBroadcastReceiver;
import org.cocos2dx.ext.Softkeyboard;
import org.cocos2dx.ext.VibratorUtil;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager14;
import org.robolectric.shadows.ShadowBroadcastReceiver;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;

/** The org.cocos2dx.ext helpers, as the engine calls them. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ExtTest.ShadowAssetList.class, ExtTest.ShadowNetwork.class, ExtTest.ShadowScreen.class, ExtTest.ShadowInstall.class, ExtTest.ShadowSoftkeyboard.class})
public class ExtTest {
    private AppActivity activity;
    // Ends in "/", so tests build paths by plain concatenation.
    private String root;
    // The files/lib folder that hot update keeps or removes.
    private File lib;
    private View decor;
    // The decor view's height at setup; the keyboard tests shrink the visible frame below it.
    private int height;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        root = activity.getFilesDir().getPath() + "/";
        lib = new File(activity.getFilesDir(), "lib");
        decor = activity.getWindow().getDecorView();
        // Read once after setup, so the expected keyboard heights are computed from the full
        // window.
        height = decor.getHeight();
        // Drops what the activity's startup recorded.
        Calls.take();
    }

    private Intent nextStarted() {
        // Pops the next started intent; null when none was started, which otherApps relies on.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void deviceInfo() throws Exception {
        // The test runs at API 35, whose release string is "15".
        assertEquals(35, DeviceUtil.getSdkApiLevel());
        assertEquals("15", DeviceUtil.getSdkVersion());
        // With brand "X", model "X 10" gives "X 10" and model "10" also gives "X 10": the brand is
        // put before a model that lacks it.
        ShadowBuild.setBrand("X");
        ShadowBuild.setModel("X 10");
        assertEquals("X 10", DeviceUtil.getPhoneName());
        ShadowBuild.setModel("10");
        assertEquals("X 10", DeviceUtil.getPhoneName());
        // The expected answer comes from the machine running the test: true only for a root user
        // with /bin/su present.
        boolean root = "root".equals(System.getProperty("user.name")) && new File("/bin/su").exists();
        assertEquals(root, DeviceUtil.hasRootPerssion());
        // Two calls give different values, so GetUUID makes a new UUID each time.
        assertNotEquals(DeviceUtil.GetUUID(), DeviceUtil.GetUUID());
        // GetCountryCode follows the default locale, here France, so "FR".
        Locale.setDefault(Locale.FRANCE);
        assertEquals("FR", DeviceUtil.GetCountryCode());

        String id = DeviceUtil.GetInstallID();
        // 36 characters is the length of a UUID string with its four hyphens.
        assertEquals(36, id.length());
        // The id is stored in files/INSTALLATION, and the second call returns that stored value.
        assertEquals(id, new String(Files.readAllBytes(new File(activity.getFilesDir(), "INSTALLATION").toPath())));
        assertEquals(id, DeviceUtil.GetInstallID());

        TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setDeviceId("490154203237518");
        assertEquals("490154203237518", DeviceUtil.getIMEI());
        // Without the phone-state permission getIMEI returns "" instead of throwing.
        shadowOf(telephony).setReadPhoneStatePermission(false);
        assertEquals("", DeviceUtil.getIMEI());

        assertFalse(DeviceUtil.isGooglePlayServiceAvailable());
        // Play services count as present once the com.google.android.gms package is installed.
        Device.install(activity, "com.google.android.gms");
        assertTrue(DeviceUtil.isGooglePlayServiceAvailable());
    }

    @Test
    public void orientation() {
        // true asks for landscape, false for portrait.
        DeviceUtil.changedOrientation(true);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        DeviceUtil.changedOrientation(false);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
    }

    @Test
    public void storePage() {
        // The store page URI uses the app's own package name, and the intent is limited to the
        // com.android.vending package.
        DeviceUtil.startStore();
        Intent intent = nextStarted();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=org.gartelix.lala9", intent.getDataString());
        assertEquals("com.android.vending", intent.getPackage());
    }

    @Test
    public void otherApps() {
        String[] apps = {"com.tencent.mm", "com.tencent.mobileqq", "com.sina.weibo"};
        // Types 1 to 3 map to apps[type - 1]. Each is reported missing until installed, then
        // opened through the launcher activity Device.install added.
        for (int type = 1; type <= 3; type++) {
            assertFalse(DeviceUtil.isAppInstall(type));
            Device.install(activity, apps[type - 1]);
            assertTrue(DeviceUtil.isAppInstall(type));
            DeviceUtil.openApp(type, "");
            assertEquals(apps[type - 1], nextStarted().getComponent().getPackageName());
        }
        // Type 2 with an id opens the mqqwpa chat URI with that id as uin, instead of the
        // launcher.
        DeviceUtil.openApp(2, "12345");
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=12345&version=1&src_type=web&web_src=oicqzone.com",
                nextStarted().getDataString());
        // Type 4 matches no app, so nothing is reported installed and nothing is started.
        assertFalse(DeviceUtil.isAppInstall(4));
        DeviceUtil.openApp(4, "");
        assertNull(nextStarted());
    }

    @Test
    public void clipboardFromTheEnginesThread() throws Exception {
        String[] seen = new String[2];
        // Runs off the main thread, as the engine's GL thread would; join waits for all three
        // calls.
        Thread gl = new Thread(() -> {
            seen[0] = DeviceUtil.getClipboardString();
            DeviceUtil.setClipboardString("room 42");
            seen[1] = DeviceUtil.getClipboardString();
        });
        gl.start();
        gl.join();
        // An empty clipboard reads as "", not null.
        assertEquals("", seen[0]);
        // The value written is seen by the next read on the same thread, so setClipboardString is
        // done before it returns.
        assertEquals("room 42", seen[1]);
    }

    /**
     * Robolectric lists an asset folder with everything below it ("sub/b.txt"); Android lists
     * only its direct entries ("sub"), which getAssetsFiles' depth rules rest on.
     */
    @Implements(AssetManager.class)
    public static class ShadowAssetList extends ShadowArscAssetManager14 {
        @Implementation
        protected static String[] nativeList(long ptr, String path) throws IOException {
            // Splits each entry at its first "/" and removes duplicates, so "sub/b.txt" and
            // "sub/deep/c.txt" both list as "sub".
            return Arrays.stream(ShadowArscAssetManager14.nativeList(ptr, path))
                    .map(name -> name.split("/")[0]).distinct().toArray(String[]::new);
        }
    }

    private static String write(String path, String text) throws Exception {
        // Creates missing parent folders, so tests can write nested paths in one call. The path is
        // returned for chaining.
        new File(path).getParentFile().mkdirs();
        Files.write(new File(path).toPath(), text.getBytes());
        return path;
    }

    private static String read(String path) throws Exception {
        return new String(Files.readAllBytes(new File(path).toPath()));
    }

    @Test
    public void fileManager() throws Exception {
        // The SD card directory reported here is the files folder, with its trailing separator.
        assertEquals(root, FileManager.GetSDCardDirectory());

        // CreateFileFolder doesn't make missing parents, so a/b fails while a is absent.
        // CreateFileFolders makes them. An existing folder counts as success, and a/c works once a
        // exists.
        assertFalse(FileManager.CreateFileFolder(root + "a/b"));
        assertTrue(FileManager.CreateFileFolders(root + "a/b"));
        assertTrue(FileManager.CreateFileFolder(root + "a/b"));
        assertTrue(FileManager.CreateFileFolder(root + "a/c"));
        // For null and "" the queries give false or 0, and the void calls return without throwing.
        for (String none : new String[] {null, ""}) {
            assertFalse(FileManager.CreateFileFolder(none));
            assertFalse(FileManager.CreateFileFolders(none));
            assertEquals(0, FileManager.getFileSize(none));
            assertEquals(0, FileManager.getFileFolderSize(none));
            assertFalse(FileManager.IsDirectory(none));
            FileManager.DeleteFile(none);
            FileManager.DeleteDirectory(none);
            FileManager.ClearDirectory(none);
        }

        String file = write(root + "a/b/one.txt", "12345");
        write(root + "a/c/two.txt", "123");
        assertEquals(5, FileManager.getFileSize(file));
        // Sizes are summed through subfolders: 5 bytes in a/b plus 3 in a/c gives 8. A missing
        // folder gives 0.
        assertEquals(8, FileManager.getFileFolderSize(root + "a"));
        assertEquals(0, FileManager.getFileFolderSize(root + "missing"));
        assertTrue(FileManager.IsDirectory(root + "a"));
        assertFalse(FileManager.IsDirectory(file));

        // DeleteFile leaves a folder in place.
        FileManager.DeleteFile(root + "a/c");
        assertTrue(FileManager.IsDirectory(root + "a/c"));
        FileManager.DeleteFile(file);
        assertFalse(new File(file).exists());

        // ClearDirectory empties the folder but keeps the folder itself.
        FileManager.ClearDirectory(root + "a");
        assertTrue(FileManager.IsDirectory(root + "a"));
        assertEquals(0, new File(root + "a").list().length);

        // Three levels of nesting are removed together with the folder.
        write(root + "a/b/c/three.txt", "x");
        FileManager.DeleteDirectory(root + "a");
        assertFalse(new File(root + "a").exists());
    }

    @Test
    public void assetsByDepth() {
        // Depth -1 sets no limit and lists full paths from the asset root.
        assertArrayEquals(new Object[] {"tree/a.txt", "tree/nest/a/b/c.txt", "tree/sub/b.txt", "tree/sub/deep/c.txt"},
                FileManager.getAssetsFiles("tree", -1));
        // Depth counts folder levels below the root: 0 keeps only tree's own files, and 1 adds
        // files one folder down, such as sub/b.txt.
        assertArrayEquals(new Object[] {"tree/a.txt"}, FileManager.getAssetsFiles("tree", 0));
        // deep holds its file two levels down, beyond depth 1, so it is dropped
        assertArrayEquals(new Object[] {"tree/a.txt", "tree/sub/b.txt"}, FileManager.getAssetsFiles("tree", 1));
        // Any depth below -1 lists nothing.
        assertEquals(0, FileManager.getAssetsFiles("tree", -2).length);
        // A null folder gives null, not an empty array.
        assertNull(FileManager.getAssetsFiles(null, -1));
    }

    @Test
    public void fileOperator() throws Exception {
        write(root + "src/a.txt", "a");
        write(root + "src/sub/b.txt", "bb");
        // The destination ends with "/" because names are appended to it as given. Subfolders are
        // copied recursively.
        assertTrue(FileOperator.copyDir(root + "src", root + "out/"));
        assertEquals("a", read(root + "out/a.txt"));
        assertEquals("bb", read(root + "out/sub/b.txt"));

        // The folder "single" is created and the file keeps its own name inside it.
        assertTrue(FileOperator.copyFileToDir(root + "src/a.txt", root + "single"));
        assertEquals("a", read(root + "single/a.txt"));

        // a folder in b.txt's place fails its copy: the source stays
        new File(root + "busy/sub/b.txt").mkdirs();
        // The move copies first and deletes only after the whole copy succeeds, so here it returns
        // false and every file under src remains.
        assertFalse(FileOperator.moveFile(root + "src", root + "busy/"));
        assertEquals("bb", read(root + "src/sub/b.txt"));
        // A successful move removes the source folder.
        assertTrue(FileOperator.moveFile(root + "src", root + "moved/"));
        assertFalse(new File(root + "src").exists());
        assertEquals("bb", read(root + "moved/sub/b.txt"));

        // A missing source fails both the copy and the move.
        assertFalse(FileOperator.copyDir(root + "missing", root + "out/"));
        assertFalse(FileOperator.moveFile(root + "missing", root + "out/"));

        // deleteFile takes a File and removes a whole folder tree.
        FileOperator.deleteFile(new File(root + "moved"));
        assertFalse(new File(root + "moved").exists());
    }

    @Test
    public void copyDirIntoAFolderPath() throws Exception {
        write(root + "src/a.txt", "a");
        // a plain file goes into the folder, which gets its separator from copyFileToDir
        assertTrue(FileOperator.copyDir(root + "src/a.txt", root + "dest"));
        assertEquals("a", read(root + "dest/a.txt"));
        // a folder's names are appended to the path as given
        assertTrue(FileOperator.copyDir(root + "src", root + "flat"));
        assertEquals("a", read(root + "flata.txt"));
    }

    private void updateXml(String body) throws Exception {
        // The update settings live in PlazaConfig/GameUpdate.xml under the files folder, with the
        // body wrapped in a GameUpdate root element.
        File xml = new File(activity.getFilesDir(), "PlazaConfig/GameUpdate.xml");
        xml.getParentFile().mkdirs();
        Files.write(xml.toPath(), ("<GameUpdate>" + body + "</GameUpdate>").getBytes());
    }

    // Puts a one-byte libgame.so in lib on every call, runs UpdateLibraryPath and reports whether
    // lib survived.
    private boolean libKeptAfterUpdate() throws Exception {
        lib.mkdirs();
        Files.write(new File(lib, "libgame.so").toPath(), new byte[] {1});
        HotUpdateUtil.UpdateLibraryPath();
        return lib.exists();
    }

    @Test
    public void hotUpdate() throws Exception {
        // With no settings file, lib is removed.
        assertFalse(libKeptAfterUpdate());
        updateXml("<UpdateDllVersion value=\"1.0\"/>");
        assertTrue(libKeptAfterUpdate());

        // With no libother.so in lib the call returns normally. With libgame.so present, that file
        // is loaded by its full path, and the one-byte file fails to link, which the error message
        // shows.
        HotUpdateUtil.loadLibrary("other");
        UnsatisfiedLinkError error = assertThrows(UnsatisfiedLinkError.class, () -> HotUpdateUtil.loadLibrary("game"));
        assertTrue(error.getMessage(), error.getMessage().contains(new File(lib, "libgame.so").getPath()));

        // The restart starts AppActivity with CLEAR_TOP and then kills the app's own process.
        HotUpdateUtil.restartApplication();
        Intent launch = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppActivity.class.getName(), launch.getComponent().getClassName());
        assertTrue((launch.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void versionCompare() throws Exception {
        // A value of 1.0.1 removes lib, and 1.0 (in hotUpdate) keeps it. Only UpdateDllVersion
        // elements count, since an Other element with 1.0 alone removes lib. With 1.0 among
        // several UpdateDllVersion values, lib is kept.
        updateXml("<UpdateDllVersion value=\"1.0.1\"/>");
        assertFalse(libKeptAfterUpdate());
        updateXml("<Other value=\"1.0\"/>");
        assertFalse(libKeptAfterUpdate());
        updateXml("<Other value=\"0.9\"/><UpdateDllVersion value=\"1.0\"/><UpdateDllVersion value=\"2\"/>");
        assertTrue(libKeptAfterUpdate());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void saveImage() throws Exception {
        String image = Device.png(activity, 4, 4);
        // Saving inserts one row into the external images table and asks the media scanner to scan
        // the original path.
        PhotoUtil.saveImage(image);
        assertEquals(1, shadowOf(activity.getContentResolver()).getInsertStatements().size());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                shadowOf(activity.getContentResolver()).getInsertStatements().get(0).getUri());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(image));

        // A missing file leads to no new scan, so the scanned count stays 1.
        PhotoUtil.saveImage(activity.getFilesDir() + "/missing.png");
        assertEquals(1, ShadowMediaScannerConnection.getSavedPaths().size());
    }

    @Test
    public void vibrator() {
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        // A single 500 ms vibration.
        VibratorUtil.Vibrate(500);
        assertTrue(shadowOf(vibrator).isVibrating());
        assertEquals(500, shadowOf(vibrator).getMilliseconds());
        // Repeat true plays the pattern again from index 1; false passes -1, meaning no repeat.
        VibratorUtil.Vibrate(new long[] {0, 100, 50}, true);
        assertArrayEquals(new long[] {0, 100, 50}, shadowOf(vibrator).getPattern());
        assertEquals(1, shadowOf(vibrator).getRepeat());
        VibratorUtil.Vibrate(new long[] {0, 100}, false);
        assertEquals(-1, shadowOf(vibrator).getRepeat());
        VibratorUtil.CancelVibrate();
        assertFalse(shadowOf(vibrator).isVibrating());
        shadowOf(vibrator).setHasVibrator(false);
        // HasVibrator reports what the device says, both ways.
        assertFalse(VibratorUtil.HasVibrator());
        shadowOf(vibrator).setHasVibrator(true);
        assertTrue(VibratorUtil.HasVibrator());
    }

    @Implements(NetworkConnectChangedReceiver.class)
    public static class ShadowNetwork extends ShadowBroadcastReceiver {
        /**
         * Records the arguments in the order connected, available, wifi.
         */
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

    private void send(Intent... intents) {
        // All broadcasts are sent first and the looper runs once, so receivers see them in the
        // order given.
        for (Intent intent : intents) {
            activity.sendBroadcast(intent);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void network() {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // One connected Wi-Fi network, set both as the Wi-Fi type's info and as the active
        // network.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(manager).setActiveNetworkInfo(wifi);
        // Registers the receiver on the engine's context, so broadcasts sent through the activity
        // reach it.
        NetworkConnectChangedReceiver.registerListener();
        send(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertEquals(Arrays.asList("Network[true, true, true]"), Calls.take());

        // a device without Wi-Fi
        shadowOf(manager).setActiveNetworkInfo(null);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        send(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // With no active network and no Wi-Fi info, all three flags are false.
        assertEquals(Arrays.asList("Network[false, false, false]"), Calls.take());

        NetworkConnectChangedReceiver.unregisterReceiver();
        // A second unregister must not throw; after it no change is reported.
        NetworkConnectChangedReceiver.unregisterReceiver();
        send(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertEquals(0, Calls.take().size());
    }

    @Test
    public void screen() {
        // registerListener returns the receiver, so the test can also call onReceive directly.
        ScreenBroadcastReceiver receiver = ScreenBroadcastReceiver.registerListener();
        send(new Intent(Intent.ACTION_SCREEN_ON), new Intent(Intent.ACTION_SCREEN_OFF), new Intent(Intent.ACTION_USER_PRESENT));
        assertEquals(Arrays.asList("ScreenOn[]", "ScreenOff[]", "UserPresent[]"), Calls.take());
        // Battery-low is none of the three screen actions, so nothing is recorded.
        receiver.onReceive(activity, new Intent(Intent.ACTION_BATTERY_LOW));
        assertEquals(0, Calls.take().size());
        ScreenBroadcastReceiver.unregisterReceiver();
        // A second unregister must not throw; afterwards screen events no longer arrive.
        ScreenBroadcastReceiver.unregisterReceiver();
        send(new Intent(Intent.ACTION_SCREEN_ON));
        assertEquals(0, Calls.take().size());
    }

    @Test
    public void install() {
        // The package name reported is the part of the package: URI after the scheme,
        // com.example.game.
        Uri game = Uri.parse("package:com.example.game");
        // start registers for package added and removed; stop, even called twice, ends the
        // reports.
        InstallBroadcastReceiver.start();
        send(new Intent(Intent.ACTION_PACKAGE_ADDED, game), new Intent(Intent.ACTION_PACKAGE_REMOVED, game));
        List<String> calls = Calls.take();
        assertEquals(Arrays.asList("Install[com.example.game]", "UnInstall[com.example.game]"), calls);
        InstallBroadcastReceiver.stop();
        InstallBroadcastReceiver.stop();
        send(new Intent(Intent.ACTION_PACKAGE_ADDED, game));
        assertEquals(0, Calls.take().size());
    }

    @Implements(Softkeyboard.class)
    public static class ShadowSoftkeyboard {
        @Implementation protected static void OnEventCursorStateChange(boolean begin) { Calls.add("Cursor", begin); }
        /**
         * Records the keyboard height before the open flag.
         */
        @Implementation protected static void OnEventSoftKeyboardStateChange(int height, boolean open) { Calls.add("Keyboard", height, open); }
        @Implementation protected static void OnEventWindowFocusChangedCallBack(boolean hasFocus) { Calls.add("Focus", hasFocus); }
    }

    /** The window's visible frame is the display's, which the keyboard shrinks on a device. */
    private static void visibleHeight(int visible) {
        // The decor view's height stays at its setup value, so only the visible part shrinks.
        shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(visible);
    }

    @Test
    public void keyboardState() {
        // At setup the whole window is visible: keyboard height 0, closed and hidden.
        assertFalse(Softkeyboard.isSoftKeyboardFullScreenMode());
        assertEquals(0, Softkeyboard.getSoftKeyboardHeight());
        assertFalse(Softkeyboard.isOpeneKeyboard());
        assertTrue(Softkeyboard.isHideKeyboard());

        visibleHeight(height - 300);
        // Keyboard height is window height minus visible height: height - 300 visible gives 300.
        assertEquals(300, Softkeyboard.getSoftKeyboardHeight());
        assertTrue(Softkeyboard.isOpeneKeyboard());
        assertFalse(Softkeyboard.isHideKeyboard());

        Softkeyboard.setSingleLine(true);
        assertTrue(Softkeyboard.isSingleLine());
    }

    @Test
    public void observeSoftKeyboard() {
        // Listens for global layout on the decor view. Each change is reported as a cursor event
        // followed by a keyboard event.
        Softkeyboard.observeSoftKeyboard();
        decor.getViewTreeObserver().dispatchOnGlobalLayout();
        // The first layout reports closed with height 0, even though nothing changed since setup.
        assertEquals(Arrays.asList("Cursor[false]", "Keyboard[0, false]"), Calls.take());

        visibleHeight(height / 2);
        decor.getViewTreeObserver().dispatchOnGlobalLayout();
        // A second layout with the same frame adds no calls, so unchanged states are reported only
        // once.
        decor.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(Arrays.asList("Cursor[true]", "Keyboard[" + (height - height / 2) + ", true]"), Calls.take());
    }

    @Test
    public void openOnlyBelowEightyPercent() {
        Softkeyboard.observeSoftKeyboard();
        // Exactly four fifths visible counts as open: for a height of 1000, 800 visible is open
        // with keyboard 200, while 801 visible is closed.
        visibleHeight(height * 4 / 5);
        decor.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(Arrays.asList("Cursor[true]", "Keyboard[" + (height - height * 4 / 5) + ", true]"), Calls.take());
        visibleHeight(height * 4 / 5 + 1);
        decor.getViewTreeObserver().dispatchOnGlobalLayout();
        // Only the cursor event is checked once one more pixel is visible.
        assertEquals("Cursor[false]", Calls.take().get(0));
    }

    @Test
    public void windowFocusReachesTheEngine() {
        // AppActivity passes window focus on to Softkeyboard's native callback.
        activity.onWindowFocusChanged(false);
        assertEquals(Arrays.asList("Focus[false]"), Calls.take());
    }
}
