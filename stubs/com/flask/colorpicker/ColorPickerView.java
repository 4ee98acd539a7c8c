// Stand-in for QuadFlask's colour picker (com.flask.colorpicker, not on Maven Central), its wheel
// view: only its wheel-type enum is used.
package com.flask.colorpicker;

public class ColorPickerView {

    public enum WHEEL_TYPE {
        /**
         * Only FLOWER is declared here, while the library's enum also has CIRCLE.
         */
        FLOWER
    }
}
