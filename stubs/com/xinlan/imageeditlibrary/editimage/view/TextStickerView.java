// Stand-in for the image-edit library's text sticker view: draws the entered text over the image,
// moves it on drag, and can draw the same text onto another canvas.
package com.xinlan.imageeditlibrary.editimage.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;

public class TextStickerView extends View {
    /** Text centre x in view coordinates. */
    public float layout_x;
    /** Text centre y in view coordinates. */
    public float layout_y;
    /** Rotation in degrees. */
    public float mRotateAngle;
    /** Scale factor. */
    public float mScale = 1f;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String text = "";
    private EditText editText;
    private boolean positioned;
    private float lastX;
    private float lastY;
    private float downX;
    private float downY;
    private final int touchSlop;

    public TextStickerView(Context context) {
        this(context, null);
    }

    public TextStickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 32,
                getResources().getDisplayMetrics()));
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setEditText(EditText editText) {
        this.editText = editText;
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        invalidate();
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
        invalidate();
    }

    public void setTextTypeface(Typeface typeface) {
        textPaint.setTypeface(typeface);
        invalidate();
    }

    /** Resets position to the view centre, scale to 1 and rotation to 0. */
    public void resetView() {
        layout_x = getWidth() / 2f;
        layout_y = getHeight() / 2f;
        mRotateAngle = 0f;
        mScale = 1f;
        positioned = getWidth() > 0 && getHeight() > 0;
        invalidate();
    }

    /** Clears the text. */
    public void clearTextContent() {
        text = "";
        invalidate();
    }

    /** Draws the current text centred on (x, y), scaled and rotated about that point. */
    public void drawText(Canvas canvas, float x, float y, float scale, float rotate) {
        if (text.isEmpty()) {
            return;
        }
        String[] lines = text.split("\n");
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float lineHeight = fm.descent - fm.ascent;
        float totalHeight = lineHeight * lines.length;
        canvas.save();
        canvas.translate(x, y);
        canvas.rotate(rotate);
        canvas.scale(scale, scale);
        float top = -totalHeight / 2f;
        for (int i = 0; i < lines.length; i++) {
            float baseline = top + lineHeight * i - fm.ascent;
            canvas.drawText(lines[i], 0, baseline, textPaint);
        }
        canvas.restore();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (!positioned && w > 0 && h > 0) {
            layout_x = w / 2f;
            layout_y = h / 2f;
            positioned = true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawText(canvas, layout_x, layout_y, mScale, mRotateAngle);
    }

    /**
     * Touch only drags the text, so mScale and mRotateAngle change only through resetView or
     * direct field writes. The library's sticker also rotates and scales the text from a corner
     * control.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = downX = event.getX();
                lastY = downY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                layout_x += event.getX() - lastX;
                layout_y += event.getY() - lastY;
                lastX = event.getX();
                lastY = event.getY();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                if (Math.abs(event.getX() - downX) < touchSlop
                        && Math.abs(event.getY() - downY) < touchSlop) {
                    performClick();
                }
                return true;
            default:
                return true;
        }
    }
}
