/*
 * Stacks loading, empty and error views in a FrameLayout and shows the one matching the provider's
 * status, hiding the rest. The content view is requested only on the first SUCCESS, added here
 * unless it already has a parent, and kept for all later switches. Until reset is called the
 * loading view shows.
 */
package com.draranix.pssc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.draranix.pssc.R;

/**
 * 列表的状态视图: 加载中、空、错误或内容, 状态由{@link LoadingContentProvider}给出.
 */
public class CommenLoadingView extends FrameLayout {

    /**
     * 列表加载的结果状态
     */
    public enum ListLoadingStatus {
        SUCCESS,
        EMPTY,
        ERROR
    }

    /**
     * 提供内容视图和当前状态的回调
     */
    public interface LoadingContentProvider {
        View createContentView();

        ListLoadingStatus getStatus();
    }

    private View loadingView;
    private View emptyView;
    private View errorView;
    private View contentView;
    private LoadingContentProvider commenLoadingListener;

    public CommenLoadingView(Context context) {
        this(context, null);
    }

    public CommenLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with attachToRoot false and then added, so each layout's root params are kept.
        loadingView = inflater.inflate(R.layout.loading_page_loading, this, false);
        emptyView = inflater.inflate(R.layout.loading_page_empty, this, false);
        errorView = inflater.inflate(R.layout.loading_page_error, this, false);
        addView(loadingView);
        addView(emptyView);
        addView(errorView);
        // Status null means loading, so a fresh view shows only the loading page.
        show(null);
    }

    public LoadingContentProvider getCommenLoadingListener() {
        return commenLoadingListener;
    }

    public void setCommenLoadingListener(LoadingContentProvider listener) {
        commenLoadingListener = listener;
    }

    /**
     * 向回调询问当前状态并切换显示; 没有回调时显示加载中
     */
    public void reset() {
        show(commenLoadingListener == null ? null : commenLoadingListener.getStatus());
    }

    private void show(ListLoadingStatus status) {
        if (status == ListLoadingStatus.SUCCESS && contentView == null) {
            // 内容视图只取一次: 之后的数据由回调方通知它的适配器, 列表也就停在原来的位置
            contentView = commenLoadingListener.createContentView();
            // Skipping addView when the view already has a parent avoids the exception ViewGroup
            // throws for a child that has one.
            if (contentView.getParent() == null) {
                addView(contentView);
            }
        }
        loadingView.setVisibility(status == null ? VISIBLE : GONE);
        emptyView.setVisibility(status == ListLoadingStatus.EMPTY ? VISIBLE : GONE);
        errorView.setVisibility(status == ListLoadingStatus.ERROR ? VISIBLE : GONE);
        if (contentView != null) {
            // Once created, the content view stays a child and is only hidden for other statuses;
            // a later provider does not replace it.
            contentView.setVisibility(status == ListLoadingStatus.SUCCESS ? VISIBLE : GONE);
        }
    }
}
