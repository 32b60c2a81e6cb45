/*
 * Base activity for chat screens. It keeps a NotificationManager for subclasses, resets the shared
 * chat model each time the screen comes back to the foreground, and reports resume and pause to
 * Umeng analytics.
 */
package com.draranix.pssc.huanxin.activity;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.draranix.pssc.huanxin.helper.HuanxinSdkHelper;

public class ChatBaseActivity extends Activity{

	protected NotificationManager notificationManager;
	private static final int NOTIFICATION_ID = 11;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// This runs on every resume, not only on first creation. It relies on the helper already
		// being initialised, because getModel() is null until then.
		HuanxinSdkHelper.getInstance().getModel().reset();
		
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	// 后退
		public void back(View v) {
			finish();

		}
}
