/*
 * Screen that lists products handed over by the launching Intent and opens a product's detail page
 * when a row is tapped. start() packs the list as a Serializable extra under KEY_PRODUCT_LIST;
 * onCreate binds the toolbar and the list view, sets the title, then initViews copies the extra
 * into the list behind the adapter.
 */
package com.draranix.pssc.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.draranix.pssc.R;
import com.draranix.pssc.activity.base.BaseActivity;
import com.draranix.pssc.adapter.ProductAdapter;
import com.draranix.pssc.domain.Product;
import com.draranix.pssc.util.JumpUtils;
import com.draranix.pssc.view.ColorDividerDecoration;
import com.draranix.pssc.callback.ItemClickListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GoodsBillActivity extends BaseActivity implements ItemClickListener {
    /**
     * 商品数据
     */
    public static final String KEY_PRODUCT_LIST = "product_list";

    /**
     * The list is cast to Serializable, so callers must pass a list type that implements it, such
     * as ArrayList, or the cast throws.
     */
    public static void start(Context context, List<Product> datalist) {
        Intent starter = new Intent(context, GoodsBillActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_PRODUCT_LIST, (Serializable) datalist);
        starter.putExtras(bundle);
        context.startActivity(starter);
    }

    /**
     * RecyclerView商品列表
     */
    private RecyclerView recycler;

    /**
     * Shares products by reference, so initViews fills that list and then calls
     * notifyDataSetChanged.
     */
    private ProductAdapter adapter;
    /**
     * 商品列表
     */
    private List<Product> products;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_goodsbill);
        // initData must come first: it installs the toolbar as the action bar that initToolbar
        // reads and finds recycler, which initViews uses.
        initData();
        initToolbar();
        initViews();
    }

    @Override
    public void onItemClick(int position, View view) {
        // The size check ignores taps on positions past the end of products, so an out-of-range
        // index never reaches get.
        if (products != null && products.size() > position) {
            JumpUtils.jump2Activity(this, JumpUtils.TYPE_GOODS, products.get(position).PromCode,
                    products.get(position).Goods_id, "", null, false);

        }
    }

    @Override
    protected void initViews() {
        products = new ArrayList<>();
        adapter = new ProductAdapter(this, products);
        adapter.setOnItemClickListener(this);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        recycler.addItemDecoration(new ColorDividerDecoration(this, LinearLayoutManager.VERTICAL));
        recycler.setHasFixedSize(true);
        recycler.setAdapter(adapter);
        if (getIntent() != null) {
            // Without the extra, or with an empty list, the screen shows an empty list and no
            // error.
            List<Product> datalist = (List<Product>) getIntent().getSerializableExtra
                    (KEY_PRODUCT_LIST);
            if (datalist != null && datalist.size() > 0) {
                products.addAll(datalist);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void initData() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        recycler = (RecyclerView) findViewById(R.id.recycler);
    }

    @Override
    protected void initToolbar() {
        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(getString(R.string.shopping_menu));
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }
        return ret;
    }
}
