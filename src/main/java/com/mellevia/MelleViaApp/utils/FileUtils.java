/*
 * Copies one bundled asset into a file at the given path in 8 KB chunks. It opens the asset
 * through the context's AssetManager and reports success as a boolean instead of throwing.
 */
package com.mellevia.MelleViaApp.utils;

import android.content.Context;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    /**
     * Copies an asset to a file; a missing asset is logged and nothing is written.
     */
    public static boolean copyFile(String assetName, String destPath, Context context) {
        // The asset is opened before the output stream, so a missing asset fails before the
        // destination file is created or truncated.
        try (InputStream in = context.getAssets().open(assetName);
             OutputStream out = new FileOutputStream(destPath)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            Log.e("FileUtils", "copy " + assetName + " failed: " + e.getMessage());
            return false;
        }
    }
}
