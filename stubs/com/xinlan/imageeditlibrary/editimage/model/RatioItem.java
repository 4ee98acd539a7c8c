// Stand-in for the image-edit library's crop ratio item: a width:height pair plus its list index.
package com.xinlan.imageeditlibrary.editimage.model;

public class RatioItem {
    private final int ratioX;
    private final int ratioY;
    private int index;

    public RatioItem(int ratioX, int ratioY) {
        this.ratioX = ratioX;
        this.ratioY = ratioY;
    }

    public int getRatioX() {
        return ratioX;
    }

    public int getRatioY() {
        return ratioY;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
