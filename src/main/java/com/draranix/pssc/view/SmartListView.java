/*
 * A ListView that loads more rows as the user scrolls: it attaches a footer holding status text
 * and a progress bar, and it listens to its own scroll events. When scrolling stops with the
 * footer row as the last visible item, it shows the footer, marks itself loading and calls
 * OnLoadListener.onLoadMore. The caller then calls resetLoading() when its fetch ends.
 * setHasMore() switches the footer between the loading text and the no-more-data message, and the
 * no-more-data state also blocks further loads.
 */
package com.draranix.pssc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.draranix.pssc.R;
import com.draranix.pssc.util.UIUtils;

/**
 * ListView with auto load more support.
 *
 */
public class SmartListView extends ListView implements AbsListView.OnScrollListener {

    private View footerView;
    private TextView statusText;
    private ProgressBar progressBar;

    /**
     * False until setOnLoadListener or setLoadEnable(true) is called; while it is false, scrolling
     * never triggers a load.
     */
    private boolean loadEnable = false;
    private boolean loading = false;
    private boolean noMoreData = false;

    private OnLoadListener loadListener;

    public SmartListView(Context context) {
        super(context);
        initViews(context);
    }

    public SmartListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public SmartListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(Context context) {
        footerView = LayoutInflater.from(context).inflate(R.layout.footer_loadmore, null);
        // INVISIBLE rather than GONE, so the footer row keeps its space while hidden until the
        // first load.
        footerView.setVisibility(View.INVISIBLE);
        statusText = (TextView) footerView.findViewById(R.id.txt_footer_loadmore_status);
        progressBar = (ProgressBar) footerView.findViewById(R.id.pb_footer_loadmore);
        // The footer counts in getCount(), so the check "last visible == getCount() - 1" in
        // loadMoreIfAtBottom means the footer row is on screen. With 20 data rows the count is 21,
        // and a load fires when position 20 is visible.
        addFooterView(footerView);
        // The list registers itself as its own scroll listener, and a ListView holds only one.
        // Setting another scroll listener elsewhere would replace this one and stop auto-loading.
        setOnScrollListener(this);
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        // Passes this instead of absListView; they are the same object, because the listener is
        // registered only on this list.
        loadMoreIfAtBottom(this, scrollState);
    }

    /**
     * Load more when the ListView is to the bottom.
     *
     * @param view        ListView
     * @param scrollState scroll state
     */
    private void loadMoreIfAtBottom(AbsListView view, int scrollState) {
        // @formatter:off
        if (
                loadEnable  &&                                          // support auto load
                scrollState == SCROLL_STATE_IDLE &&                     // scroll stopped
                !loading &&                                             // not loading
                !noMoreData &&                                          // more data available
                view.getLastVisiblePosition() == view.getCount() - 1    // to the bottom
                ) {
            // These conditions are met, load more.
            footerView.setVisibility(View.VISIBLE);
            // The flag is set before the listener is notified, so idle events that arrive before
            // resetLoading() cannot fire a second onLoadMore.
            loading = true;
            notifyLoadListener();
        }
        // @formatter:on
    }

    /**
     * Left empty: the bottom check runs only when scrolling settles, in onScrollStateChanged.
     */
    @Override
    public void onScroll(AbsListView absListView, int i, int i1, int i2) {
    }

    public boolean isLoadEnable() {
        return loadEnable;
    }

    /**
     * Set whether load more support.
     *
     * @param enable enable or disable
     */
    public void setLoadEnable(boolean enable) {
        this.loadEnable = enable;
        // The footer is removed here, and only initViews adds it, so enabling again later leaves
        // the list without a footer.
        if (!enable) {
            removeFooterView(footerView);
        }
    }

    private void notifyLoadListener() {
        if (loadListener != null) {
            loadListener.onLoadMore();
        }
    }

    /**
     * Changes only the footer's text and progress bar, not its visibility, which stays as
     * loadMoreIfAtBottom left it.
     */
    public void setHasMore(boolean hasMore) {
        if (!hasMore) {
            noMoreData = true;
            statusText.setText(UIUtils.getString(R.string.bbs_no_more));
            progressBar.setVisibility(View.GONE);
        } else {
            noMoreData = false;
            progressBar.setVisibility(View.VISIBLE);
            statusText.setText(UIUtils.getString(R.string.load_more));
        }
    }

    /**
     * Call to finish load.
     */
    public void resetLoading() {
        // Only clears the flag; the footer stays visible, and the next idle scroll at the bottom
        // can load again.
        loading = false;
    }

    public void setOnLoadListener(OnLoadListener loadListener) {
        // Setting a listener turns loading on, even after an earlier setLoadEnable(false).
        this.loadEnable = true;
        this.loadListener = loadListener;
    }

    public interface OnLoadListener {
        void onLoadMore();
    }
}
