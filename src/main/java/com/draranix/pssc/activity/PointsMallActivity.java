/*
 * Lists point-redeemable goods in grouped, pinned sections under a banner image, loaded from a
 * remote endpoint keyed by the access token. initData builds the list, floating button and
 * pull-to-refresh, then sends one request. responseListener parses the reply, sets the banner and
 * exchange-rule text, and installs a new PointsGiftAdapter; tapping a goods row opens its detail
 * screen. An AccessTokenEvent rebuilds the URL and request with the new token. When the screen was
 * opened with isEnterFromStart, leaving it by back or up starts the main activity instead of only
 * finishing.
 */
package com.draranix.pssc.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.android.volley.Response;
import com.afollestad.materialdialogs.MaterialDialog;
import com.baidu.mobstat.StatService;
import com.orhanobut.logger.Logger;
import com.hb.views.PinnedSectionListView;
import com.melnykov.fab.FloatingActionButton;
import com.draranix.pssc.R;
import com.draranix.pssc.activity.base.BaseActivity;
import com.draranix.pssc.adapter.PointsGiftAdapter;
import com.draranix.pssc.app.AppConfig;
import com.draranix.pssc.domain.PointsGiftList;
import com.draranix.pssc.event.AccessTokenEvent;
import com.draranix.pssc.image.ImageHelper;
import com.draranix.pssc.request.CustomRequest2;
import com.draranix.pssc.util.MapUtils;
import com.draranix.pssc.util.ShowUtil;
import com.draranix.pssc.util.TypeUtil;
import com.draranix.pssc.util.UIUtils;
import com.draranix.pssc.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 积分商城
 *
 */
public class PointsMallActivity extends BaseActivity implements
        SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, AdapterView.OnItemClickListener
{

    public static final String BANNER_KEY = "banner";
    private ImageView bannerView;
    private FloatingActionButton fab;
    private SwipeRefreshLayout refreshLayout;
    private PinnedSectionListView listView;
    private android.support.v7.app.ActionBar actionBar;
    private CustomRequest2 request;

    private String exchangeRule;
    private PointsGiftAdapter adapter;
    private boolean enterFromStart;

    /**
     * The URL embeds AppConfig.accessTokenId as it is when the activity is constructed;
     * onEventMainThread rebuilds it when the token changes.
     */
    private String url = "https://api.shop.example/index.php/Activity/GetPointMallGoodsList/" + AppConfig.accessTokenId;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (null == AppConfig.getCurrentUser())
        {
            this.finish();
        }

        setContentView(R.layout.activity_pointsmall);
        de.greenrobot.event.EventBus.getDefault().register(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar is installed as the action bar before initToolbar, which reads it through
        // getSupportActionBar. initViews reads the intent flag before initData starts the request.
        setSupportActionBar(toolbar);
        initToolbar();
        initViews();
        initData();
        // This string is the rule text shown by the menu's rule dialog until a successful response
        // carries a "description" that replaces it.
        exchangeRule = getString(R.string.exchange_rule);
    }

    @Override
    protected void initData()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            // 取消阴影
            findViewById(R.id.toolbar_shadow).setVisibility(View.GONE);
        }
        listView = (PinnedSectionListView) findViewById(R.id.lv_pointsmall_list);
        fab = (FloatingActionButton) findViewById(R.id.fab_pointsmall_activity);
        // The button is attached to the list so it shows and hides as the list scrolls.
        fab.attachToListView(listView);
        fab.setOnClickListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            fab.setColorRipple(getResources().getColor(R.color.ripple));

        bannerView = new ImageView(this);
        bannerView.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                (int) (AppConfig.screenWidth / 2.0)));
        bannerView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The header must be added before any adapter is set on the list, and the adapter is only
        // set later in onResponse. Height is half of AppConfig.screenWidth, truncated, so
        // 1081 gives 540.
        listView.addHeaderView(bannerView);

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_pointsmall_activity);

        // The refresh spinner travels from offset 0 to 100 pixels. It is shown at once because the
        // first load starts in this method, and responseListener turns it off.
        refreshLayout.setProgressViewOffset(false, 0, 100);

        refreshLayout.setColorSchemeResources(R.color.umeng_comm_lv_header_color2,
                R.color.umeng_comm_lv_header_color3, R.color.umeng_comm_lv_header_color4);
        refreshLayout.setRefreshing(true);
        refreshLayout.setOnRefreshListener(this);

        // Parameters, including the timestamp, are built once here. onRefresh() re-executes this same
        // request, so a pull-to-refresh sends the same parameters. Only an AccessTokenEvent builds
        // a new request.
        request = new CustomRequest2(buildParams(), responseListener, url);
        request.execute();
    }

    /**
     * Each call stamps the parameters with the current time in milliseconds, so only a newly built
     * request carries a fresh timestamp.
     */
    private Map<String, String> buildParams()
    {
        return MapUtils.getParamsMap(System.currentTimeMillis());
    }

    private Response.Listener<String> responseListener = new Response.Listener<String>()
    {

        @Override
        public void onResponse(String response)
        {
            Logger.d(response);
            // The spinner is stopped before parsing, so it also stops when the reply is not valid
            // JSON.
            if (refreshLayout != null)
            {
                if (refreshLayout.isRefreshing())
                {
                    refreshLayout.setRefreshing(false);
                }
            }
            JSONObject rootNode = null;
            try
            {
                rootNode = new JSONObject(response);
                String code = rootNode.getString("code");
                String message = rootNode.getString("message");
                // code arrives as a string and is converted by TypeUtil. Only 0 is handled as
                // success; any other value shows the server's message as a toast.
                int retCode = TypeUtil.string2Integer(code);
                switch (retCode)
                {
                    case 0:
                        // A success needs a "result" object with a "goods" array; "banner" and
                        // "description" are optional. A missing required key throws JSONException
                        // and ends in the server-error toast, leaving any existing adapter in
                        // place.
                        JSONObject result = rootNode.getJSONObject("result");
                        if (result.has(BANNER_KEY))
                            ImageHelper.displayUrl(result.getString(BANNER_KEY),
                                    bannerView);
                        if (result.has("description"))
                            exchangeRule = result.getString("description");
                        // A new adapter replaces the old one on every successful response,
                        // including each pull-to-refresh, and the item click listener is set again
                        // with it.
                        adapter = new PointsGiftAdapter(PointsMallActivity.this,
                                fab, parseGoodsList(result.getJSONArray("goods")));
                        listView.setAdapter(adapter);
                        listView.setOnItemClickListener(PointsMallActivity.this);
                        break;
                }
                if (retCode != 0)
                {
                    ShowUtil.showToast(UIUtils.getContext(), message);
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
                ShowUtil.showToast(UIUtils.getContext(), UIUtils
                        .getString(R.string.server_error));

            }
        }

    };

    /**
     * Turns the goods array into one PointsGiftList per group, each with a title from "name" and
     * its gifts from the group's "list". Keys goods_name, condition, pay_points, goods_id,
     * goods_img, price and goods_type are required. explain, shop_price, explain_append and yxNum
     * are copied only when present, and shop_price gets the suffix 元, so "99" becomes "99 元".
     */
    private List<PointsGiftList> parseGoodsList(JSONArray array)
    {
        List<PointsGiftList> list = new ArrayList<PointsGiftList>();
        // On a JSONException the groups finished so far are returned. A group is added only after
        // all its gifts parse, so a bad gift in the third group keeps the first two groups and
        // drops the rest.
        try
        {
            for (int i = 0; i < array.length(); i++)
            {
                JSONObject item = array.getJSONObject(i);
                PointsGiftList gift1 = new PointsGiftList();
                gift1.title = item.getString("name");
                gift1.list = new ArrayList<PointsGiftList.PointsGift>();
                JSONArray list1 = item.getJSONArray("list");

                for (int j = 0; j < list1.length(); j++)
                {
                    JSONObject jsonObject = list1.getJSONObject(j);
                    // PointsGift is an inner class, so each gift is created through its enclosing
                    // group instance.
                    PointsGiftList.PointsGift point1 = gift1.new PointsGift();
                    point1.name = jsonObject.getString("goods_name");
                    point1.condition = jsonObject.getString("condition");
                    point1.value = jsonObject.getString("pay_points");
                    point1.id = jsonObject.getString("goods_id");
                    point1.img = jsonObject.getString("goods_img");
                    if (jsonObject.has("explain"))
                        point1.level = jsonObject.getString("explain");
                    point1.money = jsonObject.getString("price");
                    if (jsonObject.has("shop_price"))
                        point1.vipprice = jsonObject.getString("shop_price") + " 元";
                    if (jsonObject.has("explain_append"))
                        point1.rule = jsonObject.getString("explain_append");
                    point1.type = jsonObject.getString("goods_type");
                    if (jsonObject.has("yxNum"))
                        point1.yxNum = jsonObject.getString("yxNum");

                    gift1.list.add(point1);
                }
                list.add(gift1);
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return list;
    }

    @Override
    protected void initToolbar()
    {
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(getString(R.string.pointsmall));
    }

    @Override
    protected void initViews()
    {
        if (getIntent() != null)
        {
            enterFromStart = getIntent().getBooleanExtra(
                    "isEnterFromStart", false);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_pointsmall, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // ret starts true, so the rule and home branches report the item as handled; only unknown
        // items fall through to the superclass.
        boolean ret = true;
        int i = item.getItemId();
        if (i == R.id.action_pointsmall_rule)
        {
            new MaterialDialog.Builder(PointsMallActivity.this)
                    .title(getString(R.string.exchange_rule)).content(exchangeRule).show();
        }
        else if (i == android.R.id.home)
        {
            // Up mirrors back in onKeyDown: when isEnterFromStart was set, the main activity is
            // started by its action name before this one finishes.
            if (enterFromStart)
            {
                Intent intent = new Intent();
                intent.setAction("com.draranix.pssc.activity.MainActivity");
                startActivity(intent);
                this.finish();
            }
            else
            {
                this.finish();
            }
        }
        else
        {
            ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }

    @Override
    public void onRefresh()
    {
        // The spinner shown by the pull is stopped by responseListener when the reply arrives.
        request.execute();
    }

    @Override
    public void onClick(View v)
    {
        // 跳转到首页
        AppConfig.mainTab = 2;
        Intent intent = new Intent();
        intent.setAction("com.draranix.pssc.activity.MainActivity");
        startActivity(intent);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int positioin,
                            long id)
    {
        // The id, not the position, indexes the adapter. A negative id, which the list reports for
        // header rows such as the banner, is ignored, as is an id with no item.
        if (id < 0 || adapter.getItem((int) id) == null)
            return;
        PointsGiftList.PointsGift item = (PointsGiftList.PointsGift) adapter
                .getItem((int) id);
        // Gifts whose goods_type is "0" are not opened.
        if ("0".equals(item.type))
            return;
        Intent intent1 = new Intent(this, GoodsDetailInfoActivity.class);
        intent1.putExtra("gid", item.id);
        startActivity(intent1);
    }

    /**
     * Runs on the main thread for each AccessTokenEvent. The URL gets the new token, and a fresh
     * request with a new timestamp replaces the stored one, so later pull-to-refresh calls reuse
     * it.
     */
    public void onEventMainThread(AccessTokenEvent event)
    {
        url = "https://api.shop.example/index.php/Activity/GetPointMallGoodsList/" + AppConfig.accessTokenId;
        request = new CustomRequest2(buildParams(), responseListener, url);
        request.execute();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        Utils.getDisplay();
        StatService.onResume(this);

    }

    @Override
    protected void onPause()
    {
        super.onPause();
        StatService.onPause(this);

    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        de.greenrobot.event.EventBus.getDefault().unregister(this);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean ret = false;
        // Only the first, non-repeated back press is intercepted, and only after entry with
        // isEnterFromStart. Returning true then consumes it, so the default finish does not also
        // run.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
        {
            if (enterFromStart)
            {
                Intent intent = new Intent();
                intent.setAction("com.draranix.pssc.activity.MainActivity");
                startActivity(intent);
                this.finish();
                ret = true;
            }
            else
            {
                ret = super.onKeyDown(keyCode, event);
            }
        }
        else
        {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

}
