/*
 * Lists the goods that belong to one or more promotions, 20 per page, so the user can add them to
 * the cart. The promotion ids and type arrive as intent extras set by start. loadPage sends a
 * PromGoodsListRequest with the current sort code and page, and parseSearchResult appends the
 * returned products to the list shared with CartSearchAdapter. Changing the sort clears that list
 * and restarts at page 1, while push-to-load-more moves to the next page only when the last
 * response reported one. Picking a spec in the adapter calls onSpecSelected, which sends an
 * add-to-cart request and posts an EditCartEvent on success.
 */
package com.draranix.pssc.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Response;
import com.orhanobut.logger.Logger;
import com.google.gson.Gson;
import com.draranix.pssc.R;
import com.draranix.pssc.activity.base.BaseActivity;
import com.draranix.pssc.adapter.CartSearchAdapter;
import com.draranix.pssc.adapter.GoodsActivityAdapter;
import com.draranix.pssc.callback.SpecSelectListener;
import com.draranix.pssc.app.AppConfig;
import com.draranix.pssc.domain.CartListNewVo;
import com.draranix.pssc.domain.CartSearchListVo;
import com.draranix.pssc.domain.GoodsActivityVo;
import com.draranix.pssc.event.EditCartEvent;
import com.draranix.pssc.request.AddToCartRequest;
import com.draranix.pssc.request.PromGoodsListRequest;
import com.draranix.pssc.util.DialogUtil;
import com.draranix.pssc.util.JsonUtil;
import com.draranix.pssc.util.ShowUtil;
import com.draranix.pssc.util.SystemUtils;
import com.draranix.pssc.util.TypeUtil;
import com.draranix.pssc.util.UIUtils;
import com.draranix.pssc.view.ColorDividerDecoration;
import com.draranix.pssc.view.SuperSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CartGoodsSearchActivity extends BaseActivity implements View.OnClickListener, SpecSelectListener, SuperSwipeRefreshLayout.OnPushLoadMoreListener {

    /**
     * Sort codes sent as the sortType argument of PromGoodsListRequest; sortType starts at
     * SORT_DEFAULT and is only ever assigned one of these constants.
     */
    private static final String SORT_PRICE_ASC = "2";
    private static final String SORT_PRICE_DESC = "1";
    private static final String SORT_SALES = "5";
    private static final String SORT_HOT = "3";
    private static final String SORT_DEFAULT = "4";

    private TextView titleView;
    private TextView hotView;
    private TextView sellNumView;
    private TextView priceView;
    private View oneView;
    private View twoView;
    private View threeView;
    private ImageView cartImage;

    private RecyclerView recyclerView;
    /**
     * Comma-separated promotion ids, with one trailing comma removed by start.
     */
    private String promIds;
    private int promType;
    private PromGoodsListRequest request;
    private SuperSwipeRefreshLayout refreshLayout;
    private CartSearchAdapter adapter;
    /**
     * Backing list shared with the adapter; it collects rows across pages and is emptied only when
     * the sort changes.
     */
    private List<CartSearchListVo.ProductListBean.ListBean> products;
    /**
     * Last parsed response; the tips click reads it later to build the promotion dialog.
     */
    private CartSearchListVo giftInfo;
    private String sortType=SORT_DEFAULT;
    /**
     * 1-based page number of the most recent request.
     */
    private int page=1;
    /**
     * Next-page flag from the last response; only the value "1" lets onLoadMore fetch another
     * page, and null (no product list) counts as no further pages.
     */
    private String isNextPage;
    private TextView tipsView;
    //数据为空时的提示视图
    private View hintView;
    private LinearLayout sortLayout;

    public static void start(Context context, String promIds,int promType) {
        Intent intent = new Intent(context, CartGoodsSearchActivity.class);
        // Only one trailing comma is stripped: "12,34," becomes "12,34".
        if(promIds.endsWith(",")){
            promIds = promIds.substring(0,promIds.length()-1);
        }
        intent.putExtra("PromIds", promIds);
        intent.putExtra("promtype", promType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart_goods_searchlist);
        // initData runs first because it assigns recyclerView, refreshLayout and the other views
        // used below; promType falls back to 1 when the extra is absent.
        initData();
        if(getIntent()!=null) {
            promIds = getIntent().getStringExtra("PromIds");
            promType = getIntent().getIntExtra("promtype", 1);
        }
        products = new ArrayList<>();
        adapter = new CartSearchAdapter(products, this);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
        loadPage(page);
    }

    private void loadPage(int page) {
        // Each call replaces the previous request object, and the page size is fixed at 20.
        request = new PromGoodsListRequest(promIds, promType, sortType, page, 20, searchResponseListener);
        showLoadingDialog();
        request.execute();
    }

    private Response.Listener<String> searchResponseListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String s) {
            parseSearchResult(s);
        }
    };

    public void parseSearchResult(String s) {
        Logger.i(s);
        // Turns off the load-more spinner that onLoadMore switched on, whatever the response
        // holds.
        refreshLayout.setLoadMore(false);
        dismissLoadingDialog();
        JSONObject jsonObject = JsonUtil.getJSONObjectResult(s, true);
        // A null JSON result from JsonUtil, or a failed Gson mapping below, switches the screen to
        // the empty hint and hides the list, tips and sort bar. Rows already in products remain in
        // the list but are not shown.
        if (jsonObject == null) {
            adapter.notifyDataSetChanged();
            tipsView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            sortLayout.setVisibility(View.GONE);
            hintView.setVisibility(View.VISIBLE);
        } else {
            Gson gson = new Gson();
            giftInfo = gson.fromJson(jsonObject.toString(), CartSearchListVo.class);
            if (giftInfo == null) {
                adapter.notifyDataSetChanged();
                tipsView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                sortLayout.setVisibility(View.GONE);
                hintView.setVisibility(View.VISIBLE);
            } else {
                tipsView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.VISIBLE);
                sortLayout.setVisibility(View.VISIBLE);
                hintView.setVisibility(View.GONE);
                //是否有下一页数据
                isNextPage=giftInfo.getProductList()!=null?giftInfo.getProductList().getIsNextPage():null;
                // The tips line is rewritten only when the response carries gift info, as
                // prom_title, a full-width colon, then prom_name.
                if (giftInfo.getGiftList() != null) {
                    StringBuffer buffer = new StringBuffer().append(giftInfo.getGiftList().getProm_title()).append("：").append(giftInfo.getGiftList().getProm_name());
                    tipsView.setText(buffer.toString());
                }
                // Rows are appended rather than replaced, so page 2 follows page 1 in the same
                // list.
                if(giftInfo.getProductList()!=null && giftInfo.getProductList().getList()!=null) {
                    products.addAll(giftInfo.getProductList().getList());
                }
                adapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * 加载第２~N页数据
     */
    @Override
    public void onLoadMore() {
        // Example: page 1 returns isNextPage "1", so page becomes 2 before the request is sent.
        // The spinner is switched on through post, which queues it on the view's message queue
        // instead of setting it at once.
        if("1".equals(isNextPage)){
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setLoadMore(true);
                }
            });
            loadPage(++page);
        }else{
            refreshLayout.setLoadMore(false);
            ShowUtil.showToast(this,"数据已加载完毕！");
        }
    }

    @Override
    public void onPushDistance(int direction) {

    }

    @Override
    public void onPushEnable(boolean pullRefresh) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_tips:
                // The dialog is offered only after a response with a promotion list has been
                // parsed.
                if(giftInfo!=null&&giftInfo.getGiftList()!=null&&giftInfo.getGiftList().getProm_list()!=null) {
                    showPromDialog(giftInfo.getGiftList().getProm_list());
                }
                break;
            case R.id.tv_back:
                finish();
                break;
            case R.id.img_cart:
                //购物车
                Intent intent = new Intent(this,MainActivity.class);
                AppConfig.mainTab=2;
                startActivity(intent);
                finish();
                break;
            case R.id.rl_one:
                //默认排序
                if (sortType != SORT_DEFAULT) {
                    oneView.setVisibility(View.VISIBLE);
                    twoView.setVisibility(View.GONE);
                    threeView.setVisibility(View.GONE);
                    sortType = SORT_DEFAULT;
                    Drawable drawable = getResources().getDrawable(R.drawable.search_list_title_price_draw1);
                    // setCompoundDrawables draws with the drawable's own bounds, so they are set
                    // to its minimum size first; with empty bounds the icon would not show.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    priceView.setCompoundDrawables(null, null, drawable, null);
                    products.clear();
                    page = 1;
                    loadPage(page);
                }
                break;
            case R.id.rl_two:
                //销量排序
                if (sortType != SORT_SALES) {
                    oneView.setVisibility(View.GONE);
                    twoView.setVisibility(View.VISIBLE);
                    threeView.setVisibility(View.GONE);
                    sortType = SORT_SALES;
                    Drawable drawable = getResources().getDrawable(R.drawable.search_list_title_price_draw1);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    priceView.setCompoundDrawables(null, null, drawable, null);
                    products.clear();
                    page = 1;
                    loadPage(page);
                }
                break;
            case R.id.rl_three:
                //价格排序
                oneView.setVisibility(View.GONE);
                twoView.setVisibility(View.GONE);
                threeView.setVisibility(View.VISIBLE);
                if (sortType == SORT_PRICE_DESC) {
                    sortType = SORT_PRICE_ASC;
                    Drawable drawable = getResources().getDrawable(R.drawable.search_list_title_price_draw3);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    priceView.setCompoundDrawables(null, null, drawable, null);
                } else {
                    sortType = SORT_PRICE_DESC;
                    Drawable drawable = getResources().getDrawable(R.drawable.search_list_title_price_draw2);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    priceView.setCompoundDrawables(null, null, drawable, null);
                }
                products.clear();
                page = 1;
                loadPage(page);
                break;
        }
    }

    /**
     * Builds one flat list for GoodsActivityAdapter in a fixed order: gift promotions, then
     * instant-discount promotions, then redemption promotions. Each promotion adds a heading row
     * of view type 2. Gift promotions follow it with their goods as type 3 rows, and redemption
     * promotions follow it with type 1 rows.
     */
    private void showPromDialog(CartListNewVo.ZiyingBean.ListBean.PromListBean bean) {
        View view = getLayoutInflater().inflate(R.layout.dialog_scrolling_goods_activity, null);
        //确定
        TextView closeView = (TextView) view.findViewById(R.id.tv_sure);
        //标题
        TextView titleView = (TextView) view.findViewById(R.id.tv_title);
        TextView moreView = (TextView) view.findViewById(R.id.tv_more);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler);
        //更多按钮
        moreView.setVisibility(View.GONE);
        titleView.setText(getString(R.string.free_onsales));
        List<GoodsActivityVo> data = new ArrayList<>();
        List<CartListNewVo.ZiyingBean.ListBean.PromListBean.PromClassBean> zp_prom_class = bean.getZp_prom_class();
        List<CartListNewVo.ZiyingBean.ListBean.PromListBean.PromClassBean> lj_prom_class = bean.getLj_prom_class();
        List<CartListNewVo.ZiyingBean.ListBean.PromListBean.PromClassBean> hg_prom_class = bean.getHg_prom_class();
        if (zp_prom_class != null && zp_prom_class.size() > 0) {
            //赠品（满赠类型的活动）
            for (CartListNewVo.ZiyingBean.ListBean.PromListBean.PromClassBean promClassBean : zp_prom_class) {
                GoodsActivityVo bean1 = new GoodsActivityVo(2);
                bean1.GPromExplain = promClassBean.getGPromExplain();
                bean1.PromLabel = "满赠";
                bean1.PromName = promClassBean.getPromNameRule();
                data.add(bean1);
                //赠品集合
                if (promClassBean.getPromGoods() != null && promClassBean.getPromGoods().size() > 0) {
                    for (CartListNewVo.ZiyingBean.ListBean.PromListBean.PromClassBean.PromGoodsBean promGoodsBean : promClassBean.getPromGoods()) {
                        GoodsActivityVo bean2 = new GoodsActivityVo(3);
                        bean2.promGoodsBean = promGoodsBean;
                        data.add(bean2);
                    }
                }
            }
        }

        if (lj_prom_class != null && lj_prom_class.size() > 0) {
            //立即优惠（立减的活动）
            for (CartListNewVo.ZiyingBean.ListBean.PromListBean.PromClassBean promClassBean : lj_prom_class) {
                GoodsActivityVo bean1 = new GoodsActivityVo(2);
                bean1.GPromExplain = promClassBean.getGPromExplain();
                bean1.PromLabel = "立减";
                bean1.PromName = promClassBean.getPromName();
                data.add(bean1);
            }
        }
        if (hg_prom_class != null && hg_prom_class.size() > 0) {
            //兑换优惠（换购活动）
            for (CartListNewVo.ZiyingBean.ListBean.PromListBean.PromClassBean promClassBean : hg_prom_class) {
                GoodsActivityVo bean1 = new GoodsActivityVo(2);
                bean1.GPromExplain = promClassBean.getGPromExplain();
                bean1.PromLabel = getString(R.string.redemptions);
                bean1.PromName = promClassBean.getPromNameRule();
                data.add(bean1);
                //换购品集合
                if (promClassBean.getPromGoods() != null && promClassBean.getPromGoods().size() > 0) {
                    for (CartListNewVo.ZiyingBean.ListBean.PromListBean.PromClassBean.PromGoodsBean promGoodsBean : promClassBean.getPromGoods()) {
                        GoodsActivityVo bean3 = new GoodsActivityVo(1);
                        bean3.promGoodsBean = promGoodsBean;
                        data.add(bean3);
                    }
                }
            }
        }

        GoodsActivityAdapter adapter = new GoodsActivityAdapter(data, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        // The popup is 75% of the screen height and is anchored to the bottom of the content view;
        // only the confirm button dismisses it here.
        final PopupWindow popupWindow = DialogUtil.getBgPopupWindow(view, this, (int) (SystemUtils.getScreenHeight() * 0.75));
        popupWindow.showAtLocation((View) getWindow().getDecorView().findViewById(android.R.id.content), Gravity.BOTTOM, 0, 0);
        //按钮监听
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();

            }
        });

    }

    /**
     * 选择规格后，调用加入购物车的接口
     */
    @Override
    public void onSpecSelected(String goodsId, String promoCode, String num, int[] location) {
        // The loading dialog stays open until handleAddToCartResult dismisses it.
        showLoadingDialog();
        AddToCartRequest request = new AddToCartRequest(goodsId, promoCode, num, addToCartListener);
        request.execute();
    }

    private Response.Listener<String> addToCartListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String s) {
            handleAddToCartResult(s);
        }
    };

    public void handleAddToCartResult(String s) {
        dismissLoadingDialog();
        try {
            // Both code and message must be present; a missing key or a body that is not JSON
            // throws JSONException and shows the generic server error. Code 0, as converted by
            // TypeUtil.string2Integer, means success, and any other value shows the server's
            // message.
            JSONObject object = new JSONObject(s);
            String code = object.getString("code");
            String message = object.getString("message");
            switch (TypeUtil.string2Integer(code)) {
                case 0:
                    //加入购物车成功
                    ShowUtil.showToast(CartGoodsSearchActivity.this, getString(R.string.already_add_goods));
                    //刷新购物车
                    de.greenrobot.event.EventBus.getDefault().post(new EditCartEvent());
                    break;
                default:
                    //加入购物车失败
                    ShowUtil.showToast(UIUtils.getContext(), message);
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            ShowUtil.showToast(UIUtils.getContext(), UIUtils.getString(R.string.server_error));
        }
    }

    /**
     * Left empty: the title is set in initData through tv_actionbar_title.
     */
    @Override
    protected void initToolbar() {

    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {
        // Besides looking up views, this routes every sort-bar, back, cart and tips click to
        // onClick and configures the list and the refresh layout; onCreate relies on it running
        // before the adapter is attached.
        titleView = (TextView) findViewById(R.id.tv_actionbar_title);
        hotView=(TextView)findViewById(R.id.tv_hot);
        sellNumView=(TextView)findViewById(R.id.tv_sell_num);
        priceView=(TextView)findViewById(R.id.tv_price);
        cartImage=(ImageView)findViewById(R.id.img_cart);
        recyclerView=(RecyclerView)findViewById(R.id.recycler);

        oneView=findViewById(R.id.v_one);
        twoView=findViewById(R.id.v_two);
        threeView=findViewById(R.id.v_three);

        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        refreshLayout = (SuperSwipeRefreshLayout) findViewById(R.id.swipe);
        tipsView=(TextView)findViewById(R.id.tv_tips);
        hintView=findViewById(R.id.search_list_hint);
        sortLayout=(LinearLayout)findViewById(R.id.ll_sort);
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.rl_one).setOnClickListener(this);
        findViewById(R.id.rl_two).setOnClickListener(this);
        findViewById(R.id.rl_three).setOnClickListener(this);
        cartImage.setOnClickListener(this);
        tipsView.setOnClickListener(this);
        cartImage.setOnClickListener(this);

        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new ColorDividerDecoration(this, LinearLayoutManager.VERTICAL));
        View headerView = getLayoutInflater().inflate(R.layout.loading, null);
        refreshLayout.setHeaderView(headerView);
        refreshLayout.setTargetScrollWithLayout(true);
        // Pushing up past the end of the list calls onLoadMore on this activity.
        refreshLayout.setOnPushLoadMoreListener(this);
        // Pull-to-refresh reloads nothing; it only hides the refreshing indicator by posting
        // setRefreshing(false).
        refreshLayout.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                refreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                    }
                });
            }

            @Override
            public void onPullDistance(int headerViewHeight) {

            }

            @Override
            public void onPullEnable(boolean enable) {

            }
        });
        titleView.setText("凑单商品");
    }
}
