/*
 * Checks MediaInfoDao against a freshly built MediaDbHelper. Three inserted rows come back from
 * queryAll, newest first, with their fields intact. Deleting one row by id and another by load URL
 * leaves only the first.
 */
package com.lordavia.lipswap.database;

import com.lordavia.lipswap.bean.MediaItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MediaInfoDaoTest {

    @Test
    public void insertQueryAndDelete() {
        MediaDbHelper.instance = null;
        MediaInfoDao dao = new MediaInfoDao(MediaDbHelper.getInstance(RuntimeEnvironment.getApplication()));
        dao.insert(new MediaItem(0, "100", 1, "/a.jpg", "10"));
        dao.insert(new MediaItem(0, "200", 2, "/b.mp4", "20"));
        dao.insert(new MediaItem(0, "300", 1, "/c.jpg", "30"));

        List<MediaItem> all = dao.queryAll();
        assertEquals(3, all.size());
        // The last row inserted comes first. Here that row also has the highest record time, so
        // the test cannot tell those two orderings apart.
        assertEquals("/c.jpg", all.get(0).getLoadUrl());
        assertEquals(2, all.get(1).getMediaType());
        assertEquals("20", all.get(1).getFileSize());
        assertEquals("100", all.get(2).getRecordTime());

        // The id is read back from queryAll, because every item was built with id 0.
        dao.deleteById(all.get(1).getId());
        dao.deleteByUrl("/c.jpg");
        all = dao.queryAll();
        assertEquals(1, all.size());
        assertEquals("/a.jpg", all.get(0).getLoadUrl());
    }
}
