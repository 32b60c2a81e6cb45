/*
 * Adds click and long-click callbacks to RecyclerView rows, reporting the row's adapter position
 * and item id. Listeners are put on rows as they attach to the window and on rows already present
 * when a callback is set. The two shared listener objects look up the holder from the clicked view
 * at click time, so recycled rows report their current position.
 */
package com.draranix.pssc.view.recycler;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 给RecyclerView的条目加上点击和长按监听
 */
public class ItemClickSupport {

    public interface OnItemClickListener {
        void onItemClick(RecyclerView parent, View view, int position, long id);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(RecyclerView parent, View view, int position, long id);
    }

    private final RecyclerView recyclerView;
    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(v);
            int position = holder.getAdapterPosition();
            // Clicks on rows with no adapter position, as during removal, are ignored.
            if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                onItemClickListener.onItemClick(recyclerView, v, position, holder.getItemId());
            }
        }
    };

    private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(v);
            int position = holder.getAdapterPosition();
            // Returns false, leaving the long press unconsumed, when no callback is set or the row
            // has no position; otherwise the callback's answer decides.
            return onItemLongClickListener != null && position != RecyclerView.NO_POSITION
                    && onItemLongClickListener.onItemLongClick(recyclerView, v, position, holder.getItemId());
        }
    };

    private ItemClickSupport(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                // A row gets a listener only if the matching callback exists when it attaches;
                // rows attached earlier are covered by the loops in the setters.
                if (onItemClickListener != null) {
                    view.setOnClickListener(clickListener);
                }
                if (onItemLongClickListener != null) {
                    view.setOnLongClickListener(longClickListener);
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });
    }

    public static ItemClickSupport attach(RecyclerView recyclerView) {
        return new ItemClickSupport(recyclerView);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
        // Passing null does not strip listeners from rows; clicks then stop at the null check
        // inside the shared listener.
        if (listener != null) {
            for (int i = 0; i < recyclerView.getChildCount(); i++) {
                recyclerView.getChildAt(i).setOnClickListener(clickListener);
            }
        }
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        onItemLongClickListener = listener;
        if (listener != null) {
            for (int i = 0; i < recyclerView.getChildCount(); i++) {
                recyclerView.getChildAt(i).setOnLongClickListener(longClickListener);
            }
        }
    }
}
