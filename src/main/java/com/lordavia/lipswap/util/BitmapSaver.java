/*
 * Single static helper that hands one absolute file path to MediaScannerConnection, with no MIME
 * type and no completion callback.
 */
package com.lordavia.lipswap.util;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.io.File;

public class BitmapSaver {

    /** Asks the media scanner to index the path again (or drop it when the file is gone). */
    public static void scanFile(Context context, File file) {
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
    }
}
