/*
 * Provides one helper that exports a bitmap to shared storage, where the gallery can find it.
 */
package com.mellevia.MelleViaApp.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CommonUtil {

    /**
     * Saves the bitmap as a JPEG named fileName in the pictures folder and has the gallery scan it.
     */
    public static File saveBmp2Gallery(Bitmap bmp, String fileName, Context context) throws IOException {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // The Pictures directory is created if missing; failing to create it ends the call with
        // IOException.
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        // ".jpg" is appended to the name, and a file with the same name is overwritten.
        File file = new File(dir, fileName + ".jpg");
        FileOutputStream out = new FileOutputStream(file);
        try {
            // Quality 90 out of 100.
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
        } finally {
            // The stream is closed even if compress throws; a failing close also surfaces as
            // IOException.
            out.close();
        }
        // The scan is requested only after the file is fully written and closed.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        return file;
    }
}
