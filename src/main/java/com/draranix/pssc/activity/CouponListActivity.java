/*
 * Shows the signed-in user's coupons in a paged RecyclerView whose header holds a coupon count
 * and, when the server sends one, a promotional "floor" of pictures. onCreate sets up the toolbar,
 * the list, the adapters and the header, then asks for page 1. responseListener appends each page
 * to the one coupons list that CouponAdapter renders and updates the count text and the footer. On
 * the first response that carries a floor it also builds homeType and inflates a matching layout
 * into the header. Scrolling to the end requests the next page only while no request is running
 * and the server said more pages exist. Taps on floor pictures go through onClick, which looks up
 * homeType.lists by position. Taps on coupons open a popup of the coupon's act_info entries. Back
 * and up lead to the main screen when the screen was opened from the start screen.
 */
package com.draranix.pssc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Response;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.cyletix.recyclerview.HeaderFooterAdapter;
import com.cyletix.recyclerview.WrapperUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.draranix.pssc.R;
import com.draranix.pssc.activity.base.BaseActivity;
import com.draranix.pssc.adapter.ActInfoAdapter;
import com.draranix.pssc.adapter.CouponAdapter;
import com.draranix.pssc.app.AppConfig;
import com.draranix.pssc.app.PSSCApplication;
import com.draranix.pssc.domain.HomeTypeBean;
import com.draranix.pssc.entity.BasePager;
import com.draranix.pssc.entity.CouponVo;
import com.draranix.pssc.entity.HomePicVo;
import com.draranix.pssc.holder.BannerImageHolder;
import com.draranix.pssc.image.ImageHelper;
import com.draranix.pssc.request.MyBonusListRequest;
import com.draranix.pssc.util.DialogUtil;
import com.draranix.pssc.util.ImageUtils;
import com.draranix.pssc.util.JsonUtil;
import com.draranix.pssc.util.JumpUtils;
import com.draranix.pssc.util.SystemUtils;
import com.draranix.pssc.view.recycler.DividerItemDecoration;
import com.draranix.pssc.view.recycler.FooterState;
import com.draranix.pssc.view.recycler.HeaderView;
import com.draranix.pssc.view.recycler.LoadMoreHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CouponListActivity extends BaseActivity implements View.OnClickListener,CouponAdapter.OnCouponClickListener {
    //是否是从开始界面进来的,如果是,则点击返回键会跳到MainActivity
    private boolean enterFromStart;
    /**
     * Assigned in initData, which onCreate runs before initViews and before the first loadCoupons,
     * because both of those use it.
     */
    private RecyclerView recyclerView;
    //头布局活动Frame
    private FrameLayout headerFrame;
    //头布局优惠券数量文本
    private TextView couponNumText;
    /**
     * Built over the same coupons list object, so responseListener only has to addAll to it and
     * call notifyDataSetChanged for new rows to appear.
     */
    private CouponAdapter couponAdapter;
    /**
     * Wraps couponAdapter so the header view and the load-more footer can sit around the coupon
     * rows. This wrapper, not couponAdapter, is the one set on the RecyclerView.
     */
    private HeaderFooterAdapter wrapperAdapter;
    /**
     * Stays null until a response carries a non-empty floor. addHomeFloor attaches the click
     * listeners that reach onClick only after this is set, so onClick can read it without a null
     * check.
     */
    private HomeTypeBean homeType;
    //优惠券集合
    private List<CouponVo> coupons;
    /**
     * One-based page number sent to the server. Only the load-more listener increments it, and it
     * does so before the request is sent. After pages 1 and 2 have loaded, the next scroll to the
     * end asks for page 3.
     */
    private int page = 1;
    //是否正在加载
    private boolean loading = false;
    //是否还有下一页
    private String hasNextPage;

    /**
     * Fires when the list is scrolled to its end. It is registered on the RecyclerView in
     * initViews.
     */
    private com.cyletix.recyclerview.LoadMoreScrollListener loadMoreListener = new com.cyletix.recyclerview.LoadMoreScrollListener() {
        @Override
        public void onLoadMore(View v) {
            super.onLoadMore(v);
            // The loading check stops a second request for the same page while one is still
            // running. Any flag value other than "1", including null, means no more pages.
            if (!loading && "1".equals(hasNextPage)){
                page++;
                loadCoupons(page);
            }
        }
    };

    /**
     * Handles every page response on the listener passed to MyBonusListRequest. The same handler
     * serves the first page and every later page.
     */
    private Response.Listener<String> responseListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            // Cleared before any parsing, so a response that fails the checks below still lets a
            // later scroll request again.
            loading = false;
            Log.i("net", response);
            if (JsonUtil.getJSONObjectResult(response, false) != null){
                JSONObject json = JsonUtil.getJSONObjectResult(response, true);
                try {
                    //解析活动区域的数据
                    if (json.has("floor") && json.getJSONObject("floor") != null &&
                            json.getJSONObject("floor").getJSONArray("list") != null &&
                            json.getJSONObject("floor").getJSONArray("list").length() > 0){
                        // Only the first entry of floor.list is used. Its own "list" array holds
                        // the pictures, and its "contype" picks the layout that addHomeFloor
                        // builds.
                        JSONObject floorItem = json.getJSONObject("floor").getJSONArray("list").getJSONObject(0);
                        JSONArray jsonArray = floorItem.getJSONArray("list");
                        if (jsonArray != null && jsonArray.length() > 0 && homeType == null){
                            // This runs only for the first response that carries a floor. It sets
                            // homeType, which onClick reads by index, and adds one view to
                            // headerFrame.
                            homeType = new HomeTypeBean();
                            homeType.type = floorItem.getInt("contype");
                            homeType.lists = parseHomePics(jsonArray);
                            addHomeFloor(headerFrame, homeType);
                        }
                    }
                    // getJSONObject throws JSONException when "bonuslist" is absent. The catch
                    // below then leaves the coupon list, count and footer as they were, but a
                    // floor added just above stays in the header.
                    if (JsonUtil.getJSONPager(json.getJSONObject("bonuslist")) != null){
                        BasePager basePager = JsonUtil.getJSONPager(json.getJSONObject("bonuslist"));
                        hasNextPage = basePager.getIsNextPage();
                        // Pages are appended, never replaced. After page N the list holds pages 1
                        // through N in order.
                        coupons.addAll(parseCoupons(basePager.getList()));
                        // The count is the number of coupons loaded so far, not a server total.
                        // For example, after two full pages of 10 it shows 20, and it grows as
                        // more pages load.
                        couponNumText.setText(getString(R.string.all) + coupons.size() + "张尚未使用");
                        couponAdapter.notifyDataSetChanged();
                        // With no next page the footer switches to the end state. Otherwise it
                        // keeps the Loading state set by loadCoupons.
                        if (!"1".equals(hasNextPage)){
                            //已经到底
                            LoadMoreHelper.setFooterState(CouponListActivity.this, recyclerView, 10, FooterState.FooterType.TheEnd, null);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The inflated layout must provide the toolbar and recycler ids that initToolbar and
        // initData look up.
        setContentView(R.layout.activity_hot_sales);
        initToolbar();
        // initData must come before initViews, because initViews sets the adapter, header and
        // scroll listener on recyclerView, which initData assigns.
        initData();
        initViews();
        // Starts the first request with page = 1. The header is already attached at this point, so
        // the response can fill couponNumText and headerFrame.
        loadCoupons(page);
    }

    //请求指定页的优惠券,每页10条
    private void loadCoupons(int pageIndex) {
        // Set before the request goes out so that scroll events arriving meanwhile cannot start a
        // duplicate request. responseListener clears it again.
        loading = true;
        // With no logged-in user an empty id is sent rather than skipping the request.
        String userId = AppConfig.getUserInfo() != null ? AppConfig.getUserInfo().getuId() : "";
        LoadMoreHelper.setFooterState(this, recyclerView, 10, FooterState.FooterType.Loading, null);
        // The page index and the page size of 10 are sent as strings. Loading page 2, for example,
        // sends "2" and "10", together with a fixed "0".
        new MyBonusListRequest(responseListener, userId, "" + pageIndex, "10", "0").execute();
    }

    /**
     * Turns one page's JSON array into CouponVo objects. Keys that are absent leave the field
     * unset. A null array gives a null list, and an empty array gives an empty list. IsActive is
     * read as a boolean and sendtype, category, isactivity and isgoods as ints. A value that
     * cannot be read as its type throws JSONException, which ends the parse of the whole page.
     */
    private List<CouponVo> parseCoupons(JSONArray array) throws JSONException {
        List<CouponVo> list;
        if (array == null) {
            list = null;
        } else {
            list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                CouponVo couponVo = new CouponVo();
                if (jsonObject.has("Bonus_id")) {
                    couponVo.setBonus_id(jsonObject.getString("Bonus_id"));
                }
                if (jsonObject.has("Bonus_sn")) {
                    couponVo.setBonus_sn(jsonObject.getString("Bonus_sn"));
                }
                if (jsonObject.has("Count")) {
                    couponVo.setCount(jsonObject.getString("Count"));
                }
                if (jsonObject.has("Get_time")) {
                    couponVo.setGet_time(jsonObject.getString("Get_time"));
                }
                if (jsonObject.has("Key_code")) {
                    couponVo.setKey_code(jsonObject.getString("Key_code"));
                }
                if (jsonObject.has("Used_time")) {
                    couponVo.setUsed_time(jsonObject.getString("Used_time"));
                }
                if (jsonObject.has("Type_name")) {
                    couponVo.setType_name(jsonObject.getString("Type_name"));
                }
                if (jsonObject.has("Min_amount")) {
                    couponVo.setMin_amount(jsonObject.getString("Min_amount"));
                }
                if (jsonObject.has("Type_money")) {
                    couponVo.setType_money(jsonObject.getString("Type_money"));
                }
                if (jsonObject.has("Min_goods_amount")) {
                    couponVo.setMin_goods_amount(jsonObject.getString("Min_goods_amount"));
                }
                if (jsonObject.has("Order_sn")) {
                    couponVo.setOrder_sn(jsonObject.getString("Order_sn"));
                }
                if (jsonObject.has("Order_id")) {
                    couponVo.setOrder_id(jsonObject.getString("Order_id"));
                }
                if (jsonObject.has("Send_time")) {
                    couponVo.setSend_time(jsonObject.getString("Send_time"));
                }
                if (jsonObject.has("Effective_time")) {
                    couponVo.setEffective_time(jsonObject.getString("Effective_time"));
                }
                if (jsonObject.has("Status")) {
                    couponVo.setStatus(jsonObject.getString("Status"));
                }
                if (jsonObject.has("active_time")) {
                    couponVo.setActive_time(jsonObject.getString("active_time"));
                }
                if (jsonObject.has("IsActive")) {
                    couponVo.setIsActive(jsonObject.getBoolean("IsActive"));
                }
                if (jsonObject.has("UseEndTime")) {
                    couponVo.setUseEndTime(jsonObject.getString("UseEndTime"));
                }
                if (jsonObject.has("Type_id")) {
                    couponVo.setType_id(jsonObject.getString("Type_id"));
                }
                if (jsonObject.has("sendtype")) {
                    couponVo.setSendtype(jsonObject.getInt("sendtype"));
                }
                if (jsonObject.has("category")) {
                    couponVo.setCategory(jsonObject.getInt("category"));
                }
                if (jsonObject.has("isactivity")) {
                    couponVo.setIsactivity(jsonObject.getInt("isactivity"));
                }
                if (jsonObject.has("isgoods")) {
                    couponVo.setIsgoods(jsonObject.getInt("isgoods"));
                }
                if (jsonObject.has("goodsId")) {
                    couponVo.setGoodsId(jsonObject.getString("goodsId"));
                }
                if (jsonObject.has("act_info")) {
                    // getString returns the act_info value as JSON text, which Gson parses again
                    // into a typed list of Act_info entries. onCouponClick later shows these in a
                    // popup.
                    couponVo.setAct_info((List<CouponVo.Act_info>) new Gson().fromJson(jsonObject.getString("act_info"),
                            new TypeToken<List<CouponVo.Act_info>>() {}.getType()));
                }
                list.add(couponVo);
            }
        }
        return list;
    }

    //根据楼层类型把对应布局加到头布局中
    private void addHomeFloor(ViewGroup group, HomeTypeBean bean) {
        final List<HomePicVo> pics = bean.lists;
        switch (bean.type) {
            case 1: {
                View itemView = getLayoutInflater().inflate(R.layout.adapter_item_home_1_plus_2, group, false);
                // Sizes the layout against the screen width using the design dimensions 750 by
                // 412. Each case passes its own pair.
                ImageUtils.setImageViewLayoutParams(itemView, SystemUtils.getScreenWidth(), 750.0F, 412.0F);
                ImageView img1 = (ImageView) itemView.findViewById(R.id.img_1plus2_1);
                ImageView img2 = (ImageView) itemView.findViewById(R.id.img_1plus2_2);
                ImageView img3 = (ImageView) itemView.findViewById(R.id.img_1plus2_3);
                img1.setOnClickListener(this);
                img2.setOnClickListener(this);
                img3.setOnClickListener(this);
                showHomePic(pics.get(0), img1);
                showHomePic(pics.get(1), img2);
                showHomePic(pics.get(2), img3);
                group.addView(itemView);
                break;
            }
            case 2: {
                View itemView = getLayoutInflater().inflate(R.layout.adapter_item_home_1_plus_3, group, false);
                ImageUtils.setImageViewLayoutParams(itemView, SystemUtils.getScreenWidth(), 360.0F, 209.0F);
                ImageView img1 = (ImageView) itemView.findViewById(R.id.img_1plus3_1);
                ImageView img2 = (ImageView) itemView.findViewById(R.id.img_1plus3_2);
                ImageView img3 = (ImageView) itemView.findViewById(R.id.img_1plus3_3);
                ImageView img4 = (ImageView) itemView.findViewById(R.id.img_1plus3_4);
                img1.setOnClickListener(this);
                img2.setOnClickListener(this);
                img3.setOnClickListener(this);
                img4.setOnClickListener(this);
                showHomePic(pics.get(0), img1);
                showHomePic(pics.get(1), img2);
                showHomePic(pics.get(2), img3);
                showHomePic(pics.get(3), img4);
                group.addView(itemView);
                break;
            }
            case 3: {
                View itemView = getLayoutInflater().inflate(R.layout.adapter_item_home_bar, group, false);
                ImageUtils.setImageViewLayoutParams(itemView, SystemUtils.getScreenWidth(), 360.0F, 86.0F);
                ConvenientBanner banner = (ConvenientBanner) itemView.findViewById(R.id.convenientBanner);
                // The banner pages come from getPictureUrls, which uses each entry's picture field
                // whatever its contype, unlike showHomePic.
                banner.setPages(new com.bigkoo.convenientbanner.holder.CBViewHolderCreator() {
                    @Override
                    public BannerImageHolder createHolder() {
                        return new BannerImageHolder();
                    }
                }, getPictureUrls(pics)).setOnItemClickListener(new com.bigkoo.convenientbanner.listener.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // This picks the same name value as onClick: the name for H5 links, the
                        // promcode for goods links, and otherwise an empty string.
                        String name = "";
                        if (pics.get(position).getUrlType() == JumpUtils.TYPE_H5) {
                            name = pics.get(position).getName();
                        } else if (pics.get(position).getUrlType() == JumpUtils.TYPE_GOODS) {
                            name = pics.get(position).getPromcode();
                        }
                        JumpUtils.jump2Activity(CouponListActivity.this, pics.get(position).getUrlType(), name,
                                pics.get(position).getLinks(), pics.get(position).getPicture(), null, false);
                    }
                });
                //只有一张图时不轮播
                if (pics.size() <= 1) {
                    banner.setPointViewVisible(false);
                    banner.stopTurning();
                } else {
                    banner.setManualPageable(true);
                    banner.setPointViewVisible(true);
                    banner.setPageIndicator(new int[]{R.mipmap.navigation_drop_normal, R.mipmap.navigation_drop_selected});
                    banner.startTurning(5000L);
                }
                group.addView(itemView);
                break;
            }
            case 4: {
                // This layout is not resized with ImageUtils, unlike the other picture layouts.
                View itemView = getLayoutInflater().inflate(R.layout.adapter_item_goods_show, group, false);
                ImageView goodsPic1 = (ImageView) itemView.findViewById(R.id.img_goodspic_1);
                ImageView goodsPic2 = (ImageView) itemView.findViewById(R.id.img_goodspic_2);
                ImageView goodsPic3 = (ImageView) itemView.findViewById(R.id.img_goodspic_3);
                TextView goodsName1 = (TextView) itemView.findViewById(R.id.tv_goodsname_1);
                TextView goodsName2 = (TextView) itemView.findViewById(R.id.tv_goodsname_2);
                TextView goodsName3 = (TextView) itemView.findViewById(R.id.tv_goodsname_3);
                TextView goodsPrice1 = (TextView) itemView.findViewById(R.id.tv_goodsprice_1);
                TextView goodsPrice2 = (TextView) itemView.findViewById(R.id.tv_goodsprice_2);
                TextView goodsPrice3 = (TextView) itemView.findViewById(R.id.tv_goodsprice_3);
                // Clicks are attached to the ll_goods containers, not the images, so onClick
                // matches on the ll_goods ids.
                itemView.findViewById(R.id.ll_goods_1).setOnClickListener(this);
                itemView.findViewById(R.id.ll_goods_2).setOnClickListener(this);
                itemView.findViewById(R.id.ll_goods_3).setOnClickListener(this);
                showHomePic(pics.get(0), goodsPic1);
                showHomePic(pics.get(1), goodsPic2);
                showHomePic(pics.get(2), goodsPic3);
                goodsName1.setText(pics.get(0).getGoods_name());
                goodsName2.setText(pics.get(1).getGoods_name());
                goodsName3.setText(pics.get(2).getGoods_name());
                // Each price is the price_unit_symbol string followed by the raw promote_price
                // text.
                goodsPrice1.setText(PSSCApplication.getInstance().getResources().getString(R.string.price_unit_symbol)
                        + pics.get(0).getPromote_price());
                goodsPrice2.setText(PSSCApplication.getInstance().getResources().getString(R.string.price_unit_symbol)
                        + pics.get(1).getPromote_price());
                goodsPrice3.setText(PSSCApplication.getInstance().getResources().getString(R.string.price_unit_symbol)
                        + pics.get(2).getPromote_price());
                group.addView(itemView);
                break;
            }
            case 5: {
                View itemView = getLayoutInflater().inflate(R.layout.adapter_item_home_horizontal_2, group, false);
                ImageUtils.setImageViewLayoutParams(itemView, SystemUtils.getScreenWidth(), 360.0F, 130.0F);
                ImageView imgLeft = (ImageView) itemView.findViewById(R.id.img_horizontal2_left);
                ImageView imgRight = (ImageView) itemView.findViewById(R.id.img_horizontal2_right);
                imgLeft.setOnClickListener(this);
                imgRight.setOnClickListener(this);
                showHomePic(pics.get(0), imgLeft);
                showHomePic(pics.get(1), imgRight);
                group.addView(itemView);
                break;
            }
            case 6: {
                View itemView = getLayoutInflater().inflate(R.layout.adapter_item_home_horizontal_3, group, false);
                ImageUtils.setImageViewLayoutParams(itemView, SystemUtils.getScreenWidth(), 360.0F, 154.0F);
                ImageView img1 = (ImageView) itemView.findViewById(R.id.img_horizontal3_1);
                ImageView img2 = (ImageView) itemView.findViewById(R.id.img_horizontal3_2);
                ImageView img3 = (ImageView) itemView.findViewById(R.id.img_horizontal3_3);
                img1.setOnClickListener(this);
                img2.setOnClickListener(this);
                img3.setOnClickListener(this);
                showHomePic(pics.get(0), img1);
                showHomePic(pics.get(1), img2);
                showHomePic(pics.get(2), img3);
                group.addView(itemView);
                break;
            }
            case 7: {
                View itemView = getLayoutInflater().inflate(R.layout.adapter_item_home_horizontal_4, group, false);
                ImageUtils.setImageViewLayoutParams(itemView, SystemUtils.getScreenWidth(), 356.0F, 110.0F);
                ImageView img1 = (ImageView) itemView.findViewById(R.id.img_horizontal4_1);
                ImageView img2 = (ImageView) itemView.findViewById(R.id.img_horizontal4_2);
                ImageView img3 = (ImageView) itemView.findViewById(R.id.img_horizontal4_3);
                ImageView img4 = (ImageView) itemView.findViewById(R.id.img_horizontal4_4);
                img1.setOnClickListener(this);
                img2.setOnClickListener(this);
                img3.setOnClickListener(this);
                img4.setOnClickListener(this);
                showHomePic(pics.get(0), img1);
                showHomePic(pics.get(1), img2);
                showHomePic(pics.get(2), img3);
                showHomePic(pics.get(3), img4);
                group.addView(itemView);
                break;
            }
            default:
                // An unknown floor type adds no view, so no click listeners point at homeType.
                break;
        }
    }

    //contype为1显示picture,为2显示move_img
    private void showHomePic(HomePicVo homePic, ImageView imageView) {
        // Does nothing when either argument is null. A contype other than 1 or 2 leaves the image
        // view as it was inflated.
        if (imageView != null && homePic != null) {
            if (homePic.getContype() == 1) {
                ImageHelper.displayImage(homePic.getPicture(), imageView);
            } else if (homePic.getContype() == 2) {
                ImageHelper.displayImage(homePic.getMove_img(), imageView);
            }
        }
    }

    /**
     * Collects each entry's picture field in list order. It returns null for a null or empty list
     * instead of an empty list.
     */
    public List<String> getPictureUrls(List<HomePicVo> list) {
        List<String> urls;
        if (list != null && list.size() > 0) {
            urls = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                urls.add(list.get(i).getPicture());
            }
        } else {
            urls = null;
        }
        return urls;
    }

    /**
     * Turns a floor's picture array into HomePicVo objects, leaving absent keys unset. sort and
     * urltype are read as ints. Both a null and an empty array give null, but responseListener
     * only calls this for arrays that are not empty.
     */
    private List<HomePicVo> parseHomePics(JSONArray array) throws JSONException {
        List<HomePicVo> list;
        if (array != null && array.length() > 0) {
            list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                HomePicVo homePic = new HomePicVo();
                JSONObject jsonObject = array.getJSONObject(i);
                if (jsonObject.has("contype")) {
                    homePic.setContype(jsonObject.getInt("contype"));
                }
                if (jsonObject.has("sort")) {
                    homePic.setSort(jsonObject.getInt("sort"));
                }
                if (jsonObject.has("yxnum")) {
                    homePic.setYxnum(jsonObject.getString("yxnum"));
                }
                if (jsonObject.has("picture")) {
                    homePic.setPicture(jsonObject.getString("picture"));
                }
                if (jsonObject.has("shop_price")) {
                    homePic.setShop_price(jsonObject.getString("shop_price"));
                }
                if (jsonObject.has("nameico")) {
                    homePic.setNameico(jsonObject.getString("nameico"));
                }
                if (jsonObject.has("name")) {
                    homePic.setName(jsonObject.getString("name"));
                }
                if (jsonObject.has("goods_id")) {
                    homePic.setGoods_id(jsonObject.getString("goods_id"));
                }
                if (jsonObject.has("goods_name")) {
                    homePic.setGoods_name(jsonObject.getString("goods_name"));
                }
                if (jsonObject.has("links")) {
                    homePic.setLinks(jsonObject.getString("links"));
                }
                if (jsonObject.has("move_img")) {
                    homePic.setMove_img(jsonObject.getString("move_img"));
                }
                if (jsonObject.has("promote_price")) {
                    homePic.setPromote_price(jsonObject.getString("promote_price"));
                }
                if (jsonObject.has("urltype")) {
                    // urltype is the value that onClick and the banner compare with
                    // JumpUtils.TYPE_H5 and TYPE_GOODS.
                    homePic.setUrlType(jsonObject.getInt("urltype"));
                }
                if (jsonObject.has("sellered")) {
                    homePic.setSellered(jsonObject.getString("sellered"));
                }
                if (jsonObject.has("sellingpoint")) {
                    homePic.setSellingpoint(jsonObject.getString("sellingpoint"));
                }
                if (jsonObject.has("promid")) {
                    homePic.setPromid(jsonObject.getString("promid"));
                }
                if (jsonObject.has("promcode")) {
                    homePic.setPromcode(jsonObject.getString("promcode"));
                }
                list.add(homePic);
            }
        } else {
            list = null;
        }
        return list;
    }

    @Override
    protected void initViews() {
        if (getIntent() != null){
            // The flag is read here, not in onCreate. onKeyDown and onOptionsItemSelected use it
            // to decide where back and up lead.
            enterFromStart = getIntent().getBooleanExtra("isEnterFromStart", false);
        }
        // This must exist before any response arrives, since responseListener appends to it.
        coupons = new ArrayList<>();
        couponAdapter = new CouponAdapter(this, coupons);
        couponAdapter.setListener(this);
        wrapperAdapter = new HeaderFooterAdapter(couponAdapter);
        recyclerView.setAdapter(wrapperAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        //设置分割线
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL, 12));
        // The header layout supplies headerFrame and couponNumText. They are looked up once here
        // and kept for responseListener to fill in later.
        HeaderView header = new HeaderView(this, R.layout.activity_coupon_header);
        View headerView = header.getHeaderView();
        headerFrame = (FrameLayout) headerView.findViewById(R.id.frame_top);
        couponNumText = (TextView) headerView.findViewById(R.id.tv_coupon_num);
        //添加头布局
        WrapperUtils.addHeader(recyclerView, header.getHeaderView());
        //添加各种listener
        recyclerView.addOnScrollListener(loadMoreListener);
    }

    @Override
    protected void initData() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
    }

    /**
     * Handles the up arrow and the cart menu item. Both return true, and any other item goes to
     * the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                // When entered from the start screen, the main screen is started by its action
                // string before this one finishes. Otherwise the activity just finishes.
                if (enterFromStart) {
                    Intent intent = new Intent();
                    intent.setAction("com.draranix.pssc.activity.MainActivity");
                    startActivity(intent);
                    finish();
                }else {
                    finish();
                }
                break;
            case R.id.menu_addcart:
                Intent intent = new Intent(CouponListActivity.this, MainActivity.class);
                // AppConfig.mainTab is set to 2 before the main screen starts, so it can be read
                // there.
                AppConfig.mainTab = 2;
                startActivity(intent);
                finish();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_coupon, menu);
        return true;
    }

    @Override
    protected void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // setSupportActionBar must run first so that getSupportActionBar returns this toolbar's
        // action bar rather than null.
        setSupportActionBar(toolbar);
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(R.string.coupon);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Maps each floor view id to the homeType.lists entry at the same position: _1 or left is
     * index 0, _2 or right is 1, _3 is 2 and _4 is 3. ll_goods taps jump as goods using promcode
     * and goods_id with an empty picture. Picture taps pass urltype, a name (name for H5, promcode
     * for goods, otherwise empty), links and picture. Ids with no case do nothing.
     */
    @Override
    public void onClick(View v) {
        String name = "";
        switch (v.getId()){
            case R.id.ll_goods_1:
                JumpUtils.jump2Activity(CouponListActivity.this, JumpUtils.TYPE_GOODS, homeType.lists.get(0).getPromcode(), homeType.lists.get(0).getGoods_id(),"",null,false);
                break;
            case R.id.ll_goods_2:
                JumpUtils.jump2Activity(CouponListActivity.this, JumpUtils.TYPE_GOODS, homeType.lists.get(1).getPromcode(), homeType.lists.get(1).getGoods_id(),"",null,false);
                break;
            case R.id.ll_goods_3:
                JumpUtils.jump2Activity(CouponListActivity.this, JumpUtils.TYPE_GOODS, homeType.lists.get(2).getPromcode(), homeType.lists.get(2).getGoods_id(),"",null,false);
                break;
            case R.id.img_1plus2_1:
                if (homeType.lists.get(0).getUrlType() == JumpUtils.TYPE_H5){
                    name = homeType.lists.get(0).getName();
                }else if (homeType.lists.get(0).getUrlType() == JumpUtils.TYPE_GOODS){
                    name = homeType.lists.get(0).getPromcode();
                }
                JumpUtils.jump2Activity(CouponListActivity.this, homeType.lists.get(0).getUrlType(), name, homeType.lists.get(0).getLinks(), homeType.lists.get(0).getPicture(), null, false);
                break;
            case R.id.img_1plus2_2:
                if (homeType.lists.get(1).getUrlType() == JumpUtils.TYPE_H5){
                    name = homeType.lists.get(1).getName();
                }else if (homeType.lists.get(1).getUrlType() == JumpUtils.TYPE_GOODS){
                    name = homeType.lists.get(1).getPromcode();
                }
                JumpUtils.jump2Activity(CouponListActivity.this, homeType.lists.get(1).getUrlType(), name, homeType.lists.get(1).getLinks(), homeType.lists.get(1).getPicture(), null, false);
                break;
            case R.id.img_1plus2_3:
                if (homeType.lists.get(2).getUrlType() == JumpUtils.TYPE_H5){
                    name = homeType.lists.get(2).getName();
                }else if (homeType.lists.get(2).getUrlType() == JumpUtils.TYPE_GOODS){
                    name = homeType.lists.get(2).getPromcode();
                }
                JumpUtils.jump2Activity(CouponListActivity.this, homeType.lists.get(2).getUrlType(), name, homeType.lists.get(2).getLinks(), homeType.lists.get(2).getPicture(), null, false);
                break;
            case R.id.img_1plus3_1:
                if (homeType.lists.get(0).getUrlType() == JumpUtils.TYPE_H5){
                    name = homeType.lists.get(0).getName();
                }else if (homeType.lists.get(0).getUrlType() == JumpUtils.TYPE_GOODS){
                    name = homeType.lists.get(0).getPromcode();
                }
                JumpUtils.jump2Activity(CouponListActivity.this, homeType.lists.get(0).getUrlType(), name, homeType.lists.get(0).getLinks(), homeType.lists.get(0).getPicture(), null, false);
                break;
            case R.id.img_1plus3_2:
                if (homeType.lists.get(1).getUrlType() == JumpUtils.TYPE_H5){
                    name = homeType.lists.get(1).getName();
                }else if (homeType.lists.get(1).getUrlType() == JumpUtils.TYPE_GOODS){
                    name = homeType.lists.get(1).getPromcode();
                }
                JumpUtils.jump2Activity(CouponListActivity.this, homeType.lists.get(1).getUrlType(), name, homeType.lists.get(1).getLinks(), homeType.lists.get(1).getPicture(), null, false);
                break;
            case R.id.img_1plus3_3:
                if (homeType.lists.get(2).getUrlType() == JumpUtils.TYPE_H5){
                    name = homeType.lists.get(2).getName();
                }else if (homeType.lists.get(2).getUrlType() == JumpUtils.TYPE_GOODS){
                    name = homeType.lists.get(2).getPromcode();
                }
                JumpUtils.jump2Activity(CouponListActivity.this, homeType.lists.get(2).getUrlType(), name, homeType.lists.get(2).getLinks(), homeType.lists.get(2).getPicture(), null, false);
                break;
            case R.id.img_1plus3_4:
                if (homeType.lists.get(3).getUrlType() == JumpUtils.TYPE_H5){
                    name = homeType.lists.get(3).getName();
                }else if (homeType.lists.get(3).getUrlType() == JumpUtils.TYPE_GOODS){
                    name = homeType.lists.get(3).getPromcode();
                }
                JumpUtils.jump2Activity(CouponListActivity.this, homeType.lists.get(3).getUrlType(), name, homeType.lists.get(3).getLinks(), homeType.lists.get(3).getPicture(), null, false);
                break;
            case R.id.img_horizontal2_left:
                if (homeType.lists.get(0).getUrlType() == JumpUtils.TYPE_H5){
                    name = homeType.lists.get(0).getName();
                }else if (homeType.lists.get(0).getUrlType() == JumpUtils.TYPE_GOODS){
                    name = homeType.lists.get(0).getPromcode();
                }
                JumpUtils.jump2Activity(CouponListActivity.this, homeType.lists.get(0).getUrlType(), name, homeType.lists.get(0).getLinks(), homeType.lists.get(0).getPicture(), null, false);
                break;
            case R.id.img_horizontal2_right:
                if (homeType.lists.get(1).getUrlType() == JumpUtils.TYPE_H5){
                    name = homeType.lists.get(1).getName();
                }else if (homeType.lists.get(1).getUrlType() == JumpUtils.TYPE_GOODS){
                    name = homeType.lists.get(1).getPromcode();
                }
                JumpUtils.jump2Activity(CouponListActivity.this, homeType.lists.get(1).getUrlType(), name, homeType.lists.get(1).getLinks(), homeType.lists.get(1).getPicture(), null, false);
                break;
            case R.id.img_horizontal3_1:
                if (homeType.lists.get(0).getUrlType() == JumpUtils.TYPE_H5){
                    name = homeType.lists.get(0).getName();
                }else if (homeType.lists.get(0).getUrlType() == JumpUtils.TYPE_GOODS){
                    name = homeType.lists.get(0).getPromcode();
                }
                JumpUtils.jump2Activity(CouponListActivity.this, homeType.lists.get(0).getUrlType(), name, homeType.lists.get(0).getLinks(), homeType.lists.get(0).getPicture(), null, false);
                break;
            case R.id.img_horizontal3_2:
                if (homeType.lists.get(1).getUrlType() == JumpUtils.TYPE_H5){
                    name = homeType.lists.get(1).getName();
                }else if (homeType.lists.get(1).getUrlType() == JumpUtils.TYPE_GOODS){
                    name = homeType.lists.get(1).getPromcode();
                }
                JumpUtils.jump2Activity(CouponListActivity.this, homeType.lists.get(1).getUrlType(), name, homeType.lists.get(1).getLinks(), homeType.lists.get(1).getPicture(), null, false);
                break;
            case R.id.img_horizontal3_3:
                if (homeType.lists.get(2).getUrlType() == JumpUtils.TYPE_H5){
                    name = homeType.lists.get(2).getName();
                }else if (homeType.lists.get(2).getUrlType() == JumpUtils.TYPE_GOODS){
                    name = homeType.lists.get(2).getPromcode();
                }
                JumpUtils.jump2Activity(CouponListActivity.this, homeType.lists.get(2).getUrlType(), name, homeType.lists.get(2).getLinks(), homeType.lists.get(2).getPicture(), null, false);
                break;
            case R.id.img_horizontal4_1:
                if (homeType.lists.get(0).getUrlType() == JumpUtils.TYPE_H5){
                    name = homeType.lists.get(0).getName();
                }else if (homeType.lists.get(0).getUrlType() == JumpUtils.TYPE_GOODS){
                    name = homeType.lists.get(0).getPromcode();
                }
                JumpUtils.jump2Activity(CouponListActivity.this, homeType.lists.get(0).getUrlType(), name, homeType.lists.get(0).getLinks(), homeType.lists.get(0).getPicture(), null, false);
                break;
            case R.id.img_horizontal4_2:
                if (homeType.lists.get(1).getUrlType() == JumpUtils.TYPE_H5){
                    name = homeType.lists.get(1).getName();
                }else if (homeType.lists.get(1).getUrlType() == JumpUtils.TYPE_GOODS){
                    name = homeType.lists.get(1).getPromcode();
                }
                JumpUtils.jump2Activity(CouponListActivity.this, homeType.lists.get(1).getUrlType(), name, homeType.lists.get(1).getLinks(), homeType.lists.get(1).getPicture(), null, false);
                break;
            case R.id.img_horizontal4_3:
                if (homeType.lists.get(2).getUrlType() == JumpUtils.TYPE_H5){
                    name = homeType.lists.get(2).getName();
                }else if (homeType.lists.get(2).getUrlType() == JumpUtils.TYPE_GOODS){
                    name = homeType.lists.get(2).getPromcode();
                }
                JumpUtils.jump2Activity(CouponListActivity.this, homeType.lists.get(2).getUrlType(), name, homeType.lists.get(2).getLinks(), homeType.lists.get(2).getPicture(), null, false);
                break;
            case R.id.img_horizontal4_4:
                if (homeType.lists.get(3).getUrlType() == JumpUtils.TYPE_H5){
                    name = homeType.lists.get(3).getName();
                }else if (homeType.lists.get(3).getUrlType() == JumpUtils.TYPE_GOODS){
                    name = homeType.lists.get(3).getPromcode();
                }
                JumpUtils.jump2Activity(CouponListActivity.this, homeType.lists.get(3).getUrlType(), name, homeType.lists.get(3).getLinks(), homeType.lists.get(3).getPicture(), null, false);
                break;
        }
    }

    /**
     * Only the first BACK key event (repeat count 0) is intercepted, and only when entered from
     * the start screen. Every other key, and BACK in other cases, gets the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (enterFromStart) {
                Intent intent = new Intent();
                intent.setAction("com.draranix.pssc.activity.MainActivity");
                startActivity(intent);
                finish();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Opens a bottom-centred popup, half the screen height, that lists the coupon's act_info
     * entries. The tv_finish view dismisses it. A null coupon or an empty or missing act_info list
     * shows nothing.
     */
    @Override
    public void onCouponClick(CouponVo couponVo) {
        if (couponVo != null && couponVo.getAct_info() != null && couponVo.getAct_info().size() > 0){
            View mView = LayoutInflater.from(CouponListActivity.this).inflate(R.layout.dialog_promotion_list, null);
            final PopupWindow popupWindow = DialogUtil.getBgPopupWindow(mView, CouponListActivity.this, SystemUtils.getScreenHeight() / 2);
            ListView mListView = (ListView) mView.findViewById(R.id.lv_dialog_list);
            TextView mFinish = (TextView) mView.findViewById(R.id.tv_finish);
            mListView.setAdapter(new ActInfoAdapter(couponVo.getAct_info(), CouponListActivity.this));
            mFinish.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });
            popupWindow.showAtLocation(mView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }
}
