// Stand-in for QuadFlask's colour picker (com.flask.colorpicker, not on Maven Central), its dialog
// builder: shows a grid of colour swatches spaced around the hue circle and reports the tapped one.
package com.flask.colorpicker.builder;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;

public class ColorPickerDialogBuilder {
    private final Context context;
    private int initialColor = Color.WHITE;
    private ColorPickerView.WHEEL_TYPE wheelType = ColorPickerView.WHEEL_TYPE.FLOWER;
    private int density = 12;
    private OnColorSelectedListener listener;

    private ColorPickerDialogBuilder(Context context) {
        this.context = context;
    }

    public static ColorPickerDialogBuilder with(Context context) {
        return new ColorPickerDialogBuilder(context);
    }

    public ColorPickerDialogBuilder initialColor(int initialColor) {
        this.initialColor = initialColor;
        return this;
    }

    /**
     * The wheel type is stored but never read by build(), whereas the library uses it to choose
     * how the wheel is drawn.
     */
    public ColorPickerDialogBuilder wheelType(ColorPickerView.WHEEL_TYPE wheelType) {
        this.wheelType = wheelType;
        return this;
    }

    public ColorPickerDialogBuilder density(int density) {
        this.density = density;
        return this;
    }

    public ColorPickerDialogBuilder setOnColorSelectedListener(OnColorSelectedListener listener) {
        this.listener = listener;
        return this;
    }

    public AlertDialog build() {
        float dp = context.getResources().getDisplayMetrics().density;
        int swatchSize = Math.round(48 * dp);
        int margin = Math.round(6 * dp);
        int columns = (int) Math.ceil(Math.sqrt(density));

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(margin * 2, margin * 2, margin * 2, margin * 2);

        // Bar showing the current colour.
        View current = new View(context);
        current.setBackgroundColor(initialColor);
        LinearLayout.LayoutParams currentParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, Math.round(24 * dp));
        currentParams.setMargins(margin, margin, margin, margin * 2);
        root.addView(current, currentParams);

        final AlertDialog dialog = new AlertDialog.Builder(context).setView(root).create();
        LinearLayout row = null;
        for (int i = 0; i < density; i++) {
            if (i % columns == 0) {
                row = new LinearLayout(context);
                row.setOrientation(LinearLayout.HORIZONTAL);
                root.addView(row);
            }
            final int color = Color.HSVToColor(new float[]{360f * i / density, 1f, 1f});
            View swatch = new View(context);
            swatch.setBackgroundColor(color);
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap reports the colour and closes the dialog at once. The library's dialog
                    // instead shows a colour wheel and leaves closing to its buttons.
                    if (listener != null) {
                        listener.onColorSelected(color);
                    }
                    dialog.dismiss();
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(swatchSize, swatchSize);
            params.setMargins(margin, margin, margin, margin);
            row.addView(swatch, params);
        }
        return dialog;
    }
}
