/*
 * Footer with one clickable text line that asks the listener for more data; once showNoMore is
 * called the text changes and clicks stop for good, since nothing clears the flag.
 */
package com.draranix.pssc.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * ListView尾部: 点击"点击加载更多"回调{@link LoadMoreListener#onLoadMore()}; 可显示"没有更多了"或隐藏.
 */
public class RetryFooter extends LinearLayout implements View.OnClickListener {

    public interface LoadMoreListener {
        void onLoadMore();
    }

    private final TextView textView;
    private LoadMoreListener loadMoreListener;
    /**
     * Set only by showNoMore and never cleared.
     */
    private boolean noMore;

    public RetryFooter(Activity activity) {
        super(activity);
        setGravity(Gravity.CENTER);
        textView = new TextView(activity);
        textView.setGravity(Gravity.CENTER);
        int padding = (int) (12 * activity.getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        textView.setText("点击加载更多");
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Only the text takes clicks, so once hidden the footer cannot trigger loading.
        textView.setOnClickListener(this);
    }

    public void setOnLoaderMore(LoadMoreListener listener) {
        loadMoreListener = listener;
    }

    /** 没有数据可加载: 显示"没有更多了", 不再响应点击 */
    public void showNoMore() {
        noMore = true;
        textView.setVisibility(VISIBLE);
        textView.setText("没有更多了");
    }

    /** 收起尾部 */
    public void hide() {
        // Only the text is hidden; the layout itself stays, and showNoMore makes the text visible
        // again.
        textView.setVisibility(GONE);
    }

    @Override
    public void onClick(View v) {
        // Clicks with no listener set are ignored.
        if (!noMore && loadMoreListener != null) {
            loadMoreListener.onLoadMore();
        }
    }
}
