/*
 * Stores and reads media records in the media_info table through the shared helper. insert writes
 * one row from a MediaItem, queryAll turns every row into a MediaItem with the newest first, and
 * the two delete methods remove rows by id or by URL. Each method fetches the database from the
 * helper again and keeps it in the database field.
 */
package com.lordavia.lipswap.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.lordavia.lipswap.bean.MediaItem;

import java.util.ArrayList;
import java.util.List;

/**
 *增删查等操作
 *
 */
public class MediaInfoDao {

    private MediaDbHelper     helper;
    private SQLiteDatabase database;

    public MediaInfoDao(MediaDbHelper helper) {
    	this.helper = helper;
    }

    /**
     * 插入
     * @param bean
     */
    public void insert(MediaItem bean) {

    	database = helper.getWritableDatabase();

    	ContentValues values = new ContentValues();
    	values.put("loadurl", bean.getLoadUrl());
    	values.put("mediatype", bean.getMediaType());
    	values.put("recordtime", bean.getRecordTime());
    	values.put("filesize", bean.getFileSize());


    	database.insert("media_info", null, values);
        Log.d("test","插入了数据到sqlite");
    }

    /**
     * 查询所有
     */
    public List<MediaItem> queryAll() {
    	List<MediaItem> list = new ArrayList<MediaItem>();

    	database = helper.getReadableDatabase();

    	Cursor cursor = null;
    	try {
    		// Sorting by _id descending lists the most recently inserted rows first, because
    		// AUTOINCREMENT ids only grow.
    		cursor = database.rawQuery("Select * from media_info order by _id desc", null);

    		while (cursor.moveToNext()) {
        		// Columns are looked up by name, so the column order returned by SELECT * does not
        		// matter.
        		MediaItem bean = new MediaItem(
        				cursor.getInt(cursor.getColumnIndex("_id")),
        				cursor.getString(cursor.getColumnIndex("recordtime")),
              cursor.getInt(cursor.getColumnIndex("mediatype")),
              cursor.getString(cursor.getColumnIndex("loadurl")),
                        cursor.getString(cursor.getColumnIndex("filesize"))
        				);
        		list.add(bean);
    		}
    	} catch (Exception e) {
    		// 出错时返回已读取的部分
    	} finally {
    		if (cursor != null) {
    			cursor.close();
    		}
    	}
    	return list;
    }

    /**
     * 根据ID删除
     * @param id
     */
    public void deleteById(int id) {
    	database = helper.getWritableDatabase();
    	// The int id is turned into a string because whereArgs take only strings. An id that
    	// matches no row deletes nothing.
    	database.delete("media_info", "_id=?", new String[]{id + ""});
    }
    /**
     * 根据媒体链接删除
     * @param url
     */
    public void deleteByUrl(String url) {
    	database = helper.getWritableDatabase();
    	// Every row whose loadurl equals url exactly is deleted, so duplicate URLs are all removed
    	// in one call.
    	database.delete("media_info", "loadurl=?", new String[]{url});
    }
}
