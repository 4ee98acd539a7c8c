/*
 * Builds an AlertDialog with the app name as title, the about text as message, and an OK button
 * whose null listener just closes the dialog.
 */
package com.lordavia.lipswap.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.lordavia.postercamera.cn.R;

/**
 * The app's name and a short text about it.
 */
public class AboutDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.app_name)
                .setMessage(R.string.about_text)
                .setPositiveButton(R.string.ok, null)
                .create();
    }
}
