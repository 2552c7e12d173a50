/*
 * Puts things on the Robolectric device that the helpers look for: another installed package with
 * a launcher activity, and a blank PNG file in the app's files folder whose path is returned. Both
 * are static and used directly by the tests.
 */
package org.gartelix.lala9;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.robolectric.shadows.ShadowPackageManager;

/** What the tests put on the device: other apps and image files. */
final class Device {
    /** An installed app with a launcher screen. */
    static void install(Context context, String packageName) {
        ShadowPackageManager packages = shadowOf(context.getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // The package becomes visible to PackageManager.getPackageInfo, which the install checks
        // use.
        packages.installPackage(info);
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        // The activity is named packageName + ".Main". With the MAIN/LAUNCHER filter below, a
        // launch-intent lookup for the package resolves to it, which is what otherApps checks.
        packages.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(main, filter);
    }

    /** A width x height PNG in the app's files; its path. */
    static String png(Context context, int width, int height) throws IOException {
        // The name comes from the size, e.g. 4x4.png. Another call with the same size replaces the
        // file.
        File file = new File(context.getFilesDir(), width + "x" + height + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // createBitmap gives an all-transparent image; only its size and PNG form matter to
            // the tests.
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }
}
