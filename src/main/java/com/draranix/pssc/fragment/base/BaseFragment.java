/*
 * Base fragment that records its host activity, offers one lazily created loading dialog that is
 * hidden in onDestroy, measures action bar and content heights, and binds ListViews and GridViews
 * to the shared string list from BaseActivity.getDefaultItems().
 */
package com.draranix.pssc.fragment.base;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ListView;

import com.draranix.pssc.R;
import com.draranix.pssc.activity.base.BaseActivity;
import com.draranix.pssc.util.DialogUtil;

import java.util.ArrayList;

/**
 * An abstract fragment for the base of the list fragments
 */
public abstract class BaseFragment extends Fragment {

    public static ArrayList<String> getStoredStrings() {
        return BaseActivity.getDefaultItems();
    }

    private Activity hostActivity;
    @SuppressWarnings("deprecated")
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // On API 23 and later this overload records the host; the cast throws if the context is
        // not an Activity.
        hostActivity = (Activity) context;
    }
    @SuppressWarnings("deprecated")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Below API 23 the Activity overload assigns the host instead; the version check keeps
        // this path from assigning it on newer versions.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            hostActivity = activity;
    }

    protected Activity getHostActivity() {
        return hostActivity;
    }

    /**
     * 核心loading
     */
    protected Dialog loadingDialog;

    /**
     * 显示加载中的loading
     */
    public void showLoading(){
        // The dialog is created once from the host activity and reused, so repeated showLoading
        // calls never open a second dialog.
        if (loadingDialog == null) {
            loadingDialog = DialogUtil.getDialog(getHostActivity());
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * 隐藏加载中的loading
     */
    public void hideLoading(){
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 获取ActionBar(ToolBar)的高度
     *
     * @return actionBarHeight
     */
    protected int getActionBarHeight(){
        int actionBarSize = 0;
        Activity activity = getActivity();
        if (activity != null) {
            TypedValue typedValue = new TypedValue();
            int[] actionBarSizeAttr = new int[] { R.attr.actionBarSize };
            TypedArray typedArray = activity.obtainStyledAttributes(typedValue.data, actionBarSizeAttr);
            // Gives -1 when the theme does not resolve the attribute, and the method returns 0
            // when detached; recycle returns the TypedArray to the system for reuse.
            actionBarSize = typedArray.getDimensionPixelSize(0, -1);
            typedArray.recycle();
        }
        return actionBarSize;
    }

    /**
     * 获取屏幕内容高度
     *
     * @return contentHeight
     */
    protected int getContentHeight() {
        Activity activity = getActivity();
        // Returns 0 when detached and also before the content view's first layout pass.
        return activity == null ? 0 : activity.findViewById(android.R.id.content).getHeight();
    }

    /**
     * 绑定ListView的适配器
     *
     * @param listView 需要绑定的ListView
     */
    protected void bindListView(ListView listView) {
        // A new adapter is built on each call over the list returned by getStoredStrings.
        listView.setAdapter(new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_list_item_1, getStoredStrings()));
    }

    /**
     * 绑定ListView的适配器,并设置ListView的Header
     *
     * @param listView 需要绑定的ListView
     * @param headerView 需要设置的Header
     */
    protected void bindListViewWithHeader(ListView listView, View headerView) {
        // The header is added before the adapter is set, the order older Android versions require
        // for addHeaderView.
        listView.addHeaderView(headerView);
        bindListView(listView);
    }

    /**
     * 绑定GridView的适配器
     *
     * @param gridView 需要绑定的GridView
     */
    protected void bindGridView(GridView gridView) {
        gridView.setAdapter(new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_list_item_1, getStoredStrings()));
    }

    @Override
    public void onDestroy() {
        // Dismisses any open loading dialog so it is not left showing after the fragment is
        // destroyed.
        hideLoading();
        super.onDestroy();
    }
}
