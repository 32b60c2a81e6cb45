/*
 * Abstract activity base that provides a loading dialog created on first use, layout measurement
 * helpers, placeholder list generation, and analytics lifecycle hooks. Subclasses supply the three
 * init hooks, and permission results are forwarded to PermissionRequest. On resume and on pause it
 * reports the activity to MobclickAgent, along with a page named after the subclass's simple class
 * name, before calling the matching super method.
 */
package com.draranix.pssc.activity.base;

import android.app.Dialog;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.Window;

import com.umeng.analytics.MobclickAgent;
import com.draranix.pssc.util.DialogUtil;

import d.a.a.a.PermissionRequest;

import java.util.ArrayList;

/**
 * Activity基类
 */

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Null until the first showLoadingDialog call, then reused; dismissLoadingDialog and
     * subclasses check for null before touching it.
     */
    protected Dialog loadingDialog;

    protected int getActionBarHeight() {
        TypedValue typedValue = new TypedValue();
        int[] attribute = new int[]{com.draranix.pssc.R.attr.actionBarSize};
        TypedArray array = obtainStyledAttributes(typedValue.data, attribute);
        // Falls back to -1 when the attribute resolves to no dimension.
        int size = array.getDimensionPixelSize(0, -1);
        // The TypedArray must be recycled only after the value has been read from it.
        array.recycle();
        return size;
    }

    protected abstract void initToolbar();

    protected abstract void initViews();

    protected abstract void initData();

    public void showLoadingDialog(){
        if(loadingDialog == null){
            loadingDialog = DialogUtil.getDialog(this);
        }
        // The isShowing check keeps repeated calls from showing the same dialog again.
        if(!loadingDialog.isShowing()){
            loadingDialog.show();
        }
    }

    public void dismissLoadingDialog(){
        if(loadingDialog != null && loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
    }

    protected int getContentHeight() {
        // Reads 0 until a layout pass has measured the content view.
        return findViewById(Window.ID_ANDROID_CONTENT).getHeight();
    }

    private static final int defaultListSize = 100;
    private static final int defaultCount = 3;

    public static ArrayList<String> getDefaultItems() {
        return createItems(defaultListSize);
    }

    /**
     * Builds labels from "Item 1" to "Item count"; for example, 3 gives "Item 1", "Item 2", "Item
     * 3", and 0 or a negative count gives an empty list.
     */
    public static ArrayList<String> createItems(int count) {
        ArrayList<String> items = new ArrayList<String>();
        for(int i = 1; i <= count; ++i) {
            items.add("Item " + i);
        }
        return items;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionRequest.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }


    @Override
    protected void onResume() {
        MobclickAgent.onResume(this);
        // The page name is the simple class name, so each subclass is reported as its own page.
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
        super.onResume();
    }

    @Override
    protected void onStart(){
        super.onStart();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        // Ends the same page name that onResume started.
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
