/*
 * Hosts a payment page in a WebView whose address arrives as the "h5url" extra: start() packs it,
 * onCreate reads it, sets up the toolbar, binds views and configures the WebView. Before the first
 * load, all cookies in the shared CookieManager are removed. The WebViewClient routes each
 * navigation: shop_app URLs become commands sent to JsBridge, some schemes and hosts go to other
 * apps or to CMBKeyboardFunc, and the "wine9_app" interface is kept only while the target host is
 * the shop host or the host of h5Url. Back and Up both open MyOrderActivity and close this screen.
 */
package com.draranix.pssc.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import cmb.pb.util.CMBKeyboardFunc;

import com.draranix.pssc.R;
import com.draranix.pssc.activity.base.BaseActivity;
import com.draranix.pssc.activity.web.JsBridge;
import com.draranix.pssc.util.StringUtil;

/**
 * 描述: 银行卡支付
 */
public class BankPayActivity extends BaseActivity {

    private WebView webView;
    private String h5Url;
    private ProgressBar progressBar;

    /**
     * Launches this screen with the page to load; onCreate reads the url back under the same
     * "h5url" key.
     */
    public static void start(Activity context,String url){

        Intent starter = new Intent(context,BankPayActivity.class);
        starter.putExtra("h5url",url);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState);

        setContentView( R.layout.activity_bank_pay );

        Intent intent = getIntent();
        // Without the extra, h5Url stays null.
        if ( intent.hasExtra("h5url") )
        {
            h5Url = intent.getStringExtra("h5url");
        }
        // initData must run before initWebView, because it looks up the webView and progressBar
        // fields that initWebView and its clients use.
        initToolbar();
        initViews();
        initData();
        initWebView();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void initToolbar() {

        Toolbar toolbar = (Toolbar) findViewById( R.id.toolbar );
        setSupportActionBar( toolbar );
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        if ( actionBar != null) {
            actionBar.setTitle("银行支付");
            actionBar.setDisplayHomeAsUpEnabled( true );
        }
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {
        webView = (WebView) findViewById( R.id.webView );
        progressBar = (ProgressBar) findViewById( R.id.pb );
        // Matches the 0 to 100 range that onProgressChanged reports.
        progressBar.setMax( 100 );
    }

    private void initWebView() {

        WebSettings webSettings = webView.getSettings();
        configureWebSettings(webSettings);

        final JsBridge jsBridge = new JsBridge(webView, this);

        // Registered before the first load so the initial page can reach the bridge;
        // shouldOverrideUrlLoading later adds or removes it for each navigation.
        webView.addJavascriptInterface(jsBridge, "wine9_app");

        clearCookiesAndLoad();

        webView.setWebViewClient( new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                boolean isCallJs = false;

                Log.i("test", "---url:" + url);
                // 其他网站的页面不能调用 wine9_app
                if (isBridgedPage(url)) {
                    view.addJavascriptInterface(jsBridge, "wine9_app");
                } else {
                    view.removeJavascriptInterface("wine9_app");
                }
                if (url.trim().startsWith("http://m.shop.example/shop_app")) {
                    // Commands are honoured only when the page currently shown (view.getUrl) is
                    // bridged; otherwise params is null and the method returns false. params[0] is
                    // read as the command name and the later entries as its arguments.
                    String[] params = isBridgedPage(view.getUrl()) ? StringUtil.getParams(url) : null;
                    if (params != null && params.length > 0
                            && params[0] != null) {
                        // For example, jump with elements [jump, a, b] calls jump(a, b, "", ""); a
                        // fourth element that is present and non-empty is passed as extra instead.
                        if (params[0].equals("jump")) {
                            if (params.length >= 3 && params[1] != null
                                    && params[2] != null) {

                                // 第四个参数可选
                                String extra = params.length > 3 ? params[3] : "";
                                if (TextUtils.isEmpty(extra))
                                    extra = "";
                                jsBridge.jump(params[1], params[2], extra, "");
                            } else {
                                // Too few or null arguments return false, so the WebView loads the
                                // shop_app URL itself.
                                return isCallJs;
                            }
                        } else if (params[0].equals("addToCart")) {
                            if (params.length >= 4 && params[1] != null
                                    && params[2] != null && params[3] != null) {
                                jsBridge.addToCart(params[1], params[2], params[3]);
                            } else {
                                return isCallJs;
                            }
                        } else if (params[0].equals("exchangeGoods")) {
                            if (params.length >= 3 && params[1] != null
                                    && params[2] != null) {
                                jsBridge.exchangeGoods(params[1], params[2]);
                            } else {
                                return isCallJs;
                            }
                        } else if (params[0].equals("getBonus")) {
                            if (params.length >= 2 && params[1] != null) {
                                jsBridge.getBonus(params[1]);
                            } else {
                                return isCallJs;
                            }

                        }
                        // Reached for any non-null command name, including unrecognised ones, so
                        // such a URL is consumed and never loaded.
                        isCallJs = true;
                    }
                } else if(url.trim().startsWith("http://m.shop.example")){
                    // Other URLs on the shop host are loaded explicitly while isCallJs stays
                    // false.
                    webView.loadUrl(url);
                }else if (url.trim().startsWith("mdb://com.bankcomm.maidanba")) {
                    // URLs with the mdb scheme prefix are handed to whichever app answers
                    // ACTION_VIEW; if starting it throws, the exception is only printed and the
                    // navigation is still consumed.
                    try {
                        Intent i = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(url));
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(i);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    isCallJs = true;
                }else if(url.trim().contains("cmbls")){
                    // Any URL containing "cmbls" goes to CMBKeyboardFunc.HandleUrlCall; if it
                    // reports handling the call the navigation is consumed, otherwise the default
                    // WebViewClient decision is returned.
                    CMBKeyboardFunc cmbkfunc = new CMBKeyboardFunc(BankPayActivity.this);
                    boolean isBack = cmbkfunc.HandleUrlCall(webView, url);
                    isCallJs = isBack ? true: super.shouldOverrideUrlLoading(view, url);
                }else if(url.contains("bankcomm")){
                    // Only http(s) bankcomm URLs are loaded; any other bankcomm URL is consumed
                    // with no action.
                    if(url.startsWith("http")){
                        webView.loadUrl(url);
                    }else{
                        isCallJs = true;
                    }

                }


                return isCallJs;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Paired with dismissLoadingDialog in onPageFinished, so each page load shows the
                // dialog once.
                showLoadingDialog();
            }

            @Override
            public void onPageFinished(WebView view, String url) {

                dismissLoadingDialog();
                super.onPageFinished(view, url);
            }
        } );

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {

                progressBar.setProgress(newProgress);
                // The bar is visible while loading and hidden once progress reaches 100.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                }
                super.onProgressChanged(view, newProgress);
            }
        });

    }

    /**
     * 清楚cookie并且加载页面
     */
    private void clearCookiesAndLoad(){

        try {
            // Below API 21 removal goes through CookieSyncManager and sync; from API 21
            // removeAllCookies runs asynchronously with its Boolean result ignored, and flush
            // writes the cookie store to storage.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                // 5.0以下用CookieSyncManager
                CookieSyncManager.createInstance(this);
                CookieManager.getInstance().removeAllCookie();
                CookieSyncManager.getInstance().sync();
            } else {
                // android5.0以上用CookieManager
                CookieManager.getInstance().removeAllCookies(new ValueCallback() {

                    public void onCookiesRemoved(Boolean value) {
                    }

                    @Override
                    public void onReceiveValue(Object o) {
                        onCookiesRemoved((Boolean) o);
                    }
                });
                CookieManager.getInstance().flush();
            }
        } catch (Exception e) {
        }
        // The page is loaded whether or not cookie removal threw, because the catch block is
        // empty.
        Log.d("test", "---h5_link:" + h5Url);
        webView.loadUrl(h5Url);
    }

    /**
     * 商城页面和银行支付页面(h5Url 的网站)才能调用 wine9_app
     */
    private boolean isBridgedPage(String url) {
        String host = url == null ? null : Uri.parse(url.trim()).getHost();
        return host != null && (host.equalsIgnoreCase("m.shop.example") || host.equalsIgnoreCase(Uri.parse(h5Url).getHost()));
    }

    private void configureWebSettings(WebSettings webSettings) {
        webSettings.setUseWideViewPort(true);
        // JavaScript must be enabled for both the pages and the wine9_app bridge.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSaveFormData(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean result;

        // Up does not return to a parent screen; it opens MyOrderActivity with 0 and finishes this
        // activity.
        if (item.getItemId() == android.R.id.home) {
            MyOrderActivity.start(this,0);
            finish();
            result = true;
        }else{
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean result;

        // Back never walks the WebView history; like Up, it opens MyOrderActivity and finishes
        // this activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            MyOrderActivity.start(this,0);
            finish();
            result = true;
        }else{
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }


}
