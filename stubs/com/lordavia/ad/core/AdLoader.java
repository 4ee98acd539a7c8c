// Stand-in for the maker's ad SDK (not served): an ad service is not rebuilt, so native and
// interstitial requests never fill and report onLoadFailed.
package com.lordavia.ad.core;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AdLoader {
    static final String NO_FILL = "no fill";

    public static void loadNative(Context context, String slot, AdCallbacks.AdLoadListener listener) {
        fail(listener);
    }

    public static void loadInterstitial(Activity activity, AdCallbacks.AdLoadListener listener) {
        fail(listener);
    }

    private static void fail(final AdCallbacks.AdLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onLoadFailed();
            }
        });
    }
}
