/*
 * Shows one page of logistics information per entry in the list passed as the "express_all_arr"
 * intent extra, with tabs labelled 1 to n. onCreate runs initData first, which finds the views and
 * sets up the toolbar, and then initViews, which reads the list and binds the pager. The tab strip
 * is hidden when there is a single entry, and a hint text replaces both tabs and pager when the
 * list is null or empty.
 */
package com.draranix.pssc.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.draranix.pssc.R;
import com.draranix.pssc.activity.base.BaseActivity;
import com.draranix.pssc.adapter.express.ExpressPagerAdapter;
import com.draranix.pssc.domain.Express_All_Arr;

import java.util.List;

/**
 * 物流信息页面
 */
public class LogisticsInfo2Activity extends BaseActivity {

    private ViewPager viewPager;
    private SmartTabLayout tabLayout;
    private String [] orderNumbers;
    private List<Express_All_Arr> expressList;
    private TextView noInfoTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logistics_info);
        // This order matters: initViews uses tabLayout, viewPager and noInfoTextView, which are
        // only assigned in initData.
        initData();
        initViews();
    }

    @Override
    protected void initViews() {
        if (null != getIntent()){
            // An unchecked cast of the serializable extra. A missing extra yields null and leads
            // to the no-info hint.
            expressList = (List<Express_All_Arr>) getIntent().getSerializableExtra("express_all_arr");
            if (null != expressList && expressList.size() >= 1){
                orderNumbers = new String[expressList.size()];
                for (int i = 0; i < expressList.size(); i++){
                    // Labels are 1-based positions: three entries give "1", "2" and "3".
                    orderNumbers[i] = (i+1)+"";
                }
                // A single entry needs no tab strip, so it is hidden and only the pager shows.
                if(orderNumbers.length<=1){
                    tabLayout.setVisibility(View.GONE);
                }else{
                    tabLayout.setVisibility(View.VISIBLE);
                }
                viewPager.setAdapter(new ExpressPagerAdapter(this,getSupportFragmentManager(),orderNumbers,expressList));
                // The tabs are attached after the adapter is set so they can read its page titles.
                tabLayout.setViewPager(viewPager);
            }else {
                showNoInfoHint();
            }
        }else{
            showNoInfoHint();
        }
    }

    /**
     * 显示没有物流信息提示
     */
    private void showNoInfoHint() {
        // Both the tabs and the pager are hidden so that only the hint text shows.
        tabLayout.setVisibility(View.GONE);
        viewPager.setVisibility(View.GONE);
        noInfoTextView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initToolbar() {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // 显示返回箭头
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.logistics_order_selected);
        }
    }

    @Override
    protected void initData() {
        tabLayout = (SmartTabLayout) findViewById(R.id.tab_logistics);
        viewPager = (ViewPager) findViewById(R.id.vp_logistics);
        noInfoTextView = (TextView) findViewById(R.id.txt_logistics_noInfoHint);
        // The toolbar is set up here rather than in onCreate because initData is the first step
        // onCreate runs after setting the layout.
        initToolbar();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnValue;
        switch (item.getItemId()) {
            // The up arrow closes the screen; any other item is left to the superclass.
            case android.R.id.home:
                finish();
                returnValue = true;
                break;
            default:
                returnValue = super.onOptionsItemSelected(item);
        }

        return returnValue;
    }
}
