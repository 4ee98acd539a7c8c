/*
 * Immutable record of one saved media entry: id, record time as text, media type, file path in
 * loadUrl, and file size as text. In the shown code, type 1 is read as a picture and any other
 * type as a video.
 */
package com.lordavia.lipswap.bean;

public class MediaItem {

    /**
     * MediaFiles passes 0 for new entries.
     */
    private int id;
    private String recordTime;
    private int mediaType;
    private String loadUrl;
    private String fileSize;

    public MediaItem(int id, String recordTime, int mediaType, String loadUrl, String fileSize) {
        this.id = id;
        this.recordTime = recordTime;
        this.mediaType = mediaType;
        this.loadUrl = loadUrl;
        this.fileSize = fileSize;
    }

    public int getId() {
        return id;
    }

    public String getRecordTime() {
        return recordTime;
    }

    public int getMediaType() {
        return mediaType;
    }

    public String getLoadUrl() {
        return loadUrl;
    }

    public String getFileSize() {
        return fileSize;
    }
}
