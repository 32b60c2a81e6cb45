/*
 * Feeds a RecyclerTabLayout with one text tab per page of a ViewPager whose adapter is a
 * FragmentPagerItemAdapter. Tab count and titles are read from that adapter, and the tab at the
 * current indicator position is marked selected. Tapping a tab moves the pager to that tab's page.
 */
package com.draranix.pssc.adapter.tabs;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nshmura.recyclertablayout.RecyclerTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.draranix.pssc.R;

/**
 * PagerTabAdapter
 */
public class PagerTabAdapter extends RecyclerTabLayout.Adapter<RecyclerView.ViewHolder> {

    /**
     * The ViewPager's adapter must be a FragmentPagerItemAdapter, or the cast in the constructor throws
     * ClassCastException.
     */
    private FragmentPagerItemAdapter pagerAdapter;

    public PagerTabAdapter(ViewPager pager) {
        super(pager);
        // The pager's adapter has to be set before this constructor runs. A null adapter is stored
        // as null, and getItemCount then throws NullPointerException.
        this.pagerAdapter = (FragmentPagerItemAdapter) pager.getAdapter();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.tab_custom_textview, parent, false);
        return new TabViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TabViewHolder tabViewHolder = (TabViewHolder) holder;
        tabViewHolder.title.setText(pagerAdapter.getPageTitle(position));
        tabViewHolder.title.setSelected(position == getCurrentIndicatorPosition());
    }

    @Override
    public int getItemCount() {
        return pagerAdapter.getCount();
    }

    private class TabViewHolder extends RecyclerView.ViewHolder {
        private final TextView title;

        public TabViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView;
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition is read at click time rather than captured when binding,
                    // so a rebound holder still switches to its current page.
                    PagerTabAdapter.this.getViewPager().setCurrentItem(TabViewHolder.this.getAdapterPosition());
                }
            });
        }
    }

}
