/*
 * Pages a fixed list of prebuilt views in a ViewPager, using each view as its own page key:
 * instantiateItem attaches the view at a position and returns it, and destroyItem detaches the
 * same view by position.
 */
package com.draranix.pssc.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

public class BannerPagerAdapter extends PagerAdapter {

    private List<View> views;
    public BannerPagerAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem returns the page view itself as the
        // key object.
        return view == object;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView(views.get(position));
    }

    @Override
    public Object instantiateItem(View container, int position) {
        ((ViewPager) container).addView(views.get(position));
        return views.get(position);
    }
}
