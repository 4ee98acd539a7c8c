/*
 * Robolectric tests of the gallery list, its player and back navigation. Each test resets the
 * database helper, adds rows through MediaInfoDao and real PNG files in the app's save dir, then
 * starts the activity. waitFor polls the main looper until the list, the files and the empty view
 * reach the expected state.
 */
package com.lordavia.lipswap.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import com.lordavia.common.AppBroadcasts;
import com.lordavia.lipswap.bean.MediaItem;
import com.lordavia.lipswap.database.MediaDbHelper;
import com.lordavia.lipswap.database.MediaInfoDao;
import com.lordavia.lipswap.storage.LipServiceDirs;
import com.lordavia.postercamera.cn.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {

    /**
     * DAO on the current test's fresh database.
     */
    private MediaInfoDao dao;

    @Before
    public void setUp() {
        MediaDbHelper.instance = null;
        dao = new MediaInfoDao(MediaDbHelper.getInstance(RuntimeEnvironment.getApplication()));
    }

    /**
     * ImageIO writes a black PNG of the given size on the JVM side, so its width and height can be
     * checked once Android decodes it.
     */
    static File writePng(String name, int width, int height) throws Exception {
        File dir = LipServiceDirs.getSaveDir(RuntimeEnvironment.getApplication());
        dir.mkdirs();
        File file = new File(dir, name);
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    /** Runs the main looper (and its short delays) until the condition holds; deletes run on MyApp's pool. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Up to 500 rounds of 10 ms looper time plus a 5 ms real sleep, about 2.5 s of real
        // waiting. The assert after the loop fails the test if the condition never held.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.call()) {
                break;
            }
            Thread.sleep(5);
        }
        assertTrue(condition.call());
    }

    private static void clickOk() {
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_ok).performClick();
    }

    @Test
    public void listsNewestFirstOpensPlayerAndDeletes() throws Exception {
        final File older = writePng("older.png", 4, 4);
        final File newer = writePng("newer.png", 6, 6);
        // The older file is inserted first. The test expects position 0 to be the newer one, so
        // the list runs newest first.
        dao.insert(new MediaItem(0, "1", 1, older.getPath(), "1"));
        dao.insert(new MediaItem(0, "2", 1, newer.getPath(), "1"));

        GalleryActivity activity = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycle_gallery);
        final View empty = activity.findViewById(R.id.img_nopic);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Two child views mean both rows have loaded and been laid out.
                return list.getChildCount() == 2;
            }
        });
        assertEquals(View.GONE, empty.getVisibility());

        // Tapping a row starts the player with that row's file path and media type 1.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(newer.getPath(), intent.getStringExtra("extra_file_path"));
        assertEquals(1, intent.getIntExtra("extra_media_type", -1));

        // Delete asks for confirmation. After OK, only that row's file and database row are
        // removed; the older file stays.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.media_delete).performClick();
        clickOk();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !newer.exists() && list.getChildCount() == 1;
            }
        });
        assertEquals(1, dao.queryAll().size());
        assertTrue(older.exists());

        // The refresh broadcast reloads the list.
        for (int i = 0; i < 6; i++) {
            // Adds six rows whose paths are not files. Together with the one remaining row, the
            // refresh should list 1 + 6 = 7.
            dao.insert(new MediaItem(0, "3", 1, older.getPath() + i, "1"));
        }
        AppBroadcasts.sendLocal(new Intent(AppBroadcasts.ACTION_REFRESH_IMAGES));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getItemCount() == 7;
            }
        });

        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar_gallery);
        // Delete-all, once confirmed, removes every file and row and shows the empty picture.
        toolbar.getMenu().performIdentifierAction(R.id.action_deleteall, 0);
        clickOk();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !older.exists() && empty.getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(0, dao.queryAll().size());
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void backOpensMainAloneAndTheClosedGalleryNoLongerReloads() throws Exception {
        ActivityController<GalleryActivity> controller = Robolectric.buildActivity(GalleryActivity.class).setup();
        RecyclerView list = (RecyclerView) controller.get().findViewById(R.id.recycle_gallery);
        // Back starts MainActivity with flags that make a new task and clear the old one, so the
        // gallery is not left beneath it.
        controller.get().onBackPressed();
        Intent main = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, main.getFlags());

        // After destroy, a refresh broadcast must not reach the gallery. The list stays at 0 even
        // though a row was added.
        controller.pause().stop().destroy();
        dao.insert(new MediaItem(0, "1", 1, "/missing/1.png", "1"));
        AppBroadcasts.sendLocal(new Intent(AppBroadcasts.ACTION_REFRESH_IMAGES));
        // Twenty rounds give the broadcast time to be handled, had the gallery still been
        // registered.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(5);
        }
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void playerShowsTheImageAtThePath() throws Exception {
        // Seven by five, so a swapped width and height would show.
        File image = writePng("shown.png", 7, 5);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class)
                .putExtra("extra_media_type", 1)
                .putExtra("extra_file_path", image.getPath());
        PlayerActivity activity = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();

        ImageView view = (ImageView) activity.findViewById(R.id.player_image);
        assertEquals(View.VISIBLE, view.getVisibility());
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        assertEquals(7, shown.getWidth());
        assertEquals(5, shown.getHeight());
        // For media type 1 the video view is never made visible.
        assertFalse(activity.findViewById(R.id.player_video).getVisibility() == View.VISIBLE);
    }
}
