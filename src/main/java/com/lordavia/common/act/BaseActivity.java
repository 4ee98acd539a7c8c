/*
 * Base screen class that wraps each screen's context with Calligraphy so inflated views get the
 * configured default font. It also hands out one private preference file, turns on the action
 * bar's up arrow, and records when the screen has been destroyed.
 */
package com.lordavia.common.act;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Shared base of the app's screens: the app preference file, the home-as-up bar and the default
 * font that MyApp configures.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Set by screens when an activity result comes back.
     */
    public static boolean returningFromResult = false;

    protected boolean activityDestroyed = false;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    public SharedPreferences getAppPreferences() {
        // Every screen opens the same private file, so a value written by one screen is read by
        // the others.
        return getSharedPreferences("PRE_DEFAULT", Context.MODE_PRIVATE);
    }

    protected void initActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    protected void onDestroy() {
        activityDestroyed = true;
        super.onDestroy();
    }
}
