/*
 * Builds a plain Dialog from the bottom-exit layout, pins its window to the bottom edge at full
 * width and content height, and routes both buttons to one click handler.
 */
package com.lordavia.common.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.lordavia.postercamera.cn.R;

/**
 * Exit question shown at the bottom of the screen: exit finishes the activity, cancel dismisses.
 */
public class BottomExitDialogFragment extends DialogFragment implements View.OnClickListener {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.dialog_bottom_exit);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.findViewById(R.id.btn_exit).setOnClickListener(this);
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(this);
        return dialog;
    }

    @Override
    public void onClick(View v) {
        // Either button dismisses the dialog first; only the exit button then goes on to finish
        // the host activity.
        dismiss();
        if (v.getId() == R.id.btn_exit) {
            getActivity().finish();
        }
    }
}
