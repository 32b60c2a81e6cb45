package com.pager.core;

import android.view.View;

/**
 * Stand-in for the page pager's PageInfo (com.pager.core, no registry serves it), written from its
 * callers in com.pager: the host view of one page, where a page's container is looked up.
 */
public class PageInfo {

    private final View root;

    public PageInfo(View root) {
        this.root = root;
    }

    public View findViewById(int id) {
        return root.findViewById(id);
    }
}
