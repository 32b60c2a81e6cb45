/*
 * A FrameLayout that stacks a loading, an empty and an error page, each inflated from a layout
 * resource, and shows the one matching the integer state. Subclasses fetch data in loadData and
 * report the outcome with setState, which switches the visible page. The content page is built
 * through createContentView only the first time SUCCESS is shown. refresh moves an empty or error
 * page back to loading and starts loadData again.
 */
package com.draranix.pssc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.draranix.pssc.R;
import com.draranix.pssc.util.UIUtils;

/**
 * 自定义的帧布局LoadingPage, 可以根据当前状态选择性的显示正在加载、空、错误或成功页面.
 */
public abstract class LoadingPageLayout extends FrameLayout {

    /**
     * 空闲, 初始化就绪
     */
    public static final int STATE_IDLE = 0;

    /**
     * 正在加载
     */
    public static final int STATE_LOADING = 1;

    /**
     * 加载出错
     */
    public static final int STATE_ERROR = 2;

    /**
     * 数据为空
     */
    public static final int STATE_EMPTY = 3;

    /**
     * 加载成功
     */
    public static final int STATE_SUCCESS = 4;

    /**
     * contentView stays null until the first SUCCESS; all four are null-checked before use.
     */
    private View loadingView;
    private View errorView;
    private View emptyView;
    private View contentView;

    /**
     * Held per instance, so each page keeps its own state.
     */
    public int state = STATE_IDLE;

    public LoadingPageLayout(Context context) {
        super(context);
        initViews();
    }

    public LoadingPageLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    public LoadingPageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }


    /**
     * Runs from each constructor; createContentView is not called here, so subclasses are not
     * asked for content before their own constructor finishes.
     */
    private void initViews() {
        state = STATE_IDLE;

        FrameLayout.LayoutParams lps = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        loadingView = createLoadingView();
        if (loadingView != null) {
            addView(loadingView, lps);
        }

        emptyView = createEmptyView();
        if (emptyView != null) {
            addView(emptyView, lps);
        }

        errorView = createErrorView();
        if (errorView != null) {
            addView(errorView, lps);
        }

        // With state IDLE the update shows only the loading page.
        postUpdate();
    }


    private void postUpdate() {
        UIUtils.runInMainThread(new Runnable() {

            @Override
            public void run() {
                updateVisibility();
            }
        });
    }


    /**
     * 根据当前的状态决定显示加载页、空页面、错误页面还是成功内容页面
     */
    protected void updateVisibility() {
        // INVISIBLE rather than GONE keeps each page in the layout while only the matching one is
        // drawn.
        if (loadingView != null) {
            loadingView.setVisibility((state == STATE_IDLE || state == STATE_LOADING) ? View.VISIBLE
                    : View.INVISIBLE);
        }
        if (emptyView != null) {
            emptyView.setVisibility(state == STATE_EMPTY ? View.VISIBLE : View.INVISIBLE);
        }
        if (errorView != null) {
            errorView.setVisibility(state == STATE_ERROR ? View.VISIBLE : View.INVISIBLE);
        }
        // Added last, so it lies on top of the other pages, and reused on later SUCCESS states.
        if (contentView == null && state == STATE_SUCCESS) {
            contentView = createContentView();
            addView(contentView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
        }
        if (contentView != null) {
            contentView.setVisibility(state == STATE_SUCCESS ? View.VISIBLE : View.INVISIBLE);
        }
    }


    /**
     * IDLE, EMPTY and ERROR all become LOADING; LOADING and SUCCESS stay as they are. loadData
     * runs in every case, even during a running load, and no visibility update happens here.
     */
    public synchronized void refresh() {
        if (state == STATE_EMPTY || state == STATE_ERROR) {
            state = STATE_IDLE;
        }
        if (state == STATE_IDLE) {
            state = STATE_LOADING;
        }
        loadData();
    }


    /**
     * 创建加载出错的界面
     */
    private View createErrorView() {
        return UIUtils.inflate(R.layout.loading_page_error);
    }


    /**
     * 创建数据为空的界面
     */
    private View createEmptyView() {
        return UIUtils.inflate(R.layout.loading_page_empty);
    }


    /**
     * 创建正在加载的界面
     */
    private View createLoadingView() {
        return UIUtils.inflate(R.layout.loading_page_loading);
    }


    /**
     * 加载数据, 由子类实现
     */
    protected abstract void loadData();


    /**
     * 创建成功状态下页面显示的内容, 由子类实现
     */
    protected abstract View createContentView();


    /**
     * Touches views directly, so Android requires the call on the UI thread.
     */
    public void setState(LoadState loadState) {
        state = loadState.getCode();
        updateVisibility();
    }


    /**
     * Covers only outcomes a load reports; IDLE and LOADING are set within the class.
     */
    public enum LoadState {
        SUCCESS(STATE_SUCCESS), ERROR(STATE_ERROR), EMPTY(STATE_EMPTY);

        private int code;

        private LoadState(int code) {
            this.code = code;
        }


        public int getCode() {
            return code;
        }
    }

}
