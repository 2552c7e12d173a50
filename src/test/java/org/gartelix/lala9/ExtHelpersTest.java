package org.gartelix.lala9;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Vibrator;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.cocos2dx.ext.HotUpdateUtil;
import org.cocos2dx.ext.PhotoUtil;
import org.cocos2dx.ext.VibratorUtil;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class ExtHelpersTest {
    private AppActivity activity;
    private File lib;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        lib = new File(activity.getFilesDir(), "lib");
    }

    private void updateXml(String body) throws Exception {
        File xml = new File(activity.getFilesDir(), "PlazaConfig/GameUpdate.xml");
        xml.getParentFile().mkdirs();
        Files.write(xml.toPath(), ("<GameUpdate>" + body + "</GameUpdate>").getBytes());
    }

    private boolean libKeptAfterUpdate() throws Exception {
        lib.mkdirs();
        Files.write(new File(lib, "libgame.so").toPath(), new byte[] {1});
        HotUpdateUtil.UpdateLibraryPath();
        return lib.exists();
    }

    @Test
    public void hotUpdate() throws Exception {
        assertFalse(libKeptAfterUpdate());
        updateXml("<UpdateDllVersion value=\"1.0\"/>");
        assertTrue(libKeptAfterUpdate());

        HotUpdateUtil.loadLibrary("other");
        UnsatisfiedLinkError error = assertThrows(UnsatisfiedLinkError.class, () -> HotUpdateUtil.loadLibrary("game"));
        assertTrue(error.getMessage(), error.getMessage().contains(new File(lib, "libgame.so").getPath()));

        HotUpdateUtil.restartApplication();
        Intent launch = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppActivity.class.getName(), launch.getComponent().getClassName());
        assertTrue((launch.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void versionCompare() throws Exception {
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
        File image = new File(activity.getFilesDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        PhotoUtil.saveImage(image.getPath());
        assertEquals(1, shadowOf(activity.getContentResolver()).getInsertStatements().size());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                shadowOf(activity.getContentResolver()).getInsertStatements().get(0).getUri());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(image.getPath()));

        PhotoUtil.saveImage(activity.getFilesDir() + "/missing.png");
        assertEquals(1, ShadowMediaScannerConnection.getSavedPaths().size());
    }

    @Test
    public void vibrator() {
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        VibratorUtil.Vibrate(500);
        assertTrue(shadowOf(vibrator).isVibrating());
        assertEquals(500, shadowOf(vibrator).getMilliseconds());
        VibratorUtil.Vibrate(new long[] {0, 100, 50}, true);
        assertArrayEquals(new long[] {0, 100, 50}, shadowOf(vibrator).getPattern());
        assertEquals(1, shadowOf(vibrator).getRepeat());
        VibratorUtil.Vibrate(new long[] {0, 100}, false);
        assertEquals(-1, shadowOf(vibrator).getRepeat());
        VibratorUtil.CancelVibrate();
        assertFalse(shadowOf(vibrator).isVibrating());
        shadowOf(vibrator).setHasVibrator(false);
        assertFalse(VibratorUtil.HasVibrator());
        shadowOf(vibrator).setHasVibrator(true);
        assertTrue(VibratorUtil.HasVibrator());
    }
}
