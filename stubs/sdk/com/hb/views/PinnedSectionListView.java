/*
 * Draws a copy of the current section header over the list but only draws it: touches go to the
 * rows beneath and no shadow is painted, where the library lets the pinned header be tapped and
 * shades its lower edge.
 */
package com.hb.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Stand-in for PinnedSectionListView (com.hb.views, no registry serves it), written from its callers: a
 * ListView whose adapter says which view types are section headers; the section of the first visible
 * row stays drawn at the top, pushed up by the next section as it arrives. Its own scroll listener
 * forwards to the one the app sets.
 */
public class PinnedSectionListView extends ListView {

    public interface PinnedSectionListAdapter extends ListAdapter {
        boolean isItemViewTypePinned(int viewType);
    }

    private OnScrollListener delegate;
    private View pinnedView;
    private int pinnedPosition = -1;
    private int pinnedOffset;

    public PinnedSectionListView(Context context) {
        this(context, null);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (delegate != null) {
                    delegate.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (delegate != null) {
                    delegate.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
                updatePinned(firstVisibleItem, visibleItemCount);
            }
        });
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        delegate = listener;
    }

    private boolean isPinned(int position) {
        ListAdapter adapter = getAdapter();
        ListAdapter inner = adapter instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
        if (!(inner instanceof PinnedSectionListAdapter) || position < 0 || position >= adapter.getCount()) {
            return false;
        }
        int type = adapter.getItemViewType(position);
        return type >= 0 && ((PinnedSectionListAdapter) inner).isItemViewTypePinned(type);
    }

    private void updatePinned(int firstVisibleItem, int visibleItemCount) {
        int section = -1;
        for (int i = firstVisibleItem; i >= 0; i--) {
            if (isPinned(i)) {
                section = i;
                break;
            }
        }
        View firstChild = getChildAt(0);
        if (section < 0 || (section == firstVisibleItem && firstChild != null && firstChild.getTop() >= getPaddingTop())) {
            pinnedView = null;
            pinnedPosition = -1;
            return;
        }
        if (section != pinnedPosition || pinnedView == null) {
            pinnedView = getAdapter().getView(section, null, this);
            int width = getWidth() - getPaddingLeft() - getPaddingRight();
            pinnedView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            pinnedView.layout(0, 0, pinnedView.getMeasuredWidth(), pinnedView.getMeasuredHeight());
            pinnedPosition = section;
        }
        pinnedOffset = 0;
        for (int i = 1; i < visibleItemCount; i++) {
            if (isPinned(firstVisibleItem + i)) {
                View next = getChildAt(i);
                int bottom = getPaddingTop() + pinnedView.getHeight();
                if (next != null && next.getTop() < bottom) {
                    pinnedOffset = next.getTop() - bottom;
                }
                break;
            }
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (pinnedView != null) {
            int save = canvas.save();
            canvas.translate(getPaddingLeft(), getPaddingTop() + pinnedOffset);
            canvas.clipRect(0, 0, pinnedView.getWidth(), pinnedView.getHeight());
            pinnedView.draw(canvas);
            canvas.restoreToCount(save);
        }
    }
}
