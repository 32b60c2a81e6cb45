/*
 * Shows one goods item of a special. onCreate reads the intent extras, sets up a two-page pager
 * (description and comments) under a collapsing header, then fetches the goods info and binds it
 * into the title, image, praise count and price. Scroll offsets reported by the selected page's
 * scrollable view drive applyScrollOffset, which moves and fades the header, scales the title and
 * slides the tab strip. propagateScroll then copies the same offset to the other pages and to
 * pages not yet created. Praise, comment and add-to-cart clicks each send their own request and
 * report the result by toast or dialog, and comment and cart successes are also posted on the
 * EventBus.
 */
package com.draranix.pssc.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.afollestad.materialdialogs.MaterialDialog;
import com.orhanobut.logger.Logger;
import com.github.ksoichiro.android.observablescrollview.ObservableListView;
import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;
import com.github.ksoichiro.android.observablescrollview.ScrollUtils;
import com.github.ksoichiro.android.observablescrollview.Scrollable;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.draranix.pssc.R;
import com.draranix.pssc.app.AppConfig;
import com.draranix.pssc.activity.base.BaseActivity;
import com.draranix.pssc.domain.DarenGoodsInfo;
import com.draranix.pssc.event.AddToShoppingCarEvent;
import com.draranix.pssc.event.CommentListEvent;
import com.draranix.pssc.fragment.DarenCommentFragment;
import com.draranix.pssc.fragment.DarenDescFragment;
import com.draranix.pssc.fragment.base.ObservableScrollFragment;
import com.draranix.pssc.image.ImageHelper;
import com.draranix.pssc.request.AddToCartRequest;
import com.draranix.pssc.request.CustomRequest2;
import com.draranix.pssc.request.GoodsPraiseRequest;
import com.draranix.pssc.request.PostCommentRequest;
import com.draranix.pssc.util.AnimationUtils;
import com.draranix.pssc.util.MapUtils;
import com.draranix.pssc.util.ShowUtil;
import com.draranix.pssc.util.StringUtil;
import com.draranix.pssc.util.TypeUtil;
import com.draranix.pssc.util.UIUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the ids taken from the intent, the goods info filled in by the network response, and the
 * request and dialog objects that the click handlers share with their listeners.
 */
public class DarenDetailActivity extends BaseActivity implements View.OnClickListener {
    private ImageView headerImage;
    private ViewPager viewPager;
    private DetailPagerAdapter pagerAdapter;
    private SmartTabLayout tabLayout;
    /**
     * Upper bound on the extra title scale, so the title is drawn at most 1.3 times its size when
     * the header is fully open.
     */
    protected static final float maxTitleScaleDelta = 0.3f;
    /**
     * Full header height in pixels: the flexible image height plus 76dp. It is set in initViews
     * and, together with tabHeight, bounds every scroll offset.
     */
    private int headerHeight;
    private int tabHeight;
    private String actId;
    private String goodsId;
    private String specialId;
    private DarenGoodsInfo goodsInfo;
    private CustomRequest2 goodsInfoRequest;
    /**
     * Set when a praise request starts and cleared on every response, parse failure or network
     * error, so a second tap before then only shows a toast.
     */
    private volatile boolean praiseInProgress;
    private PostCommentRequest commentRequest;
    /**
     * True when the intent asks to open on the comment page.
     */
    private boolean fromComment;

    /**
     * Optional extra that addToCart reads on every call and passes on unchanged, so it may be
     * null.
     */
    public static final String PROM_CODE_EXTRA = "PROM_CODE";
    public static final String SPECIAL_ID_EXTRA = "SPECIAL_ID";

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_darendetail);
        // initViews must run first, because it reads the intent extras (fromComment, specialId)
        // and the header and tab heights that initData, the adapter and buildParams use.
        initViews();
        initData();
        // The request is built once here; sendGoodsInfoRequest only executes it when it exists.
        createGoodsInfoRequest();
        sendGoodsInfoRequest();
    }

    @Override
    protected void initToolbar() {
        //没有使用的必要
    }

    @Override
    protected void initData() {
        headerImage = (ImageView) findViewById(R.id.image);
        viewPager = (ViewPager) findViewById(R.id.pager);
        // The adapter reads specialId, actId and goodsId when it creates pages, so these must
        // already be set by initViews.
        pagerAdapter = new DetailPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        /*使用smartTablayout*/
        tabLayout = (SmartTabLayout) findViewById(R.id.sliding_tabs);
        tabLayout.setViewPager(viewPager);
        // Index 1 is the comment page.
        if (fromComment) {
            viewPager.setCurrentItem(1);
        }
        // Runs after layout, once overlay.getHeight() is known, to place header, title and tabs at
        // offset 0 without animation.
        ScrollUtils.addOnGlobalLayoutListener(tabLayout, new Runnable() {
            @Override
            public void run() {
                applyScrollOffset(0, false);
            }
        });
        /*点赞*/
        LinearLayout praiseLayout = (LinearLayout) findViewById(R.id.ll_item_daren_main_praise);
        // All three click targets go to onClick, which dispatches on the view id.
        praiseLayout.setOnClickListener(this);
        /*想聊聊*/
        findViewById(R.id.rl_darendetail_wantTalk).setOnClickListener(this);
        /*想买*/
        findViewById(R.id.rl_darendetail_wantBuy).setOnClickListener(this);
    }

    private void sendGoodsInfoRequest() {
        if (goodsInfoRequest != null) {
            goodsInfoRequest.execute();
        }
    }

    @Override
    protected void initViews() {
        // For example, a 300px image at density 2 gives 300 + 152 = 452px.
        headerHeight = getResources().getDimensionPixelSize(R.dimen.flexible_space_image_height) + UIUtils.dip2px(76);
        tabHeight = getResources().getDimensionPixelSize(R.dimen.tab_height);
        Intent intent = getIntent();
        if (intent != null) {
            //必填参数
            actId = intent.getStringExtra("Act_id");
            goodsId = intent.getStringExtra("gid");
            //非必填参数
            if (intent.hasExtra(SPECIAL_ID_EXTRA)) {
                specialId = intent.getStringExtra(SPECIAL_ID_EXTRA);
            }
            if (intent.hasExtra("isFromComment")) {
                fromComment = intent.getBooleanExtra("isFromComment", false);
            }
        }
        // An empty object is created here so the response listener can fill its fields directly.
        if (goodsInfo == null) {
            goodsInfo = new DarenGoodsInfo();
        }
    }

    private void createGoodsInfoRequest() {
        Map<String, String> params = buildParams();
        // The access token id is appended to the request path; the params are the timestamp-based
        // map from buildParams.
        goodsInfoRequest = new CustomRequest2(params, goodsInfoListener,
                "https://augapp.shop.example/index.php/Special/GetGoodsInfo/" + AppConfig.accessTokenId);
    }

    private void setTitleText(String titleText) {
        TextView titleTv = (TextView) findViewById(R.id.title);
        titleTv.setText(titleText);
    }

    /**
     * Runs only after a successful goods info response and writes name, image, praise count and
     * price into the header.
     */
    private void bindGoodsInfo() {
        if (goodsInfo != null) {
            setTitleText(goodsInfo.Goods_name);
            loadHeaderImage(goodsInfo.Goods_image);
            setPraiseCount(goodsInfo.Praise_number);
            setPrice(goodsInfo.PromPrice);
        }
    }

    private void loadHeaderImage(String imagePath) {
        // Goods_image is a relative path joined to a fixed image host.
        String url = "http://images.shop.example/" + imagePath;
        ImageHelper.displayUrl(url, headerImage);
    }

    private void setPrice(String price) {
        TextView priceTv = (TextView) findViewById(R.id.txt_darendetail_price);
        // The price string is shown unformatted after a fixed prefix character.
        priceTv.setText("\uffe5" + price);
    }

    private void setPraiseCount(String praiseCount) {
        TextView praiseTv = (TextView) findViewById(R.id.txt_item_daren_main_praise);
        // The raw string is kept here, and the praise listener later parses it back into a number.
        praiseTv.setText(praiseCount);
    }

    private Map<String, String> buildParams() {
        // The base map comes from MapUtils using the current time. The id entry is added only when
        // specialId is non-empty, so without it the server gets no special id.
        Map<String, String> paramsMap = MapUtils.getParamsMap(System.currentTimeMillis());
        if (!TextUtils.isEmpty(specialId)) {
            paramsMap.put("id", specialId);
        }
        Logger.d(paramsMap.toString());
        return paramsMap;
    }

    /**
     * Receives a scroll position together with the view that produced it. Only the selected page
     * may move the header, so scrolls from off-screen pages are ignored.
     */
    public void onTabScrolled(int scrollY, Scrollable source) {
        // getItemAt may give null for a page the adapter has not created yet.
        ObservableScrollFragment fragment = (ObservableScrollFragment) pagerAdapter.getItemAt(viewPager.getCurrentItem());
        if (fragment == null) {
            return;
        }
        View view = fragment.getView();
        if (view == null) {
            return;
        }
        // Check that the reported scroll is for the current fragment
        // which is selected from the pager. If not, just return.
        Scrollable currentScrollable = (Scrollable) view.findViewById(R.id.scroll);
        if (currentScrollable == null || currentScrollable != source) {
            return;
        }
        // Translate overlay and image
        int adjustedScrollY = Math.min(scrollY, headerHeight - tabHeight);
        applyScrollOffset(adjustedScrollY, false);
        propagateScroll(adjustedScrollY);
    }

    /**
     * Lays out the collapsing header for one scroll offset. When force is true, the tab strip
     * animates over 200ms instead of jumping into place.
     */
    private void applyScrollOffset(int scrollOffsetY, boolean force) {
        // Translate overlay and image
        int imageHeight = getResources().getDimensionPixelSize(R.dimen.flexible_space_image_height);
        // Base of the title's travel range: image height plus 40dp, e.g. 300 + 80 = 380px.
        int tempDip = imageHeight + UIUtils.dip2px(40);
        int tabHeight = getResources().getDimensionPixelSize(R.dimen.tab_height);
        View image = findViewById(R.id.rl_darendetail_img);
        View overlay = findViewById(R.id.overlay);
        TextView tvTitle = (TextView) findViewById(R.id.title);
        // Scroll distance over which the overlay fades in and the title shrinks; with 380px and a
        // 112px action bar it is 268.
        float flexibleRange1 = tempDip - getActionBarHeight();
        // Lowest overlay translation. It is negative when the overlay is taller than the tabs, so
        // overlay and image stop moving once only a tab-height strip is left.
        int tempScrollOffset = tabHeight - overlay.getHeight();
        com.nineoldandroids.view.ViewHelper.setTranslationY(overlay, ScrollUtils.getFloat(-scrollOffsetY, tempScrollOffset, 0f));
        com.nineoldandroids.view.ViewHelper.setTranslationY(image, ScrollUtils.getFloat(-scrollOffsetY / 1, tempScrollOffset, 0));
        // Change alpha of overlay
        float alphaVal = ScrollUtils.getFloat(scrollOffsetY / flexibleRange1, 0, 1);
        com.nineoldandroids.view.ViewHelper.setAlpha(overlay, alphaVal);
        // Scale title text
        float scale = 1 + ScrollUtils.getFloat((flexibleRange1 - scrollOffsetY - tabHeight) / flexibleRange1, 0, maxTitleScaleDelta);
        // The pivot is set before scaling so the title grows from its start edge, and pivot Y 0
        // keeps its top fixed.
        resetTitlePosition(tvTitle);
        com.nineoldandroids.view.ViewHelper.setPivotY(tvTitle, 0f);
        com.nineoldandroids.view.ViewHelper.setScaleX(tvTitle, scale);
        com.nineoldandroids.view.ViewHelper.setScaleY(tvTitle, scale);
        // Translate title text
        float titleTranslationY = tempDip - tabHeight - getActionBarHeight() - scrollOffsetY;
        com.nineoldandroids.view.ViewHelper.setTranslationY(tvTitle, titleTranslationY);

        // Translate ViewPagerIndicator
        com.nineoldandroids.view.ViewPropertyAnimator.animate(tabLayout).cancel();
        // The tabs sit just below the header at scroll 0 and reach 0 when the header is collapsed.
        // With 452 and 96, scroll 0 gives 356, scroll 100 gives 256, and scroll 356 or more gives
        // 0.
        float translationY = ScrollUtils.getFloat(-scrollOffsetY + headerHeight - tabHeight, 0, headerHeight - tabHeight);
        if (force) {
            com.nineoldandroids.view.ViewPropertyAnimator.animate(tabLayout).translationY(translationY).setDuration(200).start();
        } else {
            com.nineoldandroids.view.ViewHelper.setTranslationY(tabLayout, translationY);
        }
    }

    /**
     * In a right-to-left layout on API 17 and later, the pivot is the content width so the title
     * scales from the right; otherwise it scales from the left. The SDK check keeps
     * getLayoutDirection from being called on older devices.
     */
    @TargetApi(android.os.Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void resetTitlePosition(View titleView) {
        // Translate title text
        TextView tvTitle = (TextView) titleView.findViewById(R.id.title);
        Configuration conf = getResources().getConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                && conf.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            com.nineoldandroids.view.ViewHelper.setPivotX(tvTitle, findViewById(android.R.id.content).getWidth());
        } else {
            com.nineoldandroids.view.ViewHelper.setPivotX(tvTitle, 0);
        }

    }

    /**
     * Keeps every page at the same offset so switching tabs does not make the header jump.
     */
    private void propagateScroll(int adjustedScrollY) {
        // Set scrollY for the fragments that are not created yet
        pagerAdapter.setScrollY(adjustedScrollY);

        // Set scrollY for the active fragments
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            // Skip current item
            if (i == viewPager.getCurrentItem()) {
                continue;
            }
            ObservableScrollFragment fragment = (ObservableScrollFragment) pagerAdapter.getItemAt(i);
            if (fragment == null) {
                continue;
            }
            View view = fragment.getView();
            if (view == null) {
                continue;
            }
            // The list is moved first, then the fragment is told the offset through syncScroll.
            scrollChildTo(view, adjustedScrollY);
            fragment.syncScroll(adjustedScrollY);
        }
    }

    @SuppressLint("NewApi")
    private void scrollChildTo(View child, int scrollY) {
        // Each page's scrollable view must use the id scroll; a page without one is left alone.
        Scrollable scrollChild = (Scrollable) child.findViewById(R.id.scroll);
        if (scrollChild == null) {
            return;
        }
        if (scrollChild instanceof ObservableRecyclerView) {
            ObservableRecyclerView rv = (ObservableRecyclerView) scrollChild;
            /*RecyclerView的滚动*/
            View firstChild = rv.getChildAt(0);

            // An empty list has no child to measure and is skipped.
            if (firstChild != null) {
                //如果是在不可见区域内滚动了
                int firstVisiblePos = 0;
                // Offsets above headerHeight are split into an item index and a remainder, using
                // the first child's height as the row height; scrollY 500 with 120px rows gives
                // item 4 and offset 20. Smaller offsets scroll item 0 by the whole offset.
                if (headerHeight < scrollY) {
                    int childHeight = firstChild.getHeight();
                    firstVisiblePos = scrollY / childHeight;
                    scrollY = scrollY % childHeight;
                }
                //RecyclerView的layoutManager的判空
                RecyclerView.LayoutManager lm = rv.getLayoutManager();
                // Only a LinearLayoutManager offers scrollToPositionWithOffset; other managers
                // leave the list where it is.
                if (lm != null && lm instanceof LinearLayoutManager) {
                    ((LinearLayoutManager) lm).scrollToPositionWithOffset(firstVisiblePos, -scrollY);
                }
            }
        } else if (scrollChild instanceof ObservableListView) {
            /*ListView的滚动*/
            ObservableListView lv = (ObservableListView) scrollChild;
            View firstChild = lv.getChildAt(0);

            if (firstChild != null) {
                //如果是在不可见区域内滚动了
                int firstVisiblePos = 0;
                if (headerHeight < scrollY) {
                    int childHeight = firstChild.getHeight();
                    firstVisiblePos = scrollY / childHeight;
                    scrollY = scrollY % childHeight;
                }
                // A negative top moves the item up by scrollY, matching the RecyclerView branch.
                lv.setSelectionFromTop(firstVisiblePos, -scrollY);

            }
        } else {
            /*ScrollView*/
            scrollChild.scrollVerticallyTo(scrollY);
        }

    }

    @Override
    public void onClick(View v) {
        // Ids not listed here are ignored.
        switch (v.getId()) {
            case R.id.ll_item_daren_main_praise:
                onPraiseClicked();
                break;
            case R.id.rl_darendetail_wantTalk:
                showCommentDialog();
                break;
            case R.id.rl_darendetail_wantBuy:
                addToCart();
                break;
            default:
                break;
        }
    }

    /**
     * Kept as a field so the progress dialog's dismiss listener can cancel the request in flight.
     */
    private AddToCartRequest addToCartRequest;

    private void addToCart() {
        // Goods_id comes from the goods info response, not from the intent's gid, so it is filled
        // only once that response has been parsed.
        String goodsId = goodsInfo.Goods_id;
        String promCode = getIntent().getStringExtra(PROM_CODE_EXTRA);
        // Dismissing the progress dialog in any way cancels the pending cart request.
        final MaterialDialog dialog = new MaterialDialog.Builder(this)
                .content(R.string.posting)
                .progress(true, 0)
                .dismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (addToCartRequest != null) {
                            addToCartRequest.cancel();
                        }
                    }
                }).show();
        // Adds quantity 1 of the goods, with the optional promotion code.
        addToCartRequest = new AddToCartRequest(goodsId, promCode, "1", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                parseResponse(response);
            }

            public void parseResponse(String response) {
                // The progress dialog is closed before parsing so it does not stay up when parsing
                // fails.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                try {
                    JSONObject json = new JSONObject(response);
                    // Code 0 means success; any other code shows the server's message.
                    if (json.getInt("code") == 0) {
                        // Screens subscribed to AddToShoppingCarEvent are told the cart changed.
                        de.greenrobot.event.EventBus.getDefault().post(new AddToShoppingCarEvent(""));
                        new MaterialDialog.Builder(DarenDetailActivity.this)
                                .content(R.string.already_add_goods)
                                .positiveText(R.string.go_to_shoppingcar)//跳转到购物车
                                .positiveColorRes(R.color.pink_hot)
                                .negativeText(R.string.cancel_stay_here)//留在本页
                                .negativeColorRes(R.color.pink_hot)
                                .callback(new MaterialDialog.ButtonCallback() {
                                    @Override
                                    public void onPositive(MaterialDialog materialDialog) {
                                        Intent intent = new Intent();
                                        intent.setAction("com.draranix.pssc.activity.MainActivity");
                                        // The tab index is set before the main screen starts so
                                        // that it can open on tab 2; this screen then finishes.
                                        AppConfig.mainTab = 2;
                                        startActivity(intent);
                                        finish();
                                    }

                                    @Override
                                    public void onNegative(MaterialDialog materialDialog) {
                                        materialDialog.dismiss();
                                    }
                                }).show();
                    } else {
                        ShowUtil.showToast(UIUtils.getContext(), json.getString("message"));
                    }
                } catch (JSONException e) {
                    Logger.e(e.getLocalizedMessage());
                    ShowUtil.showToast(UIUtils.getContext(), "加入购物车失败");
                }
            }
        });
        addToCartRequest.execute();
    }

    /**
     * Shared between showCommentDialog and commentListListener, which closes it when the post
     * returns.
     */
    private MaterialDialog postingDialog;

    private void showCommentDialog() {
        // Input is limited to 140 characters and may not be empty; the callback runs when the user
        // submits.
        new MaterialDialog.Builder(this)
                .title(R.string.post_comment_title)
                .inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME
                        | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES)
                .inputMaxLength(140)
                .positiveText(R.string.submit)
                .input(R.string.hint_enter_comment, 0, false, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        Map<String, String> paramsMap = MapUtils.getParamsMap(System.currentTimeMillis());
                        // The ids come from the loaded goods info rather than the intent, and uid
                        // is added only when AppConfig has a user.
                        paramsMap.put("act_id", goodsInfo.Act_id);
                        paramsMap.put("gid", goodsInfo.Goods_id);
                        paramsMap.put("floor_id", "0");
                        if (AppConfig.getUser() != null) {
                            paramsMap.put("uid", AppConfig.getUser().getuId());
                        }
                        // The text passes through StringUtil.convertStr before sending.
                        paramsMap.put("contents", StringUtil.convertStr(input.toString()));
                        Logger.d(paramsMap.toString());
                        commentRequest = new PostCommentRequest(paramsMap, commentListListener);
                        commentRequest.execute();
                        // The progress dialog is shown after execute, and dismissing it cancels
                        // the request only while it is unfinished.
                        postingDialog = new MaterialDialog.Builder(DarenDetailActivity.this).content(getString(R.string.posting))
                                .progress(true, 0)
                                .widgetColorRes(R.color.pink_hot).dismissListener(new DialogInterface.OnDismissListener() {

                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        if (commentRequest != null && !commentRequest.isFinished()) {
                                            commentRequest.cancel();
                                        }
                                    }
                                }).show();
                    }
                }).show();
    }

    /**
     * The in-progress flag is set before the animation starts, so repeated taps show the
     * praise_haspraised toast instead of sending again.
     */
    private void onPraiseClicked() {
        ImageView praiseIcon = (ImageView) findViewById(R.id.img_item_daren_main_praise);
        TextView praiseTv = (TextView) findViewById(R.id.txt_item_daren_main_praise);
        if (!praiseInProgress) {
            praiseInProgress = true;
            playPraiseAnim(praiseIcon, praiseTv, actId, goodsId);
        } else {
            ShowUtil.showToast(DarenDetailActivity.this, UIUtils.getString(R.string.praise_haspraised));
        }
    }

    private void playPraiseAnim(final ImageView praiseIcon, final TextView praiseTv, final String actId, final String
            goodsId) {
        // The request is sent from onAnimationStart, so no praise is sent unless the animation
        // returned by AnimationUtils starts; this method only attaches the listener.
        Animation praiseAnim = AnimationUtils.getPraiseAnim(praiseIcon);
        praiseAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
                //开始执行动画
                Map<String, String> paramsMap = MapUtils.getParamsMap(System.currentTimeMillis());
                // Uses actId and gid from the intent, unlike the comment and cart requests.
                paramsMap.put("act_id", actId);
                paramsMap.put("gid", goodsId);
                GoodsPraiseRequest request = new GoodsPraiseRequest(paramsMap, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        parseResponse(response);
                    }

                    public void parseResponse(String response) {
                        try {
                            JSONObject json = new JSONObject(response);
                            int code = json.getInt("code");
                            if (code == 0) {
                                //点赞成功
                                praiseInProgress = false;
                                ShowUtil.showToast(DarenDetailActivity.this, UIUtils.getString(R.string
                                        .praise_success));
                                // Increments the shown number locally instead of reloading, so
                                // "12" becomes "13".
                                int praiseCount = TypeUtil.string2Integer(praiseTv.getText().toString());
                                praiseCount++;
                                praiseTv.setText(praiseCount + "");
                            } else {
                                //点赞失败
                                praiseInProgress = false;
                                ShowUtil.showToast(DarenDetailActivity.this, UIUtils.getString(R.string.praise_failed));
                            }
                        } catch (JSONException e) {
                            praiseInProgress = false;
                            Logger.d(e.getLocalizedMessage());
                        }
                    }
                });
                // Network errors also clear the flag so the user can tap again.
                request.setErrorListener(new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        praiseInProgress = false;
                        ShowUtil.showToast(DarenDetailActivity.this, UIUtils.getString(R.string.praise_failed));
                    }
                });
                request.execute();
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
            }
        });
    }

    /**
     * Serves two pages, one per title. CacheFragmentStatePagerAdapter keeps the fragments it has
     * created so getItemAt can find them for scroll syncing.
     */
    private class DetailPagerAdapter extends com.github.ksoichiro.android.observablescrollview.CacheFragmentStatePagerAdapter {

        private final String[] titles = {"商品介绍", "评论"};
        /**
         * Last offset from propagateScroll, starting at 0; new description pages start from it.
         */
        private int scrollY;

        public DetailPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void setScrollY(int scrollY) {
            this.scrollY = scrollY;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        protected Fragment createItem(int position) {
            Fragment f;
            final int pattern = position % 3;
            // Page 0 is the description and page 1 the comment list.
            switch (pattern) {
                case 0:
                    f = new DarenDescFragment();
                    Bundle bundle = new Bundle();
                    if (scrollY >= 0)
                        bundle.putInt("ARG_SCROLL_Y", scrollY);
                    // The description page gets the special id; the comment page gets the activity
                    // and goods ids from the intent.
                    bundle.putString("SPECIAL_ID", specialId);
                    f.setArguments(bundle);
                    break;
                case 1:
                    f = new DarenCommentFragment();
                    Bundle bundle2 = new Bundle();
                    bundle2.putString("Act_id", actId);
                    bundle2.putString("gid", goodsId);
                    f.setArguments(bundle2);
                    break;
                default:
                    f = new DarenDescFragment();
                    Bundle bundle3 = new Bundle();
                    if (scrollY >= 0)
                        bundle3.putInt("ARG_SCROLL_Y", scrollY);
                    bundle3.putString("SPECIAL_ID", specialId);
                    f.setArguments(bundle3);
                    break;
            }
            return f;
        }
    }

    /**
     * Copies every field of result into goodsInfo and then binds the header. getString throws when
     * a key is missing, so a partial result keeps the fields set before that key and skips
     * bindGoodsInfo.
     */
    private Response.Listener<String> goodsInfoListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            parseResponse(response);
        }

        public void parseResponse(String response) {
            Logger.d(response);
            try {
                JSONObject json = new JSONObject(response);
                int code = json.getInt("code");
                if (code == 0) {
                    JSONObject value = json.getJSONObject("result");
                    goodsInfo.Act_id = value.getString("Act_id");
                    goodsInfo.Browse_number = value.getString("Browse_number");
                    goodsInfo.EnglishName = value.getString("EnglishName");
                    goodsInfo.Goods_abstract = value.getString("Goods_abstract");
                    goodsInfo.Goods_id = value.getString("Goods_id");
                    goodsInfo.Goods_image = value.getString("Goods_image");
                    goodsInfo.Goods_mobile_desc = value.getString("Goods_mobile_desc");
                    goodsInfo.Goods_name = value.getString("Goods_name");
                    goodsInfo.Goods_tag = value.getString("Goods_tag");
                    goodsInfo.Is_recommend = value.getString("Is_recommend");
                    goodsInfo.Praise_number = value.getString("Praise_number");
                    goodsInfo.PromPrice = value.getString("PromPrice");
                    goodsInfo.Sellered = value.getString("Sellered");
                    goodsInfo.Shop_price = value.getString("Shop_price");
                    bindGoodsInfo();
                } else {
                    // A non-zero code shows the server's message and leaves goodsInfo's fields
                    // unset.
                    ShowUtil.showToast(UIUtils.getContext(), json.getString("message"));
                }
            } catch (JSONException e) {
                Logger.d(e.getLocalizedMessage());
            }
        }
    };

    /**
     * Closes postingDialog first; on code 0 it shows a success toast and posts CommentListEvent,
     * and other codes show the server's message.
     */
    private Response.Listener<String> commentListListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            parseResponse(response);
        }

        public void parseResponse(String response) {
            Logger.d(response);
            if (postingDialog != null && postingDialog.isShowing()) {
                postingDialog.dismiss();
            }
            try {
                JSONObject json = new JSONObject(response);
                int code = json.getInt("code");
                if (code == 0) {
                    ShowUtil.showToast(DarenDetailActivity.this, getString(R.string.post_comment_success));
                    de.greenrobot.event.EventBus.getDefault().post(new CommentListEvent());
                } else {
                    ShowUtil.showToast(DarenDetailActivity.this, json.getString("message"));
                }
            } catch (JSONException e) {
                Logger.e(e.getLocalizedMessage());
            }
        }
    };
}
