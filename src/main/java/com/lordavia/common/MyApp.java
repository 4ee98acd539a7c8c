/*
 * Sets up process-wide state in onCreate: a VM policy on Nougat and later, AppManager, a
 * main-thread Handler, the static application context, the default font and Logger's debug switch.
 * Other classes read this state through static accessors, so getAppContext returns null until
 * onCreate has run. The activities use the static checks to choose which ads, icons and settings
 * rows to show. The class also holds a shared four-thread executor and an instance-level enabled
 * flag.
 */
package com.lordavia.common;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.StrictMode;
import android.support.multidex.MultiDexApplication;

import com.lordavia.ad.core.Logger;
import com.lordavia.common.manager.AppManager;
import com.lordavia.postercamera.cn.R;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class MyApp extends MultiDexApplication {

    /**
     * Holds at most four threads; tasks beyond that wait in the pool's queue. SplashActivity runs
     * its startup work here.
     */
    private static ExecutorService executor = Executors.newFixedThreadPool(4);

    public static boolean isNougatOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (isNougatOrLater()) {
            // A builder with no options set makes a policy with no checks, and it replaces the
            // current VM policy.
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
        }
        AppManager.getInstance().init(this);
        mainHandler = new Handler();
        // This is the only place the context is set, so AppBroadcasts' constants and getAppContext
        // depend on this line having run.
        appContext = this;

        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/Poppins-Medium.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build());
        Logger.setDebug(false);

        getAppName();
    }

    private String getAppName() {
        return getString(R.string.app_name);
    }


    /**
     * 检查是否是免费版本的包
     */
    public static boolean isFreeBuild() {
        // True exactly when neither isGoogleFree nor isGooglePro holds. SplashActivity uses it to
        // decide whether onMainReady runs and whether the commented flag is written.
        return !(isGoogleFree() || isGooglePro());
    }

    public static boolean isGoogleFree() {
        return "".equals("google_free");
    }

    public static boolean isGooglePro() {
        return "".equals("google_pro");
    }

    public static boolean isOppoAdBuild() {
        return "".equals("opponoadsdk");
    }

    public static boolean isNoChannelC() {
        return "".equals("");
    }

    public static boolean isGdtUnionBuild() {
        return "".equals("gdtunion");
    }

    public static boolean isNoChannelD() {
        return "".equals("");
    }

    public static boolean isThirdMarketPro() {
        return "".equals("thirdMarketPro");
    }

    public static boolean isNoChannelA() {
        return "".equals("");
    }

    public static boolean isNoChannelB() {
        return "".equals("");
    }

    public static boolean isGoogleProFlag() {
        return "".equals("google_pro");
    }

    private static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }

    public static int adCountLimit = 10;

    public static int MODE_NONE = 0;
    private static Handler mainHandler;
    public static int MODE_SINGLE = 1;

    public static ExecutorService getExecutor() {
        return executor;
    }

    /**
     * Per-instance flag, unlike the static state above. It starts true and changes only through
     * enable and disable.
     */
    private boolean enabled = true;

    public void enable() {
        enabled = true;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void disable() {
        enabled = false;
    }

}
