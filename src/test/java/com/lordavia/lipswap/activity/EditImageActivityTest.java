/*
 * Robolectric tests of the image editor with native graphics, so bitmaps hold real pixels. Each
 * test gets a fresh database and opens the editor on a 200 × 100 PNG written to the cache dir.
 * Tests drive menus, fragments and dialogs by clicks, then check mainBitmap, the image on screen,
 * mode, the menu page and the banner. Editing work finishes in the background, so every step is
 * followed by idle(), and waits poll until a result appears or a time limit passes.
 */
package com.lordavia.lipswap.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;

import com.lordavia.common.AppBroadcasts;
import com.lordavia.lipswap.bean.MediaItem;
import com.lordavia.lipswap.database.MediaDbHelper;
import com.lordavia.lipswap.database.MediaInfoDao;
import com.lordavia.lipswap.editor.BeautyFragment;
import com.lordavia.lipswap.editor.CropFragment;
import com.lordavia.lipswap.editor.TextEditFragment;
import com.lordavia.postercamera.cn.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditImageActivityTest {
    /**
     * The editor under test, rebuilt before every test.
     */
    private EditImageActivity activity;

    @Before
    public void openEditor() throws Exception {
        // The helper is a static singleton; each test has its own application and database.
        MediaDbHelper.instance = null;
        Context context = RuntimeEnvironment.getApplication();
        // A blue base with every even column painted green, so the image is striped rather than
        // one flat colour. Pixel (10, 10) lies on an even column and starts as green (20, 120,
        // 60).
        Bitmap source = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.rgb(40, 60, 160));
        for (int x = 0; x < 200; x += 2) {
            for (int y = 0; y < 100; y++) {
                source.setPixel(x, y, Color.rgb(20, 120, 60));
            }
        }
        File file = new File(context.getCacheDir(), "source.png");
        FileOutputStream out = new FileOutputStream(file);
        source.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // The editor reads its source image from the "extra_uri" extra as a file uri.
        Intent intent = new Intent(context, EditImageActivity.class)
                .putExtra("extra_uri", Uri.fromFile(file));
        activity = Robolectric.buildActivity(EditImageActivity.class, intent).setup().get();
        // Lets any image load posted during setup finish before a test begins.
        idle();
    }

    @Test
    public void beautyLevelsChangePixelsConfirmKeepsThemBackRestores() throws Exception {
        // Kept by reference, so later asserts can tell whether the shown bitmap was replaced or
        // restored.
        Bitmap original = activity.mainBitmap;
        int before = original.getPixel(10, 10);
        click(R.id.menu_beauty);
        // The beauty menu is page 2 of the menu pager and child 1 of the banner.
        assertEquals(2, activity.menuPager.getCurrentItem());
        assertEquals(1, activity.bannerFlipper.getDisplayedChild());
        BeautyFragment beauty = fragment(BeautyFragment.class);
        SeekBar smooth = (SeekBar) beauty.getView().findViewById(R.id.smooth_value_bar);
        SeekBar white = (SeekBar) beauty.getView().findViewById(R.id.white_skin_value_bar);

        // Both levels 0: no task runs and the original stays on screen.
        beauty.onStopTrackingTouch(smooth);
        assertSame(original, shown());
        // A 300 ms wait that must end with the original still shown, which proves that both levels
        // at 0 started no work.
        waitForShownOtherThan(original, 300);
        assertSame(original, shown());

        white.setProgress(60);
        beauty.onStopTrackingTouch(white);
        // Whitening at level 60 produces a new bitmap that replaces the shown one. The wait allows
        // up to 10 s for the background result.
        waitForShownOtherThan(original, 10000);
        assertNotEquals(before, shown().getPixel(10, 10));

        // Back discards the preview: the original returns to the screen, mainBitmap keeps its old
        // pixel, and mode and banner go back to 0.
        beauty.getView().findViewById(R.id.back_to_main).performClick();
        idle();
        assertSame(original, shown());
        assertEquals(before, activity.mainBitmap.getPixel(10, 10));
        assertEquals(0, activity.mode);
        assertEquals(0, activity.bannerFlipper.getDisplayedChild());

        click(R.id.menu_beauty);
        // The same fragment is reused on reopening, so its bars can be driven again; smoothing 80
        // now makes the preview.
        smooth.setProgress(80);
        beauty.onStopTrackingTouch(smooth);
        waitForShownOtherThan(original, 10000);
        // Apply keeps the preview: mainBitmap becomes the new bitmap, and that same bitmap is
        // shown.
        click(R.id.apply);
        assertNotSame(original, activity.mainBitmap);
        assertNotEquals(before, activity.mainBitmap.getPixel(10, 10));
        assertSame(activity.mainBitmap, shown());
        assertEquals(0, activity.mode);
    }

    @Test
    public void cropOneToOneOnTwoHundredByHundredGivesSquare() throws Exception {
        click(R.id.menu_crop);
        // Crop mode shows the crop overlay view.
        assertEquals(View.VISIBLE, activity.cropImageView.getVisibility());
        ViewGroup ratios = (ViewGroup) fragment(CropFragment.class).getView()
                .findViewById(R.id.ratio_list_group);
        // The ratio list offers six choices.
        assertEquals(6, ratios.getChildCount());
        // Child 1 is the 1:1 choice. On a 200 × 100 image the largest square is 100 × 100, limited
        // by the height.
        ratios.getChildAt(1).performClick();
        click(R.id.apply);
        long end = System.currentTimeMillis() + 10000;
        // The crop finishes in the background; mode returning to 0 marks it done, with a 10 s
        // limit.
        while (activity.mode != 0 && System.currentTimeMillis() < end) {
            idle();
        }
        assertEquals(100, activity.mainBitmap.getWidth());
        assertEquals(100, activity.mainBitmap.getHeight());
        assertSame(activity.mainBitmap, shown());
        // After cropping, the overlay is hidden again.
        assertEquals(View.GONE, activity.cropImageView.getVisibility());
    }

    @Test
    public void typedTextInPickedColourIsDrawnIntoTheImage() throws Exception {
        Bitmap original = activity.mainBitmap;
        // Text editing is mode 5, on menu page 3, and shows the text sticker view.
        click(R.id.menu_text);
        assertEquals(5, activity.mode);
        assertEquals(3, activity.menuPager.getCurrentItem());
        assertEquals(View.VISIBLE, activity.textStickerView.getVisibility());
        View editor = fragment(TextEditFragment.class).getView();
        ((EditText) editor.findViewById(R.id.text_input)).setText("HHH");
        // Opens the colour picker dialog, whose first swatch is then clicked.
        editor.findViewById(R.id.text_color).performClick();
        idle();
        // First swatch of the picker: hue 0, red.
        View pickerRoot = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        ((ViewGroup) ((ViewGroup) pickerRoot).getChildAt(1)).getChildAt(0).performClick();
        // Opens the font list dialog.
        editor.findViewById(R.id.text_font).performClick();
        idle();
        AlertDialog fonts = ShadowAlertDialog.getLatestAlertDialog();
        // At least four entries are required, so that index 3 exists.
        assertTrue(fonts.getListView().getCount() >= 4);
        shadowOf(fonts).clickOnItem(3);
        idle();

        click(R.id.apply);
        long end = System.currentTimeMillis() + 10000;
        // Waits until applying the text has replaced mainBitmap, or 10 s have passed.
        while (activity.mainBitmap == original && System.currentTimeMillis() < end) {
            idle();
        }
        Bitmap result = activity.mainBitmap;
        int red = 0;
        for (int x = 0; x < result.getWidth(); x++) {
            for (int y = 0; y < result.getHeight(); y++) {
                int p = result.getPixel(x, y);
                // A pixel counts as red when red is above 200 and green and blue are below 60. The
                // blue and green source has no such pixels, so more than 20 of them means the text
                // was drawn in red.
                if (Color.red(p) > 200 && Color.green(p) < 60 && Color.blue(p) < 60) {
                    red++;
                }
            }
        }
        assertTrue("red text pixels: " + red, red > 20);
        assertEquals(0, activity.mode);
        assertEquals(View.GONE, activity.textStickerView.getVisibility());
    }

    @Test
    public void backThenOkOnTheSaveDialogDrawsTheText() {
        Bitmap original = activity.mainBitmap;
        click(R.id.menu_text);
        View editor = fragment(TextEditFragment.class).getView();
        ((EditText) editor.findViewById(R.id.text_input)).setText("HHH");
        // Back with text still typed opens a save dialog. Its positive button keeps the text,
        // drawing it into the image just as apply does.
        editor.findViewById(R.id.back_to_main).performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        long end = System.currentTimeMillis() + 10000;
        // Drawing runs in the background, so the test polls until mainBitmap is replaced or 10 s
        // have passed.
        while (activity.mainBitmap == original && System.currentTimeMillis() < end) {
            idle();
        }
        assertNotSame(original, activity.mainBitmap);
        assertEquals(0, activity.mode);
    }

    @Test
    public void saveWritesJpegRowAndRefreshBroadcast() throws Exception {
        // Uses the same helper instance as the activity, so the counts read the same database.
        MediaInfoDao dao = new MediaInfoDao(MediaDbHelper.getInstance(activity));
        int rows = dao.queryAll().size();
        final List<Intent> received = new ArrayList<Intent>();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        };
        // Registered before the click, so a refresh sent while saving is caught. click() idles
        // once, which is enough for the row, the file and the broadcast.
        AppBroadcasts.register(receiver, new IntentFilter(AppBroadcasts.ACTION_REFRESH_IMAGES));
        click(R.id.save);
        AppBroadcasts.unregister(receiver);

        List<MediaItem> items = dao.queryAll();
        assertEquals(rows + 1, items.size());
        byte[] jpeg = Files.readAllBytes(new File(items.get(0).getLoadUrl()).toPath());
        // 0xFF 0xD8 is the JPEG start-of-image marker, so the saved file is a JPEG.
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);
        // A width of 200 shows the image was saved at full size, not scaled.
        assertEquals(200, BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length).getWidth());
        // Exactly one refresh broadcast is sent per save.
        assertEquals(1, received.size());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void swipeOverTheMenuTurnsNoPage() {
        int[] at = new int[2];
        activity.menuPager.getLocationInWindow(at);
        // y is the vertical middle of the menu pager in window coordinates.
        float y = at[1] + activity.menuPager.getHeight() / 2f;
        View decor = activity.getWindow().getDecorView();
        long down = SystemClock.uptimeMillis();
        // The drag starts at x 300 and moves left 28 px per step over 10 steps, ending at x 20: a
        // 280 px swipe across the menu.
        decor.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 300, y, 0));
        for (int i = 1; i <= 10; i++) {
            decor.dispatchTouchEvent(MotionEvent.obtain(down, down + 10 * i,
                    MotionEvent.ACTION_MOVE, 300 - 28 * i, y, 0));
        }
        decor.dispatchTouchEvent(MotionEvent.obtain(down, down + 120, MotionEvent.ACTION_UP, 20, y, 0));
        idle();
        // The swipe changed nothing: the pager is still on page 0, with mode 0 and banner 0.
        assertEquals(0, activity.menuPager.getCurrentItem());
        assertEquals(0, activity.mode);
        assertEquals(0, activity.bannerFlipper.getDisplayedChild());
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private Bitmap shown() {
        // Reads the bitmap behind mainImage's drawable, which must be a BitmapDrawable.
        return ((BitmapDrawable) activity.mainImage.getDrawable()).getBitmap();
    }

    private void waitForShownOtherThan(Bitmap bitmap, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        // Returns quietly at the deadline; callers assert afterwards.
        while (shown() == bitmap && System.currentTimeMillis() < end) {
            idle();
        }
    }

    private <T extends Fragment> T fragment(Class<T> type) {
        // Searches only the support fragment manager and returns the first fragment of the
        // requested type.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError(type.getSimpleName() + " not added");
    }

    private static void idle() {
        // Background AsyncTask work posts its result to the main looper; let frames run too.
        try {
            // The real sleep gives background threads time to work; idleFor then runs whatever is
            // due within 20 ms of looper time.
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }
}
