/*
 * Shows PageItem pages by inflating each item's layout and keeping the inflated views in a cache
 * keyed by layout id, so items that share a layout reuse views not attached anywhere. attachPage
 * gets a free view, gives the item its context the first time, puts the view alone into the
 * request's container, and then binds it. detachPage runs the item's detach callbacks, takes the
 * view out, and clears the item's reference. A detached view stays cached with no parent, so the
 * next obtainView call for that layout picks it up; only clearPages empties the cache.
 */
package com.pager.fragment;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pager.core.BasePagerAdapter;
import com.pager.core.PageRequest;
import com.pager.item.PageItem;

import java.util.ArrayList;
import java.util.List;

public class ViewCacheAdapter extends BasePagerAdapter<PageItem> {

    /**
     * Maps a layout id to every view inflated for it; the lists only grow until clearPages runs.
     */
    private SparseArray<List<View>> viewCache = new SparseArray<>();
    private Context context;

    public ViewCacheAdapter(Context context, List<PageItem> list) {
        super(list);
        this.context = context;
    }

    @Override
    protected void clearPages() {
        viewCache.clear();
    }

    @Override
    public void setPageSelected(int position, boolean selected) {
        PageItem pageItem = pages.get(position);
        if (pageItem.isSelected() != selected) {
            pageItem.setSelected(selected);
        }
    }

    @Override
    protected void attachPage(PageRequest request) {

        PageItem pageItem = pages.get(request.getPosition());
        View view = obtainView(pageItem.getLayoutId());

        // The context is set once per item, the first time the item is attached.
        if (!pageItem.isInitialized()) {
            pageItem.setContext(context);
            pageItem.setInitialized(true);
        }

        pageItem.setView(view);

        ViewGroup viewGroup = (ViewGroup) request.getInfo().findViewById(request.getContainerId());
        // Any view left in the container is removed first, so it holds only this page's view.
        viewGroup.removeAllViews();
        viewGroup.addView(view);

        // bindView runs before onViewAttached, and both run after the view is already in the
        // container.
        pageItem.bindView(request.getPosition(), view, request.getInfo());
        pageItem.onViewAttached(request.getPosition(), view, request.getInfo());
    }

    @Override
    protected void detachPage(PageRequest request) {

        PageItem pageItem = pages.get(request.getPosition());
        ViewGroup viewGroup = (ViewGroup) request.getInfo().findViewById(request.getContainerId());

        // Both callbacks get the view while it is still in the container; it is removed only
        // afterwards.
        pageItem.onViewDetaching(request.getPosition(), pageItem.getView(), request.getInfo());
        pageItem.onViewDetached(request.getPosition(), pageItem.getView(), request.getInfo());

        viewGroup.removeView(pageItem.getView());
        // Clearing the reference makes getPageView return null for this position until the page is
        // attached again.
        pageItem.setView(null);
    }

    @Override
    public View getPageView(int position) {
        return pages.get(position).getView();
    }

    /**
     * 复用该布局下没有父View的缓存View，没有则新建并加入缓存
     */
    private View obtainView(@LayoutRes int layoutId) {

        List<View> holder = viewCache.get(layoutId);

        if (holder != null) {
            View result = null;
            for (int i = 0; i < holder.size(); i++) {
                View view = holder.get(i);
                // Views still in a container belong to an attached page and are passed over.
                if (view.getParent() == null) {
                    result = view;
                    break;
                }
            }

            if (result == null) {
                // Inflating with a null root leaves the layout root's layout_ attributes
                // unapplied; addView later gives the view the container's default layout
                // parameters.
                result = LayoutInflater.from(context).inflate(layoutId, null);
                holder.add(result);
            }

            return result;

        } else {
            List<View> views = new ArrayList<>();

            View v = LayoutInflater.from(context).inflate(layoutId, null);
            views.add(v);

            viewCache.put(layoutId, views);
            return v;
        }
    }

    /**
     * 通知数据观察者
     */
    public void recycle() {
        // Touches only the observer and leaves the view cache unchanged.
        dataObserver.handleDataChange();
    }

}
