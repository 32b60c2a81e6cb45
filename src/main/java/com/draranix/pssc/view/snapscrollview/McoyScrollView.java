/*
 * Extends ScrollView only to pass each scroll position change, after the superclass has handled
 * it, to one optional listener.
 */
package com.draranix.pssc.view.snapscrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 把滚动位置的变化报告给{@link ScrollListener}的ScrollView
 */
public class McoyScrollView extends ScrollView {

    public interface ScrollListener {
        void onScrolled(int l, int t, int oldl, int oldt);
    }

    private ScrollListener scrollListener;

    public McoyScrollView(Context context) {
        super(context);
    }

    public McoyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Replaces any earlier listener; passing null stops the callbacks.
     */
    public void setOnJDScrollListener(ScrollListener listener) {
        scrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            // Arguments are the new and previous horizontal and vertical scroll offsets in pixels.
            scrollListener.onScrolled(l, t, oldl, oldt);
        }
    }
}
