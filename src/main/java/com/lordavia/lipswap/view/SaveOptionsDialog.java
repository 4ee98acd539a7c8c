/*
 * An AlertDialog whose message and two buttons are set through short helpers. Button labels are
 * given as string resource ids and looked up through the dialog's context.
 */
package com.lordavia.lipswap.view;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

public class SaveOptionsDialog extends AlertDialog {

    public SaveOptionsDialog(Context context) {
        super(context);
    }

    public void setMessageText(String message) {
        setMessage(message);
    }

    public void setPositiveButton(int textRes, DialogInterface.OnClickListener listener) {
        // The listener gets the click, and the dialog closes after it runs, as for any AlertDialog
        // button.
        setButton(BUTTON_POSITIVE, getContext().getString(textRes), listener);
    }

    public void setNegativeButton(int textRes, DialogInterface.OnClickListener listener) {
        setButton(BUTTON_NEGATIVE, getContext().getString(textRes), listener);
    }
}
