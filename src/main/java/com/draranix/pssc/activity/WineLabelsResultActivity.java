/*
 * Shows the matches from a wine-label image search as a list, with an advert image, and lets the
 * user add listed goods to the shopping cart. A caller opens it through start, which puts a
 * WineScanResultVo under the "data" extra. onCreate then runs initToolbar, initData and initViews
 * in that order, because initViews uses the views that initData looks up. The list rows are
 * ScanListResultList objects built from the result, with one header row in front. Cart taps come
 * back from ScanResultAdapter into onSpecSelected, which sends an AddToCartRequest whose reply
 * goes to the listener field.
 */
package com.draranix.pssc.activity;

import de.greenrobot.event.EventBus;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.Response;
import com.draranix.pssc.R;
import com.draranix.pssc.activity.base.BaseActivity;
import com.draranix.pssc.adapter.ScanResultAdapter;
import com.draranix.pssc.callback.SpecSelectListener;
import com.draranix.pssc.app.AppConfig;
import com.draranix.pssc.domain.ScanListResultList;
import com.draranix.pssc.domain.WineScanResultVo;
import com.draranix.pssc.event.AddToShoppingCarEvent;
import com.draranix.pssc.image.ImageHelper;
import com.draranix.pssc.request.AddToCartRequest;
import com.draranix.pssc.util.ImageUtils;
import com.draranix.pssc.util.JumpUtils;
import com.draranix.pssc.util.ShowUtil;
import com.draranix.pssc.util.SystemUtils;
import com.draranix.pssc.util.TypeUtil;
import com.draranix.pssc.util.UIUtils;
import com.draranix.pssc.view.recycler.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WineLabelsResultActivity extends BaseActivity implements SpecSelectListener {

    private RecyclerView recyclerView;
    private ImageView advertImage;
    /**
     * Rows handed to ScanResultAdapter: index 0 is the summary header, followed by one row per
     * search match in the order the result lists them.
     */
    private List<ScanListResultList> resultItems;
    private ScanResultAdapter adapter;
    /**
     * Read from the intent in initViews; it stays null when the extra is absent, which is why the
     * advert click handler checks it.
     */
    private WineScanResultVo resultVo;

    public static void start(Context context, WineScanResultVo resultVo) {
        Intent starter = new Intent(context, WineLabelsResultActivity.class);
        // Uses the key "data", the same key initViews reads back with getSerializableExtra.
        starter.putExtra("data", resultVo);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_winelabels_search_result);
        initToolbar();
        initData();
        initViews();
    }

    @Override
    protected void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle("搜索结果");
        }
    }

    @Override
    protected void initData() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        advertImage = (ImageView) findViewById(R.id.img_jiukacha);
        advertImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click can arrive when no result or no advert is present, so it does nothing
                // unless at least one advert exists; only the first advert's URL is opened.
                if (resultVo == null || resultVo.getAdvert() == null || resultVo.getAdvert().size() == 0) {
                    return;
                }
                JumpUtils.jumpHtmlActivity(WineLabelsResultActivity.this, resultVo.getAdvert().get(0).getAdurl()
                        , "", "", false);
            }
        });
    }


    @Override
    protected void initViews() {
        // Without the "data" extra the method stops here: no adapter is attached, the list stays
        // empty and resultVo stays null.
        if (getIntent() == null || getIntent().getSerializableExtra("data") == null) {
            return;
        }
        resultVo = (WineScanResultVo) getIntent().getSerializableExtra("data");
        resultItems = new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));

        // Type 0 marks the header row; it carries only the total count and the searched image,
        // none of the goods fields.
        ScanListResultList headerResult = new ScanListResultList();
        headerResult.setType(0);
        headerResult.setTotalcount(resultVo.getTotalcount());
        headerResult.setSearchimage(resultVo.getSearchimage());
        resultItems.add(headerResult);

        // Each match is copied field by field into its own row, taking its row type from
        // searchtype. With three matches the adapter receives four rows: the header at position 0
        // and the matches at 1 to 3.
        for (WineScanResultVo.ListBean result : resultVo.getList()) {
            ScanListResultList resultList = new ScanListResultList();
            resultList.setType(result.getSearchtype());
            resultList.setWine_id(result.getWine_id());
            resultList.setGoods_name(result.getGoods_name());
            resultList.setPrice(result.getPrice());
            resultList.setGoods_image(result.getGoods_image());
            resultList.setGoods_name_en(result.getGoods_name_en());
            resultList.setWine_sign(result.getWine_sign());
            resultList.setGoods_id(result.getGoods_id());
            resultList.setYear(result.getYear());
            resultList.setWinery(result.getWinery());
            resultList.setWine_series(result.getWine_series());
            resultList.setRegion(result.getRegion());
            resultList.setMinprice(result.getMinprice());
            resultList.setMaxprice(result.getMaxprice());
            resultList.setCountry(result.getCountry());
            resultList.setGrape_variety(result.getGrape_variety());
            resultList.setSearch_year(result.getSearch_year());
            resultItems.add(resultList);
        }
        adapter = new ScanResultAdapter(this, resultItems);
        adapter.setOnCartClickListener(this);
        recyclerView.setAdapter(adapter);
        // The advert image is sized from the screen width with the 3.75 figure and loaded only
        // when at least one advert exists; otherwise it is left as laid out.
        if (resultVo.getAdvert() != null && resultVo.getAdvert().size() > 0) {
            int sw = SystemUtils.getScreenWidth();
            ImageUtils.setImageViewLayoutParams(advertImage, sw, 3.75f);
            ImageHelper.displayUrl(resultVo.getAdvert().get(0).getPicurl(), advertImage);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_winescan_detail, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // Up and Back both start ScanWineLabelsActivity explicitly and finish this screen,
            // instead of returning to whatever was below it in the stack.
            startActivity(new Intent(this, ScanWineLabelsActivity.class));
            finish();
            return true;
        } else if (id == R.id.menu_addcart) {
            // Writes tab index 2 into the static AppConfig.mainTab, then launches by action string
            // instead of by class; this screen is not finished.
            Intent intent = new Intent();
            intent.setAction("com.draranix.pssc.activity.MainActivity");
            AppConfig.mainTab = 2;
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, ScanWineLabelsActivity.class));
        finish();
    }

    @Override
    public void onSpecSelected(String goodsId, String promoCode, String num, int[] location) {
        // The loading dialog shown here is closed as the first step of listener.onResponse.
        showLoadingDialog();
        new AddToCartRequest(goodsId, promoCode, num, listener).execute();
    }

    /**
     * Reads "code" and "message" from the JSON reply. Code 0 posts an AddToShoppingCarEvent on the
     * default EventBus and shows the success text; any other code shows the server's message. A
     * body that is not JSON, or that lacks either key, makes getString throw JSONException, and
     * the server error text is shown instead.
     */
    private Response.Listener<String> listener = new Response.Listener<String>() {
        @Override
        public void onResponse(String s) {
            // Dismissed before parsing, so the dialog closes even when the reply cannot be parsed.
            dismissLoadingDialog();
            try {
                JSONObject object = new JSONObject(s);
                String code = object.getString("code");
                String message = object.getString("message");
                switch (TypeUtil.string2Integer(code)) {
                    case 0:
                        EventBus.getDefault().post(new AddToShoppingCarEvent(""));
                        ShowUtil.showToast(UIUtils.getContext(), UIUtils.getString(R.string.add_success));
                        break;
                    case 100:
                        ShowUtil.showToast(UIUtils.getContext(), message);
                        break;
                    default:
                        ShowUtil.showToast(UIUtils.getContext(), message);
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                ShowUtil.showToast(UIUtils.getContext(), UIUtils.getString(R.string.server_error));
            }
        }
    };
}
