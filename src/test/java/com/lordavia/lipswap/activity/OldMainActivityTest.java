/*
 * Robolectric test of OldMainActivity's home screen. Its action bar shows a custom view, and the
 * create button opens a photo chooser panel that a tap on the panel's background closes again. The
 * docs button starts a content picker, and its result opens EditImageActivity on the picked URI.
 */
package com.lordavia.lipswap.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.view.View;

import com.lordavia.postercamera.cn.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OldMainActivityTest {

    @Test
    public void chooserAndDocsOpenEditor() {
        OldMainActivity old = Robolectric.buildActivity(OldMainActivity.class).setup().get();
        ActionBar bar = old.getSupportActionBar();
        assertNotNull(bar.getCustomView());
        // DISPLAY_SHOW_CUSTOM has to be among the display options; otherwise the custom view would
        // be set but not shown.
        assertTrue((bar.getDisplayOptions() & ActionBar.DISPLAY_SHOW_CUSTOM) != 0);
        View chooser = old.findViewById(R.id.photo_chooser_container);
        assertEquals(View.GONE, chooser.getVisibility());

        // Opening the chooser also hides the create button. Each toggle is checked only after
        // idle(), so any posted work has run.
        old.findViewById(R.id.btn_create_new).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, chooser.getVisibility());
        assertEquals(View.GONE, old.findViewById(R.id.btn_create_new).getVisibility());
        old.findViewById(R.id.photo_chooser_background).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, chooser.getVisibility());

        old.findViewById(R.id.btn_use_docs).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(old).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        Uri picked = Uri.parse("content://media/7");
        // The picked URI is passed on unchanged as extra_uri, with no crop screen in between.
        shadowOf(old).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        Intent edit = shadowOf(old).getNextStartedActivity();
        assertEquals(EditImageActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(picked, edit.getParcelableExtra("extra_uri"));
    }
}
