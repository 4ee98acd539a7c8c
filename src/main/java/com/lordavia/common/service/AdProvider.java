/*
 * Singleton cache and loader for native ad views keyed by slot name. getAdView either hands back
 * and removes a view cached for that slot, or starts an SDK load with the application context and
 * returns null at once. The caller's listener then gets the loaded view, and by returning false
 * leaves it in the cache for the next call.
 */
package com.lordavia.common.service;

import android.view.View;

import com.lordavia.ad.core.AdCallbacks;
import com.lordavia.ad.core.AdLoader;
import com.lordavia.common.MyApp;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands out native ad views by slot. A view that arrives when its caller can't take it is kept
 * for the next request of the same slot.
 */
public class AdProvider {

    public static final String AD_SETTING = "ad_setting";
    public static final String AD_SPLASH_NATIVE = "ad_splash_native";
    public static final String AD_LIST = "ad_list";

    private static final AdProvider instance = new AdProvider();
    /**
     * At most one view per slot; a newer unaccepted view for the same slot replaces the older one.
     */
    private final Map<String, View> loadedViews = new HashMap<>();

    public static AdProvider getInstance() {
        return instance;
    }

    /**
     * Returns the slot's loaded view, or null after asking the SDK for one; the listener hears of
     * the load or of its failure.
     */
    public View getAdView(final String slot, final AdCallbacks.AdLoadListener listener) {
        // Remove rather than get, so a cached view is handed out once only.
        View adView = loadedViews.remove(slot);
        if (adView != null) {
            return adView;
        }
        AdLoader.loadNative(MyApp.getAppContext(), slot, new AdCallbacks.AdLoadListener() {
            @Override
            public boolean onLoadAdView(View adView) {
                if (!listener.onLoadAdView(adView)) {
                    loadedViews.put(slot, adView);
                }
                // Always true to the SDK, whether the caller took the view or it went into the
                // cache.
                return true;
            }

            @Override
            public void onLoadFailed() {
                listener.onLoadFailed();
            }
        });
        return null;
    }
}
