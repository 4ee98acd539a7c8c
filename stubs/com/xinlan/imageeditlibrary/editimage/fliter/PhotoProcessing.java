// Stand-in for the image-edit library's native skin filter: skin smoothing (box blur blended with
// the original) and whitening (logarithmic brightening curve), done in Java on the bitmap's pixels.
package com.xinlan.imageeditlibrary.editimage.fliter;

import android.graphics.Bitmap;

public class PhotoProcessing {

    /**
     * Works in place on a mutable bitmap. Levels run 0..100; 0 leaves that step out.
     */
    public static void handleSmoothAndWhiteSkin(Bitmap bitmap, float smoothLevel, float whiteLevel) {
        if (smoothLevel <= 0 && whiteLevel <= 0) {
            return;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        if (smoothLevel > 0) {
            smooth(pixels, w, h, Math.min(smoothLevel, 100f) / 100f);
        }
        if (whiteLevel > 0) {
            whiten(pixels, Math.min(whiteLevel, 100f) / 100f);
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
    }

    private static void smooth(int[] pixels, int w, int h, float amount) {
        int radius = Math.max(1, Math.round(Math.min(w, h) / 150f));
        int n = w * h;
        int[] r = new int[n];
        int[] g = new int[n];
        int[] b = new int[n];
        for (int i = 0; i < n; i++) {
            int p = pixels[i];
            r[i] = (p >> 16) & 0xFF;
            g[i] = (p >> 8) & 0xFF;
            b[i] = p & 0xFF;
        }
        int[] tmp = new int[n];
        boxBlur(r, tmp, w, h, radius);
        boxBlur(g, tmp, w, h, radius);
        boxBlur(b, tmp, w, h, radius);
        for (int i = 0; i < n; i++) {
            int p = pixels[i];
            int or = (p >> 16) & 0xFF;
            int og = (p >> 8) & 0xFF;
            int ob = p & 0xFF;
            int nr = Math.round(or + (r[i] - or) * amount);
            int ng = Math.round(og + (g[i] - og) * amount);
            int nb = Math.round(ob + (b[i] - ob) * amount);
            pixels[i] = (p & 0xFF000000) | (nr << 16) | (ng << 8) | nb;
        }
    }

    // Separable box blur of one channel in place, edges clamped.
    private static void boxBlur(int[] ch, int[] tmp, int w, int h, int radius) {
        int size = radius * 2 + 1;
        for (int y = 0; y < h; y++) {
            int row = y * w;
            int sum = 0;
            for (int k = -radius; k <= radius; k++) {
                sum += ch[row + clamp(k, w)];
            }
            for (int x = 0; x < w; x++) {
                tmp[row + x] = sum / size;
                sum += ch[row + clamp(x + radius + 1, w)] - ch[row + clamp(x - radius, w)];
            }
        }
        for (int x = 0; x < w; x++) {
            int sum = 0;
            for (int k = -radius; k <= radius; k++) {
                sum += tmp[clamp(k, h) * w + x];
            }
            for (int y = 0; y < h; y++) {
                ch[y * w + x] = sum / size;
                sum += tmp[clamp(y + radius + 1, h) * w + x] - tmp[clamp(y - radius, h) * w + x];
            }
        }
    }

    private static int clamp(int i, int n) {
        return i < 0 ? 0 : (i >= n ? n - 1 : i);
    }

    private static void whiten(int[] pixels, float amount) {
        double beta = 1 + 9 * amount;
        int[] curve = new int[256];
        for (int v = 0; v < 256; v++) {
            double out = 255 * Math.log(v / 255.0 * (beta - 1) + 1) / Math.log(beta);
            curve[v] = (int) Math.max(0, Math.min(255, Math.round(out)));
        }
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            pixels[i] = (p & 0xFF000000) | (curve[(p >> 16) & 0xFF] << 16)
                    | (curve[(p >> 8) & 0xFF] << 8) | curve[p & 0xFF];
        }
    }
}
