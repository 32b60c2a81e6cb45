/*
 * Reserves dividerSize pixels after every item, including the last, and paints that gap with a
 * solid color. Any orientation other than LinearLayoutManager.VERTICAL is treated as horizontal.
 */
package com.draranix.pssc.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 在条目之间画纯色分割线. orientation为列表方向: 竖直列表画横线, 水平列表画竖线.
 */
public class ColorDividerDecoration extends RecyclerView.ItemDecoration {

    /** 分割线颜色(浅灰) */
    private static final int DIVIDER_COLOR = 0xFFE5E5E5;

    private final int orientation;
    private final int dividerSize;
    private final Paint paint = new Paint();

    public ColorDividerDecoration(Context context, int orientation) {
        this(context, orientation, 1);
    }

    protected ColorDividerDecoration(Context context, int orientation, int dividerSize) {
        this.orientation = orientation;
        // Sizes below 1, including 0 and negatives, are raised to 1 pixel so a divider always
        // shows.
        this.dividerSize = Math.max(1, dividerSize);
        paint.setColor(DIVIDER_COLOR);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (orientation == LinearLayoutManager.VERTICAL) {
            // The space goes below a vertical item or to the right of a horizontal one; onDraw
            // paints exactly that gap.
            outRect.set(0, 0, 0, dividerSize);
        } else {
            outRect.set(0, 0, dividerSize, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (orientation == LinearLayoutManager.VERTICAL) {
                // Adding the bottom margin and translation keeps the line right under the item
                // even while it animates: bottom 200, margin 8, translation 0 and size 1 paint
                // from y 208 to 209.
                int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
                // The line spans the list's padded width, not the child's.
                c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(),
                        top + dividerSize, paint);
            } else {
                int left = child.getRight() + params.rightMargin + Math.round(child.getTranslationX());
                c.drawRect(left, parent.getPaddingTop(), left + dividerSize,
                        parent.getHeight() - parent.getPaddingBottom(), paint);
            }
        }
    }
}
