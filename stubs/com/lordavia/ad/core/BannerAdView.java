// Stand-in for the maker's ad SDK (not served): a banner view that loads nothing and stays empty.
package com.lordavia.ad.core;

import android.content.Context;
import android.widget.FrameLayout;

public class BannerAdView extends FrameLayout implements AdLifecycle {
    private final AdParams.AdSize adSize;
    private final String adId;

    public BannerAdView(Context context, AdParams.AdSize adSize, String adId) {
        super(context);
        this.adSize = adSize;
        this.adId = adId;
    }

    public void loadAd() {
        Logger.d("no banner for " + adId);
    }

    @Override
    public void resume() {
    }

    @Override
    public void pause() {
    }

    @Override
    public void destroy() {
        removeAllViews();
    }
}
