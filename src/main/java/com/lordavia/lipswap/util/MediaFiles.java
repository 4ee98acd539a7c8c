/*
 * Creates time-named picture or video files in the save directory and records finished pictures.
 * createMediaFile is called before a capture or save and addImage after the file holds its data,
 * since addImage stores the file's length at that moment.
 */
package com.lordavia.lipswap.util;

import android.content.Context;
import android.content.Intent;

import com.lordavia.common.AppBroadcasts;
import com.lordavia.common.MyApp;
import com.lordavia.lipswap.bean.MediaItem;
import com.lordavia.lipswap.database.MediaDbHelper;
import com.lordavia.lipswap.database.MediaInfoDao;
import com.lordavia.lipswap.storage.LipServiceDirs;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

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
        // If the directory still can't be made, createNewFile throws and the method returns null.
        directory.mkdirs();
        // Names look like lip_img_ or lip_video_ followed by the current milliseconds and .jpg or
        // .mp4.
        String name = (mediaType == 1 ? "lip_img_" : "lip_video_") + System.currentTimeMillis()
                + (mediaType == 1 ? ".jpg" : ".mp4");
        File file = new File(directory, name);
        try {
            // A false result, when the name already exists, is ignored and that file is returned.
            file.createNewFile();
            return file;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Records a finished picture for the gallery: its media_info row, a media scan and the
     * refresh broadcast.
     */
    public static void addImage(Context context, File file) {
        // Local time as text in a fixed pattern; the US locale keeps the digits ASCII.
        String recordTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        // Id 0 and type 1 for every entry; the size is the byte count now on disk, as a string.
        new MediaInfoDao(MediaDbHelper.getInstance(context)).insert(new MediaItem(0, recordTime, 1,
                file.getAbsolutePath(), String.valueOf(file.length())));
        BitmapSaver.scanFile(context, file);
        // The refresh broadcast is sent last, after the row insert and the scan request.
        AppBroadcasts.sendLocal(new Intent(AppBroadcasts.ACTION_REFRESH_IMAGES));
    }
}
