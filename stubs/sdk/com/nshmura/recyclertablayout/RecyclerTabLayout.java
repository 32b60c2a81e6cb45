/*
 * Moves the underline only when a page is selected, with no sliding while the pager is dragged,
 * and its colour and height are fixed, ignoring XML attributes, where the library moves the
 * indicator with the page offset and reads both from attributes.
 */
package com.nshmura.recyclertablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for RecyclerTabLayout (com.nshmura, no registry serves it), written from its callers: a
 * horizontal RecyclerView of tabs bound to a ViewPager; the tab of the current page is scrolled into
 * view and underlined, and the adapter knows the current position.
 */
public class RecyclerTabLayout extends RecyclerView {

    private final Paint indicatorPaint = new Paint();
    private final int indicatorHeight;
    private Adapter<?> tabAdapter;

    public RecyclerTabLayout(Context context) {
        this(context, null);
    }

    public RecyclerTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        setWillNotDraw(false);
        indicatorPaint.setColor(0xFFE53935);
        indicatorHeight = (int) (2 * context.getResources().getDisplayMetrics().density);
    }

    public void setUpWithAdapter(final Adapter<?> adapter) {
        tabAdapter = adapter;
        adapter.getViewPager().addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                adapter.setCurrentIndicatorPosition(position);
                scrollToPosition(position);
            }
        });
        adapter.setCurrentIndicatorPosition(adapter.getViewPager().getCurrentItem());
        setAdapter(adapter);
        scrollToPosition(adapter.getCurrentIndicatorPosition());
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (tabAdapter == null) {
            return;
        }
        View tab = getLayoutManager().findViewByPosition(tabAdapter.getCurrentIndicatorPosition());
        if (tab != null) {
            canvas.drawRect(tab.getLeft(), getHeight() - indicatorHeight, tab.getRight(), getHeight(), indicatorPaint);
        }
    }

    public abstract static class Adapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

        protected ViewPager mViewPager;
        private int currentIndicatorPosition;

        public Adapter(ViewPager viewPager) {
            mViewPager = viewPager;
        }

        public ViewPager getViewPager() {
            return mViewPager;
        }

        public void setCurrentIndicatorPosition(int position) {
            currentIndicatorPosition = position;
            notifyDataSetChanged();
        }

        public int getCurrentIndicatorPosition() {
            return currentIndicatorPosition;
        }
    }
}
