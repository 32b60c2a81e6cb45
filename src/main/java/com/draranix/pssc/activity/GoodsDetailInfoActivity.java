package com.draranix.pssc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.draranix.pssc.R;
import com.draranix.pssc.activity.base.BaseActivity;

/**
 * 商品详情: 承载{@link GoodsDetailFragment}. 启动参数: gid 商品id, pCode 促销码, Act_id 活动id,
 * isEnterFromStart 是否从启动页/推送进入(返回时回到首页).
 */
public class GoodsDetailInfoActivity extends BaseActivity {

    private GoodsDetailFragment detailFragment;
    private boolean enterFromStart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_detail_info);
        initToolbar();
        initViews();
        initData();
    }

    @Override
    protected void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle("商品详情");
        }
    }

    @Override
    protected void initViews() {
        detailFragment = new GoodsDetailFragment();
        detailFragment.setSnapListener(new GoodsDetailFragment.SnapScrollListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
            }

            @Override
            public void onPageSelected(int page) {
                // 上页是商品信息, 下页是图文详情
                if (getSupportActionBar() != null) {
                    getSupportActionBar().setTitle(page == 0 ? "商品详情" : "图文详情");
                }
            }
        });
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.frame_goods_detail, detailFragment)
                .commitNow();
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        enterFromStart = intent.getBooleanExtra("isEnterFromStart", false);
        detailFragment.loadGoodsDetail(intent.getStringExtra("gid"), intent.getStringExtra("pCode"),
                intent.getStringExtra("Act_id"));
    }

    /**
     * 记录商品是否已收藏; 返回时作为结果"isCollected"交给调用方
     */
    public void setCollectedResult(boolean isCollected) {
        setResult(RESULT_OK, new Intent().putExtra("isCollected", isCollected));
    }

    /**
     * 详情解析后标题显示商品名称
     */
    public void setGoodsInfo(String name, String price, String imageUrl) {
        if (getSupportActionBar() != null && name != null) {
            getSupportActionBar().setTitle(name);
        }
    }

    /**
     * 上下两页建好后收起加载圈
     */
    public void hideLoading() {
        findViewById(R.id.progress_goods_detail).setVisibility(View.GONE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (enterFromStart) {
            Intent intent = new Intent();
            intent.setAction("com.draranix.pssc.activity.MainActivity");
            startActivity(intent);
        }
        finish();
    }
}
