// Stand-in for the maker's ad SDK (not served): its load callbacks.
package com.lordavia.ad.core;

import android.view.View;

public class AdCallbacks {

    public interface AdLoadListener {
        /** Returns whether the caller took the view. */
        boolean onLoadAdView(View adView);

        void onLoadFailed();
    }
}
