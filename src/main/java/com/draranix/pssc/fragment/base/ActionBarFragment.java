/*
 * Gives subclasses the support action bar of the hosting activity, which must be a MainActivity
 * for the cast to succeed.
 */
package com.draranix.pssc.fragment.base;

import com.draranix.pssc.activity.MainActivity;

/**
 * 从{@link MainActivity}中获取到ActionBar
 */
public class ActionBarFragment extends BaseFragment {

    protected android.support.v7.app.ActionBar getActionBar() {
        return ((MainActivity) getActivity()).getSupportActionBar();
    }
}
