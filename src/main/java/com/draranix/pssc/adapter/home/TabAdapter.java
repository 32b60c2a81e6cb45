/*
 * Shows one tab per CategoryVo as a text view and marks one tab as selected, using the selected
 * state and an icon drawn on its left. selectedPosition and selectedView hold the current choice;
 * bindHolder marks the view now showing selectedPosition and clears every other view, so the
 * marker follows the tab when views are recycled. A tap only reports its position to the listener;
 * the marker moves only when selectTab is called.
 */
package com.draranix.pssc.adapter.home;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draranix.pssc.R;
import com.draranix.pssc.entity.CategoryVo;
import com.draranix.pssc.callback.ItemClickListener;

import java.util.List;

/**
 * 展示 tab
 */
public class TabAdapter extends RecyclerView.Adapter {

    private ItemClickListener listener;
    private List<CategoryVo> items;
    private Context context;

    /**
     * Loaded once, with bounds set to its minimum size, since setCompoundDrawables draws nothing
     * without bounds.
     */
    private Drawable selectedDrawable;

    private int selectedPosition;
    /**
     * The view last marked, kept so the next selectTab can clear it.
     */
    private TextView selectedView;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((TabHolder)holder, position);
    }

    public TabAdapter(List<CategoryVo> items, Context context) {
        this.items = items;
        this.context = context;
        selectedDrawable = ContextCompat.getDrawable(this.context, R.mipmap.icon_vertical_red);
        selectedDrawable.setBounds(0,0, selectedDrawable.getMinimumWidth(), selectedDrawable.getMinimumHeight());
    }

    public TabHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_textview, parent, false);
        return new TabHolder(view);
    }

    public void bindHolder(TabHolder holder, int position) {
        // A null entry shows an empty label instead of failing.
        if (items.get(position) != null)
            holder.textView.setText(items.get(position).getCate_name());
        else
            holder.textView.setText("");

        // 设置 tab 选中 第一个
        if (position == selectedPosition) {
            // While nothing is selected the position is 0, so the first tab is selected by
            // default; otherwise the user's choice is marked on whichever view now shows it.
            // The cast requires the root of view_textview to be a TextView. selectTab relies on
            // the same cast.
            selectTab(holder.itemView, position);
        } else {
            // A reused view must not keep the marker of the tab it showed before.
            holder.itemView.setSelected(false);
            ((TextView) holder.itemView).setCompoundDrawables(null, null, null, null);
        }
    }

    public void selectTab(View view, int position) {
        // The old view is cleared first, because it may by now show another tab that must not keep
        // the marker.
        if (selectedView != null) {
            selectedView.setSelected(false);
            selectedView.setCompoundDrawables(null, null, null, null);
        }

        if (view != null) {
            selectedPosition = position;
            selectedView = (TextView) view;
            selectedView.setSelected(true);
            selectedView.setCompoundDrawables(selectedDrawable, null, null, null);
        } else {
            // A null view resets the choice to the first tab.
            selectedPosition = 0;
            selectedView = null;
        }
    }

    @Override
    public int getItemCount() {
        return null == items ? 0 : items.size();
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public class TabHolder extends RecyclerView.ViewHolder {
        TextView textView;


        public TabHolder(View view) {
            super(view);
            textView = (TextView) view.findViewById(R.id.tv_text);

            //给每个 textView 添加监听器
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != listener) {
                        // The position is read at tap time, so it matches the tab the view shows
                        // now.
                        listener.onItemClick(getAdapterPosition(), v);
                    }
                }
            });
        }
    }
}
