// Stand-in for the image-edit library's crop ratio item: a width:height pair plus its list index.
package com.xinlan.imageeditlibrary.editimage.b;

public class a_2 {
    private final int first;
    private final int second;
    private int index;

    public a_2(int first, int second) {
        this.first = first;
        this.second = second;
    }

    public int a() {
        return first;
    }

    public int b() {
        return second;
    }

    public void a(int index) {
        this.index = index;
    }
}
