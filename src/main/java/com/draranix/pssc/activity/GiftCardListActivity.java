/*
 * Shows the signed-in user's gift cards as a paged list, with a promotional picture block
 * ("floor") above it and a dialog for binding another card. onCreate builds the views and calls
 * loadPage, which sends a MyCashCardListRequest for ten cards. listListener then redraws the floor
 * into headerFrame, appends the parsed cards to cardList (the list the adapter was built with) and
 * stores hasNextPage. scrollListener checks loading and hasNextPage before requesting the
 * following page, and a successful bind through bindListener empties cardList and reloads from
 * page 1. Clicks on floor pictures resolve an index into floorBean.lists and navigate through
 * JumpUtils, while back or up opens MainActivity when the screen was entered from the launch
 * screen.
 */
package com.draranix.pssc.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.cyletix.recyclerview.LoadMoreScrollListener;
import com.cyletix.recyclerview.HeaderFooterAdapter;
import com.cyletix.recyclerview.WrapperUtils;
import com.draranix.pssc.R;
import com.draranix.pssc.adapter.GiftCardAdapter;
import com.draranix.pssc.activity.base.BaseActivity;
import com.draranix.pssc.app.AppConfig;
import com.draranix.pssc.app.PSSCApplication;
import com.draranix.pssc.domain.HomeTypeBean;
import com.draranix.pssc.entity.BasePager;
import com.draranix.pssc.entity.GiftCardVo;
import com.draranix.pssc.entity.HomePicVo;
import com.draranix.pssc.holder.BannerImageHolder;
import com.draranix.pssc.image.ImageHelper;
import com.draranix.pssc.request.BindCashCardRequest;
import com.draranix.pssc.request.MyCashCardListRequest;
import com.draranix.pssc.util.DialogUtil;
import com.draranix.pssc.util.ImageUtils;
import com.draranix.pssc.util.JsonUtil;
import com.draranix.pssc.util.JumpUtils;
import com.draranix.pssc.util.ShowUtil;
import com.draranix.pssc.util.SystemUtils;
import com.draranix.pssc.util.UIUtils;
import com.draranix.pssc.view.RoundCornerDialog;
import com.draranix.pssc.view.recycler.DividerItemDecoration;
import com.draranix.pssc.view.recycler.FooterState;
import com.draranix.pssc.view.recycler.HeaderView;
import com.draranix.pssc.view.recycler.LoadMoreHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is the click listener for every floor view and for the add-card row, so all of
 * those clicks meet in onClick and are told apart by view id.
 */
public class GiftCardListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Slot inside the list header that holds the floor layout. handleCardList empties it before
     * renderFloor adds a new one, so a later response with a floor replaces the block instead of
     * stacking a second one under it.
     */
    private FrameLayout headerFrame;
    /**
     * Wraps adapter so the RecyclerView can show the header row, and the footer that
     * LoadMoreHelper switches, around the card rows.
     */
    private HeaderFooterAdapter wrapperAdapter;
    private RecyclerView recyclerView;
    /**
     * Built around cardList in initData. handleCardList calls notifyDataSetChanged on it after
     * each append so the rows refresh.
     */
    private GiftCardAdapter adapter;

    /**
     * Cards gathered so far across all loaded pages, in page order. Created in initViews, appended
     * by handleCardList and cleared by handleBindResult before page 1 is requested again.
     */
    private List<GiftCardVo> cardList;

    /**
     * Last page number requested, starting at 1. scrollListener raises it before each follow-up
     * request and handleBindResult resets it to 1. For example, after the first page and two
     * load-more calls it is 3.
     */
    private int page = 1;
    /**
     * Progress dialog from DialogUtil. loadPage and the bind button show it, and the two response
     * handlers dismiss it. Each show and dismiss checks isShowing first, so overlapping requests
     * never show it twice.
     */
    private Dialog loadingDialog = null;
    /**
     * True from loadPage until handleCardList starts. While it is set, scrollListener ignores
     * further load-more calls, so a fast scroll cannot request the same page twice.
     */
    private boolean loading = false;
    /**
     * Floor most recently rendered into headerFrame; onClick indexes its lists by the position of
     * the clicked view. It stays null until a response carries a floor with at least one picture,
     * and until then no floor views exist to click.
     */
    private HomeTypeBean floorBean;
    /**
     * Copied from the "isEnterFromStart" intent extra in initViews. When true, both back and the
     * up arrow open MainActivity before finishing.
     */
    private boolean fromStart;

    /**
     * Pager flag from the last card-list response; only the string "1" counts as more pages to
     * come. Before the first response it is null, which the "1".equals checks treat as no next
     * page.
     */
    private String hasNextPage;

    /**
     * Added to recyclerView in initData. Each onLoadMore call from it requests the next page,
     * subject to the two guards below.
     */
    private LoadMoreScrollListener scrollListener = new LoadMoreScrollListener() {
        @Override
        public void onLoadMore(View view) {
            super.onLoadMore(view);

            // load the next page only when the server reported one
            if (!loading) {
                // Example: page 1 came back with hasNextPage "1", so page becomes 2 and
                // loadPage(2) runs. Once a response carries anything but "1", or before any has
                // arrived, no request is sent.
                if ("1".equals(hasNextPage)) {
                    ++page;
                    loadPage(page);
                }
            }
        }
    };

    /**
     * Handles every card-list response: the first page, each load-more page and the reload after a
     * bind.
     */
    private Response.Listener<String> listListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String s) {
            handleCardList(s);
        }

        private void handleCardList(String s) {
            // Cleared before any parsing, so even a response that fails to parse lets the next
            // load-more call through.
            loading = false;
            if(loadingDialog != null && loadingDialog.isShowing()){
                loadingDialog.dismiss();
            }
            Log.i("net", s);

            try {
                // The first call serves only as a null check; the object actually read comes from
                // the second call with true. Any JSONException below, from a missing key or a
                // wrong type, jumps to the catch and skips the rest of the response.
                JSONObject result = JsonUtil.getJSONObjectResult(s, false);
                if (result != null) {
                    JSONObject jsonObject = JsonUtil.getJSONObjectResult(s, true);
                    // Only the first entry of floor.list is used, and its own list supplies the
                    // pictures. The header is redrawn only when that picture array is non-empty,
                    // so a response without floor pictures leaves the previous header in place.
                    if (jsonObject.has("floor")) {
                        if (jsonObject.getJSONObject("floor") != null) {
                            if (jsonObject.getJSONObject("floor").getJSONArray("list") != null && jsonObject.getJSONObject("floor").getJSONArray("list").length() > 0) {
                                JSONObject floorObject = jsonObject.getJSONObject("floor").getJSONArray("list").getJSONObject(0);
                                JSONArray picArray = floorObject.getJSONArray("list");
                                if (picArray != null && picArray.length() > 0) {
                                    floorBean = new HomeTypeBean();
                                    // The floor's contype selects the layout in renderFloor, 1 to
                                    // 7. parsePics cannot return null here because picArray was
                                    // just checked to be non-empty.
                                    floorBean.type = floorObject.getInt("contype");
                                    floorBean.lists = parsePics(picArray);
                                    // Removing the old layout first keeps exactly one floor block
                                    // in the header; without it, each response that carries a
                                    // floor would add another.
                                    headerFrame.removeAllViews();
                                    renderFloor(headerFrame, floorBean);
                                }
                            }
                        }
                    }

                    // getJSONObject throws when "cardlist" is absent, so such a response ends in
                    // the catch with no cards added. When the pager is null nothing is appended
                    // either. In both cases the footer keeps the Loading state that loadPage set.
                    if (JsonUtil.getJSONPager(jsonObject.getJSONObject("cardlist")) != null) {
                        BasePager basePager = JsonUtil.getJSONPager(jsonObject.getJSONObject("cardlist"));
                        // Stored before the append so the footer check just below and the next
                        // onLoadMore both see this page's flag.
                        hasNextPage = basePager.getIsNextPage();
                        // New cards go after the ones already shown, so with ten per page the
                        // third page fills positions 20 to 29.
                        cardList.addAll(parseGiftCards(basePager.getList()));
                        adapter.notifyDataSetChanged();
                        // On the last page the footer switches from Loading to TheEnd. While more
                        // pages remain it stays on Loading until the next request.
                        if (!"1".equals(hasNextPage)) {
                            LoadMoreHelper.setFooterState(GiftCardListActivity.this, recyclerView, 10, FooterState.FooterType.TheEnd, null);
                        }
                    }
                }
            } catch (JSONException e) {
                // A parse failure is only logged. loading and the progress dialog were already
                // reset at the top, so the list stays usable and a later load-more call can still
                // go out.
                e.printStackTrace();
            }
        }
    };

    /**
     * Handles the reply to the BindCashCardRequest sent from the bind dialog.
     */
    private Response.Listener<String> bindListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String s) {
            handleBindResult(s);
        }

        private void handleBindResult(String s) {
            Log.i("net", s);
            if(loadingDialog != null && loadingDialog.isShowing()){
                loadingDialog.dismiss();
            }
            try {
                // Unlike the card list, this reply is parsed as plain JSON: code 0 means success,
                // and "result" holds the text shown in the toast.
                JSONObject jsonObject = new JSONObject(s);
                if(jsonObject.getInt("code") == 0){
                    ShowUtil.showToast(UIUtils.getContext(), jsonObject.getString("result"));
                    // Emptying the list and resetting page to 1 before reloading makes the list
                    // come back whole, new card included, instead of appending page 1 after the
                    // pages already shown.
                    cardList.clear();
                    page = 1;
                    loadPage(page);
                }else{
                    // A non-zero code and an unparseable reply both end in the same failure toast.
                    // In neither case is the list reloaded.
                    ShowUtil.showToast(UIUtils.getContext(), "绑定失败！");
                }
            } catch (JSONException e) {
                ShowUtil.showToast(UIUtils.getContext(), "绑定失败！");
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initToolbar looks up the toolbar in this layout, so the content view has to be set
        // first.
        setContentView(R.layout.activity_list_gift_cards);
        initToolbar();
        // initViews must run before initData. It creates cardList and loadingDialog, and initData
        // hands that same cardList to the adapter.
        initViews();
        initData();
        // The first page is requested only after the views exist, because loadPage touches
        // recyclerView and loadingDialog.
        loadPage(page);
    }

    /**
     * Requests one page of ten cards for the current user. The argument, not the field, is sent,
     * so loadPage(3) sends "3" and "10". loading and the Loading footer are set before the
     * request; handleCardList clears loading and may set the TheEnd footer when the reply arrives.
     */
    private void loadPage(int page) {
        String uId = "";
        if(AppConfig.getCurrentUser() != null){
            uId =  AppConfig.getCurrentUser().getuId();
        }
        loading = true;
        LoadMoreHelper.setFooterState(GiftCardListActivity.this, recyclerView, 10, FooterState.FooterType.Loading, null);
        if(loadingDialog != null && !loadingDialog.isShowing()){
            loadingDialog.show();
        }
        MyCashCardListRequest request = new MyCashCardListRequest(listListener, uId, page + "", "10");
        request.execute();
    }

    // Inflates the header layout that matches the floor type and fills it with the floor's pictures
    private void renderFloor(ViewGroup parent, HomeTypeBean bean) {
        // Pictures are read at fixed positions, so each layout needs at least as many as it shows:
        // types 1, 4 and 6 need three, 2 and 7 need four, 5 needs two, and 3 takes any non-empty
        // list. A type outside 1 to 7 adds nothing, leaving the header empty after the earlier
        // removeAllViews.
        List<HomePicVo> pics = bean.lists;
        switch (bean.type) {
            case 1:
                View view1 = getLayoutInflater().inflate(R.layout.adapter_item_home_1_plus_2, parent, false);
                // The layout is sized from the screen width and this type's fixed pair of
                // dimensions. Types 1, 2, 3, 5, 6 and 7 each pass their own pair, while type 4
                // keeps its inflated size.
                ImageUtils.setImageViewLayoutParams(view1, SystemUtils.getScreenWidth(), 750.0F, 412.0F);
                ImageView img1_1 = (ImageView) view1.findViewById(R.id.img_1plus2_1);
                ImageView img1_2 = (ImageView) view1.findViewById(R.id.img_1plus2_2);
                ImageView img1_3 = (ImageView) view1.findViewById(R.id.img_1plus2_3);
                // Clicks go to this activity's onClick, which maps each of these ids back to a
                // position in floorBean.lists. img_1plus2_1 is position 0, and so on, matching the
                // showPicture calls below.
                img1_1.setOnClickListener(this);
                img1_2.setOnClickListener(this);
                img1_3.setOnClickListener(this);
                showPicture(pics.get(0), img1_1);
                showPicture(pics.get(1), img1_2);
                showPicture(pics.get(2), img1_3);
                parent.addView(view1);
                break;

            case 2:
                View view2 = getLayoutInflater().inflate(R.layout.adapter_item_home_1_plus_3, parent, false);
                ImageUtils.setImageViewLayoutParams(view2, SystemUtils.getScreenWidth(), 360.0F, 209.0F);
                ImageView img2_1 = (ImageView) view2.findViewById(R.id.img_1plus3_1);
                ImageView img2_2 = (ImageView) view2.findViewById(R.id.img_1plus3_2);
                ImageView img2_3 = (ImageView) view2.findViewById(R.id.img_1plus3_3);
                ImageView img2_4 = (ImageView) view2.findViewById(R.id.img_1plus3_4);
                img2_1.setOnClickListener(this);
                img2_2.setOnClickListener(this);
                img2_3.setOnClickListener(this);
                img2_4.setOnClickListener(this);
                showPicture(pics.get(0), img2_1);
                showPicture(pics.get(1), img2_2);
                showPicture(pics.get(2), img2_3);
                showPicture(pics.get(3), img2_4);
                parent.addView(view2);
                break;

            case 3:
                View view3 = getLayoutInflater().inflate(R.layout.adapter_item_home_bar ,parent, false);
                ImageUtils.setImageViewLayoutParams(view3, SystemUtils.getScreenWidth(), 360.0F, 86.0F);
                ConvenientBanner convenientBanner = (ConvenientBanner) view3.findViewById(R.id.convenientBanner);
                // Banner pages come from getPicUrls, one BannerImageHolder per picture URL, in the
                // order of pics.
                convenientBanner.setPages(new com.bigkoo.convenientbanner.holder.CBViewHolderCreator() {
                    public BannerImageHolder createHolder() {
                        return new BannerImageHolder();
                    }
                }, getPicUrls(pics)).setOnItemClickListener(new com.bigkoo.convenientbanner.listener.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // The click target follows the same rule as onClick: the name for H5
                        // links, the promcode for goods, otherwise an empty string.
                        String targetName ="";
                        if (pics.get(position).getUrlType() == JumpUtils.TYPE_H5) {
                            targetName = pics.get(position).getName();
                        } else if (pics.get(position).getUrlType() == JumpUtils.TYPE_GOODS) {
                            targetName = pics.get(position).getPromcode();
                        }
                        JumpUtils.jump2Activity(GiftCardListActivity.this,pics.get(position).getUrlType(),targetName,pics.get(position).getLinks(), pics.get(position).getPicture(), null, false);
                    }
                });
                // A single picture gets no page indicator and no auto-turning. Two or more get
                // manual paging, the indicator and a turn every 5000 ms.
                if (pics.size() <= 1) {
                    convenientBanner.setPointViewVisible(false);
                    convenientBanner.stopTurning();
                } else {
                    convenientBanner.setManualPageable(true);
                    convenientBanner.setPointViewVisible(true);
                    convenientBanner.setPageIndicator(new int[]{R.mipmap.navigation_drop_normal, R.mipmap.navigation_drop_selected});
                    convenientBanner.startTurning(5000L);
                }
                parent.addView(view3);
                break;

            case 4:
                // The goods block wires clicks on the three item containers rather than on the
                // images, and onClick always opens them as goods.
                View view4 = getLayoutInflater().inflate(R.layout.adapter_item_goods_show, parent, false);
                ImageView imgView_1 = (ImageView) view4.findViewById(R.id.img_goodspic_1);
                ImageView imgView_2 = (ImageView) view4.findViewById(R.id.img_goodspic_2);
                ImageView imgView_3 = (ImageView) view4.findViewById(R.id.img_goodspic_3);
                TextView tv_goods_name_1 = (TextView) view4.findViewById(R.id.tv_goodsname_1);
                TextView tv_goods_name_2 = (TextView) view4.findViewById(R.id.tv_goodsname_2);
                TextView tv_goods_name_3 = (TextView) view4.findViewById(R.id.tv_goodsname_3);
                TextView tv_goods_price_1 = (TextView) view4.findViewById(R.id.tv_goodsprice_1);
                TextView tv_goods_price_2 = (TextView) view4.findViewById(R.id.tv_goodsprice_2);
                TextView tv_goods_price_3 = (TextView) view4.findViewById(R.id.tv_goodsprice_3);
                view4.findViewById(R.id.ll_goods_1).setOnClickListener(this);
                view4.findViewById(R.id.ll_goods_2).setOnClickListener(this);
                view4.findViewById(R.id.ll_goods_3).setOnClickListener(this);
                showPicture(pics.get(0), imgView_1);
                showPicture(pics.get(1), imgView_2);
                showPicture(pics.get(2), imgView_3);
                tv_goods_name_1.setText(pics.get(0).getGoods_name());
                tv_goods_name_2.setText(pics.get(1).getGoods_name());
                tv_goods_name_3.setText(pics.get(2).getGoods_name());
                // Each price is the currency symbol from resources followed by the picture's
                // promote_price text.
                tv_goods_price_1.setText(PSSCApplication.getAppInstance().getResources().getString(R.string.price_unit_symbol) + pics.get(0).getPromote_price());
                tv_goods_price_2.setText(PSSCApplication.getAppInstance().getResources().getString(R.string.price_unit_symbol) + pics.get(1).getPromote_price());
                tv_goods_price_3.setText(PSSCApplication.getAppInstance().getResources().getString(R.string.price_unit_symbol) + pics.get(2).getPromote_price());
                parent.addView(view4);
                break;

            case 5:
                View view5 = getLayoutInflater().inflate(R.layout.adapter_item_home_horizontal_2, parent, false);
                ImageUtils.setImageViewLayoutParams(view5, SystemUtils.getScreenWidth(), 360.0F, 130.0F);
                ImageView img5_1 = (ImageView) view5.findViewById(R.id.img_horizontal2_left);
                ImageView img5_2 = (ImageView) view5.findViewById(R.id.img_horizontal2_right);
                img5_1.setOnClickListener(this);
                img5_2.setOnClickListener(this);
                showPicture(pics.get(0), img5_1);
                showPicture(pics.get(1), img5_2);
                parent.addView(view5);
                break;

            case 6:
                View view6 = getLayoutInflater().inflate(R.layout.adapter_item_home_horizontal_3, parent, false);
                ImageUtils.setImageViewLayoutParams(view6, SystemUtils.getScreenWidth(), 360.0F, 154.0F);
                ImageView img6_1 = (ImageView) view6.findViewById(R.id.img_horizontal3_1);
                ImageView img6_2 = (ImageView) view6.findViewById(R.id.img_horizontal3_2);
                ImageView img6_3 = (ImageView) view6.findViewById(R.id.img_horizontal3_3);
                img6_1.setOnClickListener(this);
                img6_2.setOnClickListener(this);
                img6_3.setOnClickListener(this);
                showPicture(pics.get(0), img6_1);
                showPicture(pics.get(1), img6_2);
                showPicture(pics.get(2), img6_3);
                parent.addView(view6);
                break;

            case 7:
                View view7 = getLayoutInflater().inflate(R.layout.adapter_item_home_horizontal_4, parent, false);
                ImageUtils.setImageViewLayoutParams(view7, SystemUtils.getScreenWidth(), 356.0F, 110.0F);
                ImageView img7_1 = (ImageView) view7.findViewById(R.id.img_horizontal4_1);
                ImageView img7_2 = (ImageView) view7.findViewById(R.id.img_horizontal4_2);
                ImageView img7_3 = (ImageView) view7.findViewById(R.id.img_horizontal4_3);
                ImageView img7_4 = (ImageView) view7.findViewById(R.id.img_horizontal4_4);
                img7_1.setOnClickListener(this);
                img7_2.setOnClickListener(this);
                img7_3.setOnClickListener(this);
                img7_4.setOnClickListener(this);
                showPicture(pics.get(0), img7_1);
                showPicture(pics.get(1), img7_2);
                showPicture(pics.get(2), img7_3);
                showPicture(pics.get(3), img7_4);
                parent.addView(view7);
                break;
        }
    }

    /**
     * Picks the image by the picture's own contype: 1 uses picture, 2 uses move_img, and any other
     * value leaves the ImageView unchanged. A null picture or view is skipped.
     */
    private void showPicture(HomePicVo vo, ImageView iv) {
        if (iv == null || vo == null) {
            return;
        }
        if (vo.getContype() == 1) {
            ImageHelper.displayUrl(vo.getPicture(), iv);
        } else if (vo.getContype() == 2) {
            ImageHelper.displayUrl(vo.getMove_img(), iv);
        }
    }

    /**
     * Collects the picture field of each entry in order, regardless of contype, unlike
     * showPicture. A null or empty input gives null rather than an empty list.
     */
    public List<String> getPicUrls(List<HomePicVo> vos) {
        List<String> urls = null;
        if (vos != null && vos.size() > 0) {
            urls = new ArrayList<>();
            for (int i = 0 ; i < vos.size() ; i++) {
                urls.add(vos.get(i).getPicture());
            }
        }
        return urls;
    }

    /**
     * Copies each card object into a GiftCardVo, setting only the keys present and reading every
     * one of them with getString. A null array gives null and an empty one an empty list. An
     * element that is not an object throws JSONException to the caller.
     */
    private List<GiftCardVo> parseGiftCards(JSONArray array) throws JSONException {
        if(array == null){
            return null;
        }
        List<GiftCardVo> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.getJSONObject(i);
            GiftCardVo giftCard = new GiftCardVo();
            if(object.has("Card_id")){
                giftCard.setCard_id(object.getString("Card_id"));
            }
            if(object.has("CardBlance")){
                giftCard.setCardBlance(object.getString("CardBlance"));
            }

            if(object.has("CardCode")){
                giftCard.setCardCode(object.getString("CardCode"));
            }
            if(object.has("CardDate")){
                giftCard.setCardDate(object.getString("CardDate"));
            }
            if(object.has("CardValue")){
                giftCard.setCardValue(object.getString("CardValue"));
            }
            if(object.has("Cashcard_type")){
                giftCard.setCashcard_type(object.getString("Cashcard_type"));
            }
            if(object.has("Is_bd")){
                giftCard.setIs_bd(object.getString("Is_bd"));
            }
            if(object.has("Validated_time")){
                giftCard.setValidated_time(object.getString("Validated_time"));
            }
            list.add(giftCard);
        }
        return list;
    }

    /**
     * Prepares non-view state only: the start flag, the progress dialog and the empty card list. A
     * missing extra counts as false.
     */
    @Override
    protected void initViews() {
        if(getIntent() != null){
            fromStart = getIntent().getBooleanExtra("isEnterFromStart", false);
        }
        loadingDialog = DialogUtil.getDialog(this);
        cardList = new ArrayList<>();
    }

    /**
     * Wires the RecyclerView: the card adapter inside HeaderFooterAdapter, a vertical linear
     * layout with dividers, the header inflated from activity_gift_cards_header, the load-more
     * listener and the add-card click.
     */
    @Override
    protected void initData() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        adapter = new GiftCardAdapter(this, cardList);
        wrapperAdapter = new HeaderFooterAdapter(adapter);
        recyclerView.setAdapter(wrapperAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));

        HeaderView headerView = new HeaderView(this, R.layout.activity_gift_cards_header);
        View headerContentView = headerView.getHeaderView();
        // headerFrame is taken from this header view, so floors rendered later land in the list
        // header.
        headerFrame = (FrameLayout) headerContentView.findViewById(R.id.frame_top);
        WrapperUtils.addHeader(recyclerView, headerView.getHeaderView());

        recyclerView.addOnScrollListener(scrollListener);
        headerContentView.findViewById(R.id.rl_add_gift_card).setOnClickListener(this);
    }

    /**
     * Routes every click that renderFloor and initData wired. Floor ids map to fixed positions in
     * floorBean.lists: suffix 1 or left is 0, 2 or right is 1, and so on. Because headerFrame
     * holds one layout at a time, the ids on screen always belong to the floor in floorBean.
     */
    @Override
    public void onClick(View v) {
        String targetName;
        switch (v.getId()) {
            case R.id.ll_goods_1:
                // Goods items always jump as TYPE_GOODS, passing the promcode and goods_id with an
                // empty picture. Picture clicks pass links and picture instead.
                JumpUtils.jump2Activity(this, JumpUtils.TYPE_GOODS, floorBean.lists.get(0).getPromcode(), floorBean.lists.get(0).getGoods_id(), "", null, false);
                break;
            case R.id.ll_goods_2:
                JumpUtils.jump2Activity(this, JumpUtils.TYPE_GOODS, floorBean.lists.get(1).getPromcode(), floorBean.lists.get(1).getGoods_id(), "", null, false);
                break;
            case R.id.ll_goods_3:
                JumpUtils.jump2Activity(this, JumpUtils.TYPE_GOODS, floorBean.lists.get(2).getPromcode(), floorBean.lists.get(2).getGoods_id(), "", null, false);
                break;
            case R.id.img_1plus2_1:
                // The target name depends on the link type: the name for H5, the promcode for
                // goods, an empty string for anything else. The type, links and picture are passed
                // on unchanged.
                if(floorBean.lists.get(0).getUrlType() == JumpUtils.TYPE_H5){
                    targetName = floorBean.lists.get(0).getName();
                }else if (floorBean.lists.get(0).getUrlType() == JumpUtils.TYPE_GOODS){
                    targetName = floorBean.lists.get(0).getPromcode();
                }else{
                    targetName = "";
                }
                JumpUtils.jump2Activity(this, floorBean.lists.get(0).getUrlType(), targetName, floorBean.lists.get(0).getLinks(), floorBean.lists.get(0).getPicture(), null, false);
                break;
            case R.id.img_1plus2_2:
                if(floorBean.lists.get(1).getUrlType() == JumpUtils.TYPE_H5){
                    targetName = floorBean.lists.get(1).getName();
                }else if (floorBean.lists.get(1).getUrlType() == JumpUtils.TYPE_GOODS){
                    targetName = floorBean.lists.get(1).getPromcode();
                }else{
                    targetName = "";
                }
                JumpUtils.jump2Activity(this, floorBean.lists.get(1).getUrlType(), targetName, floorBean.lists.get(1).getLinks(), floorBean.lists.get(1).getPicture(), null, false);
                break;
            case R.id.img_1plus2_3:
                if(floorBean.lists.get(2).getUrlType() == JumpUtils.TYPE_H5){
                    targetName = floorBean.lists.get(2).getName();
                }else if (floorBean.lists.get(2).getUrlType() == JumpUtils.TYPE_GOODS){
                    targetName = floorBean.lists.get(2).getPromcode();
                }else{
                    targetName = "";
                }
                JumpUtils.jump2Activity(this, floorBean.lists.get(2).getUrlType(), targetName, floorBean.lists.get(2).getLinks(), floorBean.lists.get(2).getPicture(), null, false);
                break;
            case R.id.img_1plus3_1:
                if(floorBean.lists.get(0).getUrlType() == JumpUtils.TYPE_H5){
                    targetName = floorBean.lists.get(0).getName();
                }else if (floorBean.lists.get(0).getUrlType() == JumpUtils.TYPE_GOODS){
                    targetName = floorBean.lists.get(0).getPromcode();
                }else{
                    targetName = "";
                }
                JumpUtils.jump2Activity(this, floorBean.lists.get(0).getUrlType(), targetName, floorBean.lists.get(0).getLinks(), floorBean.lists.get(0).getPicture(), null, false);
                break;
            case R.id.img_1plus3_2:
                if(floorBean.lists.get(1).getUrlType() == JumpUtils.TYPE_H5){
                    targetName = floorBean.lists.get(1).getName();
                }else if (floorBean.lists.get(1).getUrlType() == JumpUtils.TYPE_GOODS){
                    targetName = floorBean.lists.get(1).getPromcode();
                }else{
                    targetName = "";
                }
                JumpUtils.jump2Activity(this, floorBean.lists.get(1).getUrlType(), targetName, floorBean.lists.get(1).getLinks(), floorBean.lists.get(1).getPicture(), null, false);
                break;
            case R.id.img_1plus3_3:
                if(floorBean.lists.get(2).getUrlType() == JumpUtils.TYPE_H5){
                    targetName = floorBean.lists.get(2).getName();
                }else if (floorBean.lists.get(2).getUrlType() == JumpUtils.TYPE_GOODS){
                    targetName = floorBean.lists.get(2).getPromcode();
                }else{
                    targetName = "";
                }
                JumpUtils.jump2Activity(this, floorBean.lists.get(2).getUrlType(), targetName, floorBean.lists.get(2).getLinks(), floorBean.lists.get(2).getPicture(), null, false);
                break;
            case R.id.img_1plus3_4:
                if(floorBean.lists.get(3).getUrlType() == JumpUtils.TYPE_H5){
                    targetName = floorBean.lists.get(3).getName();
                }else if (floorBean.lists.get(3).getUrlType() == JumpUtils.TYPE_GOODS){
                    targetName = floorBean.lists.get(3).getPromcode();
                }else{
                    targetName = "";
                }
                JumpUtils.jump2Activity(this, floorBean.lists.get(3).getUrlType(), targetName, floorBean.lists.get(3).getLinks(), floorBean.lists.get(3).getPicture(), null, false);
                break;
            case R.id.img_horizontal2_left:
                if(floorBean.lists.get(0).getUrlType() == JumpUtils.TYPE_H5){
                    targetName = floorBean.lists.get(0).getName();
                }else if (floorBean.lists.get(0).getUrlType() == JumpUtils.TYPE_GOODS){
                    targetName = floorBean.lists.get(0).getPromcode();
                }else{
                    targetName = "";
                }
                JumpUtils.jump2Activity(this, floorBean.lists.get(0).getUrlType(), targetName, floorBean.lists.get(0).getLinks(), floorBean.lists.get(0).getPicture(), null, false);
                break;
            case R.id.img_horizontal2_right:
                if(floorBean.lists.get(1).getUrlType() == JumpUtils.TYPE_H5){
                    targetName = floorBean.lists.get(1).getName();
                }else if (floorBean.lists.get(1).getUrlType() == JumpUtils.TYPE_GOODS){
                    targetName = floorBean.lists.get(1).getPromcode();
                }else{
                    targetName = "";
                }
                JumpUtils.jump2Activity(this, floorBean.lists.get(1).getUrlType(), targetName, floorBean.lists.get(1).getLinks(), floorBean.lists.get(1).getPicture(), null, false);
                break;
            case R.id.img_horizontal3_1:
                if(floorBean.lists.get(0).getUrlType() == JumpUtils.TYPE_H5){
                    targetName = floorBean.lists.get(0).getName();
                }else if (floorBean.lists.get(0).getUrlType() == JumpUtils.TYPE_GOODS){
                    targetName = floorBean.lists.get(0).getPromcode();
                }else{
                    targetName = "";
                }
                JumpUtils.jump2Activity(this, floorBean.lists.get(0).getUrlType(), targetName, floorBean.lists.get(0).getLinks(), floorBean.lists.get(0).getPicture(), null, false);
                break;
            case R.id.img_horizontal3_2:
                if(floorBean.lists.get(1).getUrlType() == JumpUtils.TYPE_H5){
                    targetName = floorBean.lists.get(1).getName();
                }else if (floorBean.lists.get(1).getUrlType() == JumpUtils.TYPE_GOODS){
                    targetName = floorBean.lists.get(1).getPromcode();
                }else{
                    targetName = "";
                }
                JumpUtils.jump2Activity(this, floorBean.lists.get(1).getUrlType(), targetName, floorBean.lists.get(1).getLinks(), floorBean.lists.get(1).getPicture(), null, false);
                break;
            case R.id.img_horizontal3_3:
                if(floorBean.lists.get(2).getUrlType() == JumpUtils.TYPE_H5){
                    targetName = floorBean.lists.get(2).getName();
                }else if (floorBean.lists.get(2).getUrlType() == JumpUtils.TYPE_GOODS){
                    targetName = floorBean.lists.get(2).getPromcode();
                }else{
                    targetName = "";
                }
                JumpUtils.jump2Activity(this, floorBean.lists.get(2).getUrlType(), targetName, floorBean.lists.get(2).getLinks(), floorBean.lists.get(2).getPicture(), null, false);
                break;
            case R.id.img_horizontal4_1:
                if(floorBean.lists.get(0).getUrlType() == JumpUtils.TYPE_H5){
                    targetName = floorBean.lists.get(0).getName();
                }else if (floorBean.lists.get(0).getUrlType() == JumpUtils.TYPE_GOODS){
                    targetName = floorBean.lists.get(0).getPromcode();
                }else{
                    targetName = "";
                }
                JumpUtils.jump2Activity(this, floorBean.lists.get(0).getUrlType(), targetName, floorBean.lists.get(0).getLinks(), floorBean.lists.get(0).getPicture(), null, false);
                break;
            case R.id.img_horizontal4_2:
                if(floorBean.lists.get(1).getUrlType() == JumpUtils.TYPE_H5){
                    targetName = floorBean.lists.get(1).getName();
                }else if (floorBean.lists.get(1).getUrlType() == JumpUtils.TYPE_GOODS){
                    targetName = floorBean.lists.get(1).getPromcode();
                }else{
                    targetName = "";
                }
                JumpUtils.jump2Activity(this, floorBean.lists.get(1).getUrlType(), targetName, floorBean.lists.get(1).getLinks(), floorBean.lists.get(1).getPicture(), null, false);
                break;
            case R.id.img_horizontal4_3:
                if(floorBean.lists.get(2).getUrlType() == JumpUtils.TYPE_H5){
                    targetName = floorBean.lists.get(2).getName();
                }else if (floorBean.lists.get(2).getUrlType() == JumpUtils.TYPE_GOODS){
                    targetName = floorBean.lists.get(2).getPromcode();
                }else{
                    targetName = "";
                }
                JumpUtils.jump2Activity(this, floorBean.lists.get(2).getUrlType(), targetName, floorBean.lists.get(2).getLinks(), floorBean.lists.get(2).getPicture(), null, false);
                break;
            case R.id.img_horizontal4_4:
                if(floorBean.lists.get(3).getUrlType() == JumpUtils.TYPE_H5){
                    targetName = floorBean.lists.get(3).getName();
                }else if (floorBean.lists.get(3).getUrlType() == JumpUtils.TYPE_GOODS){
                    targetName = floorBean.lists.get(3).getPromcode();
                }else{
                    targetName = "";
                }
                JumpUtils.jump2Activity(this, floorBean.lists.get(3).getUrlType(), targetName, floorBean.lists.get(3).getLinks(), floorBean.lists.get(3).getPicture(), null, false);
                break;
            // The add-card row sits in the list header and opens the bind dialog.
            case R.id.rl_add_gift_card:
                showBindDialog();
                break;
        }
    }

    /**
     * Builds a new bind dialog on each call. Cancel only closes it. Bind checks that both fields
     * have text, card number first, then sends the trimmed values with the user's uId, and the
     * reply goes to bindListener.
     */
    private void showBindDialog() {
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_binder_giftcart, null);
        final RoundCornerDialog dialog = new RoundCornerDialog(this, dialogView);

        final EditText cardNoInput = (EditText) dialogView.findViewById(R.id.edit_cart_no);
        final EditText pwdInput = (EditText) dialogView.findViewById(R.id.edit_cart_password);
        dialogView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        dialogView.findViewById(R.id.tv_to_bind).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cardNoInput.getText() == null || cardNoInput.getText().length() <= 0) {
                    ShowUtil.showToast(UIUtils.getContext(), "请先输入您的礼品卡号");
                } else if (pwdInput.getText() == null || pwdInput.getText().length() <= 0) {
                    ShowUtil.showToast(UIUtils.getContext(), "请先输入您的礼品卡密码");
                } else {
                    String cardNo = cardNoInput.getText().toString().trim();
                    String pwd = pwdInput.getText().toString().trim();
                    // The input dialog closes before the request, and the progress dialog takes
                    // its place until handleBindResult dismisses it.
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }

                    if (loadingDialog != null && !loadingDialog.isShowing()) {
                        loadingDialog.show();
                    }
                    // As in loadPage, a missing current user is sent with an empty uId.
                    String uId = "";
                    if (AppConfig.getCurrentUser() != null) {
                        uId = AppConfig.getCurrentUser().getuId();
                    }
                    new BindCashCardRequest(bindListener,
                            uId, cardNo, pwd).execute();
                }
            }
        });
        // The dialog is made 50 dp narrower than the screen. The attributes are applied before
        // show so the dialog first appears at that width.
        WindowManager.LayoutParams wl = dialog.getWindow().getAttributes();
        wl.width = SystemUtils.getScreenWidth() - UIUtils.dip2px(50);
        dialog.getWindow().setAttributes(wl);
        dialog.show();
    }

    /**
     * Copies each picture object into a HomePicVo, setting only the keys present. contype, sort
     * and urltype are read with getInt, so a non-numeric value throws; because handleCardList
     * parses the floor first, such a value also skips that response's card list. A null or empty
     * array gives null.
     */
    private List<HomePicVo> parsePics(JSONArray array) throws JSONException {
        if(array == null || array.length() <= 0){
            return null;
        }
        List<HomePicVo> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            HomePicVo vo = new HomePicVo();
            JSONObject object = array.getJSONObject(i);
            if(object.has("contype")) {
                vo.setContype(object.getInt("contype"));
            }

            if(object.has("sort")) {
                vo.setSort(object.getInt("sort"));
            }

            if(object.has("yxnum")) {
                vo.setYxnum(object.getString("yxnum"));
            }

            if(object.has("picture")) {
                vo.setPicture(object.getString("picture"));
            }

            if(object.has("shop_price")) {
                vo.setShop_price(object.getString("shop_price"));
            }

            if(object.has("nameico")) {
                vo.setNameico(object.getString("nameico"));
            }

            if(object.has("name")) {
                vo.setName(object.getString("name"));
            }

            if(object.has("goods_id")) {
                vo.setGoods_id(object.getString("goods_id"));
            }

            if(object.has("goods_name")) {
                vo.setGoods_name(object.getString("goods_name"));
            }

            if(object.has("links")) {
                vo.setLinks(object.getString("links"));
            }

            if(object.has("move_img")) {
                vo.setMove_img(object.getString("move_img"));
            }

            if(object.has("promote_price")) {
                vo.setPromote_price(object.getString("promote_price"));
            }

            // urltype decides the jump: onClick and the banner compare it with JumpUtils.TYPE_H5
            // and TYPE_GOODS.
            if(object.has("urltype")) {
                vo.setUrlType(object.getInt("urltype"));
            }

            if(object.has("sellered")) {
                vo.setSellered(object.getString("sellered"));
            }

            if(object.has("sellingpoint")) {
                vo.setSellingpoint(object.getString("sellingpoint"));
            }

            if(object.has("promid")) {
                vo.setPromid(object.getString("promid"));
            }

            if(object.has("promcode")) {
                vo.setPromcode(object.getString("promcode"));
            }

            list.add(vo);
        }
        return list;
    }


    /**
     * Up and the add-cart item are handled here and return true; any other item goes to the
     * superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean flag = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                // opened from the launch screen: go on to the main screen instead of just closing
                if (fromStart){
                    Intent intent1 = new Intent();
                    // The main screen is started through an action equal to MainActivity's class
                    // name rather than an explicit class, then this screen finishes.
                    intent1.setAction(MainActivity.class.getName());
                    startActivity(intent1);
                    finish();
                }else {
                    finish();
                }
                break;
            case R.id.menu_addcart:
                Intent intent = new Intent(this, MainActivity.class);
                // AppConfig.mainTab is set to 2 before MainActivity is started, so that screen
                // runs with it already set.
                AppConfig.mainTab = 2;
                startActivity(intent);
                finish();
                break;
            default:
                flag = super.onOptionsItemSelected(item);
                break;
        }
        return flag;
    }

    /**
     * Inflates menu_coupon into the toolbar; returning true lets it show.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_coupon, menu);
        return true;
    }

    /**
     * Needs the layout already set. The up arrow enabled here arrives in onOptionsItemSelected as
     * android.R.id.home.
     */
    @Override
    protected void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(R.string.gift_cards);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Only a back event with repeat count 0 is handled here. When fromStart is set it opens
     * MainActivity, as the up arrow does, and consumes the event; otherwise back keeps its default
     * behaviour. All other keys pass through.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            if (fromStart){
                Intent intent1 = new Intent();
                intent1.setAction(MainActivity.class.getName());
                startActivity(intent1);
                finish();
                return true;
            }else {
                return super.onKeyDown(keyCode, event);
            }
        }

        return super.onKeyDown(keyCode, event);
    }

}
