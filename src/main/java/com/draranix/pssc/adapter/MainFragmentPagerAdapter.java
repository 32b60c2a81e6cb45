/*
 * Supplies fragments by index from a list to a FragmentPagerAdapter; the page count is the list
 * size.
 */
package com.draranix.pssc.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * FragmentPagerAdapter，管理Fragment的Adapter
 */

public class MainFragmentPagerAdapter extends FragmentPagerAdapter {

  private ArrayList<Fragment> fragments;

  public MainFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
      super(fm);

      // The caller's list is stored by reference, so later changes to it change what the pager
      // sees.
      this.fragments = fragments;
  }

  /**
   * Starts with an empty list, so getCount returns 0 for an adapter built this way.
   */
  public MainFragmentPagerAdapter(FragmentManager fm) {
      super(fm);
      this.fragments = new ArrayList<Fragment>();
  }

  @Override
  public Fragment getItem(int position) {
      return fragments.get(position);
  }

  @Override
  public int getCount() {
      return fragments.size();
  }
}
