// Stand-in for the maker's ad SDK (not served): an ad service is not rebuilt, so no splash ad is
// ever filled and the listener is told so.
package com.lordavia.ad.core;

import android.view.ViewGroup;

public class SplashAds {

    public interface SplashAdListener {
        void onAdPresent();

        void onAdComplete();

        void onAdDismissed();

        void onAdFailed(String msg);

        void onAdTick(long millisUntilFinished);
    }

    public static void show(ViewGroup container, final SplashAdListener listener) {
        container.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdFailed(AdLoader.NO_FILL);
            }
        });
    }
}
