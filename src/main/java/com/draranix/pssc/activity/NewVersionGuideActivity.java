/*
 * Shows a three-page swipeable guide with a tab-strip indicator, and writes the installed version
 * code to the default shared preferences as soon as the pages are set up. A leftward drag on the
 * last page starts the main screen through an action string and closes the guide with a slide
 * animation. Analytics page timing starts on resume and ends on pause.
 */
package com.draranix.pssc.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.umeng.analytics.MobclickAgent;
import com.draranix.pssc.R;
import com.draranix.pssc.adapter.BannerPagerAdapter;
import com.draranix.pssc.util.UIUtils;
import com.draranix.pssc.util.VersionInfo;

import java.util.ArrayList;

/**
 * 引导页面
 */
public class NewVersionGuideActivity extends Activity implements View.OnTouchListener {

	/**
	 * Preference key that the current version code is written under when this guide opens.
	 */
	private static final String VERSION_NO_KEY = "versionNo";
	private ViewPager viewPager;
	private ArrayList<View> pageViews;
	/**
	 * X position of the last ACTION_DOWN. Each move event is compared with it to measure the drag.
	 */
	private int touchStartX;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_load);
		initViews();
	}

	public void initViews() {
		pageViews = new ArrayList<>();
		View view0 = UIUtils.inflate(R.layout.activity_new_version_viewpager_bg1);
		View view1 = UIUtils.inflate(R.layout.activity_new_version_viewpager_bg2);
		View view2 = UIUtils.inflate(R.layout.load_viewpager_bg2);
		view2.setBackgroundResource(R.mipmap.load_4);

		pageViews.add(view0);
		pageViews.add(view1);
		pageViews.add(view2);

		viewPager = (ViewPager) findViewById(R.id.load_viewpager);
		BannerPagerAdapter adapter = new BannerPagerAdapter(pageViews);
		viewPager.setAdapter(adapter);
		SmartTabLayout tab = (SmartTabLayout) findViewById(R.id.load_tab);
		tab.setViewPager(viewPager);
		viewPager.setOnTouchListener(this);
		//更新ShardPreferences里versionNo的值
		PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
				.edit().putInt(VERSION_NO_KEY, VersionInfo.getVerCode(this)).apply();
	}

	/**
	 * 跳转到主页面
	 */
	public void startMainActivity(String proMid) {
		Intent mainIntent = new Intent();
		// The main screen is started by action rather than by class, so it is reached through an
		// intent filter that declares this action.
		mainIntent.setAction("com.draranix.pssc.activity.MainActivity");
		// The "promidfromstart" extra is added only for a non-empty value. This guide always
		// passes null, so it never adds the extra.
		if (!TextUtils.isEmpty(proMid)) {
			mainIntent.putExtra("promidfromstart", proMid);
		}
		startActivity(mainIntent);
		finish();
	}

	/**
	 * 监听滑动事件
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				touchStartX = (int) event.getX();
				break;
			case MotionEvent.ACTION_MOVE:

				int touchMoveX = (int) event.getX();
				// A leftward drag of more than 100 pixels from the touch-down point leaves the
				// guide, but only on the last page, and only once for the whole drag.
				if (touchStartX
						- touchMoveX > 100
						&& viewPager.getCurrentItem() == pageViews.size() - 1 && !isFinishing()) {
					startMainActivity(null);
					finish();
					// Called right after finishing, so the slide animation replaces the default
					// transition.
					overridePendingTransition(R.anim.push_left_in,
							R.anim.push_left_out);
				}
				break;
			case MotionEvent.ACTION_UP:
				break;
		}
		// Returning false leaves the event to the ViewPager, so normal paging still works while
		// the drag is being watched.
		return false;
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
	}
}
