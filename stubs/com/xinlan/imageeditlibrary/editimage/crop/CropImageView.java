// Stand-in for the image-edit library's crop view: shows a bitmap fitted to the view with a
// movable crop frame (free or fixed ratio) and returns the framed part of the bitmap.
package com.xinlan.imageeditlibrary.editimage.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class CropImageView extends View {
    private Bitmap bitmap;
    // Crop frame in bitmap pixel coordinates.
    private final RectF frame = new RectF();
    private boolean fixedRatio;
    private int aspectX = 1;
    private int aspectY = 1;
    private int guidelines;

    private final Matrix drawMatrix = new Matrix();
    private final RectF viewFrame = new RectF();
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint dimPaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint guidePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float lastX;
    private float lastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        dimPaint.setColor(0x99000000);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(2 * density);
        guidePaint.setStyle(Paint.Style.STROKE);
        guidePaint.setColor(0xAAFFFFFF);
        guidePaint.setStrokeWidth(density);
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        resetFrame();
    }

    public void setGuidelines(int guidelines) {
        this.guidelines = guidelines;
        invalidate();
    }

    public void setFixedAspectRatio(boolean fixed) {
        this.fixedRatio = fixed;
        resetFrame();
    }

    public void setAspectRatio(int aspectX, int aspectY) {
        this.aspectX = aspectX;
        this.aspectY = aspectY;
        resetFrame();
    }

    public Bitmap getCroppedImage() {
        if (bitmap == null) {
            return null;
        }
        int left = clamp(Math.round(frame.left), 0, bitmap.getWidth() - 1);
        int top = clamp(Math.round(frame.top), 0, bitmap.getHeight() - 1);
        int right = clamp(Math.round(frame.right), left + 1, bitmap.getWidth());
        int bottom = clamp(Math.round(frame.bottom), top + 1, bitmap.getHeight());
        return Bitmap.createBitmap(bitmap, left, top, right - left, bottom - top);
    }

    private static int clamp(int v, int min, int max) {
        return Math.max(min, Math.min(max, v));
    }

    private void resetFrame() {
        if (bitmap == null) {
            frame.setEmpty();
            invalidate();
            return;
        }
        float bw = bitmap.getWidth();
        float bh = bitmap.getHeight();
        float w = bw;
        float h = bh;
        if (fixedRatio && aspectX > 0 && aspectY > 0) {
            if (bw * aspectY >= bh * aspectX) {
                h = bh;
                w = bh * aspectX / aspectY;
            } else {
                w = bw;
                h = bw * aspectY / aspectX;
            }
        }
        float left = (bw - w) / 2f;
        float top = (bh - h) / 2f;
        frame.set(left, top, left + w, top + h);
        invalidate();
    }

    // Fits the bitmap into the view, centred; returns the scale used.
    private float updateDrawMatrix() {
        float bw = bitmap.getWidth();
        float bh = bitmap.getHeight();
        float scale = Math.min(getWidth() / bw, getHeight() / bh);
        drawMatrix.setScale(scale, scale);
        drawMatrix.postTranslate((getWidth() - bw * scale) / 2f, (getHeight() - bh * scale) / 2f);
        return scale;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        updateDrawMatrix();
        canvas.drawBitmap(bitmap, drawMatrix, bitmapPaint);
        drawMatrix.mapRect(viewFrame, frame);
        RectF image = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        drawMatrix.mapRect(image);
        // Dim the image outside the frame.
        canvas.drawRect(image.left, image.top, image.right, viewFrame.top, dimPaint);
        canvas.drawRect(image.left, viewFrame.bottom, image.right, image.bottom, dimPaint);
        canvas.drawRect(image.left, viewFrame.top, viewFrame.left, viewFrame.bottom, dimPaint);
        canvas.drawRect(viewFrame.right, viewFrame.top, image.right, viewFrame.bottom, dimPaint);
        if (guidelines == 1) {
            float dx = viewFrame.width() / 3f;
            float dy = viewFrame.height() / 3f;
            for (int i = 1; i <= 2; i++) {
                canvas.drawLine(viewFrame.left + dx * i, viewFrame.top,
                        viewFrame.left + dx * i, viewFrame.bottom, guidePaint);
                canvas.drawLine(viewFrame.left, viewFrame.top + dy * i,
                        viewFrame.right, viewFrame.top + dy * i, guidePaint);
            }
        }
        canvas.drawRect(viewFrame, framePaint);
    }

    /**
     * Dragging here only moves the frame, whose size stays as resetFrame set it. The library's
     * crop view also resizes the frame from its edges and corners.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                float scale = updateDrawMatrix();
                float dx = (event.getX() - lastX) / scale;
                float dy = (event.getY() - lastY) / scale;
                lastX = event.getX();
                lastY = event.getY();
                // Keep the frame inside the bitmap.
                dx = Math.max(-frame.left, Math.min(bitmap.getWidth() - frame.right, dx));
                dy = Math.max(-frame.top, Math.min(bitmap.getHeight() - frame.bottom, dy));
                frame.offset(dx, dy);
                invalidate();
                return true;
            default:
                return true;
        }
    }
}
