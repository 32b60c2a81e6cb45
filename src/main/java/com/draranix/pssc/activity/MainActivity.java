/*
 * Hosts the app's main tabbed screen: a bottom menu fragment plus one content fragment per tab,
 * chosen by the static AppConfig.mainTab and swapped in by switchFragment. On creation it wires
 * the views, registers with EventBus and asks for phone-state permission. Once that permission is
 * granted or not needed, it loads navigation and sections, logs in with stored credentials, checks
 * for updates and may show a start-page ad popup. Incoming intents are handled half a second
 * later, either as notification payloads or as VIEW deep links that pick a tab or open a promotion
 * or web page. Login and session events arrive on the main thread; they rebuild AppConfig's
 * current user or fetch its profile.
 */
package com.draranix.pssc.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.Response;
import com.afollestad.materialdialogs.MaterialDialog;
import com.baidu.mobstat.StatService;
import com.orhanobut.logger.Logger;
import com.draranix.pssc.R;
import com.draranix.pssc.activity.base.BaseActivity;
import com.draranix.pssc.app.AppConfig;
import com.draranix.pssc.app.DeviceIdUtil;
import com.draranix.pssc.entity.StartPageAdsVo;
import com.draranix.pssc.entity.User;
import com.draranix.pssc.event.LoginEvent;
import com.draranix.pssc.event.SessionEvent;
import com.draranix.pssc.fragment.AccountFragment;
import com.draranix.pssc.fragment.CategoryFragment;
import com.draranix.pssc.fragment.GoodsListFragment;
import com.draranix.pssc.fragment.HomeFragment;
import com.draranix.pssc.fragment.IndexButtomFragment;
import com.draranix.pssc.image.ImageHelper;
import com.draranix.pssc.request.AdCouponInfoRequest;
import com.draranix.pssc.request.CustomRequest2;
import com.draranix.pssc.request.LoginRequest;
import com.draranix.pssc.request.NavigationRequest;
import com.draranix.pssc.request.SectionListRequest;
import com.draranix.pssc.request.UserInfoRequest;
import com.draranix.pssc.util.Go2Market;
import com.draranix.pssc.util.JsonUtil;
import com.draranix.pssc.util.JumpUtils;
import com.draranix.pssc.util.MapUtils;
import com.draranix.pssc.util.PermissionUtils;
import com.draranix.pssc.util.SharedPreferencesUtils;
import com.draranix.pssc.util.ShoppingUtil;
import com.draranix.pssc.util.ShowUtil;
import com.draranix.pssc.util.UIUtils;
import com.draranix.pssc.util.UpdateUtil;
import com.draranix.pssc.util.Utils;
import com.draranix.pssc.view.RoundCornerDialog;

import permissions.request.callback.annotation.PermissionGranted;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity {
    /**
     * userName and password are filled from stored preferences in initRemoteData and later copied
     * into the User built by saveLoginUser, so that method depends on initRemoteData having run
     * first.
     */
    private String userName;
    private String password;
    private IndexButtomFragment bottomMenuFragment;
    private View toolbarShadow;
    private boolean firstLaunch = true;
    private Bundle savedBundle;
    /**
     * Kept across calls so that a later initRemoteData run executes the same ad request object
     * again instead of building a new one.
     */
    private AdCouponInfoRequest adCouponRequest;

    public static final String POPUP_BITMAP_KEY = "popupbitmap";

    public static final String ACTION_INSTALL_SHORTCUT="com.android.launcher.action.INSTALL_SHORTCUT";
    /**
     * Request code linking the phone-state permission request to the methods annotated with
     * PermissionGranted and PermissionDenied below.
     */
    public static final int REQUEST_PHONE_STATE = 1234;

    public IndexButtomFragment getBottomMenuFragment() {
        return bottomMenuFragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // initData must run before initViews, because initViews fetches the bonus flag and may
        // start remote loading, and both use the bottomMenuFragment found in initData.
        initData();
        initViews();

        SharedPreferences sharedPreferences = getSharedPreferences("com.draranix.pssc", Context.MODE_PRIVATE);
        // The launch counter defaults to 1, so the first launch creates a home-screen shortcut and
        // every launch whose stored count is a multiple of 30 (30, 60, ...) asks for a rating; for
        // example a stored 30 shows the dialog and then 31 is saved.
        int startups = sharedPreferences.getInt("startuptimes", 1);
        if (startups == 1) {
            createShortcut();
        }
        if (startups % 30 == 0) {
            showRatingDialog();
        }
        startups++;
        sharedPreferences.edit().putInt("startuptimes", startups).apply();
    }

    /**
     * 获取是否有红点显示
     */
    private void fetchBonusNumber() {
        // Without a logged-in user there is no uid to send, so the red dot is left as it is.
        if (AppConfig.getCurrentUser() == null) {
            return;
        }
        Map<String, String> params = MapUtils.getParamsMap(System.currentTimeMillis());
        params.put("uid", AppConfig.getCurrentUser().getuId());
        CustomRequest2 request = new CustomRequest2(params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                handleBonusResponse(response);
            }

            public void handleBonusResponse(String response) {
                Logger.d(response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Only result.bool equal to 1 turns the bottom menu dot on; 0 or any other
                    // value leaves it untouched, and malformed JSON is only logged.
                    int bool = jsonObject.getJSONObject("result").getInt("bool");
                    if (bool == 0) {

                    } else {
                        if (bool == 1) {
                            bottomMenuFragment.setPointVisible(true);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, "https://api.shop.example/index.php/User/bonusNumber/" + AppConfig.accessTokenId);
        request.execute();
    }

    private void createShortcut() {
        Intent shortcutIntent = new Intent(ACTION_INSTALL_SHORTCUT);
        // This extra asks the launcher not to add a second copy of the same shortcut; the shortcut
        // starts LoadActivity rather than this activity.
        shortcutIntent.putExtra("duplicate", false);
        String title = getString(R.string.app_name);
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME,
                title);
        Parcelable icon = Intent.ShortcutIconResource.fromContext(getApplicationContext(), R.mipmap.ic_launcher);
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent(getApplicationContext(), LoadActivity.class));
        sendBroadcast(shortcutIntent);
    }

    private void showRatingDialog() {
        new MaterialDialog.Builder(this).title(getString(R.string.pingfen))
                .content("亲,鼓励我们下吧^u^")
                .positiveText(getString(R.string.yes)).positiveColorRes(R.color.pink_materia)
                .negativeText(getString(R.string.no)).negativeColorRes(R.color.pink_materia)
                .cancelable(false)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                        goToMarket();
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        super.onNegative(dialog);
                        dialog.dismiss();
                    }
                }).show();
    }

    private void goToMarket() {
        Intent intent = Go2Market.goIntent(MainActivity.this);
        // The market intent is started only when Go2Market.judge returns false for it.
        if (!Go2Market.judge(MainActivity.this, intent)) {
            startActivity(intent);
        }
    }

    @Override
    protected void initToolbar() {

    }

    @Override
    protected void initViews() {
        // Pairs with the unregister in onDestroy; it is what lets the onEventMainThread handlers
        // receive LoginEvent and SessionEvent.
        de.greenrobot.event.EventBus.getDefault().register(this);

        // Remote loading waits for the phone-state permission when PermissionUtils says a runtime
        // request is needed; otherwise it starts at once.
        if(PermissionUtils.needGetPermission()) {
            PermissionUtils.requestPermission(this, REQUEST_PHONE_STATE, Manifest.permission.READ_PHONE_STATE);
        } else {
           onPhonePermissionReady();
        }
        fetchBonusNumber();
        scheduleIntentHandling();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Replaces the stored intent so that the delayed handler reads the new one through
        // getIntent.
        setIntent(intent);
        scheduleIntentHandling();
    }

    private void scheduleIntentHandling() {
        // Runs 500 ms later and on the main thread, because the handling switches fragments and
        // starts activities.
        UIUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                UIUtils.runInMainThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = getIntent();
                        if (intent != null) {
                            if (intent.hasExtra("JSON")) {
                                // A notification payload takes priority over any deep link;
                                // removing the extra keeps a later scheduled run on the same
                                // intent from jumping again.
                                JumpUtils.notificationJump(MainActivity.this, getIntent().getStringExtra("JSON"));
                                getIntent().removeExtra("JSON");
                            } else {
                                String action = intent.getAction();
                                // Deep links are VIEW intents whose method query parameter decides
                                // the target: method=index selects tab 0, method=activity opens
                                // the promotion named by aid, and method=h5_activity opens the
                                // page in url without requiring login.
                                if (!TextUtils.isEmpty(action) && Intent.ACTION_VIEW.equals(action)) {
                                    Uri uri = intent.getData();
                                    if (uri != null) {
                                        String method = uri.getQueryParameter("method");
                                        if ("index".equals(method)) {
                                            // 首页
                                            AppConfig.mainTab = 0;
                                            switchFragment();
                                        } else if ("activity".equals(method)) {
                                            String name = "";
                                            String id = uri.getQueryParameter("aid");
                                            String picture = "";
                                            JumpUtils.jump2Activity(MainActivity.this, JumpUtils.TYPE_PROMOTION, name, id, picture, null, false);
                                        } else if ("h5_activity".equals(method)) {
                                            // h5_activity 外部链接 页面
                                            String url = uri.getQueryParameter("url");
                                            boolean needLogin = false;
                                            String actName = "";
                                            String shareUrl = "";
                                            JumpUtils.jumpHtmlActivity(MainActivity.this, url, actName, shareUrl, needLogin);
                                        }
                                    }
                                }
                            }
                        }
                    }
                });
            }
        }, 500L);
    }

    private void onPhonePermissionReady() {
        // Reached either directly or after the permission is granted; it logs the device code and
        // then starts all remote loading.
        Logger.d("机器唯一标示uniqueCode====" + DeviceIdUtil.getUniqueCode(DeviceIdUtil.getDeviceId(this)));
        initRemoteData();
    }

    @PermissionGranted(requestCode = REQUEST_PHONE_STATE)
    public void onPhonePermissionGranted() {
        onPhonePermissionReady();
    }

    @permissions.request.callback.annotation.PermissionDenied(requestCode = REQUEST_PHONE_STATE)
    public void onPhonePermissionDenied() {
        // Without phone-state permission the screen closes, after telling the user where to grant
        // it.
        Toast.makeText(this, "请先在设置-应用-示例商城中，授予应用访问 读取手机状态(或电话)权限", Toast.LENGTH_LONG).show();
        finish();
    }

    private void selectTab(int position) {
        // On Lollipop and newer the shadow view is always hidden; older versions hide it on tabs 0
        // and 4 and show it on the others.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            toolbarShadow.setVisibility(View.GONE);
        } else {
            if (position == 0 || position == 4) {
                setShadowVisibility(View.INVISIBLE);
            } else {
                setShadowVisibility(View.VISIBLE);
            }
        }
        // Stores the tab globally before switching, because switchFragment reads AppConfig.mainTab
        // rather than taking a parameter.
        AppConfig.mainTab = position;
        switchFragment();
    }

    /**
     * Plain holder for a Bundle that is set and read from outside this class; nothing in this
     * class reads it.
     */
    public void setSavedBundle(Bundle savedBundle) {
        this.savedBundle = savedBundle;
    }

    public Bundle getSavedBundle() {
        return savedBundle;
    }

    @Override
    protected void initData() {
        //init fragment view
        bottomMenuFragment = (IndexButtomFragment) getSupportFragmentManager().findFragmentById(R.id.botton_menu_fragment);
        toolbarShadow = findViewById(R.id.toolbar_shadow);
        // The shadow starts hidden until selectTab decides per tab.
        setShadowVisibility(View.GONE);
    }

    private void setShadowVisibility(int visibility) {
        // Does nothing when the layout has no shadow view; on Lollipop and newer the argument is
        // ignored and the view stays gone.
        if (toolbarShadow != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                toolbarShadow.setVisibility(View.GONE);
            } else {
                toolbarShadow.setVisibility(visibility);
            }
        }
    }

    /**
     * 切换Fragment
     */
    private void switchFragment() {
        Fragment targetFragment = null;
        FragmentManager mFragmentManager = getSupportFragmentManager();
        FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
        // Looks for an already attached fragment tagged with the tab number plus "main_fragment",
        // for example "2main_fragment" for tab 2, and reuses it instead of creating a new one.
        List<Fragment> fragmentList = mFragmentManager.getFragments();
        for (Fragment fragment : fragmentList) {
            if (fragment != null && fragment.equals(mFragmentManager.findFragmentByTag(AppConfig.mainTab + "main_fragment"))) {
                targetFragment = fragment;
            }
        }
        // When no tagged fragment exists, a new one is created for tabs 0 to 3 (home, category,
        // goods list, account); it then replaces the content container under the same tag and is
        // committed allowing state loss, so the switch does not throw if it runs after the state
        // has been saved.
        if(targetFragment == null) {
            //根据当前选中的位置创建要显示的Fragment
            switch (AppConfig.mainTab) {
                case 0:
                    targetFragment = HomeFragment.newInstance();
                    break;
                case 1:
                    targetFragment = new CategoryFragment();
                    break;
                case 2:
                    targetFragment = new GoodsListFragment();
                    break;
                case 3:
                    targetFragment = AccountFragment.newInstance();
                    break;
            }
        }
        //用framLayout将原Fragment覆盖，以达到切换页面的效果
        mFragmentTransaction.replace(R.id.wine_fragment, targetFragment, AppConfig.mainTab + "main_fragment");
        //需要commit方法才能使得切换操作生效
        mFragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-applies the global tab on every resume, so a tab chosen elsewhere through
        // AppConfig.mainTab is shown when this screen returns.
        selectTab(AppConfig.mainTab);
        // Utils.getDisplay is called only while AppConfig.screenWidth is still 0.
        if (AppConfig.screenWidth == 0) {
            Utils.getDisplay();
        }
        //集成百度统计获取用户数据
        StatService.onResume(this);
    }

    private void initRemoteData() {
        userName = SharedPreferencesUtils.getUserName(MainActivity.this); //用户名
        password = SharedPreferencesUtils.getUserPassword(MainActivity.this); //密码
        new NavigationRequest().execute();
        SectionListRequest sectionRequest = new SectionListRequest();
        sectionRequest.execute();
        // Auto-login runs only when both the stored name and password exist and no user is loaded
        // yet, so an already logged-in state sends no second login.
        if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password) && AppConfig.getCurrentUser() == null) { //如果设置免登陆，但是用户信息还没有就重新请求一下用户登陆
            new LoginRequest(userName, password, false).execute();
        }

        //获取版本更新
        String uId = "";
        // The uid stays empty for guests; the login request above has only been started, so its
        // result is not seen here.
        if (AppConfig.getCurrentUser() != null) {
            uId = AppConfig.getCurrentUser().getuId();
        }
        UpdateUtil updateUtil = new UpdateUtil();
        // The start-page ad is requested only when UpdateUtil reports no update; otherwise the
        // bottom menu dot is shown instead.
        if (!updateUtil.isUpdate(MainActivity.this)) {
            if (adCouponRequest == null) {
                adCouponRequest = new AdCouponInfoRequest(uId, startPageListener);
                adCouponRequest.execute();
            } else {
                adCouponRequest.execute();
            }
        } else {
            bottomMenuFragment.setPointVisible(true);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == IndexButtomFragment.REQUEST_CAMERA_PERMISSION) {
            // An empty result array, as on a cancelled request, counts as denied; only a granted
            // camera permission opens the label scanner.
            if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                ShowUtil.showToast(this, "请先在设置-应用-示例应用中，授予应用访问相机权限");
            } else {
                startActivity(new Intent(this, ScanWineLabelsActivity.class));
            }
        }
    }

    //获取开屏弹层信息回调
    private Response.Listener<String> startPageListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            parseStartPageAds(response);
        }

        public void parseStartPageAds(String response) {
            Log.i("net", response);
            // A null result means nothing is shown; a missing or mistyped field aborts parsing and
            // also skips the dialog.
            JSONObject json = JsonUtil.getJSONArrayResult(response, false);
            if (json != null) {
                StartPageAdsVo startPageAds = new StartPageAdsVo();
                try {
                    startPageAds.setAd_code(json.getString("Ad_code"));
                    startPageAds.setAd_link(json.getString("Ad_link"));
                    startPageAds.setAd_name(json.getString("Ad_name"));
                    startPageAds.setAd_type(json.getInt("Ad_type"));
                    startPageAds.setPromcode(json.getString("promcode"));
                    startPageAds.setPromid(json.getString("promid"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
                String customTitle = "";
                // The title depends on the ad type: H5 ads use the ad name, goods ads use the
                // promotion code, and any other type gets an empty title.
                if (startPageAds.getAd_type() == JumpUtils.TYPE_H5) {
                    customTitle = startPageAds.getAd_name();
                } else if (startPageAds.getAd_type() == JumpUtils.TYPE_GOODS) {
                    customTitle = startPageAds.getPromcode();
                }
                showAdDialog(startPageAds.getAd_code(), customTitle, startPageAds.getAd_link(), startPageAds.getAd_name(), startPageAds.getAd_type());
            }
        }
    };

    /**
     * 开屏活动
     */
    private void showAdDialog(final String imgUrl, final String title, final String link, final String adName, final int urlType) {
        // Returns early when the activity is finishing, so no dialog is shown over a closing
        // screen.
        if (isFinishing()) {  //防止在finishing的时候再弹出对话框
            return;
        }
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_new_users_acitivity, null);
        ImageView imgClose = (ImageView) dialogView.findViewById(R.id.img_close);
        final ImageView imgAd = (ImageView) dialogView.findViewById(R.id.img_content);
        ImageHelper.displayUrl(imgUrl, imgAd);

        final RoundCornerDialog dialog = new RoundCornerDialog(this, R.style.alpha_dialog_style, dialogView);
        WindowManager.LayoutParams attr = dialog.getWindow().getAttributes();
        // Fixed size of 312 by 420 dp, converted to pixels for the window.
        attr.width = UIUtils.dip2px(312);
        attr.height = UIUtils.dip2px(420);
        dialog.getWindow().setAttributes(attr);

        dialog.show();

        imgAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // Tapping the image closes the dialog and jumps by ad type, with the chosen title,
                // the link as the target and the image URL.
                JumpUtils.jump2Activity(MainActivity.this, urlType, title, link, imgUrl, null, false);
            }
        });
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * EventBus delivers this on the main thread through the registration in initViews. It saves
     * the user from the result; for a successful login not started by the user, it either obtains
     * a session first or, when a session id already exists, fetches user info directly.
     */
    public void onEventMainThread(LoginEvent event) {
        saveLoginUser(event.getResult());
        if (event.getLogStatus() == 1 && !event.isFromUserLogin()) {
            if (TextUtils.isEmpty(AppConfig.sessionId)) {
                ShoppingUtil.getSession(this);
            } else {//已经存在token的直接获取用户信息
                new UserInfoRequest(AppConfig.sessionId).execute();
            }
        }
    }

    /**
     * The uid is read from the Message field and combined with the credentials loaded in
     * initRemoteData; a result without Message, or with bad JSON, leaves the current user
     * unchanged.
     */
    private void saveLoginUser(String result) {
        try {
            JSONObject object = new JSONObject(result);
            if (object.has("Message")) {
                String uId = object.getString("Message");
                User user = new User();
                user.setuId(uId);
                user.setUserName(userName);
                user.setPassword(password);
                AppConfig.setCurrentUser(user);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Fetches user info with the current session only when a user exists whose icon is still
     * empty, so repeated session events do not refetch a complete profile.
     */
    public void onEventMainThread(SessionEvent event) {
        if (AppConfig.getCurrentUser() != null && TextUtils.isEmpty(AppConfig.getCurrentUser().getIcon())) {
            new UserInfoRequest(AppConfig.sessionId).execute();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }


    @Override
    protected void onDestroy() {
        // Unregisters before super so that no events reach a destroyed activity.
        de.greenrobot.event.EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
