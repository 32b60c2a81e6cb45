/*
 * Abstract activity that builds on BaseActivity with a fixed setup order in onCreate: views, then
 * toolbar, then data, then listeners. initToolbar installs the subclass's Toolbar as the support
 * action bar, with an up arrow and the subclass's title. A back press first closes a visible
 * loading dialog instead of leaving, and can set a result before the activity closes. Baidu
 * StatService is notified on resume and pause after BaseActivity's Umeng calls have run.
 */
package com.draranix.pssc.activity.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.baidu.mobstat.StatService;
import com.draranix.pssc.R;

import java.io.Serializable;

/**
 * 带有Toolbar的Activity
 */

public abstract class ToolbarActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Result code passed to setResult by onBackPressed when resultSet is true.
     */
    protected static final int resultCode = 100;
    protected ToolbarActivity host;
    /**
     * When true, leaving through onBackPressed sets a result whose "ConsigneesAddress" extra is
     * null.
     */
    protected boolean resultSet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews runs first so that the toolbar, data and listener steps can use what it sets
        // up.
        initViews();

        initToolbar();

        initData();

        initListeners();
    }


    @Override
    protected abstract void initViews();

    @Override
    protected abstract void initData();

    protected abstract void initListeners();

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the view with id top_index_left is handled; clicks from other ids do nothing.
            case R.id.top_index_left:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // A showing dialog consumes the back press, so the first press dismisses it and a later
        // press leaves.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            dismissLoadingDialog();
        } else {
            if (resultSet) {
                Intent data = new Intent();
                // The cast picks the Serializable overload of putExtra, which a bare null would
                // leave ambiguous.
                data.putExtra("ConsigneesAddress",(Serializable)null);
                setResult(resultCode,data);
            }
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //百度统计
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        //百度统计
        StatService.onPause(this);
    }

    @Override
    protected void initToolbar() {
        //替换ActionBar
        setSupportActionBar(getToolbar());
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar can return null, so the up arrow and title are set only when it
        // exists.
        if(actionBar != null){
            actionBar.setDisplayHomeAsUpEnabled(true);
            //动态调整Toolbar标题
            actionBar.setTitle(getTitleText());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in initToolbar arrives as android.R.id.home; finish() here bypasses
        // onBackPressed, so dialog dismissal and result setting are skipped.
        if(item.getItemId() == android.R.id.home){//返回键id
            finish();//彻底销毁
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    //获取Toolbar
    protected abstract Toolbar getToolbar();

    //获取Toolbar上title文字
    protected abstract String getTitleText();
}
