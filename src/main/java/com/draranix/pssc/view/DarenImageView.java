/*
 * ImageView whose measured height follows its width by a settable ratio.
 */
package com.draranix.pssc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 按宽高比显示的ImageView: 高度 = 宽度 * mRate (mRate为0时按普通ImageView测量)
 */
public class DarenImageView extends ImageView {

    private float mRate;

    public DarenImageView(Context context) {
        super(context);
    }

    public DarenImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setmRate(float rate) {
        mRate = rate;
        // requestLayout makes the new rate take effect at the next measure.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A positive rate ignores the height spec: width 300 with rate 0.75 measures 300x225; zero
        // or negative falls back to ImageView.
        if (mRate > 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            setMeasuredDimension(width, (int) (width * mRate));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
