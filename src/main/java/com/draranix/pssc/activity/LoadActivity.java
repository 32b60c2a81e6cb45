/*
 * A splash screen that gates startup on the storage permission and then runs one sequence: fetch
 * the server date, get a session, check the version, and load startup data. checkVersion compares
 * the stored version code with the current one and posts delayed messages to LoadActivityHandler.
 * Those messages pick the guide, the new-version guide, or the ad countdown followed by the main
 * screen. EventBus events drive the later steps: a token event reloads the data, a login event
 * stores the user and fetches user info, and a session event fetches user info when the icon is
 * missing. The ad image and the counter stay hidden until the ad image loads, and tapping either
 * one cancels the pending MSG_GO_MAIN before leaving.
 */
package com.draranix.pssc.activity;

import de.greenrobot.event.EventBus;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.afollestad.materialdialogs.MaterialDialog;
import com.baidu.mobstat.StatService;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.draranix.pssc.R;
import com.draranix.pssc.app.AppConfig;
import com.draranix.pssc.app.PSSCApplication;
import com.draranix.pssc.entity.StartPageAdsVo;
import com.draranix.pssc.entity.User;
import com.draranix.pssc.event.AccessTokenEvent;
import com.draranix.pssc.event.LoginEvent;
import com.draranix.pssc.event.SessionEvent;
import com.draranix.pssc.handler.LoadActivityHandler;
import com.draranix.pssc.image.ImageHelper;
import com.draranix.pssc.request.LoginRequest;
import com.draranix.pssc.request.NavigationRequest;
import com.draranix.pssc.request.SectionListRequest;
import com.draranix.pssc.request.ServiceParamRequest;
import com.draranix.pssc.request.StartPagesRequest;
import com.draranix.pssc.request.UserInfoRequest;
import com.draranix.pssc.util.ACache;
import com.draranix.pssc.util.ImageUtils;
import com.draranix.pssc.util.JPushUtil;
import com.draranix.pssc.util.JsonUtil;
import com.draranix.pssc.util.JumpUtils;
import com.draranix.pssc.util.SharedPreferencesUtils;
import com.draranix.pssc.util.ShoppingUtil;
import com.draranix.pssc.util.SystemUtils;
import com.draranix.pssc.util.Utils;
import com.draranix.pssc.util.VersionInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 启动动画界面
 */
public class LoadActivity extends Activity implements View.OnClickListener {

    /**
     * Receives the delayed navigation messages. Removing MSG_GO_MAIN is how a tap, or an empty ad
     * response, stops the automatic move to the main screen.
     */
    private LoadActivityHandler handler;

    private ImageView adImageView;

    private TextView counterTextView;

    private CountDownTimer countDownTimer;

    /**
     * In milliseconds. The countdown starts at 4000 / 1000 = 4, and MSG_GO_MAIN is posted 4000 ms
     * after the version check.
     */
    public int adDisplayDuration = 4000;
    /**
     * Used both as the CountDownTimer tick length and as the delay before the first navigation or
     * countdown message.
     */
    public int countdownInterval = 1000;

    /**
     * Matched in onRequestPermissionsResult so that results for other requests are ignored.
     */
    private final int requestCode=5;

    /**
     * Preference key for the stored version code. A missing value reads as -1, which checkVersion
     * treats as a first install.
     */
    private static final String VERSION_NO_KEY = "versionNo";
    /**
     * Filled by loadStartupData and read again by saveLoginUser when the LoginEvent arrives, so
     * the stored user carries the same credentials.
     */
    private String userName = null;
    private String password = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resets the shared tab index before the main screen can be opened.
        AppConfig.mainTab = 0;
        setContentView(R.layout.activity_start);

        adImageView = (ImageView) findViewById(R.id.img_ad_imgs);
        // The ad image and the counter stay hidden until the ad image has loaded.
        adImageView.setVisibility(View.GONE);
        ImageUtils.setImageViewLayoutParams(adImageView, SystemUtils.getScreenWidth(), 750.0F, 1118.0F);
        counterTextView = (TextView) findViewById(R.id.tv_counter);
        counterTextView.setVisibility(View.GONE);

        // Registered before any request is sent so that their events reach the onEventMainThread
        // methods. It is unregistered in onDestroy.
        EventBus.getDefault().register(this);
        handler = new LoadActivityHandler(this);
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // Storage permission has not been granted yet. Request it directly.
           ActivityCompat.requestPermissions(this, new String[]{
                   Manifest.permission.WRITE_EXTERNAL_STORAGE
            },requestCode);
        }else{
            // Runs the same startup sequence as the granted branch of onRequestPermissionsResult.
            Utils.getServerDate();
            ShoppingUtil.getSession(this);
            checkVersion();
            loadStartupData();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for any other request code are ignored.
        if (requestCode != this.requestCode) {
            return;
        }

        // 请求被打断时两个数组都是空的, 按没有授权处理
        if (permissions.length <= 1 &&
                grantResults.length == permissions.length) {
            if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
               // The dialog cannot be cancelled, and both buttons finish the activity. The
               // positive button first calls SystemUtils.getAppSystemSettings, so startup does not
               // continue in this instance.
               new MaterialDialog.Builder(this)
                        .title(getString(R.string.get_permission))
                        .content("请先在设置-应用-示例商城中，授予应用读写存储空间权限,以正常使用示例商城")
                        .contentColor(android.support.v4.content.ContextCompat.getColor(this, R.color.goods_detail_car))
                        .backgroundColor(Color.WHITE)
                        .positiveText(getString(R.string.set))
                        .positiveColorRes(R.color.red_cc3333)
                        .negativeText(getString(R.string.button_cancel))
                        .negativeColorRes(R.color.goods_detail_car)
                        .cancelable(false)
                        .callback(new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                super.onPositive(dialog);
                                SystemUtils.getAppSystemSettings(LoadActivity.this);
                                finish();
                            }

                            @Override
                            public void onNegative(MaterialDialog dialog) {
                                super.onNegative(dialog);
                                dialog.dismiss();
                                finish();
                            }
                        })
                        .show();
            }else{
                Utils.getServerDate();
                ShoppingUtil.getSession(this);
                checkVersion();
                loadStartupData();
            }
        } else {
            // Reached when more than one permission is reported or the two arrays differ in
            // length.
            throw new RuntimeException("Error on requesting camera permission.");
        }
    }



    /**
     * Example: with no stored value (-1), the guide message fires after 1000 ms. With stored 5 and
     * current 6, the cache is cleared and the new-version guide message fires after 1000 ms. With
     * equal values, the ad is requested, the countdown starts at 1000 ms and the main screen
     * follows at 4000 ms.
     */
    private void checkVersion() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        int oldVersion = sp.getInt(VERSION_NO_KEY, -1);
        int currentVersion = VersionInfo.getVerCode(this);


        if (oldVersion == -1) {
            //第一次安装
            handler.sendEmptyMessageDelayed(LoadActivityHandler.MSG_GO_GUIDE, countdownInterval);
        } else if (currentVersion != oldVersion) {
            // Cached data is dropped whenever the version code differs from the stored one.
            ACache.get(PSSCApplication.getInstance()).clear();
            handler.sendEmptyMessageDelayed(LoadActivityHandler.MSG_GO_NEW_VERSION_GUIDE, countdownInterval);
        } else {
            //version not changed.
            new StartPagesRequest(startAdResponseListener).execute();
            handler.sendEmptyMessageDelayed(LoadActivityHandler.MSG_START_COUNTDOWN, countdownInterval);
            handler.sendEmptyMessageDelayed(LoadActivityHandler.MSG_GO_MAIN, adDisplayDuration);
        }
    }


    /**
     * Handles the start-page ad response. It runs only in the unchanged-version branch of
     * checkVersion.
     */
    private Response.Listener<String> startAdResponseListener = new Response.Listener<String>() {

        @Override
        public void onResponse(String response) {
            handleResponse(response);
        }


        public void handleResponse(String responseJson) {
            Log.i("net", responseJson);
            // A null result cancels the pending MSG_GO_MAIN and posts message code 0 after 1002 ms
            // in its place.
            JSONObject jsonObject = JsonUtil.getJSONArrayResult(responseJson, false);
            if (jsonObject == null) {
                handler.removeMessages(LoadActivityHandler.MSG_GO_MAIN);
                handler.sendEmptyMessageDelayed(0, 1002L);
            } else {
                final StartPageAdsVo ad = new StartPageAdsVo();
                // If any key is missing, the method returns without showing an ad, and the already
                // posted MSG_GO_MAIN still moves on after 4000 ms.
                try {
                    ad.setAd_code(jsonObject.getString("Ad_code"));
                    ad.setAd_link(jsonObject.getString("Ad_link"));
                    ad.setAd_name(jsonObject.getString("Ad_name"));
                    ad.setAd_type(jsonObject.getInt("Ad_type"));
                    ad.setPromcode(jsonObject.getString("promcode"));
                    ad.setPromid(jsonObject.getString("promid"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }

                //加载启动广告图片
                ImageHelper.getImageLoader().loadImage(ad.getAd_code(), new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);
                        adImageView.setImageBitmap(loadedImage);
                        adImageView.setVisibility(View.VISIBLE);
                        counterTextView.setVisibility(View.VISIBLE);
                        adImageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Cancels the automatic move first so that the main screen is not
                                // opened as well as the ad target.
                                handler.removeMessages(LoadActivityHandler.MSG_GO_MAIN);
                                String name = "";
                                // The name passed on depends on the ad type: H5 uses the ad name,
                                // goods uses promcode, and any other type passes an empty string.
                                if (ad.getAd_type() == JumpUtils.TYPE_H5) {
                                    name = ad.getAd_name();
                                } else if (ad.getAd_type() == JumpUtils.TYPE_GOODS) {
                                    name = ad.getPromcode();
                                }
                                JumpUtils.jump2Activity(LoadActivity.this, ad.getAd_type(), name, ad.getAd_link(), ad.getAd_code(), null, true);
                                finish();
                            }
                        });
                    }
                });


            }
        }
    };

    /**
     * Makes the counter tappable and shows the whole seconds left. onTick divides with integer
     * division, so 2999 ms shows "2".
     */
    public void startCountdown() {
        counterTextView.setOnClickListener(this);
        counterTextView.setText(adDisplayDuration / 1000 + "");
        countDownTimer = new CountDownTimer(adDisplayDuration, countdownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                counterTextView.setText(millisUntilFinished / 1000 + "");
            }

            @Override
            public void onFinish() {
                // Cancels the timer once it has run out; the move to the main screen is driven by
                // MSG_GO_MAIN, not by this timer.
                countDownTimer.cancel();
            }
        }.start();
    }

    /**
     * Opens NewVersionGuideActivity, the same target as goToNewVersionGuide.
     */
    public void goToGuide() {
        Intent it = new Intent(this, NewVersionGuideActivity.class);
        startActivity(it);
        finish();
    }

    public void goToNewVersionGuide() {
        Intent it = new Intent(this, NewVersionGuideActivity.class);
        startActivity(it);
        finish();
    }

    /**
     * Starts the main screen through an implicit intent by action string. The promid extra is
     * added only when promid is non-empty, and the counter tap passes null.
     */
    public void goToMain(String promid) {
        Intent intent = new Intent();
        intent.setAction("com.draranix.pssc.activity.MainActivity");
        if (!TextUtils.isEmpty(promid)) {
            intent.putExtra("promidfromstart", promid);
        }
        this.startActivity(intent);
        finish();
    }


    /**
     * Each AccessTokenEvent runs the whole loadStartupData again, in addition to the run from the
     * startup sequence.
     */
    public void onEventMainThread(AccessTokenEvent event) {
        loadStartupData();
    }

    /**
     * 加载启动数的数据，包含首页导航栏，社区标题栏，分类标题栏和自动登录
     */
    private void loadStartupData() {
        // The navigation, section and service-parameter requests are always sent. The automatic
        // login is sent only when both a stored user name and a stored password are non-empty.
        Utils.getServerVersion();
        com.orhanobut.logger.Logger.d("收到AccessToken,开始导航请求，社区请求，分类请求，自动登录");
        new NavigationRequest().execute();
        new SectionListRequest().execute();
        userName = SharedPreferencesUtils.getUserName(this);
        password = SharedPreferencesUtils.getUserPassword(this);
        if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password)) {
            new LoginRequest(userName, password, false).execute();
        }
        new ServiceParamRequest().execute();
    }


    /**
     * The user is saved before the status is checked. On status 1, a missing session triggers a
     * new session request, and otherwise user info is requested at once.
     */
    public void onEventMainThread(LoginEvent event) {
        saveLoginUser(event.getResult());
        if (event.getLogStatus() == 1) {
            String session=AppConfig.sessionId;
            if(TextUtils.isEmpty(session)){
                ShoppingUtil.getSession(this);
            }else{
                new UserInfoRequest(AppConfig.sessionId).execute();
            }
        }
    }

    /**
     * Takes the user id from the "Message" field of the result. Any parse failure, including a
     * null result, is caught and printed, and the current user is left unchanged.
     */
    private void saveLoginUser(String result) {
        try {
            JSONObject jobj = new JSONObject(result);
            String uid = jobj.getString("Message");
            User user = new User();
            user.setuId(uid);
            user.setUserName(userName);
            user.setPassword(password);
            AppConfig.setCurrentUser(user);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onEventMainThread(SessionEvent event) {
        // User info is fetched only when a current user exists and has no icon yet, so later
        // session events do not fetch it again.
        if (AppConfig.getCurrentUser() != null && TextUtils.isEmpty(AppConfig.getCurrentUser().getIcon())) {
            new UserInfoRequest(AppConfig.sessionId).execute();
        }
    }

    @Override
    protected void onResume() {
        // The analytics and push calls here are paired with the matching calls in onPause.
        super.onResume();
        Utils.getDisplay();
        // 友盟统计代码
        StatService.onResume(this);
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
        JPushUtil.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 友盟统计代码
        StatService.onPause(this);
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
        JPushUtil.onPause(this);
    }


    //启动页屏蔽返回键
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onDestroy() {
        // Matches the register call in onCreate, so a destroyed activity no longer receives
        // events.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Only the counter is handled here. Removing MSG_GO_MAIN first keeps the handler from
        // opening the main screen a second time.
        if (v.getId() == R.id.tv_counter) {
            handler.removeMessages(LoadActivityHandler.MSG_GO_MAIN);
            goToMain(null);
        }
    }
}
