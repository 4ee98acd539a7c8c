/*
 * Shows one crop-ratio choice as a centred TextView with a drawable on top, spaced 4 dp from the
 * label.
 */
package com.lordavia.lipswap.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A crop ratio: its label with its icon above.
 */
public class RatioItemView extends TextView {

    public RatioItemView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        // The 4 dp are converted to pixels and truncated: density 1.5 gives 6 px, and density 2.75
        // gives 11 px.
        setCompoundDrawablePadding((int) (4 * context.getResources().getDisplayMetrics().density));
    }

    public void setTypeName(String name) {
        setText(name);
    }

    public void setImageResource(int resId) {
        // Passing 0 for left, right and bottom leaves those slots empty; the top drawable keeps
        // its own size.
        setCompoundDrawablesWithIntrinsicBounds(0, resId, 0, 0);
    }
}
