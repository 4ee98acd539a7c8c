// Stand-in for the maker's ad SDK (not served): a native ad's media view.
package com.lordavia.ad.core;

import android.content.Context;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
    private MediaViewListener listener;

    public MediaView(Context context) {
        super(context);
    }

    public void setLordaviaMediaViewListener(MediaViewListener listener) {
        this.listener = listener;
    }

    public interface MediaViewListener {
    }
}
