/*
 * Wraps subclass content in a single LoadingPageLayout kept for the fragment's lifetime. The
 * layout calls back reload() to load data and getContentView() for its content. Subclasses change
 * its state with setLoadingStatus, and getLoadingStatus maps a result list to ERROR, EMPTY or
 * SUCCESS.
 */
package com.draranix.pssc.fragment.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.draranix.pssc.util.UIUtils;
import com.draranix.pssc.util.ViewUtil;
import com.draranix.pssc.view.LoadingPageLayout;

import java.util.List;

/**
 * A abstract LoadingFragment
 */
public abstract class LoadingFragment extends Fragment {

    /**
     * 显示状态的视图
     */
    private LoadingPageLayout loadingView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (loadingView == null) {
            // Built once with the context from UIUtils and reused whenever the fragment's view is
            // recreated.
            loadingView = new LoadingPageLayout(UIUtils.getContext()) {
                @Override
                protected void loadData() {
                    reload();
                }

                @Override
                protected View createContentView() {
                    return getContentView();
                }
            };
        } else {
            // Detached from its previous parent before being returned again, since a view cannot
            // be added to a second parent.
            ViewUtil.removeSelfFromParent(loadingView);
        }
        return loadingView;
    }

    protected abstract void reload();

    /**
     * 内容视图
     *
     * @return 内容视图
     */
    protected abstract View getContentView();

    /**
     * Refresh the loading status view<br/>
     * 和{@link #setLoadingStatus(LoadingPageLayout.LoadState)}
     * 都是用于加载动画状态切换的方法方法
     *
     */
    public void refreshLoading() {
        // Has no effect before the first onCreateView, while loadingView is still null.
        if (loadingView != null)
            loadingView.refresh();
    }

    /**
     * Set the state to the loadingView<br/>
     * 和{@link #refreshLoading()}都是用于加载动画状态切换的方法
     *
     * @param state 视图状态
     */
    public void setLoadingStatus(LoadingPageLayout.LoadState state) {
        if (loadingView != null)
            loadingView.setState(state);
    }

    /**
     * 获取视图状态的方法<br/>
     * 结果可作为{@link #setLoadingStatus(LoadingPageLayout.LoadState)}方法的参数
     *
     * @param result 当前的数据集合(为null时视为加载失败)
     * @return 视图状态的枚举
     */
    public LoadingPageLayout.LoadState getLoadingStatus(Object result) {
        // A non-null value that is not a List throws ClassCastException; null gives ERROR, an
        // empty list gives EMPTY, and one or more items give SUCCESS.
        List list = (List) result;
        LoadingPageLayout.LoadState loadState;
        if (list == null) {
            loadState = LoadingPageLayout.LoadState.ERROR;
        } else if (list.size() == 0) {
            loadState = LoadingPageLayout.LoadState.EMPTY;
        } else {
            loadState = LoadingPageLayout.LoadState.SUCCESS;
        }
        return loadState;
    }

}
