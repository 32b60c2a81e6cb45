/*
 * Hosts a web page in a fragment beneath a custom toolbar with back, close, title, share and cart
 * controls. onCreate reads the URL, the visibility flags and the came-from-start flag from the
 * intent, builds the request URL and shows a WebPromotionFragment for it. Only after that does it
 * set up the toolbar, whose controls depend on those flags. Through WebInteractionListener the
 * activity receives the WebView, the page title, load completion and load errors. An error swaps
 * in ErrorPageFragment, whose retry swaps a fresh WebPromotionFragment back in.
 */
package com.draranix.pssc.activity.web;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.socialize.UMShareAPI;
import com.draranix.pssc.R;
import com.draranix.pssc.activity.MainActivity;
import com.draranix.pssc.activity.base.BaseActivity;
import com.draranix.pssc.app.AppConfig;
import com.draranix.pssc.fragment.ErrorPageFragment;
import com.draranix.pssc.fragment.WebPromotionFragment;
import com.draranix.pssc.fragment.base.BaseFragment;
import com.draranix.pssc.util.MapUtils;
import com.draranix.pssc.util.ShareUtils;
import com.draranix.pssc.util.StringUtil;

import java.util.Map;

/**
 * 处理网页标题, 分享和加入购物车按钮
 */
public class WebPageActivity extends BaseActivity implements
        android.view.View.OnClickListener,
        WebPromotionFragment.WebInteractionListener,
        ErrorPageFragment.OnRetryListener {

    /**
     * Only URLs containing this marker get the extra query parameters appended.
     */
    private static final String FILTER_PARAM = "b=app";
    private WebView webView;
    private TextView backView;
    private TextView closeView;
    private TextView titleView;
    private ImageView cartView;
    private ImageView shareView;
    private boolean fromStart;
    /**
     * Starts empty so appendParams can build it by concatenation; without the marker it ends up
     * equal to url.
     */
    private String requestUrl = "";
    private String url;
    /**
     * Starts as the app name in onCreate and is replaced by the page title; sharing uses the
     * current value.
     */
    private String title;
    private boolean shareVisible = true;
    private ActionBar actionBar;
    private String shareImageUrl;
    private boolean cartVisible = true;
    private static final String SHARE_TEXT = "我在示例商城发现了好商品，赶快来看看吧！";

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_webpromotion);
        title = getString(R.string.app_name);
        initData2();
        // Must follow initData2, because initToolbar reads the cartVisible and shareVisible values
        // taken from the intent.
        initToolbar();
    }

    private void initData2() {
        Intent intent = getIntent();
        if (intent != null) {
            url = intent.getStringExtra("h5url");
            appendParams();
            fromStart = intent.getBooleanExtra("isEnterFromStart", false);
            shareImageUrl = intent.getStringExtra("");
            // The hasExtra checks keep the true defaults when the caller does not set these
            // extras.
            if (intent.hasExtra("shareVisible")) {
                shareVisible = intent.getBooleanExtra("shareVisible", true);
            }
            if (intent.hasExtra("cartVisible")) {
                cartVisible = intent.getBooleanExtra("cartVisible", true);
            }
        }
        // Uses the same empty tag as onRetry.
        WebPromotionFragment fragment = WebPromotionFragment.newInstance(requestUrl, "");
        switchFragment(fragment, "");
    }

    /**
     * 在我们的页面的url上追加一些web端所需要的参数
     */
    private void appendParams() {
        requestUrl += url;
        // For example, ".../page?b=app" already contains "?", so "&" is appended before the
        // parameters; a marked URL without "?" gets "?" instead.
        if (requestUrl.contains(FILTER_PARAM)) {
            if (requestUrl.contains("?")) {
                requestUrl += "&";
            } else {
                requestUrl += "?";
            }
            final Map<String, String> paramsMap = MapUtils.getParamsMap(
                    System.currentTimeMillis());
            // A logged-in user adds a uid and a sign built by StringUtil.getSign2 from the uid and
            // the map's "access_token". Otherwise uid is empty and an empty sign name and value
            // are passed.
            if (AppConfig.getCurrentUser() != null) {
                String uid = AppConfig.getCurrentUser().getuId();
                paramsMap.put("uid", uid);
                requestUrl += MapUtils.map2HttpGetParams(paramsMap, "sign",
                        StringUtil.getSign2(uid, paramsMap.get("access_token")));
            } else {
                paramsMap.put("uid", "");
                requestUrl += MapUtils.map2HttpGetParams(paramsMap, "", "");
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back first steps through the page's history. With no history, a screen opened from
            // the start screen goes to the main screen by action; otherwise the default back
            // handling runs.
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            } else if (fromStart) {
                Intent intent = new Intent();
                intent.setAction("com.draranix.pssc.activity.MainActivity");
                startActivity(intent);
                finish();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onWebViewReady(WebView webView) {
        // Stored for the back handling and for onPageLoadFinished.
        this.webView = webView;
    }

    @Override
    public void onHtmlParsed(String htmlTitle) {
        // The title changes only once initToolbar has bound titleView.
        if (titleView != null) {
            title = htmlTitle;
            titleView.setText(htmlTitle);
        }
    }

    @Override
    public void onWebError(int code, String msg, String url) {
        // The failing URL travels to the error page so that a retry reloads the same address.
        ErrorPageFragment fragment = ErrorPageFragment.newInstance(url, "");
        switchFragment(fragment, "error");
    }

    /**
     * Activity中切换fragment
     *
     * @param fragment
     * @param tag
     */
    private void switchFragment(BaseFragment fragment, String tag) {
        FragmentManager fm = getSupportFragmentManager();
        //find a saved fragment
        BaseFragment f = (BaseFragment) fm.findFragmentByTag(tag);
        //use default fragment if none saved
        final BaseFragment switchTo = (null != f) ? f : fragment;
        // A page error can arrive while the screen is in the background, after its state is saved.
        fm.beginTransaction().replace(R.id.fl_webprom_activity, switchTo, tag).commitAllowingStateLoss();
    }

    @Override
    public void onRetry(String url) {
        switchFragment(WebPromotionFragment.newInstance(url, ""), "");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                if (webView.canGoBack()) {
                    webView.goBack();
                } else if (fromStart) {
                    Intent intent = new Intent();
                    intent.setAction("com.draranix.pssc.activity.MainActivity");
                    startActivity(intent);
                    finish();
                } else {
                    finish();
                }
                break;
            case R.id.tv_close:
                finish();
                break;
            case R.id.img_action_share:
                // Shares url with every "app_" removed, together with the image URL, the current
                // title and the fixed text.
                new ShareUtils(WebPageActivity.this,
                        url.replace("app_", ""), shareImageUrl, title,
                        SHARE_TEXT).open();
                break;
            case R.id.img_action_add_cart:
                Intent intent = new Intent(WebPageActivity.this, MainActivity.class);
                // Tab 2 matches the cart index JsBridge.jump uses; it is stored before
                // MainActivity starts.
                AppConfig.mainTab = 2;
                startActivity(intent);
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results on to UMShareAPI so share-platform callbacks can complete.
        UMShareAPI.get(WebPageActivity.this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void initToolbar() {
        backView = (TextView) findViewById(R.id.tv_back);
        closeView = (TextView) findViewById(R.id.tv_close);
        titleView = (TextView) findViewById(R.id.tv_actionbar_html_title);
        cartView = (ImageView) findViewById(R.id.img_action_add_cart);
        shareView = (ImageView) findViewById(R.id.img_action_share);
        backView.setOnClickListener(this);
        closeView.setOnClickListener(this);
        shareView.setOnClickListener(this);
        cartView.setOnClickListener(this);
        if (cartVisible) {
            cartView.setVisibility(View.VISIBLE);
        } else {
            cartView.setVisibility(View.GONE);
        }
        if (shareVisible) {
            shareView.setVisibility(View.VISIBLE);
        } else {
            shareView.setVisibility(View.GONE);
        }
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        // setDisplayOptions with a single flag replaces all earlier options, leaving only the
        // custom view shown.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
    }

    @Override
    public void onPageLoadFinished() {
        // The close button appears only when page history exists, because back then steps within
        // the page instead of leaving.
        if (webView != null && webView.canGoBack()) {
            closeView.setVisibility(View.VISIBLE);
        } else {
            closeView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initData() {
    }

}
