/*
 * A BaseListAdapter over a caller-supplied list whose rows use OrderItemHolder; fetchItems returns
 * null, and getCount always reports two rows whatever the list holds.
 */
package com.draranix.pssc.adapter;

import com.draranix.pssc.adapter.base.BaseListAdapter;
import com.draranix.pssc.holder.base.ItemHolder;
import com.draranix.pssc.holder.OrderItemHolder;

import java.util.List;

public class TwoPageDataLoader<T> extends BaseListAdapter<T> {

    public TwoPageDataLoader(List<T> list){
        super(list);
    }

	@Override
	protected List<T> fetchItems() {
		return null;
	}

	@Override
	protected ItemHolder<T> createItemHolder() {
		return (ItemHolder<T>) new OrderItemHolder();
	}
    
    @Override
    public int getCount(){
        return 2;
    }
}
