/*
 * Builds the lower detail area of a goods page as a three-tab pager, holding a web detail page, an
 * attribute list and a comment list, and links it to a tab strip. It also tells the enclosing snap
 * layout whether the current tab is scrolled to its top. The adapter creates each tab's fragment
 * and registers a callback. Once the fragment's view exists, that callback stores the tab's
 * scrollable view in a field here. isAtTop reads those fields, so it returns false for any tab
 * whose view has not been reported yet. The web tab's callback also configures and loads the
 * WebView.
 */
package com.draranix.pssc.view.snapscrollview;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.orhanobut.logger.Logger;
import com.draranix.pssc.R;
import com.draranix.pssc.activity.web.JsBridge;
import com.draranix.pssc.domain.GoodsCommentInfo;
import com.draranix.pssc.fragment.GoodsAttrFragment;
import com.draranix.pssc.fragment.GoodsCommentFragment;
import com.draranix.pssc.fragment.WebViewFragment;
import com.draranix.pssc.view.NoSrollViewPager;

public class SnapScrollPage implements ViewPager.OnPageChangeListener,View.OnClickListener,McoySnapPageLayout.PageListener{

    private final String goodsId;
    private final GoodsCommentInfo goodsCommentInfo;
    /**
     * Serves both as the page loaded into the web tab and as the reference host that decides which
     * links stay inside the WebView.
     */
    private String url;

    private RelativeLayout loadingLayout;
    /**
     * These three views stay null until the matching fragment's callback in the adapter assigns
     * them. Each later getItem call replaces them with the newly reported view.
     */
    private WebView webView;
    private RecyclerView attrRecycler;
    private RecyclerView commentRecycler;

    private View rootView;
    private FragmentActivity activity;
    private final NoSrollViewPager viewPager;
    private final DetailPagerAdapter adapter;

    public SnapScrollPage(FragmentActivity activity, FragmentManager childFragmentManager,String url,String goodsId,GoodsCommentInfo goodsCommentInfo,View rootView){
        this.rootView=rootView;
        this.url=url;
        this.goodsId=goodsId;
        this.activity=activity;
        this.goodsCommentInfo=goodsCommentInfo;
        // The cast requires that the view with id viewpager in the root layout is a
        // NoSrollViewPager.
        viewPager=(NoSrollViewPager)rootView.findViewById(R.id.viewpager);
        viewPager.setNoSroll(false);
        adapter=new DetailPagerAdapter(childFragmentManager);
        viewPager.setAdapter(adapter);
        // This registration and the tab strip binding below both need the adapter set first,
        // because the tab strip builds its tabs from the adapter's count and titles.
        viewPager.setOnPageChangeListener(this);
        ((SmartTabLayout) rootView.findViewById(R.id.tab)).setViewPager(viewPager);

    }

    /**
     * Valid positions are 0 to 2, in the order getItem builds them: web, attributes, comments.
     */
    public void selectPage(int position){
        if (viewPager!=null){
            viewPager.setCurrentItem(position);
        }
    }

    @Override
    public View getPageView() {
        return rootView;
    }

    @Override
    public boolean isAtTop() {
        // Each tab uses its own "top" test. The web tab checks that its vertical scroll offset is
        // 0. The two lists check that item 0 is the first visible item. For example, a comment
        // list showing items 3 to 8 returns false.
        if (viewPager!=null){
            int pageIndex = viewPager.getCurrentItem();
            if (pageIndex==0){
                if (webView!=null&&webView.getScrollY()==0){
                    return true;
                }
            }else if(pageIndex==1){
                if (attrRecycler!=null&&attrRecycler.getLayoutManager()!=null){
                    // findFirstVisibleItemPosition also counts partly visible items, so this
                    // returns true while item 0 is only partly scrolled off. The cast requires a
                    // LinearLayoutManager.
                    int firstItem = ((LinearLayoutManager) attrRecycler.getLayoutManager()).findFirstVisibleItemPosition();
                    return firstItem==0 ? true:false;
                }
            }else if(pageIndex==2){
                if (commentRecycler!=null){
                    int firstItem = ((LinearLayoutManager) commentRecycler.getLayoutManager()).findFirstVisibleItemPosition();
                    return firstItem==0?true:false;
                }
            }

        }
        return false;
    }

    @Override
    public boolean isSnapEnabled() {
        // Snapping between pages is allowed on every tab; only isAtTop gates it.
        return true;
    }


    public void setWebView(WebView webView) {
        this.webView = webView;
    }

    /**
     * Requires webView and loadingLayout to be set already, which the web tab's load-complete
     * callback does just before calling this.
     */
    private void initWebView(){
        configureSettings(webView.getSettings());
        //add javaScripts
        webView.addJavascriptInterface(new JsBridge(webView,activity),"wine9_app");

        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri target = Uri.parse(url);
                // If the base url has no host, every link is sent outside the app.
                String host = Uri.parse(SnapScrollPage.this.url).getHost();
                if (host != null && host.equalsIgnoreCase(target.getHost())) {
                    view.loadUrl(url);
                } else {
                    try {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, target));
                    } catch (ActivityNotFoundException e) {
                        Logger.e("无法打开地址=" + url);
                    }
                }
                // Returning true tells the WebView that the link was handled here, so it does not
                // load it itself.
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                Logger.e("访问网页出错...错误代码=" + errorCode+"，错误描述="+ description+"，访问失败的地址="+failingUrl);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                Logger.i("网页访问完成..."+url);
                // This runs after every finished load, including same-host links loaded in place.
                // It swaps the loading overlay for the page each time.
                webView.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Logger.i("开始访问网页..."+url);
            }
        });

        webView.setWebChromeClient(new WebChromeClient(){

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

            }
        });
    }

    /**
     * JavaScript must be on for the JsBridge interface added in initWebView to be callable from
     * the page.
     */
    private void configureSettings(WebSettings settings) {
        settings.setUseWideViewPort(true);
        settings.setJavaScriptEnabled(true);
        // 可以放大缩小
        settings.setSupportZoom(true);
        // 隐藏缩放按钮
        settings.setBuiltInZoomControls(false);
        // 不保存表单数据
        settings.setSaveFormData(false);

    }





    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {

    }


    /**
     * Each getItem call creates a new fragment and a new callback, so the fields above always
     * point at the views most recently reported.
     */
    private class DetailPagerAdapter extends FragmentStatePagerAdapter {

        public DetailPagerAdapter(FragmentManager fm) {
            super(fm);
        }


        @Override
        public Fragment getItem(int position) {
            if(position==0){
                WebViewFragment fragment=WebViewFragment.newInstance(url,"");
                fragment.setOnLoadCompleteListener(new WebViewFragment.OnLoadCompleteListener() {
                    @Override
                    public void onLoadComplete(View view) {
                        webView=(WebView)view.findViewById(R.id.webview_goods_detail_buttomH5);
                        loadingLayout=(RelativeLayout)view.findViewById(R.id.rl_fragment_loading);
                        initWebView();
                    }
                });
                return fragment;
            }else if(position==1){
                GoodsAttrFragment fragment = GoodsAttrFragment.newInstance(goodsId,"");
                fragment.setOnViewReadyListener(new GoodsAttrFragment.OnViewReadyListener() {
                    @Override
                    public void onViewReady(View view) {
                        attrRecycler=(RecyclerView)view.findViewById(R.id.rv_goodsdetail_bottom_attr);
                    }
                });
                return fragment;
            }else if(position==2){
                // goodsCommentInfo must be non-null when the comment tab is first built, or this
                // line throws.
                GoodsCommentFragment fragment = GoodsCommentFragment.newInstance(goodsCommentInfo.gid, goodsCommentInfo.grade5, goodsCommentInfo.gradecount, goodsCommentInfo.gradescore, goodsCommentInfo.shortTotal);
                fragment.setOnViewCreatedListener(new GoodsCommentFragment.OnViewCreatedListener() {
                    @Override
                    public void onViewReady(View view) {
                        commentRecycler=(RecyclerView)view.findViewById(R.id.rv_goodsdetail_bottom_comment);
                    }
                });
                return fragment;
            }
            // Reached only for positions outside 0 to 2, which getCount keeps the pager from
            // requesting.
            return null;

        }


        @Override
        public int getCount() {
            // Must match the branches in getItem, the titles array and the page indexes that
            // isAtTop checks.
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The title is indexed directly by position, so a position above 2 throws
            // ArrayIndexOutOfBoundsException.
            return new String[]{"图文详情", "商品参数", "评价"}[position];
        }


    }
}
