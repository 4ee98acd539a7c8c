/*
 * Returns the LipService folder under external storage as a File, built on the first call and
 * reused afterwards; nothing here creates the folder on disk.
 */
package com.lordavia.lipswap.storage;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class LipServiceDirs {
    private static File cachedDir;

    public static File getSaveDir(Context context) {
        if (cachedDir == null) {
            cachedDir = new File(Environment.getExternalStorageDirectory() + File.separator + "LipService" + File.separator);
        }

        return cachedDir;
    }
}
