/*
 * Keeps every ViewPager feature except touch handling. Both touch hooks return false, so the pager
 * neither takes over nor consumes a gesture, and its children handle their own taps.
 */
package com.lordavia.lipswap.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A pager that only the code turns (setCurrentItem): a drag does not, and taps reach its pages.
 */
public class MyViewPager extends ViewPager {

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }
}
