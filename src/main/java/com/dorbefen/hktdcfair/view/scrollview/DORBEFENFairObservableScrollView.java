/*
 * ScrollView that forwards each scroll position change to one optional listener, passing itself
 * with the new and old offsets. A new listener replaces the previous one, and null stops the
 * reports.
 */
package com.dorbefen.hktdcfair.view.scrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that reports its scroll changes to a listener.
 */
public class DORBEFENFairObservableScrollView extends ScrollView {
    private ScrollViewListener mScrollViewListener;

    public interface ScrollViewListener {
        void onScrollChanged(DORBEFENFairObservableScrollView scrollView, int x, int y, int oldX, int oldY);
    }

    public DORBEFENFairObservableScrollView(Context context) {
        super(context);
    }

    public DORBEFENFairObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        mScrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY) {
        // The super call runs first, so the view's own scroll handling is done before the listener
        // sees the new position.
        super.onScrollChanged(x, y, oldX, oldY);
        if (mScrollViewListener != null) {
            mScrollViewListener.onScrollChanged(this, x, y, oldX, oldY);
        }
    }
}
