// Stand-in for the maker's ad SDK (not served): ad sizes.
package com.lordavia.ad.core;

public class AdParams {

    public static class AdSize {
        public static final AdSize BANNER = new AdSize(320, 50);
        private int width;
        private int height;

        AdSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public void setHeight(int height) {
            this.height = height;
        }
    }
}
