/*
 * Robolectric tests that drive MainActivity and the screens it starts, checking the outcome
 * through started intents, fragments, toasts, local broadcasts and the media database. setUp
 * clears the static MediaDbHelper.instance, builds a resumed MainActivity and drains the main
 * looper. Each test then acts on that activity and calls idle() whenever the step under test posts
 * work, such as a fragment commit or a local broadcast. Started activities never run on their own:
 * a test pops the intent, then either builds the target activity from it or hands a result back
 * with receiveResult.
 */
package com.lordavia.lipswap.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;

import com.lordavia.ad.core.BannerAdView;
import com.lordavia.common.AppBroadcasts;
import com.lordavia.common.act.SettingActivity;
import com.lordavia.lipswap.database.MediaDbHelper;
import com.lordavia.lipswap.database.MediaInfoDao;
import com.lordavia.postercamera.cn.R;
import com.soundcloud.android.crop.CropImageActivity;
import com.yanzhenjie.permission.PermissionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity main;
    private Application app;

    @Before
    public void setUp() {
        // The static field outlives a single test, while Robolectric gives each test a new
        // application, so it is cleared here to keep a helper from an earlier test out of this
        // one.
        MediaDbHelper.instance = null;
        app = RuntimeEnvironment.getApplication();
        // setup() takes the activity through create, start and resume until it is visible; idle()
        // then runs whatever those callbacks posted.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
    }

    /**
     * Robolectric's paused main looper holds posted runnables until it is idled, so without this
     * call posted fragment commits and local broadcasts would not yet have taken effect when the
     * next assertion runs.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void homeScreen() {
        // The fragment tagged about appears on the first launch only. A second MainActivity built
        // later in the same test has none, so the first launch must leave behind state that the
        // second one reads.
        assertNotNull(main.getFragmentManager().findFragmentByTag("about"));
        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        assertNull(second.getFragmentManager().findFragmentByTag("about"));

        // The banner container starts visible with a BannerAdView as its first child, and the menu
        // item action_ad starts hidden.
        View banner = main.findViewById(R.id.lvAds);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertTrue(((android.view.ViewGroup) banner).getChildAt(0) instanceof BannerAdView);
        assertFalse(((Toolbar) main.findViewById(R.id.toolbar_login)).getMenu().findItem(R.id.action_ad).isVisible());
        // The remove-ad broadcast is local and reaches the activity only once the looper is
        // drained; after that the banner container is GONE.
        AppBroadcasts.sendLocal(new Intent(AppBroadcasts.ACTION_REMOVE_AD));
        idle();
        assertEquals(View.GONE, banner.getVisibility());

        // clickMenuItem returns true only if the activity handled the item, and
        // getNextStartedActivity then pops the intent for SettingActivity.
        assertTrue(shadowOf(main).clickMenuItem(R.id.action_more));
        assertEquals(SettingActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Back shows the exit dialog fragment. Its commit needs idle() before findFragmentByTag
        // can return it, and tapping its btn_exit button finishes the activity.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        android.app.DialogFragment exit = (android.app.DialogFragment) main.getFragmentManager()
                .findFragmentByTag("BottomExitDialogFragment");
        exit.getDialog().findViewById(R.id.btn_exit).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void cameraPhotoBecomesGalleryRow() throws Exception {
        // Both permissions are granted first, so docovercamera goes straight to
        // CoverCamera2Activity; cameraDeniedShowsToast grants none and gets the permission screen
        // instead.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A one-element array lets the anonymous receiver count the refresh broadcasts.
        final int[] refreshes = {0};
        AppBroadcasts.register(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                refreshes[0]++;
            }
        }, new IntentFilter(AppBroadcasts.ACTION_REFRESH_IMAGES));

        main.docovercamera(null);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(CoverCamera2Activity.class.getName(), next.getComponent().getClassName());
        // Once it is set up from the intent MainActivity started, the camera activity at once asks
        // for ACTION_IMAGE_CAPTURE with a file URI in EXTRA_OUTPUT.
        CoverCamera2Activity camera = Robolectric.buildActivity(CoverCamera2Activity.class, next).setup().get();
        ShadowActivity.IntentForResult capture = shadowOf(camera).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        File photo = new File(((Uri) capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // The test plays the camera app and writes three bytes to that file, so the stored file
        // size can be checked as 3.
        FileOutputStream out = new FileOutputStream(photo);
        out.write(new byte[]{1, 2, 3});
        out.close();
        // receiveResult matches the pending request by its intent. RESULT_OK with null data is
        // enough because the photo is read from the EXTRA_OUTPUT path, not from the result.
        shadowOf(camera).receiveResult(capture.intent, Activity.RESULT_OK, null);
        idle();

        // After idle, the camera activity has finished and sent exactly one refresh broadcast. It
        // has also stored one row whose load URL is the photo's absolute path and whose size is
        // the three written bytes, as the string "3".
        assertTrue(camera.isFinishing());
        assertEquals(1, refreshes[0]);
        MediaInfoDao dao = new MediaInfoDao(MediaDbHelper.getInstance(app));
        assertEquals(1, dao.queryAll().size());
        assertEquals(photo.getAbsolutePath(), dao.queryAll().get(0).getLoadUrl());
        assertEquals("3", dao.queryAll().get(0).getFileSize());
    }

    @Test
    public void cameraDeniedShowsToast() {
        // With no permissions granted, docovercamera starts PermissionActivity and passes the
        // requested permissions in the KEY_INPUT_PERMISSIONS extra.
        main.docovercamera(null);
        Intent ask = shadowOf(main).getNextStartedActivity();
        PermissionActivity permission = Robolectric.buildActivity(PermissionActivity.class, ask).setup().get();
        String[] asked = ask.getStringArrayExtra("KEY_INPUT_PERMISSIONS");
        // Both results are denials under request code 1. The two entries match a request for two
        // permissions, camera and storage as in the camera flow above. Once the looper runs,
        // MainActivity shows the permission-failed toast.
        permission.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        idle();
        assertEquals(main.getString(R.string.permission_title_permission_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pickCropThenEdit() {
        // Camera, audio and storage are granted, so dolibswap skips the permission screen and
        // starts the picker at once.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main.dolibswap(null);
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        // The picker request uses code 100, and its result carries the chosen content URI as data.
        assertEquals(100, pick.requestCode);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));

        // A picked image leads straight to the crop screen under code 6709. Its output file
        // already exists before cropping, and the extras ask for aspect_x 9 and max_y 1920.
        ShadowActivity.IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(6709, crop.requestCode);
        assertEquals(CropImageActivity.class.getName(), crop.intent.getComponent().getClassName());
        Uri target = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertTrue(new File(target.getPath()).exists());
        assertEquals(9, crop.intent.getIntExtra("aspect_x", 0));
        assertEquals(1920, crop.intent.getIntExtra("max_y", 0));
        // The crop result is an empty Intent, so the editor's extra_uri can only come from the
        // crop target that MainActivity kept.
        shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());

        Intent edit = shadowOf(main).getNextStartedActivity();
        assertEquals(EditImageActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(target, edit.getParcelableExtra("extra_uri"));

        // Recreated while the crop screen is open, it still opens the editor on the crop output.
        Bundle state = new Bundle();
        // The recreated activity gets only this saved Bundle and a crop result with no URI in it,
        // so the crop target must go through onSaveInstanceState and be restored for the editor to
        // get the same URI.
        main.onSaveInstanceState(state);
        MainActivity recreated = Robolectric.buildActivity(MainActivity.class).setup(state).get();
        recreated.onActivityResult(6709, Activity.RESULT_OK, new Intent());
        assertEquals(target, shadowOf(recreated).getNextStartedActivity().getParcelableExtra("extra_uri"));
    }
}
