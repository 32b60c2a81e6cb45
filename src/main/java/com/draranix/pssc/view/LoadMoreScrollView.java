/*
 * A ScrollView that asks a listener for more content when the user scrolls to the bottom, and
 * shows a loading footer meanwhile. Content goes into an inner vertical LinearLayout placed above
 * the footer. A scroll change that reaches the bottom fires a load only when loading is enabled
 * and no earlier load is open. finishLoading closes the load, hides the footer and allows the next
 * one.
 */
package com.draranix.pssc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class LoadMoreScrollView extends ScrollView {

    // 用于显示正在加载的footer
    private LoadingFooter footer;
    private OnLoadMoreListener loadMoreListener;
    private Context context;
    private LinearLayout container;
    private LinearLayout contentContainer;

    /**
     * When false, set through setIsOnLoader, reaching the bottom starts nothing.
     */
    private boolean loadEnabled = true;

    /**
     * Cleared when a load starts and set again only by finishLoading, so staying at the bottom
     * fires one load per round.
     */
    private boolean canLoadMore = true;

    private int footerHeight;

    public LoadMoreScrollView(Context context) {
        super(context);
        init(context);
    }

    public LoadMoreScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LoadMoreScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        container = new LinearLayout(context);
        container.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        container.setOrientation(LinearLayout.VERTICAL);
        // ScrollView holds a single direct child; this wrapper is that child, holding the content
        // container and then the footer.
        super.addView(container);
        contentContainer = new LinearLayout(context);
        contentContainer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        contentContainer.setOrientation(LinearLayout.VERTICAL);
        container.addView(contentContainer);
        getViewTreeObserver().addOnScrollChangedListener(scrollListener);
    }

    private void addFooter() {
        footer = new LoadingFooter(context);
        measureChild(footer);
        footerHeight = footer.getMeasuredHeight();
        // A top padding of minus its full height pulls the footer out of sight while it stays in
        // the layout; triggerLoad resets it to 0 to show it.
        footer.setPadding(0, footerHeight * -1, 0, 0);
        footer.invalidate();
        container.addView(footer);
    }

    public void addContentView(View view) {
        contentContainer.addView(view);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The footer is created here after XML inflation. finishLoading and triggerLoad create it
        // on first use when the view was built in code.
        addFooter();
    }

    ViewTreeObserver.OnScrollChangedListener scrollListener = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            checkReachBottom();
        }
    };

    /**
     * Example: a wrapper 2000 px tall, scrollY 1200 and view height 800 give 2000 <= 2000, so a
     * load is tried.
     */
    private void checkReachBottom() {
        System.out.println("getMeasuredHeight=" + container.getMeasuredHeight());
        System.out.println("getScrollY=" + getScrollY());
        System.out.println("getScrollY=" + getHeight());
        //当view被滑动的距离加上显示尺寸大于等于子视图总尺寸时，则表示到达了底端
        if (container.getMeasuredHeight() <= getScrollY() + getHeight() && loadMoreListener != null) {
            //执行加载
            triggerLoad();
        }
    }

    public void setIsOnLoader(boolean isOnLoader) {
        loadEnabled = isOnLoader;
    }


    /**
     * Until this is called after a load, canLoadMore stays false and no further load starts.
     */
    public void finishLoading() {
        canLoadMore = true;
        if (footer == null) {
            addFooter();
        }
        footer.setPadding(0, footerHeight * -1, 0, 0);
    }


    /**
     * The listener runs on the calling thread before the footer is shown.
     */
    private void triggerLoad() {
        if (loadEnabled && canLoadMore) {
            if (loadMoreListener != null) {
                loadMoreListener.onLoadMore();
            }
            canLoadMore = false;
            if (footer == null) {
                addFooter();
            }
            footer.setPadding(0, 0, 0, 0);
        }
    }

    /**
     * Measures the footer before it has a parent: height is exact for a positive layout height and
     * unconstrained otherwise, so the footer reports its natural height.
     */
    private void measureChild(View child) {
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }

    public void setOnPullListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

}
