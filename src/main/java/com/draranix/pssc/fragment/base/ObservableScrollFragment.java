package com.draranix.pssc.fragment.base;

import android.view.View;

import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.github.ksoichiro.android.observablescrollview.Scrollable;
import com.draranix.pssc.R;

/**
 * A abstract scrollable fragment used to provide the fragment functions of ObservableScrollView.<br/>
 * 使用此外部接口实现Fragment中的各个组件视图(子Fragment和子View)的互相动态效果
 */
public abstract class ObservableScrollFragment<S extends Scrollable> extends BaseFragment implements ObservableScrollViewCallbacks {

    public static final String ARG_SCROLL_Y_KEY = "ARG_SCROLL_Y";
    public static final String GOODS_DESC_KEY = "GOODS_DESC";

    /**
     * Called externally to communicate scroll position sync.
     * 需要同步滚动时调用此方法
     *
     * @param scrollY ScrollY value from the scroll view whose position has changed.
     *                position中的Y值
     */
    public void syncScroll(int scrollY) {
        // Passes getView() even when it is null, unlike onScrollChanged, so updateScrollPosition must
        // accept a null sender.
        updateScrollPosition(scrollY, getView());
    }

    /**
     * Called when scrollY has changed in the scroll.<br/>
     * Abstract call back {@link #updateScrollPosition(int scrollY, View sender)}
     * will be called if {@code {@link #getView()} != null}
     */
    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
        // No update is sent while getView() returns null.
        if (getView() != null) {
            updateScrollPosition(scrollY, getView());
        }
    }

    /**
     * Abstract call backs for ObservableScrollView
     */
    @Override
    public final void onDownMotionEvent() {}
    /**
     * Both motion callbacks are final and empty; subclasses get only scroll changes.
     */
    @Override
    public final void onUpOrCancelMotionEvent(ScrollState scrollState) {}

    /**
     * Get the scroll view instance with synchronizing scroll position.<br/>
     * 可以使用{@code getScrollView().setScrollY()}来同步子视图的滚动高度
     *
     * @return the scroll view found in the fragment's view, or null if there is no view.
     */
    @SuppressWarnings("unchecked")
    protected S getScrollView() {
        View view = getView();
        // Null if there is no view or no R.id.scroll. The cast is checked only against Scrollable,
        // so a mismatch with S fails where the result is used.
        return view == null ? null : (S) view.findViewById(R.id.scroll);
    }

    /**
     * Call back to update scroll position in a fragment.<br/>
     * 用于使用{@link #getScrollView()}获取到的滚动视图来调用{@code setY}或{@code setScrollY}
     * 同步子Fragment或者子View的scrollY的方法,实现子视图联动效果
     *
     * @param scrollY position scrollY of the user scrolling
     * @param sender  the view of the fragment.
     */
    protected abstract void updateScrollPosition(int scrollY, View sender);
}
