/*
 * Adapts a List to a ListView or GridView, keeping one ItemHolder per row view and adding a
 * load-more step. getView takes the holder from a recycled view's tag or builds one through
 * createItemHolder, gives it the row's element and returns the holder's view. loadMore clears
 * canLoadMore, pulls a batch from fetchItems and passes it to appendItems, which merges it into
 * items, refreshes the view and sets the flag back, so a loadMore call between those two steps
 * does nothing.
 */
package com.draranix.pssc.adapter.base;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.draranix.pssc.holder.LoadMoreHolder;
import com.draranix.pssc.holder.base.ItemHolder;
import com.draranix.pssc.util.ShowUtil;

import java.util.List;

/**
 * 用于 GridView 和 ListView 两种情况
 * 实现了加载更多
 * @param <T> 列表数据的类型
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
    private static final int TYPE_DEFAULT = 0;
    private static final int TYPE_ITEM    = 1;

    /**
     * Shared with the caller: appendItems adds to this same list object instead of copying it.
     */
    private List<T> items;

    // 当前个 item 的 holder
    private ItemHolder<T> currentHolder;

    // 用于 加载更多 footer
    private LoadMoreHolder defaultHolder;

    // 可以加载更多
    private boolean canLoadMore = true;

    public BaseListAdapter(List<T> items) {
        setItems(items);
    }

    public List<T> getItems() {
        return this.items;
    }

    public void setItems(List<T> items) {
        this.items = items;
    }

    @Override
    public int getItemViewType(int position) {
        return resolveViewType(position);
    }

    /**
     * 标识当前的 item 是 数据项，还是默认项
     *
     * @param position listView 或者 gridView 的位置索引
     * @return 表示 item 类型的整型值，不同类型有不同的 view
     */
    private int resolveViewType(int position) {
        return TYPE_ITEM;
    }

    @Override
    public int getCount() {
        return items.size() ;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an element's id changes when earlier elements are added or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ShowUtil.showLog("getCount=" + getCount() + ",position=" + position + ",convertView=" + convertView);
        if (convertView != null) {
            // A recycled view carries the holder that built it as its tag, so its child views are
            // reused instead of inflated again.
            currentHolder = (ItemHolder<T>) convertView.getTag();
        } else {
            if (getItemViewType(position) == TYPE_DEFAULT) {
                currentHolder = (ItemHolder) getDefaultHolder();
            } else {
                currentHolder = createItemHolder();
            }
        }

        // The load-more footer holder has no element to show, so only data rows get setData.
        if (TYPE_ITEM == getItemViewType(position) && !(currentHolder instanceof LoadMoreHolder)) {
            currentHolder.setData(items.get(position));
        }

        return currentHolder.getItemView();
    }

    /**
     * 通过此方法，获得每个 Item 的 ItemHolder
     * @return item holder
     */
    protected abstract ItemHolder<T> createItemHolder();

    /**
     * 通过此方法，获得默认的 footer holder
     */
    private ItemHolder<Integer> getDefaultHolder() {
        if (defaultHolder == null) {
            // Created once on first use; isLoadMoreEnabled is read only at that moment.
            defaultHolder = new LoadMoreHolder(this, isLoadMoreEnabled());
        }
        return defaultHolder;
    }

    /**
     * 子类可以重写此方法，设置是否可以加载更多
     * @return 标识
     */
    public boolean isLoadMoreEnabled() {
        return false;
    }

    /**
     * 刷出更多的数据
     */
    public void loadMore() {
        // A null batch from fetchItems leaves canLoadMore false, so later calls do nothing until
        // appendItems receives a non-null list.
        if (canLoadMore) {
            canLoadMore = false;
            appendItems(fetchItems());
        }
    }

    /**
     * 当需要加载更多的数据的时候，会调用这个方法
     */
    protected abstract List<T> fetchItems();

    /**
     * 加载更多成功后
     */
    public void appendItems(List<T> items) {
        if (items != null) {
            // With no list yet, the new batch itself becomes the data list.
            if (this.items != null)
                this.items.addAll(items);
            else
                setItems(items);
            notifyDataSetChanged();
            canLoadMore = true;
        }
    }
}
