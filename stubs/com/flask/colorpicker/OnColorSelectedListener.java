// Stand-in for QuadFlask's colour picker (com.flask.colorpicker, not on Maven Central), its
// listener: called with the colour the user picked.
package com.flask.colorpicker;

public interface OnColorSelectedListener {
    void onColorSelected(int selectedColor);
}
