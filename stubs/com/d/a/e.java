// Stand-in for the colour-picker library's listener: called with the colour the user picked.
package com.d.a;

public interface e {
    void a(int color);
}
