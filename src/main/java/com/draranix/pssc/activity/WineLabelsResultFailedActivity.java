/*
 * Shows the screen for a wine-label search that found no match. It displays fixed failure texts,
 * the searched image, and whatever promotional content the result carries: an advert image, a
 * two-column grid of recommended goods and a turning banner. start passes a WineScanResultVo under
 * the "data" extra, and onCreate calls initToolbar, initData and initViews in that order so the
 * views are found before initViews fills them. Grid item taps arrive in onItemClick, grid cart
 * taps in onSpecSelected, advert taps in onClick and banner taps in an anonymous listener; each
 * hands off to JumpUtils or AddToCartRequest. Each time the screen resumes, it scrolls back to the
 * top after a short delay.
 */
package com.draranix.pssc.activity;

import de.greenrobot.event.EventBus;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.draranix.pssc.R;
import com.draranix.pssc.activity.base.BaseActivity;
import com.draranix.pssc.adapter.HomeRecommendAdapter;
import com.draranix.pssc.callback.SpecSelectListener;
import com.draranix.pssc.app.AppConfig;
import com.draranix.pssc.domain.WineScanResultVo;
import com.draranix.pssc.entity.HomePicVo;
import com.draranix.pssc.entity.HomeRecommendVo;
import com.draranix.pssc.event.AddToShoppingCarEvent;
import com.draranix.pssc.holder.BannerImageHolder;
import com.draranix.pssc.image.ImageHelper;
import com.draranix.pssc.request.AddToCartRequest;
import com.draranix.pssc.util.ImageUtils;
import com.draranix.pssc.util.JumpUtils;
import com.draranix.pssc.util.ShowUtil;
import com.draranix.pssc.util.SystemUtils;
import com.draranix.pssc.util.TypeUtil;
import com.draranix.pssc.util.UIUtils;
import com.draranix.pssc.view.SpacingDecoration;
import com.draranix.pssc.callback.ItemClickListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WineLabelsResultFailedActivity extends BaseActivity implements View.OnClickListener, SpecSelectListener, ItemClickListener {

    private RecyclerView recyclerView;
    private ImageView advertImage, searchImage;
    private TextView resultText, tipsText;
    private WineScanResultVo resultVo;
    public ConvenientBanner banner;
    /**
     * Goods shown in the recommendation grid. It is assigned only in the branch that also attaches
     * gridAdapter, so it is non-null whenever grid clicks can arrive in onItemClick.
     */
    private List<HomeRecommendVo> recommendList;
    private HomeRecommendAdapter gridAdapter;
    private NestedScrollView scrollView;

    public static void start(Context context, WineScanResultVo resultVo) {
        Intent starter = new Intent(context, WineLabelsResultFailedActivity.class);
        starter.putExtra("data", resultVo);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_winelabels_result_failed);
        initToolbar();
        initData();
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Posted with a 500 ms delay on the view's message queue, so it runs after onResume has
        // returned rather than inside it; fullScroll(FOCUS_UP) then moves the page to its top on
        // every resume, not only the first.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(View.FOCUS_UP);
            }
        }, 500);

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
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
    protected void initViews() {
        // Set before the result is read, so these texts show even when no result extra was passed.
        resultText.setText(getString(R.string.scan_failed));
        tipsText.setText(getString(R.string.scan_check));
        // A missing extra only leaves resultVo null: the failure texts stay, and none of the
        // advert, grid or banner setup runs.
        resultVo = (WineScanResultVo) getIntent().getSerializableExtra("data");
        if (resultVo != null) {
            ImageHelper.displayUrl(resultVo.getSearchimage(), searchImage);
            // Only the first advert is shown; with none, the advert image is set to GONE so it
            // takes no space in the layout.
            if (resultVo.getAdvert() != null && resultVo.getAdvert().size() > 0) {
                ImageUtils.setImageViewLayoutParams(advertImage, SystemUtils.getScreenWidth(), 375.0f, 100.0f);
                ImageHelper.displayUrl(resultVo.getAdvert().get(0).getPicurl(), advertImage);
            } else {
                advertImage.setVisibility(View.GONE);
            }
            if (resultVo.getSiteadvert() != null && resultVo.getSiteadvert().size() > 0) {
                List<WineScanResultVo.siteadvertBean> siteadvertList = resultVo.getSiteadvert();
                // The grid is built only when the first site advert has a first promotion whose
                // list holds at least one item. Each level is checked for null and emptiness
                // before the next get(0). Otherwise the view img_hjx_interval is hidden.
                if (siteadvertList.get(0).getPromotion() != null && siteadvertList.get(0).getPromotion().size() > 0 && siteadvertList.get(0).getPromotion().get(0).getList() != null && siteadvertList.get(0).getPromotion().get(0).getList().size() > 0) {
                    recommendList = siteadvertList.get(0).getPromotion().get(0).getList();
                    recyclerView.setHasFixedSize(true);
                    recyclerView.setNestedScrollingEnabled(false);
                    recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
                    // Grid spacing is 5 dp, converted to pixels for the current screen density by
                    // dip2px.
                    recyclerView.addItemDecoration(new SpacingDecoration(TypeUtil.dip2px(this, 5.0f)));
                    gridAdapter = new HomeRecommendAdapter(this, recommendList);
                    gridAdapter.setOnItemClickListener(this);
                    gridAdapter.setOnCartClickListener(this);
                    recyclerView.setAdapter(gridAdapter);
                } else {
                    findViewById(R.id.img_hjx_interval).setVisibility(View.GONE);
                }

                // The banner also reads only the first site advert; its container is sized from
                // the screen width with the 750 and 360 figures before the pages are set.
                if (siteadvertList.get(0).getBanner() != null && siteadvertList.get(0).getBanner().size() > 0) {
                    ImageUtils.setImageViewLayoutParams(findViewById(R.id.rl_convenient), SystemUtils.getScreenWidth(), 750.0f, 360.0f);
                    final List<HomePicVo> banners = siteadvertList.get(0).getBanner();
                    // extractPictures keeps the banners' order, so a page position passed to the
                    // click handler indexes the same entry in banners.
                    banner.setPages(new CBViewHolderCreator() {
                                public BannerImageHolder createHolder() {
                                    return new BannerImageHolder();
                                }
                            }, extractPictures(banners))
                            .setOnItemClickListener(new OnItemClickListener() {
                                @Override
                                public void onItemClick(int position) {
                                    // The keyword depends on the banner's link type: an H5 link
                                    // passes the banner name, a goods link passes its promcode,
                                    // and any other type passes an empty string. The banner's
                                    // links and picture are passed unchanged.
                                    String keyword = "";
                                    if (banners.get(position).getUrlType() == JumpUtils.TYPE_H5) {
                                        keyword = banners.get(position).getName();
                                    } else if (banners.get(position).getUrlType() == JumpUtils.TYPE_GOODS) {
                                        keyword = banners.get(position).getPromcode();
                                    }
                                    Log.d("test", "----type:" + banners.get(position));
                                    Log.d("test", "----type:" + banners.get(position).getUrlType());
                                    JumpUtils.jump2Activity(WineLabelsResultFailedActivity.this, banners.get(position).getUrlType(),
                                            keyword, banners.get(position).getLinks(), banners.get(position).getPicture(), null, false);
                                }
                            });
                    // With zero or one banner, the indicator is hidden and auto-turning is
                    // stopped. With two or more, manual swiping is enabled; the indicator icons
                    // are set and turning starts only if the banner is not already turning, so a
                    // repeated call does not restart it.
                    if (banners.size() <= 1) {
                        banner.setPointViewVisible(false);
                        banner.stopTurning();
                    } else {
                        banner.setManualPageable(true);
                        if (!banner.isTurning()) {
                            banner.setPointViewVisible(true);
                            banner.setPageIndicator(new int[]{R.mipmap.navigation_drop_normal, R.mipmap.navigation_drop_selected});
                            banner.startTurning(5000L);//翻页时间间隔
                        }
                    }
                } else {
                    // Hides the whole banner container when the first site advert has no banners,
                    // and also when the result has no site adverts at all.
                    findViewById(R.id.rl_convenient).setVisibility(View.GONE);
                }
            } else {
                findViewById(R.id.rl_convenient).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds one picture URL per banner, in the same order, for the banner pages; an empty input
     * gives an empty list.
     */
    private List<String> extractPictures(List<HomePicVo> banners) {
        List<String> picUrls = new ArrayList<>();
        for (HomePicVo vo : banners) {
            picUrls.add(vo.getPicture());
        }
        return picUrls;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_jiukacha:
                // Opens the first advert's URL only when the result holds at least one advert; any
                // other tap is ignored.
                if (resultVo != null && resultVo.getAdvert() != null && resultVo.getAdvert().size() > 0)
                    JumpUtils.jumpHtmlActivity(this, resultVo.getAdvert().get(0).getAdurl(), "", "", false);
                break;
            default:
                break;
        }
    }

    @Override
    protected void initData() {
        // Every view used by initViews is looked up here, which is why onCreate must call this
        // method first.
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        advertImage = (ImageView) findViewById(R.id.img_jiukacha);
        searchImage = (ImageView) findViewById(R.id.img_winelabels);
        resultText = (TextView) findViewById(R.id.tv_result);
        tipsText = (TextView) findViewById(R.id.tv_result_tips);
        banner = (ConvenientBanner) findViewById(R.id.convenientBanner);
        scrollView = (NestedScrollView) findViewById(R.id.scrollview);
        // Only the advert image is registered with this activity as its click listener, so
        // onClick's switch handles just that id.
        advertImage.setOnClickListener(this);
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
            // Back and Up both start ScanWineLabelsActivity explicitly and finish this screen,
            // rather than returning to the previous one.
            startActivity(new Intent(this, ScanWineLabelsActivity.class));
            finish();
            return true;
        } else if (id == R.id.menu_addcart) {
            Intent intent = new Intent();
            intent.setAction("com.draranix.pssc.activity.MainActivity");
            // Stores tab index 2 in the static AppConfig.mainTab, then launches by action string;
            // this screen stays open.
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
        // Cart taps from the grid adapter land here; the loading dialog is closed as the first
        // step of listener.onResponse.
        showLoadingDialog();
        new AddToCartRequest(goodsId, promoCode, num, listener).execute();
    }

    @Override
    public void onItemClick(int position, View v) {
        // Opens the tapped grid item as a goods page, passing its promcode and goods_id with an
        // empty picture.
        JumpUtils.jump2Activity(this, JumpUtils.TYPE_GOODS, recommendList.get(position).getPromcode(), recommendList.get(position).getGoods_id(), "", null, false);
    }

    /**
     * Code 0 posts an AddToShoppingCarEvent and shows the success text; any other code shows the
     * server's message. A body that is not JSON, or that lacks "code" or "message", shows the
     * server error text.
     */
    private Response.Listener<String> listener = new Response.Listener<String>() {
        @Override
        public void onResponse(String s) {
            // Closed before parsing, so the dialog also goes away on a reply that cannot be
            // parsed.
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
