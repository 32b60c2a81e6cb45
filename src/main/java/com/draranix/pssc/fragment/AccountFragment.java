/*
 * Drives the account center screen. On each resume it copies the cached user from AppConfig into
 * currentUser, redraws every view through updateUserInfo, and starts a UserInfoRequest with the
 * session id. Each UserInfoEvent later posted on the bus triggers the same re-read and redraw,
 * plus a phone-binding prompt. The fragment is subscribed to the default EventBus from
 * onViewCreated until onDestroyView. Every registered click goes through one onClick switch, where
 * a null currentUser counts as logged out and most entries then open the login screen instead.
 */
package com.draranix.pssc.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.draranix.pssc.R;
import com.draranix.pssc.activity.BindPhoneActivity;
import com.draranix.pssc.activity.CommunityActivity;
import com.draranix.pssc.activity.CouponListActivity;
import com.draranix.pssc.activity.FavoriteActivity;
import com.draranix.pssc.activity.FeedbackActivity;
import com.draranix.pssc.activity.GiftActivity;
import com.draranix.pssc.activity.GiftCardListActivity;
import com.draranix.pssc.activity.MsgListActivity;
import com.draranix.pssc.activity.MyInfoActivity;
import com.draranix.pssc.activity.MyOrderActivity;
import com.draranix.pssc.activity.PointActivity;
import com.draranix.pssc.activity.PointsMallActivity;
import com.draranix.pssc.activity.SettingActivity;
import com.draranix.pssc.app.AppConfig;
import com.draranix.pssc.app.PSSCApplication;
import com.draranix.pssc.entity.User;
import com.draranix.pssc.event.UserInfoEvent;
import com.draranix.pssc.fragment.base.BaseFragment;
import com.draranix.pssc.huanxin.activity.ChatLoginActivity;
import com.draranix.pssc.image.ImageHelper;
import com.draranix.pssc.request.UserInfoRequest;
import com.draranix.pssc.util.JumpUtils;
import com.draranix.pssc.util.SharedPreferencesUtils;
import com.draranix.pssc.util.ShowUtil;
import com.draranix.pssc.util.UIUtils;
import com.draranix.pssc.util.VersionInfo;
import com.draranix.pssc.view.CircleImageView;
import com.draranix.pssc.view.DashLine;

/**
 * Title: AccountFragment
 * Description:账户中心Fragment
 */
public class AccountFragment extends BaseFragment implements View.OnClickListener{

    private LinearLayout userInfoLayout;
    private CircleImageView userHeadImage;
    private TextView loginText;
    private TextView usernameText, userLevelText;
    private ImageView versionTipImage,exchangeGoodsImage,upgradeGiftImage,birthGiftImage,pointsMarketImage;
    private TextView pointsNumText,messageNumText, waitingPayNumText,waitingDeliverNumText, waitingReceiveNumText;
    private TextView couponNumText,giftCardNumText,collectNumText,tipsText;
    /**
     * Snapshot of AppConfig.getCurrentUser(), refreshed in onResume and on each UserInfoEvent.
     * Null means no user is logged in, and that drives both which header views updateUserInfo
     * shows and the login checks in onClick.
     */
    private User currentUser;
    private TextView userPointsText;
    private DashLine dashLine;
    public static AccountFragment newInstance(){
        return new AccountFragment();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; passing true would attach it twice.
        View view = inflater.inflate(R.layout.account_fragment, container,false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @android.support.annotation.Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Paired with the unregister in onDestroyView. The view can be destroyed and recreated
        // while this instance survives, and registering again without unregistering first would
        // make EventBus throw.
        de.greenrobot.event.EventBus.getDefault().register(this);
        initViews(view);

    }

    @Override
    public void onResume() {
        super.onResume();
        // The cached user is drawn right away, then a fresh UserInfoRequest is started with the
        // current session id; onEventMainThread redraws when a UserInfoEvent arrives.
        currentUser = AppConfig.getCurrentUser();
        updateUserInfo();
        UserInfoRequest userInfoRequest=new UserInfoRequest(AppConfig.sessionId);
        userInfoRequest.execute();
    }

    /**
     * Pushes currentUser into the views and must run only after initViews, because the view fields
     * are used without null checks. With a null user, only the login prompt stays visible and the
     * header layout and upgrade-points line are hidden.
     */
    private void updateUserInfo(){
        Log.d("test","-------user:"+currentUser);
        // The version tip shows only when serverVersion is non-zero and greater than the installed
        // version code; every other case hides it.
        if(AppConfig.serverVersion!=0&&AppConfig.serverVersion>VersionInfo.getVerCode(getHostActivity())){
            versionTipImage.setVisibility(View.VISIBLE);
        }else{
            versionTipImage.setVisibility(View.GONE);
        }
        if (currentUser == null){
            userInfoLayout.setVisibility(View.GONE);
            loginText.setVisibility(View.VISIBLE);
            userPointsText.setVisibility(View.GONE);
        }else{
            userInfoLayout.setVisibility(View.VISIBLE);
            loginText.setVisibility(View.GONE);
            usernameText.setText(currentUser.getUserName());
            userLevelText.setText(currentUser.getUgrade());
            ImageHelper.displayUrl(currentUser.getIcon(),userHeadImage);
            ImageHelper.displayUrl(currentUser.getBirthday_img(),birthGiftImage);
            ImageHelper.displayUrl(currentUser.getCode_img(),exchangeGoodsImage);
            ImageHelper.displayUrl(currentUser.getPoints_img(),pointsMarketImage);
            ImageHelper.displayUrl(currentUser.getUpgrade_img(),upgradeGiftImage);

            // Count badges (messages here, and the three order states below) are hidden when the
            // count is zero or less. The coupon, gift card and collect counts always show their
            // number, including 0.
            if(currentUser.getMes_num()>0){
                messageNumText.setVisibility(View.VISIBLE);
                messageNumText.setText(""+currentUser.getMes_num());
            }else{
                messageNumText.setVisibility(View.GONE);
            }
            couponNumText.setText(""+currentUser.getBonus_num());
            giftCardNumText.setText(""+currentUser.getCash_num());
            pointsNumText.setText(currentUser.getUpoint());
            collectNumText.setText(""+currentUser.getCollect_num());
            // 0 hides the tip and its dash line; 1, 2 and 3 pick the upgrade-gift, birthday-gift
            // or both-gifts message. Any other non-zero value shows the tip and line with empty
            // text.
            if (currentUser.getIs_gift() == 0) {
                tipsText.setVisibility(View.GONE);
                dashLine.setVisibility(View.GONE);
            } else {
                StringBuffer sb = new StringBuffer();
                tipsText.setVisibility(View.VISIBLE);
                dashLine.setVisibility(View.VISIBLE);
                if (currentUser.getIs_gift() == 1) {
                    sb.append("您有一份升级礼尚未领取");
                } else if (currentUser.getIs_gift() == 2) {
                    sb.append("您有一份生日礼尚未领取");
                } else if (currentUser.getIs_gift() == 3) {
                    sb.append("您分别有一份生日礼、升级礼尚未领取");
                }
                tipsText.setText(sb.toString());
            }
            if(currentUser.getPay_num()>0){
                waitingPayNumText.setVisibility(View.VISIBLE);
                waitingPayNumText.setText(""+currentUser.getPay_num());
            }else{
                waitingPayNumText.setVisibility(View.GONE);
            }
            if(currentUser.getShip_num()>0){
                waitingDeliverNumText.setVisibility(View.VISIBLE);
                waitingDeliverNumText.setText("" + currentUser.getShip_num());
            }else{
                waitingDeliverNumText.setVisibility(View.GONE);
            }
            if(currentUser.getDeli_num()>0){
                waitingReceiveNumText.setVisibility(View.VISIBLE);
                waitingReceiveNumText.setText(""+currentUser.getDeli_num());
            }else{
                waitingReceiveNumText.setVisibility(View.GONE);
            }
            // For example, upoint "1500" gives "还需500积分升级 >" (500 more points to upgrade), using
            // calcPointsToUpgrade below.
            StringBuffer sb=new StringBuffer();
            sb.append("还需").append(calcPointsToUpgrade(currentUser.getUpoint())).append("积分升级 >");
            userPointsText.setVisibility(View.VISIBLE);
            userPointsText.setText(sb.toString());
        }
    }
    /**
     * @param point
     * @return 升级还需的积分
     */
    private int calcPointsToUpgrade(String point) {
        // A null or empty string counts as 0. The result is the distance to the next threshold
        // among 1000, 2000, 8000, 20000, 40000 and 80000; for example, 2500 falls in [2000, 8000)
        // and gives 5500. Values of 80000 or more, and negative values, give 0. A non-numeric
        // string makes Integer.valueOf throw NumberFormatException.
        int data = Integer.valueOf(TextUtils.isEmpty(point) ? "0" : point);
        return (0 <= data && data < 1000) ? 1000 - data
                : (1000 <= data && data < 2000) ? 2000 - data
                : (2000 <= data && data < 8000) ? 8000 - data
                : (8000 <= data && data < 20000) ? 20000 - data
                : (20000 <= data && data < 40000) ? 40000 - data
                : (40000 <= data && data < 80000) ? 80000 - data
                : 0;
    }
    /**
     * Dispatches on the clicked view's id, and the three header views share one case. A logged-out
     * user is sent to login either through jumpIfLoggedIn or through an inline currentUser check.
     * The four order entries, settings and the customer-service phone open without a login check.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_userhead:
            case R.id.ll_userinfo:
            case R.id.tv_login:
                // The analytics event is sent before the login check, so it is counted even when
                // the user is redirected to login.
                MobclickAgent.onEvent(getActivity(),"AC0501");
                jumpIfLoggedIn(MyInfoActivity.class);
                break;
            case R.id.ll_coupon:
                MobclickAgent.onEvent(getHostActivity(), "AC050402");
                jumpIfLoggedIn(CouponListActivity.class);
                break;
            case R.id.ll_giftcard:
                MobclickAgent.onEvent(getActivity(), "AC050401");
                jumpIfLoggedIn(GiftCardListActivity.class);
                break;
            case R.id.tv_user_points:
                if(currentUser==null){
                    jumpToLogin();
                }else{
                    // This case and the gift pages below check currentUser inline rather than
                    // through jumpIfLoggedIn, because the HTML page URL is read from the user
                    // object.
                    JumpUtils.jumpHtmlActivity(getHostActivity(),currentUser.getGrade_h5(),"","",false);
                }
                break;
            case R.id.ll_points:
                MobclickAgent.onEvent(getHostActivity(), "AC050402");
                jumpIfLoggedIn(PointActivity.class);
                break;
            case R.id.ll_collect:
                MobclickAgent.onEvent(getActivity(),"AC0505");
                jumpIfLoggedIn(FavoriteActivity.class);
                break;
            case R.id.rl_waiting_pay:
                MobclickAgent.onEvent(getActivity(),"AC0503");
                // The second argument distinguishes the four order entries: 1, 2 and 3 for the
                // waiting-pay, waiting-deliver and waiting-receive rows, and 0 for all orders.
                MyOrderActivity.start(getActivity(),1);
                break;
            case R.id.rl_waiting_deliver:
                MobclickAgent.onEvent(getActivity(),"AC0503");
                MyOrderActivity.start(getActivity(),2);
                break;
            case R.id.rl_waiting_receive:
                MobclickAgent.onEvent(getActivity(),"AC0503");
                MyOrderActivity.start(getActivity(),3);
                break;
            case R.id.rl_all_order:
                MobclickAgent.onEvent(getActivity(),"AC0503");
                MyOrderActivity.start(getActivity(),0);
                break;
            case R.id.ll_exchangegoods:
                jumpIfLoggedIn(GiftActivity.class);
                break;
            case R.id.ll_upgrade_gift:
                if(currentUser==null){
                    jumpToLogin();
                }else{
                    JumpUtils.jumpHtmlActivity(getHostActivity(),currentUser.getUpgrade_h5(),"","",false);
                }
                break;
            case R.id.ll_birth_gift:
                if(currentUser==null){
                    jumpToLogin();
                }else{
                    JumpUtils.jumpHtmlActivity(getHostActivity(),currentUser.getBirthday_h5(),"","",false);
                }
                break;
            case R.id.ll_points_market:
                MobclickAgent.onEvent(getActivity(),"AC0506");
                jumpIfLoggedIn(PointsMallActivity.class);
                break;
            case R.id.ll_community:
                if(currentUser==null){
                    jumpToLogin();
                }else{
                    CommunityActivity.launch(getHostActivity());
                }
                break;
            case R.id.ll_feekback:
                MobclickAgent.onEvent(getActivity(),"AC0507");
                jumpIfLoggedIn(FeedbackActivity.class);
                break;
            case R.id.ll_service:
                jumpIfLoggedIn(ChatLoginActivity.class);
                break;
            case R.id.ll_customer_service:
                callCustomerService();
                break;
            case R.id.ll_settings:
                MobclickAgent.onEvent(getActivity(),"AC0502");
                // The explicit class already fixes the target activity, so the action set here
                // does not affect which screen opens.
                Intent intent = new Intent(getActivity(), SettingActivity.class);
                intent.setAction("com.draranix.pssc.activity.SettingActivity");
                startActivity(intent);
                break;
            case R.id.rl_message:
                if(currentUser==null){
                    jumpToLogin();
                }else{
                    MsgListActivity.start(getHostActivity());
                }
                break;
        }
    }

    /**
     * 拨打电话
     */
    private void callCustomerService() {
        // Reads the number stored under sp_customer_service_phone. When it is empty, a failure
        // toast is shown; otherwise the dialer opens with a tel: URI. ACTION_DIAL only fills in
        // the number and does not place the call.
        String phoneNum = SharedPreferencesUtils.getData(PSSCApplication.getAppInstance(), "sp_customer_service_phone");
        if (TextUtils.isEmpty(phoneNum)) {
            ShowUtil.showToast(UIUtils.getContext(), getResources().getString(R.string.customer_call_failed));
        } else {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    /**
     * Uses an implicit intent that carries only an action, so some activity must declare a
     * matching intent filter; otherwise startActivity throws ActivityNotFoundException.
     */
    private void jumpToLogin(){
        Intent intent = new Intent();
        intent.setAction("com.draranix.pssc.activity.newLoginActivity");
        startActivity(intent);
    }
    /**
     * Checks the currentUser snapshot, not a fresh AppConfig read, so the login state is the one
     * from the last onResume or UserInfoEvent.
     */
    private void jumpIfLoggedIn(Class<?> cls){
        if (currentUser==null){
            jumpToLogin();
        }else{
            startActivity(new Intent(getHostActivity(), cls));
        }
    }

    /**
     * Caches the view references updateUserInfo writes to and registers this fragment as the click
     * listener. The ids wired here must match the cases in onClick. tv_user_points and
     * img_userhead are wired through their cached fields.
     */
    private void initViews(View parent){
        versionTipImage=(ImageView)parent.findViewById(R.id.img_version_tip);
        exchangeGoodsImage=(ImageView)parent.findViewById(R.id.img_exchangegoods);
        upgradeGiftImage=(ImageView)parent.findViewById(R.id.img_upgrade_gift);
        birthGiftImage=(ImageView)parent.findViewById(R.id.img_birth_gift);
        pointsMarketImage=(ImageView)parent.findViewById(R.id.img_points_market);
        messageNumText=(TextView)parent.findViewById(R.id.tv_message_num);
        couponNumText=(TextView)parent.findViewById(R.id.tv_coupon_num);
        giftCardNumText=(TextView)parent.findViewById(R.id.tv_giftcard_num);
        pointsNumText=(TextView)parent.findViewById(R.id.tv_points_num);
        collectNumText=(TextView) parent.findViewById(R.id.tv_collect_num);
        tipsText=(TextView) parent.findViewById(R.id.tv_tips);
        userHeadImage=(CircleImageView)parent.findViewById(R.id.img_userhead);

        userPointsText=(TextView)parent.findViewById(R.id.tv_user_points);
        userInfoLayout=(LinearLayout)parent.findViewById(R.id.ll_userinfo);
        loginText=(TextView)parent.findViewById(R.id.tv_login);
        waitingPayNumText=(TextView)parent.findViewById(R.id.tv_waiting_pay_num);
        waitingDeliverNumText=(TextView)parent.findViewById(R.id.tv_waiting_deliver_num);
        waitingReceiveNumText=(TextView)parent.findViewById(R.id.tv_waiting_receive_num);
        usernameText=(TextView)parent.findViewById(R.id.tv_username);
        userLevelText=(TextView)parent.findViewById(R.id.tv_userlevel);
        dashLine = (DashLine) parent.findViewById(R.id.dash_line);

        parent.findViewById(R.id.ll_coupon).setOnClickListener(this);
        parent.findViewById(R.id.ll_giftcard).setOnClickListener(this);
        parent.findViewById(R.id.ll_points).setOnClickListener(this);
        parent.findViewById(R.id.ll_collect).setOnClickListener(this);
        parent.findViewById(R.id.rl_waiting_pay).setOnClickListener(this);
        parent.findViewById(R.id.rl_waiting_deliver).setOnClickListener(this);
        parent.findViewById(R.id.rl_waiting_receive).setOnClickListener(this);
        parent.findViewById(R.id.rl_all_order).setOnClickListener(this);
        parent.findViewById(R.id.ll_exchangegoods).setOnClickListener(this);
        parent.findViewById(R.id.ll_upgrade_gift).setOnClickListener(this);
        parent.findViewById(R.id.ll_birth_gift).setOnClickListener(this);
        parent.findViewById(R.id.ll_points_market).setOnClickListener(this);
        parent.findViewById(R.id.ll_community).setOnClickListener(this);
        parent.findViewById(R.id.ll_feekback).setOnClickListener(this);
        parent.findViewById(R.id.ll_service).setOnClickListener(this);
        // 添加客服电话按钮的点击事件
        parent.findViewById(R.id.ll_customer_service).setOnClickListener(this);
        parent.findViewById(R.id.ll_settings).setOnClickListener(this);
        parent.findViewById(R.id.rl_message).setOnClickListener(this);

        parent.findViewById(R.id.tv_login).setOnClickListener(this);
        parent.findViewById(R.id.ll_userinfo).setOnClickListener(this);
        userPointsText.setOnClickListener(this);
        userHeadImage.setOnClickListener(this);
    }


    /**
     * Called on the main thread for each posted UserInfoEvent. It re-reads the user and redraws,
     * then opens BindPhoneActivity when a logged-in user's is_validated is anything but "1". That
     * check runs on every event, so the bind screen is started again each time while the user
     * stays unvalidated.
     */
    public void onEventMainThread(UserInfoEvent event) {
        currentUser = AppConfig.getCurrentUser();
        updateUserInfo();
        //手机号
        if (currentUser != null && !currentUser.getIs_validated().equals("1")) {
            startActivity(new Intent(UIUtils.getContext(), BindPhoneActivity.class));
        }
    }
    /**
     * Unregisters before super so the bus drops this subscriber before the views go away, and no
     * later event can reach views that are being torn down.
     */
    @Override
    public void onDestroyView() {
        de.greenrobot.event.EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

}
