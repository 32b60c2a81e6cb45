/*
 * Shows a page chosen by the SPECIAL_ID argument in a web view inside a scrollable tab, and keeps
 * the host activity told of the tab's scroll offset. onCreateView restores a Y offset from the
 * arguments, loads the page and writes load progress into a hint text. Without that offset it only
 * reports 0 and loads nothing. The restore path and syncScroll both go through
 * updateScrollPosition, which forwards the offset and scroll view to
 * DarenDetailActivity.onTabScrolled. onDestroy tears the web view down.
 */
package com.draranix.pssc.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;
import com.github.ksoichiro.android.observablescrollview.ScrollUtils;
import com.orhanobut.logger.Logger;
import com.draranix.pssc.R;
import com.draranix.pssc.activity.DarenDetailActivity;
import com.draranix.pssc.fragment.base.ObservableScrollFragment;
import com.draranix.pssc.util.UIUtils;

public class DarenDescFragment extends ObservableScrollFragment {
    private WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_daren_detail_desc, container, false);
        final ObservableScrollView scrollView = (ObservableScrollView) view.findViewById(R.id.scroll);
        webView = (WebView) view.findViewById(R.id.web_daren_detail_desc);
        final TextView loadHintText = (TextView) view.findViewById(R.id.txt_daren_detail_loadHint);


        // The fragment root is set as the view group that may take over touch events from the
        // scroll view.
        scrollView.setTouchInterceptionViewGroup((ViewGroup) view.findViewById(R.id.fragment_root));
        Bundle args = getArguments();
        if (args != null && args.containsKey(ARG_SCROLL_Y_KEY)) {
            // Restore Y from the arguments
            final int scrollY = args.getInt(ARG_SCROLL_Y_KEY, 0);
            // The scroll waits for a global-layout callback, because before layout the content has
            // no height and scrollTo would have nothing to move.
            ScrollUtils.addOnGlobalLayoutListener(scrollView, new Runnable() {
                @Override
                public void run() {
                    scrollView.scrollTo(0, scrollY);
                }
            });
            // The restored value is reported at once and does not wait for the deferred scroll.
            updateScrollPosition(scrollY, view);

            // The page loads only on this branch, so without a scroll offset argument the web view
            // stays empty; a missing SPECIAL_ID is appended as the text null.
            String url = "http://m.shop.example/goods.php?a=special_app_goods&id="+args.getString("SPECIAL_ID");
            Logger.i(url);
            webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            webView.loadUrl(url);

            WebChromeClient chromeClient = new WebChromeClient(){
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    // Each progress value from 0 to 100 is formatted into the hint through the
                    // web_on_loading string resource.
                    loadHintText.setText(UIUtils.getResources().getString(R.string.web_on_loading,newProgress));
                }
            };
            webView.setWebChromeClient(chromeClient);
        }else {
            updateScrollPosition(0,view);
        }
        scrollView.setScrollViewCallbacks(this);
        return view;
    }

    @Override
    public void syncScroll(int scrollY) {
        getScrollView().scrollVerticallyTo(scrollY);
        updateScrollPosition(scrollY, getView());
    }

    @Override
    protected void updateScrollPosition(int scrollY, View rootView) {
        ObservableScrollView scrollView = (ObservableScrollView) rootView.findViewById(R.id.scroll);
        // getActivity() is null once the fragment is detached, and the report is skipped then;
        // otherwise the host must be a DarenDetailActivity for the cast to succeed.
        DarenDetailActivity parentActivity = (DarenDetailActivity) getActivity();
        if (parentActivity != null) {
            parentActivity.onTabScrolled(scrollY, scrollView);
        }
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            // The web view stops loading and is removed from its parent before destroy. The field
            // is then nulled, so a second onDestroy skips this block.
            webView.stopLoading();
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
