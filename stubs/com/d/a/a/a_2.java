// Stand-in for the colour-picker library's dialog builder: shows a grid of colour swatches spaced
// around the hue circle and reports the tapped one.
package com.d.a.a;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import com.d.a.c_2;
import com.d.a.e;

public class a_2 {
    private final Context context;
    private int initialColor = Color.WHITE;
    private c_2.a_2 wheelType = c_2.a_2.FLOWER;
    private int density = 12;
    private e listener;

    private a_2(Context context) {
        this.context = context;
    }

    public static a_2 a(Context context) {
        return new a_2(context);
    }

    public a_2 a(int initialColor) {
        this.initialColor = initialColor;
        return this;
    }

    public a_2 a(c_2.a_2 wheelType) {
        this.wheelType = wheelType;
        return this;
    }

    public a_2 b(int density) {
        this.density = density;
        return this;
    }

    public a_2 a(e listener) {
        this.listener = listener;
        return this;
    }

    public AlertDialog a() {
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
                    if (listener != null) {
                        listener.a(color);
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
