/*
 * Untitled Dialog laid out from dialog_confirm, with its own title view and two buttons addressed
 * by resource id. Each button click dismisses the dialog and then calls the given listener, if
 * any.
 */
package com.lordavia.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.lordavia.postercamera.cn.R;

public class ConfirmDialog extends Dialog {

    private TextView titleView;

    public ConfirmDialog(Context context) {
        super(context);
        // Must come before setContentView; requesting a window feature after content is added
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_confirm);
        titleView = (TextView) findViewById(R.id.confirm_title);
    }

    @Override
    public void setTitle(int titleId) {
        // Writes into the layout's title view, since the framework title bar was removed in the
        // constructor.
        titleView.setText(titleId);
    }

    public void setPositiveButton(int textId, View.OnClickListener listener) {
        setButton(R.id.confirm_ok, textId, listener);
    }

    public void setNegativeButton(int textId, View.OnClickListener listener) {
        setButton(R.id.confirm_cancel, textId, listener);
    }

    private void setButton(int buttonId, int textId, final View.OnClickListener listener) {
        Button button = (Button) findViewById(buttonId);
        button.setText(textId);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismiss comes first, so the listener runs with the dialog already closed; a null
                // listener just closes it.
                dismiss();
                if (listener != null) {
                    listener.onClick(view);
                }
            }
        });
    }
}
