/*
 * Footer row of a paged list whose Integer data is one of three states. bindData shows the
 * progress area only while loading and the error area only on error, hiding both when idle.
 * getItemView also acts on the state: while it is STATE_LOADING, obtaining the view asks the
 * adapter for the next page.
 */
package com.draranix.pssc.holder;

import android.view.View;

import com.draranix.pssc.R;
import com.draranix.pssc.adapter.base.BaseListAdapter;
import com.draranix.pssc.holder.base.ItemHolder;
import com.draranix.pssc.util.UIUtils;

public class LoadMoreHolder extends ItemHolder<Integer> {
    public static final int STATE_LOADING = 0;
    public static final int STATE_IDLE = 1;
    public static final int STATE_ERROR = 2;

    private View loadingView;
    private View loadingProgress;
    private View errorView;

    private BaseListAdapter<?> loader;

    /**
     * True starts in loading, so the first getItemView requests a page; false starts idle and
     * requests nothing.
     */
    public LoadMoreHolder(BaseListAdapter<?> loader, boolean state) {
        this.loader = loader;
        setData(state ? STATE_LOADING : STATE_IDLE);
    }

    @Override
    protected View createView() {
        loadingView = UIUtils.inflate(R.layout.list_more_loading);
        loadingProgress = loadingView.findViewById(R.id.rl_more_loading);
        errorView = loadingView.findViewById(R.id.rl_more_error);
        return loadingView;
    }

    @Override
    public void bindData() {
        int state = getData();
        // INVISIBLE rather than GONE keeps the footer's height the same in every state.
        loadingProgress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.INVISIBLE);
        errorView.setVisibility(state == STATE_ERROR ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public View getItemView() {
        // 获取视图 此时需要获取下一页数据
        if (getData() == STATE_LOADING) {
            // Each call made while the state is still STATE_LOADING requests another page.
            loadNextPage();
        }
        return super.getItemView();
    }

    private void loadNextPage() {
        if (loader != null)
            loader.loadMore();
    }
}
