/*
 * Adds nothing to the support DividerItemDecoration; it only forwards the context and orientation
 * to it.
 */
package com.draranix.pssc.view;

import android.content.Context;
import android.support.v7.widget.DividerItemDecoration;

/**
 * 用主题的listDivider图片画分割线
 */
public class DrawableDividerDecoration extends DividerItemDecoration {

    public DrawableDividerDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
