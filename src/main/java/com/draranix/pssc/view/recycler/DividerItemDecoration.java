/*
 * Builds a ColorDividerDecoration, optionally turning a thickness given in dp into pixels.
 */
package com.draranix.pssc.view.recycler;

import android.content.Context;

import com.draranix.pssc.view.ColorDividerDecoration;

/**
 * 纯色分割线, 可指定以dp计的粗细(默认1像素)
 */
public class DividerItemDecoration extends ColorDividerDecoration {

    public DividerItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }

    public DividerItemDecoration(Context context, int orientation, int dividerDp) {
        // Pixels are dp times screen density, rounded: 1 dp at density 1.5 gives 2 px.
        super(context, orientation, Math.round(dividerDp * context.getResources().getDisplayMetrics().density));
    }
}
