/*
 * Robolectric test that walks through the settings screen: rows that start hidden, the rate and
 * share intents, the privacy fragment, the remove-ad broadcast and the up button.
 */
package com.lordavia.common.act;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lordavia.common.AppBroadcasts;
import com.lordavia.postercamera.cn.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Test
    public void settingsRows() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Both the more-apps row and the buy row start hidden.
        assertEquals(View.GONE, settings.findViewById(R.id.tv_moreapp).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.ll_buy).getVisibility());

        settings.findViewById(R.id.tv_comment).performClick();
        // Robolectric starts nothing; getNextStartedActivity returns the intent the click asked to
        // start.
        Intent rate = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=com.lordavia.postercamera.cn", rate.getDataString());

        settings.findViewById(R.id.tv_shareapp).performClick();
        // The share click starts a chooser, so the real ACTION_SEND intent is read from its
        // EXTRA_INTENT.
        Intent share = shadowOf(settings).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("com.lordavia.postercamera.cn"));

        settings.findViewById(R.id.tv_private).performClick();
        // The fragment transaction is posted to the main looper and only runs once that looper is
        // idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(settings.getFragmentManager().findFragmentByTag(""));

        // A local remove-ad broadcast marks the purchase: the buy text switches to the purchased
        // string and the ads list is hidden.
        AppBroadcasts.sendLocal(new Intent(AppBroadcasts.ACTION_REMOVE_AD));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(settings.getString(R.string.mall_purchased),
                ((TextView) settings.findViewById(R.id.tvBuyRemoveAd)).getText().toString());
        assertEquals(View.GONE, settings.findViewById(R.id.lvAds).getVisibility());

        // The toolbar's up item finishes the activity.
        shadowOf(settings).clickMenuItem(android.R.id.home);
        assertTrue(settings.isFinishing());
    }
}
