/*
 * Shows a paged, sortable list of goods that match filters passed in the launching Intent.
 * initData binds the views and listeners, and then initViews reads the filters, resets paging and
 * sort, attaches the adapters and loads page one. Each load builds its parameters from the filter
 * fields, pageIndex and orderMode, and each answer appends parsed items to goodsList, which the
 * adapter draws. Sort tabs clear the list and reload from page one. Scrolling to the end asks for
 * the next page only when no load is running and the last answer reported a next page.
 */
package com.draranix.pssc.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.draranix.pssc.R;
import com.draranix.pssc.activity.base.BaseActivity;
import com.draranix.pssc.adapter.home.CommodityAdapter;
import com.draranix.pssc.domain.GoodsInfo;
import com.draranix.pssc.fragment.IndexButtomFragment;
import com.draranix.pssc.net.impl.VolleyErrorMessages;
import com.draranix.pssc.huanxin.widget.PasteEditText;
import com.draranix.pssc.request.CustomRequest2;
import com.draranix.pssc.util.JsonUtil;
import com.draranix.pssc.util.MapUtils;
import com.draranix.pssc.util.ShowUtil;
import com.draranix.pssc.util.TypeUtil;
import com.draranix.pssc.util.UIUtils;
import com.draranix.pssc.view.ColorDividerDecoration;
import com.draranix.pssc.view.recycler.FooterState;
import com.draranix.pssc.callback.ItemClickListener;
import com.draranix.pssc.view.recycler.LoadMoreHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 项目名称：pssc
 * 描述：商品列表
 */
public class SearchListActivity extends BaseActivity implements View.OnClickListener, ItemClickListener {
    /**
     * Sent as pagesize, so each request asks for ten items per page.
     */
    private static final String PAGE_SIZE = "10";
    /**
     * These codes are sent unchanged as the ordermode parameter. The price tab switches between
     * the two price codes, and the other tabs each set one fixed code.
     */
    private static final String ORDER_LOVE = "4";
    private static final String ORDER_PRICE_ASC = "2";
    private static final String ORDER_PRICE_DESC = "1";
    private static final String ORDER_SALES = "5";
    private static final String ORDER_NEWEST = "3";

    private PasteEditText searchEdit; // 被搜索的内容
    private LinearLayout noResultLayout;
    /**
     * Filled from Intent extras in initViews. buildParams leaves any null or empty one out of the
     * request.
     */
    private String keywords, category, minPrice, maxPrice, attrs, tag, goodsType, goodsId;
    private String brand;
    /**
     * Per instance, so each screen keeps its own sort mode. initViews resets it to
     * love each time a screen is built, so a new search never inherits an earlier sort.
     */
    private String orderMode = ORDER_LOVE; // order by price desc:1, price asc:2, newest:3, love:4, sales:5
    private String promCode;
    private TextView loveView, priceView, salesView, newestView;
    private ImageView backImage;

    /**
     * One-based page to request. Load-more raises it before sending, each answer overwrites it
     * with the server's PageIndex, and a failed load-more lowers it again.
     */
    private int pageIndex = 1;
    /**
     * Holds the server's IsNextPage string, and only the value "1" lets load-more send a request.
     * It starts at "1", so the first scroll after page one is allowed to ask.
     */
    private String isNextPage = "1";
    private boolean loading = false;

    /**
     * Created on the first load and reused after that. Later loads cancel it and replace its
     * parameters before sending again.
     */
    private CustomRequest2 request;

    private com.cyletix.recyclerview.HeaderFooterAdapter wrapperAdapter;
    /**
     * After initViews this list is only cleared or appended and never replaced, and each change is
     * followed by notifyDataSetChanged on goodsAdapter.
     */
    private ArrayList<GoodsInfo> goodsList;
    private RecyclerView recyclerView;
    private CommodityAdapter goodsAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_list);
        // initData must run first, because initViews sets the adapter on recyclerView, which
        // initData looks up.
        initData();
        initViews();
    }

    @Override
    protected void initViews() {
        goodsList = new ArrayList<GoodsInfo>();

        Intent intent = getIntent();
        // With no Intent, every filter stays null, so the request carries only paging and sort
        // parameters.
        if (intent != null) {
            keywords = intent.getStringExtra("keywords");
            category = intent.getStringExtra("cat");
            minPrice = intent.getStringExtra("minprice");
            maxPrice = intent.getStringExtra("maxprice");
            attrs = intent.getStringExtra("attrs");
            tag = intent.getStringExtra("tag");
            brand = intent.getStringExtra("brand");
            promCode = intent.getStringExtra("promcode");
            goodsType = intent.getStringExtra("goods_type");
            goodsId = intent.getStringExtra("goodsId");
        }
        // Paging and sort go back to their start values, so page one is fetched with the love
        // order.
        pageIndex = 1;
        isNextPage = "1";
        orderMode = ORDER_LOVE;
        Log.i("test", toString());
        // The bottom fragment is created before the adapter because CommodityAdapter takes it as
        // an argument.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        IndexButtomFragment bottomFragment = new IndexButtomFragment();
        ft.add(R.id.buttom_fragment, bottomFragment);
        ft.commit();
        goodsAdapter = new CommodityAdapter(this, goodsList, bottomFragment);
        goodsAdapter.setListener(this);
        wrapperAdapter = new com.cyletix.recyclerview.HeaderFooterAdapter(goodsAdapter);
        recyclerView.setAdapter(wrapperAdapter);
        loadGoodsList();
    }

    /**
     * 加载列表
     */
    private void loadGoodsList() {
        // Set before sending and cleared when the answer or an error arrives. The load-more
        // listener checks it so one scroll event cannot start a second request while a page is
        // still in flight.
        loading = true;
        // The footer shows a loading state while the request is out. The answer handler never
        // changes the footer, and load-more sets it to the end state when no page follows.
        LoadMoreHelper.setFooterState(this, recyclerView, 10, FooterState.FooterType.Loading, null);
        if (request != null) {
            // A load still on its way is dropped, so its answer is not added to the new one's.
            request.cancel();
            // Rebuilding the parameters picks up the current pageIndex and orderMode, so a sort
            // change or a page step reuses the same request object.
            request.setParams(buildParams());
        } else {
            request = new CustomRequest2(buildParams(), responseListener, errorListener, "https://api.shop.example/index.php/Goods/GetGoodsList/");
        }
        // The dialog also covers load-more pages. Both listeners dismiss it, whatever the outcome.
        showLoadingDialog();
        request.send();
    }

    /**
     * A failed load ends like an answered one, so the next scroll can try again. A failed
     * load-more page goes back to the last page shown, so no page is skipped.
     */
    private Response.ErrorListener errorListener = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
            dismissLoadingDialog();
            loading = false;
            // Page one is never lowered. For example, if loading page three fails, pageIndex
            // returns to two, and the next scroll asks for three again.
            if (pageIndex > 1) {
                pageIndex--;
            }
            ShowUtil.showToast(SearchListActivity.this, VolleyErrorMessages.getServerErrorMessage(error, SearchListActivity.this));
        }
    };

    private Response.Listener<String> responseListener = new Response.Listener<String>() {

        @Override
        public void onResponse(String response) {
            dismissLoadingDialog();
            loading = false;
            com.orhanobut.logger.Logger.d("net:" + response);
            try {
                // When the helper returns null, nothing is shown and the list stays as it was.
                JSONObject jsonObject = JsonUtil.getJSONObjectResult(response, true);
                if (jsonObject != null) {
                    // The paging fields and list may come either under productlist or at the top
                    // level, so both shapes are read the same way.
                    if (jsonObject.has("productlist")) {
                        jsonObject = jsonObject.getJSONObject("productlist");
                    }
                    // For example, TotalPage "3", PageIndex "2" and IsNextPage "1" store page two
                    // and allow one more load-more, which asks for page three.
                    int totalPages = TypeUtil.string2Integer(jsonObject.getString("TotalPage"));
                    pageIndex = TypeUtil.string2Integer(jsonObject.getString("PageIndex"));
                    isNextPage = jsonObject.getString("IsNextPage");
                    // Items are appended, not swapped in. A fresh sort therefore relies on
                    // reloadGoods clearing the list first. A total of zero only shows the empty
                    // hint.
                    if (totalPages > 0) {
                        List<GoodsInfo> tempList = parseGoods(jsonObject.getString("list"));
                        if (tempList != null) {
                            goodsList.addAll(tempList);
                            goodsAdapter.notifyDataSetChanged();
                        }
                    } else {
                        showEmptyHint(getString(R.string.search_commodity_is_null));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                ShowUtil.showToast(SearchListActivity.this, UIUtils
                        .getString(R.string.error_unknown));
            }
        }
    };

    /**
     * 解析Json
     *
     * @param json
     */
    private List<GoodsInfo> parseGoods(String json) {
        // Never returns null. If an item fails to parse, the items read before it are kept and the
        // rest of the array is dropped.
        List<GoodsInfo> tempList = new ArrayList<GoodsInfo>();
        try {
            JSONArray jsonArrayResult = new JSONArray(json);
            for (int i = 0; i < jsonArrayResult.length(); i++) {
                JSONObject item = jsonArrayResult.getJSONObject(i);
                GoodsInfo vo = new GoodsInfo();
                // getString throws when a key is absent, so every listed field must be present for
                // an item to be kept.
                vo.goods_name = item.getString("Goods_name");
                vo.goods_img = item.getString("Goods_list_img");
                vo.goods_id = item.getString("Goods_id");
                vo.Shop_price = item.getString("Shop_price");
                vo.Promote_price=item.getString("Price");
                vo.promCode=item.getString("PromCode");
                vo.Is_book=item.getString("Is_book");
                vo.SellingPoint=item.getString("SellingPoint");
                vo.yxNum=item.getString("Goods_number");
                vo.Is_HaiTao = item.getString("Is_HaiTao");
                tempList.add(vo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tempList;
    }

    @Override
    public void onClick(View v) {
        // Taps from both ids close this screen and return to whatever launched it.
        switch (v.getId()) {
            case R.id.img_search_back:
            case R.id.search_position_index:
                finish();
                break;
            case R.id.search_list_love:
                // 添加事件统计
                com.umeng.analytics.MobclickAgent.onEvent(this, "AC030901");
                // Tapping the tab that is already active does nothing. Switching to it resets the
                // price arrow to its neutral drawable, marks this tab red and reloads.
                if (!orderMode.equals(ORDER_LOVE)) {
                    orderMode = ORDER_LOVE;
                    Drawable drawable = getResources().getDrawable(R.drawable.search_list_title_price_draw1);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    priceView.setCompoundDrawables(null, null, drawable, null);
                    loveView.setTextColor(getResources().getColor(R.color.text_red));
                    priceView.setTextColor(getResources().getColor(R.color.text_default));
                    salesView.setTextColor(getResources().getColor(R.color.text_default));
                    newestView.setTextColor(getResources().getColor(R.color.text_default));
                    reloadGoods();
                }
                break;
            case R.id.search_list_price:
                // 添加事件统计
                com.umeng.analytics.MobclickAgent.onEvent(this, "AC030902");
                // The price tab always reloads. Descending becomes ascending, and ascending or any
                // other order becomes descending. For example, love, then tap, gives 1, and a
                // second tap gives 2.
                if (orderMode.equals(ORDER_PRICE_DESC)) {
                    orderMode = ORDER_PRICE_ASC;
                    Drawable drawable3 = getResources().getDrawable(R.drawable.search_list_title_price_draw3);
                    drawable3.setBounds(0, 0, drawable3.getMinimumWidth(), drawable3.getMinimumHeight());
                    priceView.setCompoundDrawables(null, null, drawable3, null);
                } else if (orderMode.equals(ORDER_PRICE_ASC)) {
                    orderMode = ORDER_PRICE_DESC;
                    Drawable drawable3 = getResources().getDrawable(R.drawable.search_list_title_price_draw2);
                    drawable3.setBounds(0, 0, drawable3.getMinimumWidth(), drawable3.getMinimumHeight());
                    priceView.setCompoundDrawables(null, null, drawable3, null);
                } else {
                    orderMode = ORDER_PRICE_DESC;
                    Drawable drawable3 = getResources().getDrawable(R.drawable.search_list_title_price_draw2);
                    drawable3.setBounds(0, 0, drawable3.getMinimumWidth(), drawable3.getMinimumHeight());
                    priceView.setCompoundDrawables(null, null, drawable3, null);
                }
                // Whatever direction was chosen, price becomes the highlighted tab and the other
                // three return to the default colour.
                priceView.setTextColor(getResources().getColor(R.color.text_red));
                loveView.setTextColor(getResources().getColor(R.color.text_default));
                salesView.setTextColor(getResources().getColor(R.color.text_default));
                newestView.setTextColor(getResources().getColor(R.color.text_default));
                reloadGoods();
                break;
            case R.id.search_list_sales:
                // 添加事件统计
                com.umeng.analytics.MobclickAgent.onEvent(this, "AC030903");
                if (!orderMode.equals(ORDER_SALES)) {
                    orderMode = ORDER_SALES;
                    Drawable drawable = getResources().getDrawable(R.drawable.search_list_title_price_draw1);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    priceView.setCompoundDrawables(null, null, drawable, null);
                    salesView.setTextColor(getResources().getColor(R.color.text_red));
                    loveView.setTextColor(getResources().getColor(R.color.text_default));
                    priceView.setTextColor(getResources().getColor(R.color.text_default));
                    newestView.setTextColor(getResources().getColor(R.color.text_default));
                    reloadGoods();
                }
                break;
            case R.id.search_list_newest:
                // The newest tab follows the same pattern as love and sales, with no analytics
                // event.
                if (!orderMode.equals(ORDER_NEWEST)) {
                    orderMode = ORDER_NEWEST;
                    Drawable drawable = getResources().getDrawable(R.drawable.search_list_title_price_draw1);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    priceView.setCompoundDrawables(null, null, drawable, null);
                    newestView.setTextColor(getResources().getColor(R.color.text_red));
                    loveView.setTextColor(getResources().getColor(R.color.text_default));
                    priceView.setTextColor(getResources().getColor(R.color.text_default));
                    salesView.setTextColor(getResources().getColor(R.color.text_default));
                    reloadGoods();
                }
                break;
            default:
                break;
        }
    }

    private void reloadGoods() {
        // Clearing and notifying first removes the old rows before the new answer appends page one
        // of the new order.
        goodsList.clear();
        goodsAdapter.notifyDataSetChanged();
        pageIndex = 1;
        loadGoodsList();
    }

    /**
     * 显示提示信息
     *
     * @param hint 提示信息
     */
    private void showEmptyHint(String hint) {
        View emptyHint = findViewById(R.id.search_list_hint);
        // The hint appears only while no goods are shown. If earlier pages are on screen, it is
        // hidden instead.
        if (goodsList.size() == 0 && goodsList.size() == 0) {
            emptyHint.setVisibility(View.VISIBLE);
            TextView textView = (TextView) emptyHint.findViewById(R.id.search_hint_text);
            textView.setText(hint);
        } else {
            emptyHint.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData() {
        backImage = (ImageView) findViewById(R.id.img_search_back);
        searchEdit = (PasteEditText) findViewById(R.id.search_et);
        // The search box starts with the same keywords that drive the query.
        searchEdit.setText(getIntent().getStringExtra("keywords"));
        loveView = (TextView) findViewById(R.id.search_list_love);
        priceView = (TextView) findViewById(R.id.search_list_price);
        salesView = (TextView) findViewById(R.id.search_list_sales);
        newestView = (TextView) findViewById(R.id.search_list_newest);
        noResultLayout = (LinearLayout) findViewById(R.id.ll_search_noresult);
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        recyclerView.setHasFixedSize(true);

        // use a linear layout manager
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        recyclerView.addItemDecoration(new ColorDividerDecoration(this, LinearLayoutManager.VERTICAL));
        // Scrolling to the end of the list calls onLoadMore, which fetches the next page.
        recyclerView.addOnScrollListener(loadMoreListener);

        // Tapping the search box opens the search screen with the current trimmed text and leaves
        // this list open underneath.
        searchEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SearchListActivity.this, SearchCommodityActivity.class);
                intent.putExtra("keywords", searchEdit.getText().toString().trim());
                startActivity(intent);
            }
        });

        loveView.setOnClickListener(this);
        priceView.setOnClickListener(this);
        salesView.setOnClickListener(this);
        newestView.setOnClickListener(this);
        backImage.setOnClickListener(this);
    }

    @Override
    protected void initToolbar() {
    }

    /**
     * 组装参数信息
     *
     * @return 请求参数Map
     */
    private Map<String, String> buildParams() {
        // The base map from MapUtils is built with the current time. Paging, sort and filters are
        // added on top of it.
        Map<String, String> params = MapUtils.getParamsMap(System.currentTimeMillis());
        // The current page is sent as a decimal string, for example "2".
        params.put("index", "" + pageIndex);
        params.put("pagesize", PAGE_SIZE);
        if (!TextUtils.isEmpty(keywords)) {
            params.put("keyword", keywords);
        }
        if (!TextUtils.isEmpty(category)) {
            params.put("cat", category);
        }
        if (!TextUtils.isEmpty(minPrice)) {
            params.put("minprice", minPrice);
        }
        if (!TextUtils.isEmpty(maxPrice)) {
            params.put("maxprice", maxPrice);
        }
        if (!TextUtils.isEmpty(attrs)) {
            params.put("attrs", attrs);
        }
        if (!TextUtils.isEmpty(orderMode)) {
            params.put("ordermode", orderMode);
        }
        if (!TextUtils.isEmpty(tag)) {
            params.put("tag", tag);
        }
        if (!TextUtils.isEmpty(brand)) {
            params.put("brand", brand);
        }
        if (!TextUtils.isEmpty(promCode)) {
            params.put("promcode", promCode);
        }
        if (!TextUtils.isEmpty(goodsType)) {
            params.put("goods_type", goodsType);
        }
        if (!TextUtils.isEmpty(goodsId)) {
            // The goodsId extra is sent under the request key bonus.
            params.put("bonus",goodsId);
        }
        return params;
    }

    @Override
    public void onItemClick(int position, View view) {
        Intent intent = new Intent(this, GoodsDetailInfoActivity.class);
        // The position indexes goodsList directly, so it must be the position within the goods
        // rows.
        intent.putExtra("gid", goodsList.get(position).goods_id);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(goodsList!=null) {
            goodsList.clear();
        }
    }

    private com.cyletix.recyclerview.LoadMoreScrollListener loadMoreListener = new com.cyletix.recyclerview.LoadMoreScrollListener() {
        @Override
        public void onLoadMore(View parent) {
            super.onLoadMore(parent);
            // The page is raised before loading, so buildParams sends the next index. If a load is
            // running or no next page was reported, the footer switches to the end state instead.
            if (!loading && "1".equals(isNextPage)) {
                pageIndex++;
                loadGoodsList();
            } else {
                LoadMoreHelper.setFooterState(SearchListActivity.this, recyclerView, 10, FooterState.FooterType.TheEnd, null);
            }
        }
    };
}
