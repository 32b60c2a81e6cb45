/*
 * Shows a product's introduction as a web page that is loaded only on demand. A loader image
 * covers the WebView until it is tapped. onClick then hides the image, sets up the WebView and
 * loads the page for the goods id, which onCreateView reads from the arguments.
 */
package com.draranix.pssc.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.draranix.pssc.R;

/**
 * @file 商品介绍Fragment
 */
public class CommodityIntroFragment extends Fragment implements View.OnClickListener {
    private View rootView;
    private WebView webView;
    private String goodsId;
    private ImageView loaderImage;


    public static CommodityIntroFragment newInstance(String gid){
        Bundle argument=new Bundle();
        argument.putString("gid",gid);

        CommodityIntroFragment fragment=new CommodityIntroFragment();
        fragment.setArguments(argument);

        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }

    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState){
        super.onCreateView(inflater,container,savedInstanceState);
        initView(inflater);

        // The id is set before the view is returned, so it is already in place when a tap on the
        // loader can reach onClick.
        goodsId=getArguments().getString("gid");
        return rootView;
    }

    private void initView(LayoutInflater inflater){
        if(rootView==null){
            // With a null root the attach flag has no effect; inflate just returns the new view
            // tree.
            rootView=inflater.inflate(R.layout.commodityintroduce,null,true);
            loaderImage=(ImageView)rootView.findViewById(R.id.commodity_info_loader);
            webView=(WebView)rootView.findViewById(R.id.commodityinfo_webview);
            loaderImage.setOnClickListener(this);
            // A WebViewClient makes links open inside this WebView rather than being handed to
            // another app; IntroWebViewClient adds nothing to the default behavior.
            webView.setWebViewClient(new IntroWebViewClient());

        }else{
            ViewGroup parent=(ViewGroup)rootView.getParent();
            if(parent!=null){
                parent.removeView(rootView);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.commodity_info_loader:
                // v is the loader image, so hiding it and showing the WebView replaces the
                // placeholder with the page area.
                v.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
                // The settings are applied on every tap, just before loading: JavaScript on, zoom
                // and zoom controls off, single-column layout.
                WebSettings settings=webView.getSettings();
                settings.setJavaScriptEnabled(true);
                settings.setSupportZoom(false);
                settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
                settings.setBuiltInZoomControls(false);
                settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                // The goods id is added as the last query value, so the page shown depends only on
                // that id.
                String url=new StringBuffer().append("http://m.shop.example/goods.php?a=app_goods&id=")
                        .append(goodsId).toString();
                webView.loadUrl(url);
                break;
        }
    }
    class IntroWebViewClient extends WebViewClient{
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    }
}
