/*
 * Shows the details of one wine found by a label scan, and lets the user favorite it, add it to
 * the cart or open related pages. start() puts the ids into the intent. onCreate then sets up the
 * toolbar, looks up views and attaches listeners in initData, and in initViews reads the extras
 * and sends the detail request. detailListener parses the reply into searchInfo, and
 * bindWineDetail fills the views from it. onClick reads that same searchInfo, so every tap is
 * ignored until a detail reply with a list has arrived.
 */
package com.draranix.pssc.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.orhanobut.logger.Logger;
import com.google.gson.Gson;
import com.draranix.pssc.R;
import com.draranix.pssc.activity.base.BaseActivity;
import com.draranix.pssc.activity.tools.PhotoViewDetailActivity;
import com.draranix.pssc.app.AppConfig;
import com.draranix.pssc.domain.ImageSearchInfo;
import com.draranix.pssc.event.AddToShoppingCarEvent;
import com.draranix.pssc.image.ImageHelper;
import com.draranix.pssc.request.AddToCartRequest;
import com.draranix.pssc.request.ImageSearchRequest;
import com.draranix.pssc.request.ImageSearchRequest2;
import com.draranix.pssc.util.JsonUtil;
import com.draranix.pssc.util.JumpUtils;
import com.draranix.pssc.util.ShowUtil;
import com.draranix.pssc.util.TypeUtil;
import com.draranix.pssc.util.UIUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is itself the click listener for all fixed views, and onClick tells them apart by
 * view id; only the grape rows get their own anonymous listeners.
 */
public class WineLabelsIdentificateDetailActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Filled by bindWineDetail from the response's ListBean after initData has looked them up;
     * none are written before the detail reply arrives.
     */
    private TextView addCartView;
    private TextView onsalesDetailView;
    private TextView priceView;
    private TextView nameView;
    private TextView englishNameView;
    private TextView wineTypeView;
    private TextView wineSeriesView;
    private TextView param1View;
    private TextView param2View;
    private TextView param3View;
    private TextView param4View;
    private TextView conditionValueView;
    private TextView compoundValueView;
    private TextView seriesView;
    private TextView levelView;
    private TextView introduceView;


    /**
     * Rows from country down to winery, each filled with a Chinese name and an English name joined
     * by a slash.
     */
    private TextView countryView;
    private TextView locationView;
    private TextView orientationView;
    private TextView tagView;
    private TextView brandView;


    /**
     * Icons beside the rows above; when the winery is missing, the tag, orientation or location
     * icon may be swapped for the brand icon.
     */
    private ImageView countryImageView;
    private ImageView locationImageView;
    private ImageView orientationImageView;
    private ImageView tagImageView;
    private ImageView brandImageView;
    private ImageView picView;
    private ImageView favoriteImageView;


    /**
     * Container that gets one inflated row per grape variety in the response.
     */
    private LinearLayout putaoTypeLayout;

    /**
     * These three ids come from the intent and are passed unchanged to the detail request in
     * initViews.
     */
    private String wineId;
    private String wineSign;
    private String goodsId;
    /**
     * Picks the section shown while loading; it defaults to 1 when the extra is absent.
     */
    private int type;

    /**
     * The extra keys written here must match those read back in initViews.
     */
    public static void start(Context context, int type, String wineId, String wineSign, String goodsId) {
        Intent intent = new Intent(context, WineLabelsIdentificateDetailActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("wine_id", wineId);
        intent.putExtra("wine_sign", wineSign);
        intent.putExtra("goods_id", goodsId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_winelabels_identificate_detail);

        // Views must be looked up in initData before initViews sends the request, so the response
        // listener finds the fields assigned.
        initToolbar();
        initData();
        initViews();
    }

    /**
     * Stays null until a detail reply parses; onClick and bindWineDetail both rely on it and on
     * its list being non-null.
     */
    private ImageSearchInfo searchInfo;

    private ImageSearchRequest2 detailRequest;
    private Response.Listener<String> detailListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            // The dialog is dismissed first, so it also closes when the reply yields no object and
            // the screen stays empty.
            dismissLoadingDialog();
            Logger.i(response);

            JSONObject object = JsonUtil.getJSONObjectResult(response, true);
            if (object != null) {
                searchInfo = new Gson().fromJson(object.toString(), ImageSearchInfo.class);
                // bindWineDetail dereferences getList() without a check, so a reply without a list
                // leaves every view unfilled.
                if (searchInfo != null && searchInfo.getList() != null) {
                    bindWineDetail();
                }
            }
        }
    };


    private void bindWineDetail() {
        final ImageSearchInfo.ListBean wine = searchInfo.getList();

        // goods_type from the reply re-decides the section that initViews chose from the intent
        // type: 1 shows rl_self_platform, any other value shows ll_other_platform and sets the
        // favorite icon.
        if (1 != searchInfo.getGoods_type()) {
            findViewById(R.id.ll_other_platform).setVisibility(View.VISIBLE);
            findViewById(R.id.rl_self_platform).setVisibility(View.GONE);
            // A want value of exactly 1 shows the selected heart; any other value shows the
            // default one.
            if (1 == wine.getWant()) {
                favoriteImageView.setImageResource(R.mipmap.commodity_love_selected);
            } else {
                favoriteImageView.setImageResource(R.mipmap.commodity_love_default);
            }
        } else {
            findViewById(R.id.rl_self_platform).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_other_platform).setVisibility(View.GONE);
        }

        // The price is the currency resource followed by the raw price string, so a symbol S and
        // price "128" give "S128".
        priceView.setText(getString(R.string.price_unit_symbol) + wine.getPrice());

        ImageHelper.displayUrl(wine.getPic_url(), picView);

        nameView.setText(wine.getName());
        englishNameView.setText(wine.getName_en());
        wineTypeView.setText(wine.getType_ch());
        wineSeriesView.setText(wine.getSugar_ch());
        param1View.setText(wine.getTaste_temp());
        param2View.setText(wine.getBreathing());
        param3View.setText(wine.getCapacity());
        param4View.setText(wine.getAlcohol());

        // The description is hidden when empty; otherwise it keeps its visibility and only gets
        // text.
        if (TextUtils.isEmpty(wine.getWine_desc_ch())) {
            introduceView.setVisibility(View.GONE);
        } else {
            introduceView.setText(wine.getWine_desc_ch());
        }

        // Unlike the rows below, condition and compound are only ever made visible here, never
        // hidden, so when empty they keep whatever visibility they already had.
        if (!TextUtils.isEmpty(wine.getOccasion_ch())) {
            findViewById(R.id.ll_condition).setVisibility(View.VISIBLE);
            conditionValueView.setText(wine.getOccasion_ch());
        }
        if (!TextUtils.isEmpty(wine.getRecipe_pair_ch())) {
            findViewById(R.id.ll_compound).setVisibility(View.VISIBLE);
            compoundValueView.setText(wine.getRecipe_pair_ch());
        }
        // The country row is never hidden here, unlike the region rows that follow.
        countryView.setText(wine.getCountry_ch() + "/" + wine.getCountry_en());

        // Each region row is hidden when its Chinese name is empty and otherwise shows
        // "chinese/english". Only the Chinese field is tested.
        if (TextUtils.isEmpty(wine.getRegion_ch())) {
            findViewById(R.id.ll_location).setVisibility(View.GONE);
        } else {
            locationView.setText(wine.getRegion_ch() + "/" + wine.getRegion_en());
        }
        if (TextUtils.isEmpty(wine.getSub_region_ch())) {
            findViewById(R.id.ll_orientation).setVisibility(View.GONE);
        } else {
            orientationView.setText(wine.getSub_region_ch() + "/" + wine.getSub_region_en());
        }
        if (TextUtils.isEmpty(wine.getVillage_region_ch())) {
            findViewById(R.id.ll_tag).setVisibility(View.GONE);
        } else {
            tagView.setText(wine.getVillage_region_ch() + "/" + wine.getVillage_region_en());
        }
        // The fallback reads visibility set earlier in this same method, so those checks must stay
        // above it. It walks from the deepest row up: tag, then orientation, then location. For
        // example, with tag hidden and orientation shown, orientationImageView gets ic_brand. The
        // country icon is never replaced.
        if (TextUtils.isEmpty(wine.getWinery_ch())) {
            findViewById(R.id.ll_brand).setVisibility(View.GONE);
            // The last visible row takes over the brand icon
            if (findViewById(R.id.ll_tag).getVisibility() == View.VISIBLE) {
                tagImageView.setImageResource(R.mipmap.ic_brand);
            } else if (findViewById(R.id.ll_orientation).getVisibility() == View.VISIBLE) {
                orientationImageView.setImageResource(R.mipmap.ic_brand);
            } else if (findViewById(R.id.ll_location).getVisibility() == View.VISIBLE) {
                locationImageView.setImageResource(R.mipmap.ic_brand);
            }
        } else {
            brandView.setText(wine.getWinery_ch() + "/" + wine.getWinery_en());
        }

        if (TextUtils.isEmpty(wine.getLevel_ch())) {
            findViewById(R.id.ll_level).setVisibility(View.GONE);
        } else {
            levelView.setText(wine.getLevel_ch());
        }
        if (TextUtils.isEmpty(wine.getWine_series_ch())) {
            findViewById(R.id.ll_series).setVisibility(View.GONE);
        } else {
            seriesView.setText(wine.getWine_series_ch());
        }

        // Rows are appended, never cleared, so calling this method twice would duplicate them. A
        // null or empty list hides the container instead.
        List<ImageSearchInfo.ListBean.GrapeVarietyBean> grapes = wine.getGrape_variety();
        if (grapes != null && grapes.size() > 0) {
            for (final ImageSearchInfo.ListBean.GrapeVarietyBean grapeBean : grapes) {
                View grapeView = getLayoutInflater().inflate(R.layout.layout_putao_type, null);
                // This local variable shadows the nameView field, so the wine name set above is
                // not touched.
                TextView nameView = ((TextView) grapeView.findViewById(R.id.tv_putao_type_name));
                nameView.setText(grapeBean.getName_ch());
                grapeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Each row captures its own grapeBean and opens that variety's Chinese web
                        // page.
                        JumpUtils.jumpHtmlActivity(WineLabelsIdentificateDetailActivity.this, grapeBean.getWeb_url_ch(), "", "", false);
                    }
                });
                putaoTypeLayout.addView(grapeView);
            }
        } else {
            putaoTypeLayout.setVisibility(View.GONE);
        }

    }

    @Override
    protected void initViews() {
        // The extras are read here rather than in initData, and the order in onCreate sets when
        // they are available.
        type = getIntent().getIntExtra("type", 1);
        wineId = getIntent().getStringExtra("wine_id");
        wineSign = getIntent().getStringExtra("wine_sign");
        goodsId = getIntent().getStringExtra("goods_id");

        // This first section choice is made only from the intent and shows while loading;
        // bindWineDetail may reverse it once goods_type arrives.
        if (1 != type) {
            findViewById(R.id.ll_other_platform).setVisibility(View.VISIBLE);
            findViewById(R.id.rl_self_platform).setVisibility(View.GONE);
        } else {
            findViewById(R.id.rl_self_platform).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_other_platform).setVisibility(View.GONE);
        }

        detailRequest = new ImageSearchRequest2(goodsId, wineId, wineSign, detailListener);
        // The loading dialog shown here is dismissed in detailListener.
        showLoadingDialog();
        detailRequest.execute();

    }

    @Override
    protected void initData() {
        // Only view lookups and listener wiring happen here; no data is read.
        findViewById(R.id.ll_score).setOnClickListener(this);
        addCartView = (TextView) findViewById(R.id.tv_add_cart);
        onsalesDetailView = (TextView) findViewById(R.id.tv_goods_onsales_detail);
        priceView = (TextView) findViewById(R.id.tv_goods_price);
        nameView = (TextView) findViewById(R.id.tv_goods_name);
        englishNameView = (TextView) findViewById(R.id.tv_english_goods_name);
        wineTypeView = (TextView) findViewById(R.id.tv_wine_type);
        wineSeriesView = (TextView) findViewById(R.id.tv_wine_series);
        param1View = (TextView) findViewById(R.id.tv_param_value1);
        param2View = (TextView) findViewById(R.id.tv_param_value2);
        param3View = (TextView) findViewById(R.id.tv_param_value3);
        param4View = (TextView) findViewById(R.id.tv_param_value4);
        conditionValueView = (TextView) findViewById(R.id.tv_condition_value);
        compoundValueView = (TextView) findViewById(R.id.tv_compound_value);
        seriesView = (TextView) findViewById(R.id.tv_series);
        levelView = (TextView) findViewById(R.id.tv_level);
        introduceView = (TextView) findViewById(R.id.tv_introduce);

        picView = (ImageView) findViewById(R.id.img_pic);

        countryView = (TextView) findViewById(R.id.tv_country);
        locationView = (TextView) findViewById(R.id.tv_location);
        orientationView = (TextView) findViewById(R.id.tv_orientation);
        tagView = (TextView) findViewById(R.id.tv_tag);
        brandView = (TextView) findViewById(R.id.tv_brand);

        countryImageView = (ImageView) findViewById(R.id.img_country);
        locationImageView = (ImageView) findViewById(R.id.img_location);
        orientationImageView = (ImageView) findViewById(R.id.img_orientation);
        tagImageView = (ImageView) findViewById(R.id.img_tag);
        brandImageView = (ImageView) findViewById(R.id.img_brand);
        putaoTypeLayout = (LinearLayout) findViewById(R.id.ll_putao_type);
        favoriteImageView = (ImageView) findViewById(R.id.img_favorite);


        // All of these route to onClick. Taps on them do nothing until the detail reply has been
        // bound.
        addCartView.setOnClickListener(this);
        onsalesDetailView.setOnClickListener(this);
        wineTypeView.setOnClickListener(this);
        wineSeriesView.setOnClickListener(this);
        findViewById(R.id.ll_level).setOnClickListener(this);
        findViewById(R.id.ll_series).setOnClickListener(this);
        picView.setOnClickListener(this);
        findViewById(R.id.ll_country).setOnClickListener(this);
        findViewById(R.id.ll_location).setOnClickListener(this);
        findViewById(R.id.ll_orientation).setOnClickListener(this);
        findViewById(R.id.ll_tag).setOnClickListener(this);
        findViewById(R.id.ll_brand).setOnClickListener(this);
        findViewById(R.id.rl_search).setOnClickListener(this);
        findViewById(R.id.rl_favorite).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // This guard makes every action a no-op before a successful detail load, including
        // back-to-back taps during loading.
        if (searchInfo == null || searchInfo.getList() == null)
            return;
        final ImageSearchInfo.ListBean listBean = searchInfo.getList();
        switch (v.getId()) {
            case R.id.ll_score:
                WineScoreActivity.start(this, listBean.getGrade());
                break;
            case R.id.tv_add_cart:
                showLoadingDialog();
                // The dialog shown here is dismissed by addCartListener, which also reports the
                // result.
                new AddToCartRequest(listBean.getGoods_id(), "", "1", addCartListener).execute();
                break;
            case R.id.tv_goods_onsales_detail:
                JumpUtils.jump2GoodInfo(this, listBean.getGoods_id(), "", false);
                break;
            case R.id.rl_favorite:
                // Only an unwanted wine sends the request; there is no path that removes a
                // favorite. With no signed-in user, an empty uId is sent.
                if (listBean.getWant() != 1) {
                    String uId = (AppConfig.getCurrentUser() != null) ? AppConfig.getCurrentUser().getuId() : "";

                    new ImageSearchRequest(listBean.getWine_id(), uId, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Logger.i(response);
                            try {
                                JSONObject object = new JSONObject(response);
                                // Only code 0 updates the local listBean and the icon. Other codes
                                // and unparsable replies leave both unchanged, with no dialog or
                                // toast.
                                if (object.getInt("code") == 0) {
                                    listBean.setWant(1);
                                    favoriteImageView.setImageResource(R.mipmap.commodity_love_selected);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }).execute();
                }
                break;
            case R.id.rl_search:
                Bundle bundle = new Bundle();
                bundle.putString("keywords", listBean.getSearch_winery());
                bundle.putString("minprice", listBean.getSearch_minprice());
                bundle.putString("maxprice", listBean.getSearch_maxprice());
                // attrs joins grape variety and year with a comma when both are present, for
                // example "V,Y". Otherwise it holds whichever one is non-empty, or "" when neither
                // is.
                String attr = "";
                if (!TextUtils.isEmpty(listBean.getSearch_grape_variety())) {
                    if (!TextUtils.isEmpty(listBean.getSearch_year())) {
                        attr = listBean.getSearch_grape_variety() + "," + listBean.getSearch_year();
                    } else {
                        attr = listBean.getSearch_grape_variety();
                    }
                } else if (!TextUtils.isEmpty(listBean.getSearch_year())) {
                    attr = listBean.getSearch_year();
                }
                bundle.putString("attrs", attr);
                // The region takes priority for cat, and the country is used only when the region
                // is empty.
                if (!TextUtils.isEmpty(listBean.getSearch_region())) {
                    bundle.putString("cat", listBean.getSearch_region());
                } else {
                    bundle.putString("cat", listBean.getSearch_country());
                }
                // goods_type is always this fixed value, whatever goods_type the reply carried.
                bundle.putString("goods_type", "72");
                JumpUtils.jumpSearchListActivity(this, bundle);
                break;
            case R.id.img_pic:
                // Opens the photo viewer on a one-item list holding the wine picture, starting at
                // index 0.
                ArrayList<String> list = new ArrayList<>();
                list.add(listBean.getPic_url());
                PhotoViewDetailActivity.start(this, list, 0);
                break;
            case R.id.tv_wine_type:
                // Each info row below opens its own URL from the reply in the HTML activity,
                // passing the same empty strings and false flag.
                JumpUtils.jumpHtmlActivity(this, listBean.getType_url(), "", "", false);
                break;
            case R.id.tv_wine_series:
                JumpUtils.jumpHtmlActivity(this, listBean.getSugar_url(), "", "", false);
                break;
            case R.id.ll_country:
                JumpUtils.jumpHtmlActivity(this, listBean.getCountry_url(), "", "", false);
                break;
            case R.id.ll_location:
                JumpUtils.jumpHtmlActivity(this, listBean.getRegion_url(), "", "", false);
                break;
            case R.id.ll_orientation:
                JumpUtils.jumpHtmlActivity(this, listBean.getSub_region_url(), "", "", false);
                break;
            case R.id.ll_tag:
                // The getter is used exactly as ListBean names it.
                JumpUtils.jumpHtmlActivity(this, listBean.getVellage_region_url(), "", "", false);
                break;
            case R.id.ll_brand:
                JumpUtils.jumpHtmlActivity(this, listBean.getWinery_url(), "", "", false);
                break;
            case R.id.ll_level:
                JumpUtils.jumpHtmlActivity(this, listBean.getLevel_url(), "", "", false);
                break;
            case R.id.ll_series:
                JumpUtils.jumpHtmlActivity(this, listBean.getWine_series_url(), "", "", false);
                break;
            default:
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Back returns true after finish, so no other handler sees the item.
        if (id == android.R.id.home) {
            finish();
        } else if (id == R.id.menu_addcart) {
            Intent intent = new Intent();
            intent.setAction("com.draranix.pssc.activity.MainActivity");
            // mainTab is set before the activity starts, and the activity is reached by its
            // action string rather than by class.
            AppConfig.mainTab = 2;
            startActivity(intent);
        } else
            return super.onOptionsItemSelected(item);
        // Only the home and cart items reach this point; every other id is passed to the
        // superclass.
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_winescan_detail, menu);
        // Returning true is what makes the inflated menu appear.
        return true;
    }

    @Override
    protected void initToolbar() {
        // Set a Toolbar to replace the ActionBar.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The null check covers the case where no support action bar results from
        // setSupportActionBar.
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setTitle(getString(R.string.wine_label_detail));
        }
    }

    /**
     * Both code and message are read before the switch, so a reply missing either one, even on
     * success, ends up in the server_error branch. The code string is turned into an int by
     * TypeUtil; 0 posts AddToShoppingCarEvent and shows the success toast, while 100 and every
     * other code show the server's message.
     */
    private Response.Listener<String> addCartListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            dismissLoadingDialog();
            try {
                JSONObject object = new JSONObject(response);
                String code = object.getString("code");
                String message = object.getString("message");
                switch (TypeUtil.string2Integer(code)) {
                    case 100:
                        ShowUtil.showToast(UIUtils.getContext(), message);
                        break;
                    case 0:
                        // The event is posted only for code 0, with an empty string argument.
                        de.greenrobot.event.EventBus.getDefault().post(new AddToShoppingCarEvent(""));
                        ShowUtil.showToast(UIUtils.getContext(), UIUtils.getString(R.string.add_success));
                        break;
                    default:
                        ShowUtil.showToast(UIUtils.getContext(), message);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Any JSON failure, including a body that is not an object, shows the generic
                // server error toast after the dialog has already been closed.
                ShowUtil.showToast(UIUtils.getContext(), UIUtils.getString(R.string.server_error));
            }
        }
    };

}
