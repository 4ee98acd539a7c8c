/*
 * Builds, but does not show, a ProgressDialog with a message from a string resource and the given
 * cancel setting; callers show and dismiss it.
 */
package com.lordavia.lipswap.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

public class ProgressDialogs {

    public static Dialog createLoadingDialog(Context context, int messageRes, boolean cancelable) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(context.getString(messageRes));
        dialog.setCancelable(cancelable);
        return dialog;
    }
}
