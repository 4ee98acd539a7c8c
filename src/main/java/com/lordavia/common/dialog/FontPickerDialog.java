/*
 * Shows an AlertDialog whose rows are the names from EditFontManager, each row's TextView given
 * the typeface at the same index, and reports the tapped row's index to a listener set from
 * outside.
 */
package com.lordavia.common.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lordavia.lipswap.utils.EditFontManager;
import com.lordavia.postercamera.cn.R;

/**
 * Lists EditFontManager's typefaces, each name drawn in its own typeface.
 */
public class FontPickerDialog extends DialogFragment {

    /**
     * Receives an index into EditFontManager's name and typeface lists, not a font object.
     */
    public interface OnFontSelectedListener {
        void onFontSelected(int position);
    }

    private OnFontSelectedListener listener;

    public void setOnFontSelectedListener(OnFontSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_list_item_1, EditFontManager.getNames()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The base adapter fills the text from getNames; the typeface list must be at
                // least as long and in the same order, or get(position) throws or pairs a name
                // with the wrong face.
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setTypeface(EditFontManager.getTypefaces().get(position));
                return view;
            }
        };
        // A tap on a row also closes the dialog once the click listener has run.
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.edit_font)
                .setAdapter(adapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The listener is not kept when the system recreates this dialog.
                        if (listener != null) {
                            listener.onFontSelected(which);
                        }
                    }
                })
                .create();
    }
}
