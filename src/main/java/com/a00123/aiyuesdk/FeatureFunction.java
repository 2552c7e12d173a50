/*
 * Encodes a caller's Bitmap as PNG and hands it on in one of two forms: in memory as Base64 text,
 * or as a new file under the external storage root whose absolute path is returned. The two static
 * methods share no state and can be called in any order. Both return null for a null image.
 */
package com.a00123.aiyuesdk;

import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Turns the caller's images into what the com.a00123.privetix app reads: a Base64 string, or a
 * file on external storage.
 */
public class FeatureFunction {

    /**
     * The image as PNG in a Base64 string; null for a null image.
     */
    public static String convertIconToString(Bitmap bitmap) {
        if (bitmap == null)
            return null;
        // The PNG bytes are collected in memory, so the whole encoded image and its Base64 text
        // are held at once.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so Bitmap.compress ignores the quality argument of 100.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        // Base64.DEFAULT breaks the text into lines with newline characters, so the receiving side
        // must accept wrapped Base64.
        return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
    }

    /**
     * Writes the image as PNG to the "aiyuesdk" folder on external storage, where the other app
     * can read it, and gives the file's path; null for a null image or when it can't be written.
     */
    public static String saveBitmap(Bitmap bitmap) {
        if (bitmap == null)
            return null;
        File dir = new File(Environment.getExternalStorageDirectory(), "aiyuesdk");
        // The mkdirs result is not checked. If the folder can't be made, the FileOutputStream
        // below throws and the method returns null.
        dir.mkdirs();
        // The name carries the current time in milliseconds, so each call normally writes a new
        // file rather than replacing an earlier one.
        File file = new File(dir, "screenshot_" + System.currentTimeMillis() + ".png");
        // try-with-resources closes the stream before the path is returned, so the file is
        // complete once a caller reads it.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
