/*
 * Shows the goods of one promotion in a list under a banner image and lets the user add an item to
 * the cart. start() packs the activity id, redemption value and entry origin into the intent.
 * onCreate registers with EventBus, then initData finds the views and sets up the toolbar, and
 * initViews reads the extras, wires the adapter and starts ActivityInfoRequest behind a loading
 * dialog. The result comes back as an ActivitiesCommodityListEvent on the main thread, where Gson
 * parses it into the list the adapter holds. A spec choice from the adapter sends an
 * AddToCartRequest, and its JSON reply is shown as a toast.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.draranix.pssc.R;
import com.draranix.pssc.activity.base.BaseActivity;
import com.draranix.pssc.adapter.PromotionAdapter;
import com.draranix.pssc.callback.SpecSelectListener;
import com.draranix.pssc.app.AppConfig;
import com.draranix.pssc.domain.PromotionListVo;
import com.draranix.pssc.event.ActivitiesCommodityListEvent;
import com.draranix.pssc.image.ImageHelper;
import com.draranix.pssc.request.ActivityInfoRequest;
import com.draranix.pssc.request.AddToCartRequest;
import com.draranix.pssc.util.ImageUtils;
import com.draranix.pssc.util.ShowUtil;
import com.draranix.pssc.util.SystemUtils;
import com.draranix.pssc.util.TypeUtil;
import com.draranix.pssc.util.UIUtils;
import com.draranix.pssc.view.ColorDividerDecoration;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PromotionListActivity extends BaseActivity implements SpecSelectListener
{
    /**
     * Read in onOptionsItemSelected to decide whether Up opens MainActivity before finishing or
     * just finishes.
     */
    private boolean enterFromStart;//是否从启动页进入当前页面

    private ActivityInfoRequest activityInfoRequest;

    private RecyclerView recyclerView;
    private ImageView topImage;
    private RelativeLayout topLayout;

    /**
     * The same list object is handed to PromotionAdapter, and the event handler appends to it in
     * place. Replacing it after initViews would leave the adapter showing the old list.
     */
    private List<PromotionListVo.ListBean> promotionList;
    private PromotionAdapter adapter;
    private PromotionListVo promotionListVo;

    private String activityId;
    private String redemption;

    /**
     * The extra keys written here must match the ones initViews reads: "id", "redemption" and
     * "isEnterFromStart".
     */
    public static void start(Context context, String activityId, String redemption, boolean isEnterFromStart){
        Intent intent = new Intent(context, PromotionListActivity.class);
        intent.putExtra("id", activityId);
        intent.putExtra("isEnterFromStart", isEnterFromStart);
        intent.putExtra("redemption", redemption);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_promotion);
        // Registration comes before initViews starts the request, so the result event has a
        // subscriber when it is posted. It is paired with unregister in onDestroy.
        EventBus.getDefault().register(this);
        // initData must run first because it looks up topLayout and recyclerView, which initViews
        // dereferences.
        initData();
        initViews();
    }

    @Override
    protected void initViews()
    {
        if (getIntent() != null)
        {
            // Sizes the banner container from the screen width and the figures 320 and 155.
            ImageUtils.setImageViewLayoutParams(topLayout, SystemUtils.getScreenWidth(), 320.0F, 155.0F);

            promotionList = new ArrayList<>();

            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.addItemDecoration(new ColorDividerDecoration(this, android.support.v7.widget.LinearLayoutManager.VERTICAL));
            recyclerView.setHasFixedSize(true);
            recyclerView.setNestedScrollingEnabled(false);

            activityId = getIntent().getStringExtra("id");
            redemption = getIntent().getStringExtra("redemption");
            enterFromStart = getIntent().getBooleanExtra("isEnterFromStart", false);

            adapter = new PromotionAdapter(promotionList, this);
            adapter.setListener(this);
            recyclerView.setAdapter(adapter);

            // Only created when an intent is present, which is why onDestroy null-checks it. The
            // loading dialog shown here stays up until onEventMainThread dismisses it.
            activityInfoRequest = new ActivityInfoRequest(activityId);
            showLoadingDialog();
            activityInfoRequest.start();
        }
    }

    /**
     * Called on the UI thread by greenrobot EventBus, matched by method name and event type. Items
     * are appended, not replaced, so a repeated event adds its entries a second time.
     */
    public void onEventMainThread(ActivitiesCommodityListEvent event)
    {
        dismissLoadingDialog();

        Logger.d("收到活动数据，json=" + event.getJson());

        //解析数据
        promotionListVo= new Gson().fromJson(event.getJson(), PromotionListVo.class);

        if (promotionListVo != null)
        {
            // A missing or empty list leaves the adapter untouched, but the banner picture is
            // still displayed when the parse succeeds.
            if (promotionListVo.getList() != null && promotionListVo.getList().size() > 0)
            {
                List<PromotionListVo.ListBean> list = promotionListVo.getList();
                promotionList.addAll(list);
                adapter.notifyDataSetChanged();
            }

            //显示活动图片
            ImageHelper.displayUrl(promotionListVo.getPicture(), topImage);
        }
    }

    @Override
    protected void initData() {
        initToolbar();

        topLayout = (RelativeLayout) findViewById(R.id.rl_top);
        topImage = (ImageView) findViewById(R.id.img_top);
        recyclerView = (RecyclerView) findViewById(R.id.recycler);

    }

    /**
     * 初始化Toolbar
     */
    @Override
    protected void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(R.string.activities_info);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        // Up from the start-page path launches MainActivity by its action string before finishing.
        // Otherwise the activity only finishes.
        switch (item.getItemId()) {
            case android.R.id.home:
                if (enterFromStart)
                {
                    Intent intent = new Intent();
                    intent.setAction("com.draranix.pssc.activity.MainActivity");
                    startActivity(intent);
                    finish();
                }
                else
                {
                    finish();
                }
                break;
            // The target tab is passed through the static AppConfig.mainTab, not through an intent
            // extra, so it is set before MainActivity starts.
            case R.id.menu_addcart:
                Intent intent = new Intent(this, MainActivity.class);
                AppConfig.mainTab = 2;
                startActivity(intent);
                finish();
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // menu_coupon provides the menu_addcart item handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.menu_coupon, menu);

        return true;
    }

    @Override
    protected void onDestroy()
    {
        if (activityInfoRequest!=null)
        {
            activityInfoRequest.cancel();
        }

        EventBus.getDefault().unregister(this);

        super.onDestroy();
    }

    @Override
    public void onSpecSelected(String goodsId, String promoCode, String num, int[] location)
    {
        showLoadingDialog();

        AddToCartRequest request = new AddToCartRequest(goodsId, promoCode, num, responseListener);
        request.start();
    }

    /**
     * A field initialiser, so it is already set before onCreate and before any adapter callback
     * can use it.
     */
    private Response.Listener<String> responseListener = new Response.Listener<String>()
    {
        @Override
        public void onResponse(String data)
        {
            parseResponse(data);
        }

        // Code 0 toasts the add_success text and code 100 toasts the server's message. Any other
        // code shows nothing. Invalid JSON, or a missing "code" or "message" key, throws
        // JSONException and shows the server_error toast.
        public void parseResponse(String data) {
            dismissLoadingDialog();

            try {
                JSONObject json = new JSONObject(data);
                String code = json.getString("code");
                String message = json.getString("message");
                switch (TypeUtil.string2Integer(code)) {
                    case 0: {
                        ShowUtil.showToast(UIUtils.getContext(),
                                UIUtils.getString(R.string.add_success));
                    }
                    break;
                    case 100: {
                        ShowUtil.showToast(UIUtils.getContext(), message);
                    }
                    break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                ShowUtil.showToast(UIUtils.getContext(), UIUtils.getString(R.string.server_error));
            }
        }
    };
}
