/*
 * Adds spacing/2 on every side of each item, so outer edges get half the gap; integer division
 * loses a pixel when odd: spacing 9 gives 4 per side and 8 between items.
 */
package com.draranix.pssc.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 给每个条目四周留出spacing像素的一半, 相邻条目之间即为spacing
 */
public class SpacingDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;

    public SpacingDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int half = spacing / 2;
        outRect.set(half, half, half, half);
    }
}
