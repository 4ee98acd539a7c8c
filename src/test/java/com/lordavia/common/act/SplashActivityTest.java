/*
 * Robolectric test that starts at the launcher activity and follows it to MainActivity. It checks
 * that the splash finishes itself and that MainActivity shows its "about" dialog fragment.
 */
package com.lordavia.common.act;

import android.content.Intent;
import android.os.Looper;

import com.lordavia.common.MyApp;
import com.lordavia.lipswap.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /** The launcher: no splash ad fills, so the splash goes on to MainActivity, which shows About. */
    @Test
    public void splashEndsOnMainActivityWithAboutDialog() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApp);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = null;
        // Up to 200 rounds. Each sleeps 10 ms of real time for background work, then advances the
        // main looper by 500 ms, so the splash gets up to 100 s of looper time. If no intent
        // appears, next stays null and the test fails.
        for (int i = 0; i < 200 && next == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // The captured intent is replayed by hand, because Robolectric did not launch it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((android.app.DialogFragment) main.getFragmentManager().findFragmentByTag("about"))
                .getDialog().isShowing());
    }
}
