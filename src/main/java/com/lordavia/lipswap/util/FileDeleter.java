/*
 * Deletes the file at a path and returns File.delete's result, false when nothing was removed.
 */
package com.lordavia.lipswap.util;

import java.io.File;

public class FileDeleter {

    public static boolean deleteFile(String path) {
        return new File(path).delete();
    }
}
