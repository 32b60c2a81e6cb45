/*
 * Drives the left column of a category screen as a RecyclerView of plain TextViews built in code,
 * one row per SearchCategoryBean. The selected flag on each bean is the shared state: selectItem
 * rewrites it for the whole list and triggers a full rebind, and onBindViewHolder reads it to pick
 * the row colours. A row click only reports its adapter position to the ItemClickListener and does
 * not move the highlight itself, so the caller must call selectItem for the selection to change.
 */
package com.draranix.pssc.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draranix.pssc.callback.ItemClickListener;
import com.draranix.pssc.domain.SearchCategoryBean;

import java.util.List;

/**
 * 分类页左栏: 一行一个大类, 选中的一行高亮, 点击交给{@link ItemClickListener}
 */
public class SearchCategoryAdapter extends RecyclerView.Adapter<SearchCategoryAdapter.CategoryHolder> {

    /**
     * Held by reference, not copied, so the flags selectItem writes are seen by whoever owns this
     * list.
     */
    private final List<SearchCategoryBean> categories;
    private final ItemClickListener listener;

    public SearchCategoryAdapter(List<SearchCategoryBean> categories, ItemClickListener listener) {
        this.categories = categories;
        this.listener = listener;
    }

    /**
     * 把position设为唯一选中的大类
     */
    public void selectItem(View view, int position) {
        // Every flag is rewritten in one pass, so at most one row stays selected; a position
        // outside 0..size-1 leaves none selected.
        for (int i = 0; i < categories.size(); i++) {
            categories.get(i).selected = i == position;
        }
        // A full refresh is needed because the previously selected row, wherever it is, must also
        // be rebound to lose its highlight.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return categories == null ? 0 : categories.size();
    }

    @Override
    public CategoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView textView = new TextView(parent.getContext());
        // 14dp converted to pixels and truncated by the cast, e.g. density 3.0 gives 42 px on
        // every side.
        int padding = (int) (14 * parent.getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        textView.setGravity(Gravity.CENTER);
        textView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT));
        return new CategoryHolder(textView);
    }

    @Override
    public void onBindViewHolder(final CategoryHolder holder, int position) {
        SearchCategoryBean bean = categories.get(position);
        TextView textView = (TextView) holder.itemView;
        textView.setText(bean.cat_name);
        // 选中: 白底红字; 未选中: 灰底深灰字
        textView.setBackgroundColor(bean.selected ? Color.WHITE : 0xFFF2F2F2);
        textView.setTextColor(bean.selected ? 0xFFD32F2F : 0xFF333333);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position is read at click time rather than captured at bind time, so it
                    // stays right after rows shift; it can be NO_POSITION (-1) while a layout
                    // update is pending.
                    listener.onItemClick(holder.getAdapterPosition(), v);
                }
            }
        });
    }

    /**
     * Holds only itemView; binding casts it back to TextView, which holds because
     * onCreateViewHolder always builds a TextView.
     */
    static class CategoryHolder extends RecyclerView.ViewHolder {
        CategoryHolder(View itemView) {
            super(itemView);
        }
    }
}
