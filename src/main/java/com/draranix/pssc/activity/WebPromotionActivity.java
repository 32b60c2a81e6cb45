/*
 * Shows a promotion web page inside a swappable fragment, with a custom toolbar. onCreate reads
 * the intent extras, builds the page URL (adding user parameters when it contains "b=app"), loads
 * WebPromotionFragment, and then sets up the toolbar from the extras. The fragment reports back
 * its WebView, page-load finishes, the page title and load errors. An error swaps in
 * ErrorPageFragment, whose retry swaps the web fragment back in. The back key and the back button
 * step through web history before leaving the screen.
 */
package com.draranix.pssc.activity;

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
import com.draranix.pssc.activity.base.BaseActivity;
import com.draranix.pssc.app.AppConfig;
import com.draranix.pssc.fragment.ErrorPageFragment;
import com.draranix.pssc.fragment.WebPromotionFragment;
import com.draranix.pssc.fragment.base.BaseFragment;
import com.draranix.pssc.util.MapUtils;
import com.draranix.pssc.util.ShareUtils;
import com.draranix.pssc.util.StringUtil;

import java.util.HashMap;

public class WebPromotionActivity extends BaseActivity implements View.OnClickListener, WebPromotionFragment
		.WebInteractionListener, ErrorPageFragment.OnRetryListener {

	/**
	 * SHARE_TEXT is the body of shared posts. APP_PARAM is the substring that makes
	 * appendUserParams add user parameters.
	 */
	private static final String SHARE_TEXT = "我在示例商城发现了好商品，赶快来看看吧！";
	private static final String APP_PARAM = "b=app";

	private TextView backButton;
	private TextView closeButton;
	private TextView titleView;
	private ImageView cartButton;
	private ImageView shareButton;

	private ActionBar actionBar;
	private WebView webView;

	/**
	 * When true, backing out of all web history starts MainActivity instead of doing the default
	 * back action.
	 */
	private boolean enterFromStart;

	/**
	 * Starts empty, so the += in appendUserParams makes url equal h5Url before any parameters are
	 * added.
	 */
	private String url = "";
	private String title;
	private String h5Url;
	private String imageUrl;
	/**
	 * Both buttons stay visible unless the intent explicitly sets these flags to false.
	 */
	private boolean shareVisible = true;                    // 分享按钮是否可见
	private boolean cartVisible = true;                         // 购物车按钮是否可见



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webpromotion);
		//初始化
		title = getString(R.string.app_name);
		// The extras are read first, so the toolbar shows the share and cart buttons they ask for.
		loadIntent();
		initToolbar();
	}

	private void loadIntent() {
		Intent intent = getIntent();
		if (intent != null) {
			h5Url = intent.getStringExtra("h5url");
			appendUserParams();                         // 加启动参数于URL,更新URL变量
			enterFromStart = intent.getBooleanExtra("isEnterFromStart", false);

			imageUrl = intent.getStringExtra("imgurl");
			// hasExtra keeps the default true when the extra is absent.
			if (intent.hasExtra("shareVisible")) {
				shareVisible = intent.getBooleanExtra("shareVisible", true);
			}
			if (intent.hasExtra("cartVisible")) {
				cartVisible = intent.getBooleanExtra("cartVisible", true);
			}
		}
		// 进入Fragment加载页面
		switchFragment(WebPromotionFragment.newInstance(url, ""), "h5");
	}

	/**
	 * The "b=app" check is a plain substring test. For example, "/promo?b=app" already has "?" and
	 * so gets "&", while "/promo/b=app" gets "?". A logged-in user adds uid plus a "sign" built
	 * from the uid and the map's access_token. Otherwise uid is empty and no sign key is passed.
	 */
	private void appendUserParams() {
		url += h5Url;
		if (url.contains(APP_PARAM)) {
			if (!url.contains("?")) {
				url += "?";
			} else {
				url += "&";
			}

			// This cast requires getParamsMap to return a HashMap.
			HashMap<String, String> params = (HashMap<String, String>) MapUtils.getParamsMap(System.currentTimeMillis());
			if (AppConfig.getCurrentUser() != null) {
				String uId = AppConfig.getCurrentUser().getuId();
				params.put("uid", uId);

				url += MapUtils.map2HttpGetParams(params, "sign", StringUtil.getSign2(uId, params.get("access_token")));
			} else {
				params.put("uid", "");
				url += MapUtils.map2HttpGetParams(params, "", "");
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// webView is set only once the fragment calls onWebViewReady. Returning true consumes the
		// back key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				if (enterFromStart) {
					Intent intent = new Intent();
					// MainActivity is opened by its action string, not by its class.
					intent.setAction("com.draranix.pssc.activity.MainActivity");
					startActivity(intent);
					finish();

				} else {
					return super.onKeyDown(keyCode, event);
				}
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	@Override
	public void onWebViewReady(WebView wv) {
		webView = wv;
	}

	@Override
	public void onWebError(int errorCode, String description, String failingUrl) {
		// The failing URL is passed along so the error page can retry it through onRetry.
		switchFragment(ErrorPageFragment.newInstance(failingUrl, ""), "error");
	}

	private void switchFragment(BaseFragment fragment, String tag) {
		FragmentManager fm = getSupportFragmentManager();

		// If a fragment with this tag is still in the manager, it is reused and the new instance
		// is dropped, along with its arguments.
		BaseFragment fragmentTemp = (BaseFragment) fm.findFragmentByTag(tag);
		if (fragmentTemp != null) {
			fragment = fragmentTemp;
		}

		// A page error can arrive while the screen is in the background, after its state is saved.
		fm.beginTransaction().replace(R.id.fl_webprom_activity, fragment, tag).commitAllowingStateLoss();
	}

	@Override
	public void onRetry(String url) {
		// 进入Fragment加载页面
		switchFragment(WebPromotionFragment.newInstance(url, ""), "h5");
	}

	@Override
	public void onClick(View v) {
		// Back steps through web history before closing. Share uses h5Url with every "app_"
		// removed, so "app_detail" becomes "detail". Cart sets mainTab to 2 before opening
		// MainActivity.
		switch (v.getId()) {
			case R.id.tv_back:
				if (webView.canGoBack()) {
					webView.goBack();
				} else {
					finish();
				}
				break;
			case R.id.tv_close:
				finish();
				break;
			case R.id.img_action_share:
				ShareUtils shareUtils = new ShareUtils(this, h5Url.replace("app_", ""), imageUrl, title, SHARE_TEXT);
				shareUtils.open();
				break;
			case R.id.img_action_add_cart:
				Intent intent = new Intent(this, MainActivity.class);
				AppConfig.mainTab = 2;
				startActivity(intent);
				finish();
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards the result to the share library so its share callbacks can complete.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onPageLoadFinished() {
		// The close button appears only when there is web history to skip past.
		if (webView != null && webView.canGoBack()) {
			closeButton.setVisibility(View.VISIBLE);
		} else {
			closeButton.setVisibility(View.GONE);
		}
	}

	@Override
	protected void initViews() {

	}

	@Override
	protected void initData() {

	}

	@Override
	public void onHtmlParsed(String title) {
		// The title is kept for sharing, but only after initToolbar has found titleView.
		if (titleView != null) {
			this.title = title;
			titleView.setText(title);
		}
	}

	@Override
	protected void initToolbar() {
		// The buttons' visibility follows the flags that loadIntent has already read.
		backButton = (TextView) findViewById(R.id.tv_back);
		closeButton = (TextView) findViewById(R.id.tv_close);
		titleView = (TextView) findViewById(R.id.tv_actionbar_html_title);
		cartButton = (ImageView) findViewById(R.id.img_action_add_cart);
		shareButton = (ImageView) findViewById(R.id.img_action_share);

		backButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		cartButton.setOnClickListener(this);

		if (cartVisible) {
			cartButton.setVisibility(View.VISIBLE);
		} else {
			cartButton.setVisibility(View.GONE);
		}

		if (shareVisible) {
			shareButton.setVisibility(View.VISIBLE);
		} else {
			shareButton.setVisibility(View.GONE);
		}

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		actionBar = getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		// setDisplayOptions replaces all of the flags set above, leaving only the custom view
		// shown.
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
	}

}
