/*
 * Pager adapter that builds one LogisticsFragment per express entry and hands the entry to it as a
 * Serializable argument under LogisticsFragment.ARG_LOGISTICS. The page count and tab titles both
 * come from titles, so only the four-argument constructor yields any pages.
 */
package com.draranix.pssc.adapter.express;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.draranix.pssc.domain.Express_All_Arr;
import com.draranix.pssc.fragment.logistics.LogisticsFragment;

import java.util.List;

public class ExpressPagerAdapter extends FragmentPagerAdapter {
    private List<Express_All_Arr> expressList;
    private String[] titles;
    private Context context;

    public ExpressPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public ExpressPagerAdapter(FragmentManager fm, List<Express_All_Arr> expressList){
        super(fm);
        this.expressList = expressList;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A position beyond the titles array yields a null title rather than an exception.
        if(this.titles != null && this.titles.length >= position + 1){
            return titles[position];
        }
        return null;
    }

    public ExpressPagerAdapter(Context context, FragmentManager fm, String[] titles, List<Express_All_Arr> expressList) {
        this(fm);
        this.context = context;
        this.titles = titles;
        this.expressList = expressList;
    }

    @Override
    public Fragment getItem(int i) {
        LogisticsFragment fragment = new LogisticsFragment();
        Bundle bundle = new Bundle();
        // Position i indexes expressList, so the list must hold at least titles.length entries, or
        // get throws IndexOutOfBoundsException.
        Express_All_Arr expressArr = expressList.get(i);
        bundle.putSerializable(LogisticsFragment.ARG_LOGISTICS, expressArr);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getCount() {
        return this.titles != null?titles.length : 0;
    }
}
