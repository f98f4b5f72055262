/*
 * Keeps a copy of the listener given to setOnPageChangeListener and calls its onPageSelected with
 * the current page after each layout.
 */
package com.mivorio.dev660523.app833436;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * A ViewPager that also tells its listener of the page it opens on, which ViewPager never
 * reports. The listener clears pageListener on its first selection, so that is told only once.
 */
public class PhotoViewPager extends ViewPager {
    public OnPageChangeListener pageListener;

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        super.setOnPageChangeListener(listener);
        pageListener = listener;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // This runs on every layout pass, so the listener sees the same page selected again until
        // it sets pageListener to null.
        if (pageListener != null) {
            pageListener.onPageSelected(getCurrentItem());
        }
    }
}
