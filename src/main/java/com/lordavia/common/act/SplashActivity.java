/*
 * Shows a splash ad and then opens MainActivity. loadSplashAd picks one of two styles: a
 * full-screen ad from SplashAdManager, which on Marshmallow and later may first ask for runtime
 * permissions, or a native ad from AdProvider with a six-second countdown. Alongside this, a task
 * on the shared executor marks the startup work as done. tryFinishSplash combines that
 * splashFinished flag with adFailed and schedules SplashHandler messages, so the automatic exit
 * waits for both sides while the skip button can leave earlier. skipToMain is guarded so that
 * MainActivity starts at most once and never after destroy.
 */
package com.lordavia.common.act;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lordavia.ad.core.AdCallbacks;
import com.lordavia.ad.core.Logger;
import com.lordavia.ad.core.MediaView;
import com.lordavia.ad.core.SplashAds;
import com.lordavia.common.MyApp;
import com.lordavia.common.service.AdProvider;
import com.lordavia.common.service.SplashAdManager;
import com.lordavia.lipswap.activity.MainActivity;
import com.lordavia.postercamera.cn.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends BaseActivity {
    /**
     * Message codes for SplashHandler. TIMER_MAIN forces the ad side to count as done, TIMER_SKIP
     * opens MainActivity, and TIMER_COUNTTIME refreshes the countdown once a second.
     */
    private static final int TIMER_MAIN = 1;
    private static final int TIMER_SKIP = 2;
    private static final int TIMER_COUNTTIME = 3;


    private View loadingLayout;
    private View skipButton;
    /**
     * Set by the first skipToMain, so later timers, repeated posts or taps do nothing.
     */
    private boolean skipClicked = false;
    /**
     * Set when the ad fails, when a full-screen ad is presented, or when TIMER_MAIN fires.
     * tryFinishSplash reads true as "the ad side is done".
     */
    private boolean adFailed = false;
    private TextView countdownText;
    private ProgressBar progressBar;
    /**
     * Set only by the startup task, and the automatic exit never fires before it is true.
     */
    private boolean splashFinished = false;
    private boolean destroyed = false;
    /**
     * The time the native ad appeared; the countdown is measured from it.
     */
    private long adStartTime = 0;
    private ViewGroup adContainer;
    private SplashHandler splashHandler;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // On free builds the commented flag is written as true once, so later reads of
        // KEY_IS_COMMENTED find it set.
        if (!getAppPreferences().getBoolean("KEY_IS_COMMENTED", false)) {
            if (MyApp.isFreeBuild()) {
                SharedPreferences.Editor edit = getAppPreferences().edit();
                edit.putBoolean("KEY_IS_COMMENTED", true);
                edit.apply();
            }
        }

        //设置图标
        ImageView imageView = (ImageView) findViewById(R.id.icon);
        if (MyApp.isGooglePro()) {
            imageView.setImageResource(R.drawable.ic_launcher_pro);
        } else {
            imageView.setImageResource(R.drawable.ic_launcher);
        }

        progressBar = (ProgressBar) findViewById(R.id.progressbar);

        splashHandler = new SplashHandler(this);

        loadingLayout = findViewById(R.id.loading_ll);
        skipButton = findViewById(R.id.tv_skip);
        countdownText = (TextView) findViewById(R.id.tv_count_time);

        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                skipToMain();
            }
        });

        // Ad loading starts before the startup task is queued. Either side may report first, and
        // tryFinishSplash handles both orders.
        loadSplashAd();

        // The task runs off the main thread, and onMainReady is skipped on free builds. It calls
        // tryFinishSplash from the pool thread, which only posts delayed messages to the handler
        // created on the main thread.
        MyApp.getExecutor().execute(new Runnable() {

            @Override
            public void run() {
                if (!MyApp.isFreeBuild()) {
                    SplashActivity.this.onMainReady();
                }
                splashFinished = true;

                tryFinishSplash();
            }
        });


    }

    protected void onMainReady() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first Back press (repeat count 0) is swallowed so Back cannot leave the splash.
        // Repeat events from a held key go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The handler and the ad callbacks check this flag, so they stop acting once the activity
        // is destroyed.
        destroyed = true;
    }

    private void loadSplashAd() {
        // There are three routes. isNoChannelD shows the full-screen ad directly. When neither
        // isGdtUnionBuild nor isNoChannelC holds, the native ad is used. Otherwise the full-screen
        // ad is shown, after a permission request on Marshmallow and later.
        if (MyApp.isNoChannelD()) {
            showSplashAd();
        } else if (!MyApp.isGdtUnionBuild() && !MyApp.isNoChannelC()) {
            showNativeAd();
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestSplashPermissions();
            } else {
                showSplashAd();
            }
        }
    }


    private void tryFinishSplash() {
        // Example: the native ad fails before startup finishes, so this first call does nothing.
        // When the startup task later sets splashFinished and calls in again, this branch posts
        // TIMER_SKIP and MainActivity opens 500 ms later.
        if (adFailed && splashFinished) {
            // This message can be posted more than once; the skipClicked guard in skipToMain turns
            // the repeats into no-ops.
            splashHandler.sendEmptyMessageDelayed(TIMER_SKIP, 500);
        }

        // Startup is done but the ad is still running. After 3000 ms (500 ms under either pro
        // check), TIMER_MAIN sets adFailed and calls back in, taking the branch above, so the exit
        // comes about mainDelay plus 500 ms after this call.
        if (splashFinished && !adFailed) {
            Logger.d("");
            long mainDelay = 3000L;
            if (MyApp.isGooglePro()) {
                mainDelay = 500L;
            } else if (MyApp.isThirdMarketPro()) {
                mainDelay = 500L;
            }
            splashHandler.sendEmptyMessageDelayed(TIMER_MAIN, mainDelay);
        }
    }


    /**
     * The class is static and holds only a weak reference, so delayed messages do not keep a
     * finished activity alive. Each message is dropped once the activity is gone or destroyed.
     */
    private static class SplashHandler extends Handler {

        WeakReference<SplashActivity> activityRef;

        public SplashHandler(SplashActivity activity) {
            activityRef = new WeakReference<SplashActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            SplashActivity activity = activityRef.get();
            if (activity == null
                    || activity.destroyed) {
                return;
            }

            if (msg.what == TIMER_MAIN) {
                activity.adFailed = true;
                activity.tryFinishSplash();
            } else if (msg.what == TIMER_SKIP) {
                activity.skipToMain();
            } else if (msg.what == TIMER_COUNTTIME) {
                long currentTime = System.currentTimeMillis();
                long overageTime = currentTime - activity.adStartTime;
                // Seconds left from a six-second budget, counted in whole elapsed seconds. After
                // 2400 ms it is 6 - 2 = 4. From 6000 ms on it is 0 or less, and the skip button
                // replaces the countdown.
                long leftTime = 6L - overageTime / 1000L;
                if (leftTime < 1) {
                    activity.countdownText.setVisibility(View.GONE);
                    activity.skipButton.setVisibility(View.VISIBLE);
                } else {
                    activity.countdownText.setText(activity.getString(R.string.skip_time, leftTime));
                }
                // The tick reschedules itself every second for as long as the activity is not
                // destroyed, even after the skip button appears.
                activity.splashHandler.sendEmptyMessageDelayed(TIMER_COUNTTIME, 1000);
            }
        }
    }

    private void skipToMain() {
        if (skipClicked || destroyed) {
            return;
        }

        skipClicked = true;
        // Finishing the splash means Back from MainActivity does not return to it.
        finish();

        Intent mainIntent = new Intent(this, MainActivity.class);
        Logger.d("skip start MainActivity");
        startActivity(mainIntent);
    }

    private void showNativeAd() {
        // The ad may come back at once or later through onLoadAdView, and both paths show it.
        // onLoadFailed marks the ad side as done, so the exit can go ahead once startup has
        // finished.
        View adView = AdProvider.getInstance().getAdView(AdProvider.AD_SPLASH_NATIVE, new AdCallbacks.AdLoadListener() {

            @Override
            public boolean onLoadAdView(View adView) {
                Logger.d("showNativeAd onLoadAdView");
                if (SplashActivity.this.destroyed) {
                    return false;
                } else {
                    showNativeAdLayout(adView);
                    attachMediaView(adView);
                    return true;
                }
            }

            @Override
            public void onLoadFailed() {
                Logger.d("showNativeAd onLoadFaildAdView");
                if (!destroyed) {
                    adFailed = true;
                    tryFinishSplash();
                }
            }
        });
        if (adView != null) {
            showNativeAdLayout(adView);
            attachMediaView(adView);

        }

    }

    private void attachMediaView(View adView) {
        if (adView instanceof MediaView) {
            MediaView mediaView = (MediaView)adView;
            mediaView.setLordaviaMediaViewListener(new MediaView.MediaViewListener() {
            });
        }
    }

    private void showNativeAdLayout(View adView) {
        findViewById(R.id.ll_ad).setVisibility(View.VISIBLE);
        RelativeLayout flAdPlaceholder = (RelativeLayout) findViewById(R.id.fl_adplaceholder);
        // Any earlier ad view is cleared, so a second call replaces the ad instead of stacking
        // two.
        flAdPlaceholder.removeAllViews();
        flAdPlaceholder.addView(adView);
        // This restarts the six-second timeout to match the countdown. When it fires, TIMER_MAIN
        // marks the ad side as done.
        splashHandler.removeMessages(TIMER_MAIN);
        splashHandler.sendEmptyMessageDelayed(TIMER_MAIN, 6000L);

        adStartTime = System.currentTimeMillis();
        // The first tick comes after one second. The label starts at 6, and each tick recomputes
        // the value from adStartTime.
        splashHandler.sendEmptyMessageDelayed(TIMER_COUNTTIME, 1000);
        countdownText.setVisibility(View.VISIBLE);
        countdownText.setText(getString(R.string.skip_time, 6L));
        progressBar.setVisibility(View.GONE);

    }

    /**
     * The listener drives the exit. onAdPresent only sets adFailed, so the next tryFinishSplash,
     * whether from a later callback or from the startup task, posts TIMER_SKIP. Complete,
     * dismissed and failed each call tryFinishSplash directly.
     */
    private void showSplashAd() {
        adContainer = (ViewGroup) findViewById(R.id.view_ad);
        adContainer.setVisibility(View.VISIBLE);
        SplashAds.SplashAdListener splashAdListener = new SplashAds.SplashAdListener() {

            @Override
            public void onAdPresent() {
                Logger.d("onAdPresent");
                adFailed = true;
            }

            @Override
            public void onAdComplete() {
                Logger.d("");
                tryFinishSplash();
            }

            @Override
            public void onAdDismissed() {
                Logger.d("onAdDismissed");
                tryFinishSplash();
            }

            @Override
            public void onAdFailed(String msg) {
                Logger.e("onAdFailed :" + msg);
                adFailed = true;
                tryFinishSplash();
            }

            @Override
            public void onAdTick(long millisUntilFinished) {
                Logger.d("onADTick millisUntilFinished:" + millisUntilFinished);
            }
        };
        SplashAdManager.getInstance().showSplashAd(adContainer, splashAdListener);
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void requestSplashPermissions() {
        // Marshmallow+ Permission APIs
        List<String> permissions = new ArrayList<String>();
        // Only permissions not yet granted are collected. If none are missing, the ad is shown at
        // once with no request.
        if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }

        if (permissions.size() == 0) {
            showSplashAd();
        } else {
            String[] requestArray = new String[permissions.size()];
            permissions.toArray(requestArray);
            // The request code 1024 is checked again in onRequestPermissionsResult.
            requestPermissions(requestArray, 1024);
        }
    }

    private boolean allPermissionsGranted(int[] grantResults) {
        // An empty result array counts as all granted.
        for (int result : grantResults) {
            if (result == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // The splash ad is shown either way. A refusal, or a different request code, only adds a
        // long toast first.
        if (requestCode == 1024 && allPermissionsGranted(grantResults)) {
            showSplashAd();
        } else {
            Toast.makeText(this, "应用缺少必要的权限！将会导致运行异常，请点击\"权限\"，打开所需要的权限。", Toast.LENGTH_LONG).show();
            showSplashAd();
        }
    }

}
