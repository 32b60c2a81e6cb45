/*
 * Builds the settings screen and routes each tap to its action: clearing the image caches, opening
 * the app market or the about screen, checking for a new version, toggling push messages and
 * signing the user out. onCreate fixes the setup order: initData reads the application context
 * that initViews sets, and listeners are attached only after the push checkbox has its starting
 * state. The activity is registered with EventBus while it lives and gets UpdateVersionEvent on
 * the main thread to end a version check. The loading dialog made in initViews is shared by the
 * cache task and the back key.
 */
package com.draranix.pssc.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;
import com.draranix.pssc.R;
import com.draranix.pssc.activity.base.BaseActivity;
import com.draranix.pssc.app.AppConfig;
import com.draranix.pssc.event.UpdateVersionEvent;
import com.draranix.pssc.image.ImageHelper;
import com.draranix.pssc.request.SessionRequest;
import com.draranix.pssc.util.DialogUtil;
import com.draranix.pssc.util.Go2Market;
import com.draranix.pssc.util.JPushUtil;
import com.draranix.pssc.util.ReceiverUtil;
import com.draranix.pssc.util.SharedPreferencesUtils;
import com.draranix.pssc.util.ShowUtil;
import com.draranix.pssc.util.UIUtils;
import com.draranix.pssc.util.UpdateUtil;
import com.draranix.pssc.util.Utils;
import com.draranix.pssc.util.VersionInfo;

public class SettingActivity extends BaseActivity {
    private Context appContext;
    private LinearLayout settingLayout;
    private RotateAnimation rotateAnimation;
    private TextView updateText;
    private TextView newVersionHint;
    private RelativeLayout aboutItem;
    private CheckBox pushCheckBox;
    private RelativeLayout clearCacheItem;
    private RelativeLayout criticalItem;
    private RelativeLayout clearUserItem;

    private Dialog loadingDialog = null;

    private int pendingState = 0;

    /**
     * Dispatches taps on the settings rows by view id. The cache and market rows log an analytics
     * event before acting. The update row only asks Utils for the server version and leaves the
     * outcome to onEventMainThread.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.setting_clear_cache:
                    MobclickAgent.onEvent(SettingActivity.this, "AC050201");
                    clearCache();
                    break;
                case R.id.setting_critical:
                    MobclickAgent.onEvent(SettingActivity.this, "AC050202");
                    openMarket();
                    break;
                case R.id.setting_about_us:
                    Intent intent = new Intent(SettingActivity.this,AboutActivity.class);
                    startActivity(intent);
                    break;
                case R.id.rl_apdate_app://检测更新
                    Utils.getServerVersion();
                    break;
                case R.id.setting_clear_user:
                    // A user whose Is_SetPassword is "0" gets the exit_dialog variant, whose
                    // cancel button leads to setting a password; any other user gets the logout
                    // dialog. initData hides this row when there is no current user, so
                    // getCurrentUser is expected to be non-null here.
                    if (TextUtils.equals("0", AppConfig.getCurrentUser().getIs_SetPassword())) {
                        showClearUserDialog();
                    } else {
                        showLogoutDialog();
                    }

                    break;
            }
        }
    };

    /**
     * Runs only for changes the user makes, because it is attached after initData sets the saved
     * state. It stores the choice through ReceiverUtil.setBind, then either resumes JPush if it
     * was stopped or stops it, and toasts the matching hint.
     */
    private CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            ReceiverUtil.setBind(getApplicationContext(), b);
            String hintStr = "";
            if (b) {
                if (JPushUtil.isPushStopped()) {
                    JPushUtil.resumePush();
                }
                hintStr = SettingActivity.this.getString(R.string.push_message_open_hint);
            } else {
                JPushUtil.stopPush();
                hintStr = SettingActivity.this.getString(R.string.push_message_close_hint);
            }
            ShowUtil.showToast(SettingActivity.this, hintStr);
        }
    };

    /**
     * Tap counter for onVersionTapped; it starts at 1 and goes back to 1 each time the popup is
     * shown.
     */
    private int clickCount = 1;
    /**
     * Assigned when the popup is built, and read by the popup's own click handler to dismiss it.
     */
    private PopupWindow signaturePopup = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initToolbar();
        initViews();
        initData();
        bindListeners();
    }

    @Override
    protected void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // setSupportActionBar runs first so that getSupportActionBar on the next line returns the
        // action bar built from this toolbar.
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(SettingActivity.this.getString(R.string.setting));
    }

    @Override
    protected void initViews() {
        // Paired with the unregister(this) call in onDestroy.
        de.greenrobot.event.EventBus.getDefault().register(this);
        loadingDialog = DialogUtil.getDialog(this);
        appContext = SettingActivity.this.getApplication();
        // Turns a full 360 degrees each second around the view's center, at constant speed and
        // without end, until onEventMainThread cancels it.
        rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(1000);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setInterpolator(new LinearInterpolator());
    }

    @Override
    protected void initData() {
        // From Lollipop on, the separate shadow view is hidden; older versions keep it.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            findViewById(R.id.toolbar_shadow).setVisibility(View.GONE);
        }
        settingLayout = (LinearLayout) findViewById(R.id.ll_activity_setting);
        pushCheckBox = (CheckBox) findViewById(R.id.setting_push_message);
        clearCacheItem = (RelativeLayout) findViewById(R.id.setting_clear_cache);
        criticalItem = (RelativeLayout) findViewById(R.id.setting_critical);
        aboutItem = (RelativeLayout) findViewById(R.id.setting_about_us);
        clearUserItem = (RelativeLayout) findViewById(R.id.setting_clear_user);
        updateText = (TextView) findViewById(R.id.txt_setting_update);
        newVersionHint = (TextView) findViewById(R.id.tv_warning_new_version);
        if (AppConfig.getCurrentUser() == null) {
            clearUserItem.setVisibility(View.GONE);
        }
        // The new-version hint appears only when a nonzero server version is above the installed
        // one. Installed 12 with server 13 shows it, while server 0 leaves it hidden whatever the
        // installed code.
        int versionCode = VersionInfo.getVerCode(appContext);
        if (AppConfig.serverVersion != 0) {
            if (versionCode < AppConfig.serverVersion) {
                newVersionHint.setVisibility(View.VISIBLE);
            }
        }
        // This setChecked call does not fire checkedListener, because bindListeners runs after
        // initData. Opening the screen therefore neither rebinds push nor shows a toast.
        pushCheckBox.setChecked(ReceiverUtil.hasBind(this));
    }

    private void bindListeners() {
        pushCheckBox.setOnCheckedChangeListener(checkedListener);
        clearCacheItem.setOnClickListener(clickListener);
        criticalItem.setOnClickListener(clickListener);
        aboutItem.setOnClickListener(clickListener);
        clearUserItem.setOnClickListener(clickListener);
        findViewById(R.id.rl_apdate_app).setOnClickListener(clickListener);
    }

    private void clearCache() {
        // Clears the memory cache at once on the main thread and leaves the disk cache to
        // ClearCacheTask. With no image loader nothing happens and no toast is shown.
        if (ImageHelper.getImageLoader() != null) {
            ImageHelper.getImageLoader().clearMemoryCache();
            new ClearCacheTask().execute();
        }

    }

    private void openFeedback() {
        Intent intent = new Intent(SettingActivity.this, FeedbackActivity.class);
        startActivity(intent);
    }
    /**
     * On confirm, blanks the saved password and sessionId in preferences, clears the in-memory
     * user and session, starts a SessionRequest, resets mainTab to 0 and opens the main screen
     * through its action string. Cancel only closes the dialog.
     */
    private void showLogoutDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.exit_dialog2);
        TextView queding = (TextView) dialog.findViewById(R.id.edit_btn);
        TextView quxiao = (TextView) dialog.findViewById(R.id.edit_cancel);
        dialog.show();
        queding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                SharedPreferencesUtils.saveUserPasword(appContext, "");
                SharedPreferencesUtils.saveData(appContext, "sessionId", "");
                AppConfig.setCurrentUser(null);
                AppConfig.sessionId = null;
                new SessionRequest().execute();
                AppConfig.mainTab = 0;
                Intent intent = new Intent();
                intent.setAction("com.draranix.pssc.activity.MainActivity");
                startActivity(intent);
                dialog.dismiss();
            }
        });
        quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
    /**
     * Confirm clears the stored password, session and current user as the logout dialog does and
     * starts a SessionRequest, but then closes this screen instead of opening the main one. Cancel
     * opens SetPassWordActivity before dismissing.
     */
    private void showClearUserDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.exit_dialog);
        TextView queding = (TextView) dialog.findViewById(R.id.edit_btn);
        TextView quxiao = (TextView) dialog.findViewById(R.id.edit_cancel);
        dialog.show();
        queding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                SharedPreferencesUtils.saveUserPasword(appContext, "");
                SharedPreferencesUtils.saveData(appContext, "sessionId", "");
                AppConfig.setCurrentUser(null);
                AppConfig.sessionId = null;
                new SessionRequest().execute();
                SettingActivity.this.finish();
            }
        });
        quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UIUtils.getContext(),SetPassWordActivity.class);
                startActivity(intent);
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // With a loading dialog showing, such as the cache task's, back only closes it and a
        // second press leaves the screen.
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        } else {
            super.onBackPressed();
        }
    }


    @Override
    protected void onDestroy() {
        de.greenrobot.event.EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    // Shows the signature popup on every eighth tap
    private void onVersionTapped() {

        // Starting from 1, the seventh call raises clickCount to 8, which passes the > 7 check,
        // shows the popup and sets the count back to 1. Each later popup again takes seven calls.
        clickCount += 1;
        if (clickCount > 7) {
            clickCount = 1;
            View signatureView = this.getLayoutInflater().inflate(R.layout.signature_dialog, null);
            TextView msg = (TextView) signatureView.findViewById(R.id.signature_content);
            msg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the message text closes the popup.
                    signaturePopup.dismiss();
                    signaturePopup.setFocusable(false);
                }
            });
            // The popup's width and height are read from AppConfig.screenWidth and
            // AppConfig.screenHeight. The final true makes it focusable.
            signaturePopup = new PopupWindow(signatureView,
                    AppConfig.screenWidth,
                    AppConfig.screenHeight, true);
            signaturePopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.lucency_bg));
            signaturePopup.setTouchable(true);
            signaturePopup.setOutsideTouchable(true);
            // The negative y offset moves the popup up by the action bar's height from where
            // showAsDropDown would place it against settingLayout.
            signaturePopup.showAsDropDown(settingLayout, 0, -getSupportActionBar().getHeight());

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            this.finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    /**
     * EventBus calls this on the main thread once a version check ends. It stops and rewinds the
     * spin animation, and toasts update_checked_hint only when UpdateUtil.isUpdate returns false.
     */
    public void onEventMainThread(UpdateVersionEvent event) {
        rotateAnimation.cancel();
        rotateAnimation.reset();
        if (!new UpdateUtil().isUpdate(this)) {
            ShowUtil.showToast(this, getString(R.string.update_checked_hint));
        }
    }

    /**
     * Starts the market intent only when Go2Market.judge returns false; on true nothing is started
     * here.
     */
    private void openMarket() {
        Intent intent = Go2Market.goIntent(this);
        if (!Go2Market.judge(this, intent)){
            startActivity(intent);
        }
    }

    /**
     * Shows the shared loading dialog on the main thread, clears the image loader's disk cache on
     * a background thread, then dismisses the dialog and toasts success. The null checks let the
     * task run even when no loading dialog exists.
     */
    private class ClearCacheTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (loadingDialog != null) {
                loadingDialog.show();
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            ImageHelper.getImageLoader().clearDiskCache();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            ShowUtil.showToast(SettingActivity.this, SettingActivity.this.getString(R.string.cache_success));
        }

    }

}
