/*
 * Uses the support DividerItemDecoration unchanged, so the divider comes from the theme's list
 * divider drawable in the given orientation.
 */
package com.draranix.pssc.view.decoration;

import android.content.Context;
import android.support.v7.widget.DividerItemDecoration;

/**
 * 用主题的listDivider图片画分割线
 */
public class DividerItemDecoration2 extends DividerItemDecoration {

    public DividerItemDecoration2(Context context, int orientation) {
        super(context, orientation);
    }
}
