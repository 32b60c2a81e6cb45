/*
 * A RecyclerView whose height is forced to the width of one cell in a three-column row, whatever
 * height its parent offers; width is measured by RecyclerView as usual.
 */
package com.draranix.pssc.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.draranix.pssc.util.UIUtils;

/**
 * 适用于GridItem大小不变的View
 */
public class GridRecyclerView extends RecyclerView {

    public GridRecyclerView(Context context) {
        this(context, null);
    }

    public GridRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GridRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int widthSize = View.MeasureSpec.getSize(widthSpec);
        int widthMode = View.MeasureSpec.getMode(widthSpec);
        int heightSize = View.MeasureSpec.getSize(heightSpec);
        int heightMode = View.MeasureSpec.getMode(heightSpec);

        // 高度固定为三列中单个条目的宽度
        int childSpace = (widthSize - UIUtils.dip2px(20)) / 3;

        // The incoming heightSpec is ignored. Example: if widthSize is 1080 and UIUtils.dip2px(20)
        // gives 60, the height becomes (1080 - 60) / 3 = 340 px, exactly.
        super.onMeasure(widthSpec, View.MeasureSpec.makeMeasureSpec(childSpace, View.MeasureSpec.EXACTLY));
    }
}
