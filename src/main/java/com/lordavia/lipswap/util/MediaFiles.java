package com.lordavia.lipswap.util;

import com.lordavia.common.MyApp;
import com.lordavia.lipswap.storage.LipServiceDirs;

import java.io.File;
import java.io.IOException;

/**
 * New media files under the save folder.
 */
public class MediaFiles {

    /**
     * Creates an empty file for a picture (type 1) or a video (any other type), named by the
     * current time. Returns null when the file can't be created.
     */
    public static File createMediaFile(int mediaType) {
        File directory = LipServiceDirs.getSaveDir(MyApp.getAppContext());
        directory.mkdirs();
        String name = (mediaType == 1 ? "lip_img_" : "lip_video_") + System.currentTimeMillis()
                + (mediaType == 1 ? ".jpg" : ".mp4");
        File file = new File(directory, name);
        try {
            file.createNewFile();
            return file;
        } catch (IOException e) {
            return null;
        }
    }
}
