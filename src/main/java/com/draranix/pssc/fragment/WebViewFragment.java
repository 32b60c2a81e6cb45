/*
 * Hosts an embedded web page as one page of a snap-scrolling layout. It inflates the page layout,
 * passes the root view to an optional OnLoadCompleteListener, and reports that view and the
 * top-of-scroll state to McoySnapPageLayout. setupWebView applies the settings, exposes a JsBridge
 * under a fixed name, loads the URL from the arguments, and then installs the clients. Those
 * clients keep the bridge on same-origin pages only and switch from the loading layout to the web
 * content when a page finishes.
 */
package com.draranix.pssc.fragment;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.orhanobut.logger.Logger;
import com.draranix.pssc.R;
import com.draranix.pssc.activity.web.JsBridge;
import com.draranix.pssc.view.snapscrollview.McoySnapPageLayout;

public class WebViewFragment extends Fragment implements McoySnapPageLayout.PageListener {
    private static final String ARG_H5_URL = "h5url";
    /**
     * The name under which page scripts reach the JsBridge object.
     */
    private static final String JS_BRIDGE_NAME = "wine9_app";
    private static final String ARG_PARAM2 = "param2";

    private String h5Url;
    private String param2;
    private View pageView;
    private OnLoadCompleteListener loadCompleteListener;
    private WebView webView;
    private ProgressBar progressBar;
    private RelativeLayout loadingLayout;

    public WebView getWebView() { return webView; }

    public static WebViewFragment newInstance(String h5Url, String param2) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle args = new Bundle();
        args.putString(ARG_H5_URL, h5Url);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        Logger.d("创建实例");
        return fragment;
    }

    public WebViewFragment() { }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.d("onCreate");
        if (getArguments() != null) {
            h5Url = getArguments().getString(ARG_H5_URL);
            param2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Logger.d("创建界面");
        return inflater.inflate(R.layout.fragment_goods_detail_info_buttom_h5, container, false);
    }

    /**
     * pageView is what getPageView returns, so it is null until the view exists; the listener must
     * be set before this point to be called.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        pageView = view;
        if (loadCompleteListener != null) {
            Logger.d("加载完毕");
            loadCompleteListener.onLoadComplete(view);
        }
    }

    private void setupWebView() {
        // 配置WebSetting
        configureWebSettings(webView.getSettings());
        // 用于js调用android的方法
        webView.addJavascriptInterface(new JsBridge(webView, getActivity()), JS_BRIDGE_NAME);
        // 加载h5 URL
        webView.loadUrl(h5Url);

        // 响应WebView的链接点击
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Each link click loads inside this WebView, with true meaning the view handles
                // it. The bridge is added again when the link's host and scheme match h5Url and
                // removed when they do not.
                if (isSameOrigin(url)) {
                    view.addJavascriptInterface(new JsBridge(webView, getActivity()), JS_BRIDGE_NAME);
                } else {
                    view.removeJavascriptInterface(JS_BRIDGE_NAME);
                }
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                Logger.e("访问网页出错...错误代码="+errorCode+"，错误描述="+description+"，访问失败的地址="+failingUrl);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Logger.i("网页访问完成..."+url);
                //加载完成后再显示WebView
                webView.setVisibility(View.VISIBLE);
                //将加载动画显示状态设置为隐藏
                loadingLayout.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Logger.i("开始访问网页..."+url);
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // WebView progress runs from 0 to 100 and is copied straight into the progress
                // bar.
                progressBar.setProgress(newProgress);
            }
        });


    }

    /**
     * Compares only host and scheme, ignoring case; port and path are not checked. For example,
     * base https with host A against target https with host a gives true, and target http with
     * host A gives false. A null URL on either side gives false.
     */
    private boolean isSameOrigin(String url) {
        if (h5Url == null || url == null) {
            return false;
        }
        Uri base = Uri.parse(h5Url);
        Uri target = Uri.parse(url);
        return base.getHost() != null && base.getHost().equalsIgnoreCase(target.getHost())
                && base.getScheme() != null && base.getScheme().equalsIgnoreCase(target.getScheme());
    }

    /**
     * Turns on JavaScript and wide-viewport layout. Zoom is supported but the built-in zoom
     * controls are hidden, and form data is not saved.
     */
    private void configureWebSettings(WebSettings settings) {
        settings.setUseWideViewPort(true);
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(false);
        settings.setSaveFormData(false);
    }

    public void setOnLoadCompleteListener(OnLoadCompleteListener listener) {
        this.loadCompleteListener = listener;
    }

    public interface OnLoadCompleteListener {
        void onLoadComplete(View rootView);
    }

    @Override
    public View getPageView() {
        return pageView;
    }

    @Override
    public boolean isAtTop() {
        // The page counts as at the top only when its vertical scroll offset is exactly 0.
        return webView.getScrollY() == 0;
    }

    @Override
    public boolean isSnapEnabled() {
        // Snapping is reported as enabled in every state.
        return true;
    }
}
