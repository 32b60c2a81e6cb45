/*
 * Builds a footer row in code from a small progress spinner and a text label, and switches what
 * they show through setState. The constructor ends in the Loading state, so a new footer shows the
 * spinner at once.
 */
package com.draranix.pssc.view.recycler;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 列表尾部的状态View: 加载中显示进度圈和"加载中...", 到底显示"没有更多了".
 */
public class FooterState extends LinearLayout {

    public enum FooterType {
        /** 正在加载下一页 */
        Loading,
        /** 已经到底 */
        TheEnd
    }

    private FooterType state;
    private ProgressBar progressBar;
    private TextView textView;

    public FooterState(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // 12 dp in pixels, used as the outer padding and as the gap between spinner and text.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        // RecyclerView.LayoutParams lets the footer be added directly as a list row spanning the
        // full width.
        setLayoutParams(new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        addView(progressBar);
        textView = new TextView(context);
        textView.setPadding(padding, 0, 0, 0);
        addView(textView);
        setState(FooterType.Loading);
    }

    public FooterType getState() {
        return state;
    }

    public void setState(FooterType state) {
        this.state = state;
        // Any state other than Loading hides the spinner entirely and shows the end text.
        progressBar.setVisibility(state == FooterType.Loading ? View.VISIBLE : View.GONE);
        textView.setText(state == FooterType.Loading ? "加载中..." : "没有更多了");
    }
}
