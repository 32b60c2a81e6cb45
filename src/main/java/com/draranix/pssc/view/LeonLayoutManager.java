/*
 * RecyclerView layout manager that returns null as its default layout params and overrides nothing
 * else.
 */
package com.draranix.pssc.view;

import android.support.v7.widget.RecyclerView;

public class LeonLayoutManager extends  RecyclerView.LayoutManager{
    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return null;
    }


}
