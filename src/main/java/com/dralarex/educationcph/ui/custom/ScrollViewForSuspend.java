/*
 * Forwards every scroll change of this ScrollView to one registered listener. A screen can compare
 * that offset with a view's position to decide when to pin it.
 */
package com.dralarex.educationcph.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that reports its scroll position, so a screen can pin a tab bar once it scrolls past it.
 */
public class ScrollViewForSuspend extends ScrollView {

    private OnScrollListener mOnScrollListener;

    public interface OnScrollListener {
        void onScroll(int scrollY);
    }

    public ScrollViewForSuspend(Context context) {
        super(context);
    }

    public ScrollViewForSuspend(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollViewForSuspend(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Only one listener is kept; a later call replaces it, and null stops the callbacks.
     */
    public void setOnScrollListener(OnScrollListener onScrollListener) {
        mOnScrollListener = onScrollListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollListener != null) {
            // t is the new vertical scroll offset in pixels.
            mOnScrollListener.onScroll(t);
        }
    }
}
