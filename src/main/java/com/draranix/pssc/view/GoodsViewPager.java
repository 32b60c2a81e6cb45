/*
 * Makes the pager square: when the parent fixes its width, the height is forced to the same value
 * before the normal pager measure runs; otherwise the incoming height spec is used unchanged.
 */
package com.draranix.pssc.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class GoodsViewPager extends ViewPager {

    public GoodsViewPager(Context context) {
        super(context);
    }

    public GoodsViewPager(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        if (widthMode == MeasureSpec.EXACTLY) {
            // The height equals the width, rounded; a width of 720 pixels gives an exact height of
            // 720.
            int desiredHeight = (int) (widthSize * 1 + 0.5f);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(desiredHeight, MeasureSpec.EXACTLY);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
