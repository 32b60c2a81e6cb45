/*
 * Horizontal row centering a small spinner and fixed text, built entirely in code.
 */
package com.draranix.pssc.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 上拉加载时显示的尾部: 进度圈和"加载中...". 收起和展开由使用者用padding控制.
 */
public class LoadingFooter extends LinearLayout {

    public LoadingFooter(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // 12 dp in pixels, truncated: at density 3 this is 36 px, applied on all four sides of the
        // text.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        // progressBarStyleSmall picks the platform's small indeterminate spinner.
        ProgressBar progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        TextView textView = new TextView(context);
        textView.setText("加载中...");
        textView.setPadding(padding, padding, padding, padding);
        addView(progressBar);
        addView(textView);
    }
}
