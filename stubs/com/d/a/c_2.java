// Stand-in for the colour-picker library's wheel class: only its wheel-type enum is used.
package com.d.a;

public class c_2 {

    public enum a_2 {
        FLOWER
    }
}
