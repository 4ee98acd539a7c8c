// Stand-in for the image-edit library's bitmap helper: scales a bitmap down so its longer side fits a size.
package com.xinlan.imageeditlibrary.editimage.utils;

import android.content.Context;
import android.graphics.Bitmap;

public class BitmapScaler {

    public BitmapScaler(Context context) {
    }

    public Bitmap scaleToFit(Bitmap src, int size) {
        int w = src.getWidth();
        int h = src.getHeight();
        int longer = Math.max(w, h);
        if (longer <= size) {
            return src;
        }
        float scale = (float) size / longer;
        int nw = Math.max(1, Math.round(w * scale));
        int nh = Math.max(1, Math.round(h * scale));
        return Bitmap.createScaledBitmap(src, nw, nh, true);
    }
}
