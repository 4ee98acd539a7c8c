// Stand-in for the image-edit library's zoomable image view: fits the bitmap centred in the view
// and zooms on pinch while scaling is enabled.
package com.xinlan.imageeditlibrary.editimage.view.imagezoom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Fits the drawable centred in the padded area, and a pinch zoom clamped to 1x–4x about the
 * gesture focus is laid on top; each refit drops the zoom.
 */
public class ImageViewTouch extends ImageView {
    private static final float MAX_ZOOM = 4f;

    /**
     * This stub has only the fit-to-screen mode, while the library's enum also offers other modes
     * such as NONE and FIT_IF_BIGGER.
     */
    public enum DisplayType {
        FIT_TO_SCREEN
    }

    private Matrix baseMatrix;
    private Matrix zoomMatrix;
    private ScaleGestureDetector scaleDetector;
    private DisplayType displayType = DisplayType.FIT_TO_SCREEN;
    private boolean scaleEnabled = true;
    private float zoom = 1f;

    public ImageViewTouch(Context context) {
        this(context, null);
    }

    public ImageViewTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
        baseMatrix = new Matrix();
        zoomMatrix = new Matrix();
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context,
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        float newZoom = Math.max(1f, Math.min(MAX_ZOOM,
                                zoom * detector.getScaleFactor()));
                        float factor = newZoom / zoom;
                        zoom = newZoom;
                        if (zoom == 1f) {
                            zoomMatrix.reset();
                        } else {
                            zoomMatrix.postScale(factor, factor,
                                    detector.getFocusX() - getPaddingLeft(),
                                    detector.getFocusY() - getPaddingTop());
                        }
                        applyMatrix();
                        return true;
                    }
                });
        fitToView();
    }

    public void setDisplayType(DisplayType type) {
        displayType = type;
        fitToView();
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    /** The matrix that maps bitmap pixels to this view's coordinates as drawn. */
    public Matrix getImageViewMatrix() {
        Matrix m = new Matrix(getImageMatrix());
        m.postTranslate(getPaddingLeft(), getPaddingTop());
        return m;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        if (bm == null) {
            setImageDrawable(null);
            return;
        }
        // Target density equal to the bitmap's so the drawable's size is the bitmap's pixel size.
        BitmapDrawable drawable = new BitmapDrawable(getResources(), bm);
        drawable.setTargetDensity(bm.getDensity());
        setImageDrawable(drawable);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitToView();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitToView();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!scaleEnabled || getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        // Touches here go only to the pinch detector, so a drag never pans a zoomed image and a
        // double tap does nothing, unlike the library's view, which scrolls and zooms on double
        // tap.
        scaleDetector.onTouchEvent(event);
        return true;
    }

    // Computes the centred fit of the drawable and drops any zoom.
    private void fitToView() {
        if (baseMatrix == null) {
            // Called from the super constructor before the fields exist.
            return;
        }
        baseMatrix.reset();
        zoomMatrix.reset();
        zoom = 1f;
        Drawable d = getDrawable();
        int vw = getWidth() - getPaddingLeft() - getPaddingRight();
        int vh = getHeight() - getPaddingTop() - getPaddingBottom();
        if (d != null && vw > 0 && vh > 0 && displayType == DisplayType.FIT_TO_SCREEN) {
            float dw = d.getIntrinsicWidth();
            float dh = d.getIntrinsicHeight();
            if (dw > 0 && dh > 0) {
                float scale = Math.min(vw / dw, vh / dh);
                baseMatrix.setScale(scale, scale);
                baseMatrix.postTranslate((vw - dw * scale) / 2f, (vh - dh * scale) / 2f);
            }
        }
        applyMatrix();
    }

    private void applyMatrix() {
        Matrix m = new Matrix(baseMatrix);
        m.postConcat(zoomMatrix);
        setImageMatrix(m);
    }
}
