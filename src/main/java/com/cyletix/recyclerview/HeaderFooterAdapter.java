package com.cyletix.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 包装一个内部Adapter, 在它的条目之前显示头部View, 之后显示尾部View.
 * 位置0..头部数-1是头部, 之后是内部条目, 最后是尾部.
 */
public class HeaderFooterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/** 头部的viewType从这里开始, 尾部从TYPE_FOOTER开始, 各自加上序号 */
	private static final int TYPE_HEADER = Integer.MIN_VALUE;
	private static final int TYPE_FOOTER = Integer.MIN_VALUE / 2;

	private RecyclerView.Adapter innerAdapter;
	private List<View> headerViews = new ArrayList<View>();
	private List<View> footerViews = new ArrayList<View>();
	/** 曾加入过的头部/尾部View, 只增不减, 让每个View的viewType在移除别的View后保持不变 */
	private List<View> headerTypeViews = new ArrayList<View>();
	private List<View> footerTypeViews = new ArrayList<View>();

	private RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
		@Override
		public void onChanged() {
			notifyDataSetChanged();
		}

		@Override
		public void onItemRangeChanged(int positionStart, int itemCount) {
			notifyItemRangeChanged(positionStart + getHeadersCount(), itemCount);
		}

		@Override
		public void onItemRangeInserted(int positionStart, int itemCount) {
			notifyItemRangeInserted(positionStart + getHeadersCount(), itemCount);
		}

		@Override
		public void onItemRangeRemoved(int positionStart, int itemCount) {
			notifyItemRangeRemoved(positionStart + getHeadersCount(), itemCount);
		}

		@Override
		public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
			notifyDataSetChanged();
		}
	};

	public HeaderFooterAdapter(RecyclerView.Adapter innerAdapter) {
		this.innerAdapter = innerAdapter;
		innerAdapter.registerAdapterDataObserver(dataObserver);
	}

	public void addHeaderView(View header) {
		headerViews.add(header);
		if (!headerTypeViews.contains(header)) headerTypeViews.add(header);
		notifyDataSetChanged();
	}

	public void addFooterView(View footer) {
		footerViews.add(footer);
		if (!footerTypeViews.contains(footer)) footerTypeViews.add(footer);
		notifyDataSetChanged();
	}

	/** 第一个头部, 没有时为null */
	public View getHeaderView() {
		return headerViews.isEmpty() ? null : headerViews.get(0);
	}

	/** 第一个尾部, 没有时为null */
	public View getFooterView() {
		return footerViews.isEmpty() ? null : footerViews.get(0);
	}

	public int getHeadersCount() {
		return headerViews.size();
	}

	public int getFootersCount() {
		return footerViews.size();
	}

	public boolean isHeader(int position) {
		return position >= 0 && position < getHeadersCount();
	}

	public boolean isFooter(int position) {
		return position >= getHeadersCount() + innerAdapter.getItemCount() && position < getItemCount();
	}

	/** 移除一个头部或尾部View */
	public void removeView(View view) {
		if (headerViews.remove(view) | footerViews.remove(view)) {
			notifyDataSetChanged();
		}
	}

	@Override
	public int getItemCount() {
		return getHeadersCount() + innerAdapter.getItemCount() + getFootersCount();
	}

	@Override
	public int getItemViewType(int position) {
		int innerCount = innerAdapter.getItemCount();
		if (isHeader(position)) {
			return TYPE_HEADER + headerTypeViews.indexOf(headerViews.get(position));
		} else if (position < getHeadersCount() + innerCount) {
			// 内部Adapter的viewType不可落在头尾的区间里
			return innerAdapter.getItemViewType(position - getHeadersCount());
		} else {
			return TYPE_FOOTER + footerTypeViews.indexOf(footerViews.get(position - getHeadersCount() - innerCount));
		}
	}

	@Override
	public long getItemId(int position) {
		int inner = position - getHeadersCount();
		if (inner >= 0 && inner < innerAdapter.getItemCount()) {
			return innerAdapter.getItemId(inner);
		}
		return RecyclerView.NO_ID;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if (viewType >= TYPE_HEADER && viewType < TYPE_HEADER + headerTypeViews.size()) {
			return new FixedViewHolder(headerTypeViews.get(viewType - TYPE_HEADER));
		} else if (viewType >= TYPE_FOOTER && viewType < TYPE_FOOTER + footerTypeViews.size()) {
			return new FixedViewHolder(footerTypeViews.get(viewType - TYPE_FOOTER));
		}
		return innerAdapter.onCreateViewHolder(parent, viewType);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		int inner = position - getHeadersCount();
		if (inner >= 0 && inner < innerAdapter.getItemCount()) {
			innerAdapter.onBindViewHolder(holder, inner);
		}
	}

	private static class FixedViewHolder extends RecyclerView.ViewHolder {
		FixedViewHolder(View itemView) {
			super(itemView);
			// 同一个View只能有一个父容器, 先从旧的父容器移除
			if (itemView.getParent() instanceof ViewGroup) {
				((ViewGroup) itemView.getParent()).removeView(itemView);
			}
		}
	}
}
