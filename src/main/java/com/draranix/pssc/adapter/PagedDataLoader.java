/*
 * A BaseListAdapter over a caller-supplied list whose rows are drawn by OrderListHolder;
 * fetchItems returns null and load-more is turned off.
 */
package com.draranix.pssc.adapter;

import com.draranix.pssc.adapter.base.BaseListAdapter;
import com.draranix.pssc.holder.base.ItemHolder;
import com.draranix.pssc.holder.OrderListHolder;

import java.util.List;

public class PagedDataLoader<T> extends BaseListAdapter<T> {

    public PagedDataLoader(List<T> list){
       super(list);
    }
	@Override
	protected List<T> fetchItems() {
		return null;
	}

	@Override
	protected ItemHolder<T> createItemHolder() {
		return (ItemHolder<T>) new OrderListHolder();
	}

	@Override
	public boolean isLoadMoreEnabled() {
		return false;
	}

}
