package com.pager.core;

import android.view.View;

import com.pager.observer.AdapterDataObserver;

import java.util.List;

/**
 * Stand-in for the page pager's BasePagerAdapter (com.pager.core, no registry serves it), written from
 * its callers in com.pager: holds the pages and the data observer; subclasses attach, detach, select and
 * clear the pages.
 */
public abstract class BasePagerAdapter<T> {

    protected List<T> pages;
    protected AdapterDataObserver dataObserver = new AdapterDataObserver();

    public BasePagerAdapter(List<T> pages) {
        this.pages = pages;
    }

    public int getCount() {
        return pages == null ? 0 : pages.size();
    }

    public T getPage(int position) {
        return pages.get(position);
    }

    public void setDataObserver(AdapterDataObserver dataObserver) {
        this.dataObserver = dataObserver;
    }

    protected abstract void clearPages();

    public abstract void setPageSelected(int position, boolean selected);

    protected abstract void attachPage(PageRequest request);

    protected abstract void detachPage(PageRequest request);

    public abstract View getPageView(int position);
}
