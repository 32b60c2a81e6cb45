/*
 * Holds one page's layout id, context, current view and flags, with a required bindView and
 * optional lifecycle hooks. ViewCacheAdapter sets the context once, sets the view on each attach
 * and clears it to null on detach, and flips selected from setPageSelected.
 */
package com.pager.item;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.View;

import com.pager.core.PageInfo;

/**
 * ViewCacheAdapter 中的一页，页面 View 由 getLayoutId() 指定的布局创建
 */
public abstract class PageItem {

    /**
     * Also the key ViewCacheAdapter uses to cache and reuse inflated views, so items returning the
     * same id share views.
     */
    @LayoutRes
    public abstract int getLayoutId();

    protected Context context;
    /**
     * Null while the page is detached.
     */
    protected View view;
    private boolean selected;
    private boolean initialized;

    public void setContext(Context context) {
        this.context = context;
    }

    public abstract void bindView(int position, View v, PageInfo info);

    public void onViewAttached(int position, View v, PageInfo info) {
    }

    public void onViewDetaching(int position, View v, PageInfo info) {
    }

    public void onViewDetached(int position, View v, PageInfo info) {
    }

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }
}
