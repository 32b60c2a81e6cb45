/*
 * Shows the wallet screen with entries for coupons, gift cards, points and gifts, plus an optional
 * card entry built from a JSON record cached in shared preferences. Each entry logs an analytics
 * event and then opens its own activity. Every resume asks the server whether to show the point
 * icon, and opening the coupon list also sends a read request. Both requests carry the MapUtils
 * base parameters plus the uid, and they are sent only while a user is logged in.
 */
package com.draranix.pssc.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.orhanobut.logger.Logger;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.draranix.pssc.R;
import com.draranix.pssc.activity.base.BaseActivity;
import com.draranix.pssc.activity.web.WebPageActivity;
import com.draranix.pssc.app.AppConfig;
import com.draranix.pssc.app.PSSCApplication;
import com.draranix.pssc.entity.BindCardVo;
import com.draranix.pssc.request.CustomRequest2;
import com.draranix.pssc.util.MapUtils;
import com.draranix.pssc.util.SharedPreferencesUtils;
import com.draranix.pssc.util.StringUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyWalletActivity extends BaseActivity implements View.OnClickListener {

    /**
     * View fields are found in initData; click binding and card visibility then use them.
     */
    private TextView couponText;
    private TextView presentText;
    private TextView pointText;
    private TextView giftText;
    /**
     * Shown or hidden according to the bonus-number response. INVISIBLE rather than GONE keeps its
     * space in the layout.
     */
    private View pointIcon;

    /**
     * Shown only when the cached record has if_open equal to 1. With no cached record, its
     * visibility stays as the layout inflated it.
     */
    private RelativeLayout cmbCardLayout;

    /**
     * Null when nothing is cached or parsing gives nothing, and then tapping the card entry does
     * nothing.
     */
    private BindCardVo bindCard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: initData finds the views that bindClickListeners and initViews use,
        // so running those two earlier would dereference null fields.
        initLayout();
        initToolbar();
        initData();
        bindClickListeners();
        initViews();
    }

    @Override
    protected void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle("我的钱包");
        }
    }

    @Override
    protected void initViews() {
        // The card record is stored as JSON text under "sp_bind_card". An empty or missing value
        // skips the whole block.
        String bindCardjson = SharedPreferencesUtils.getData(PSSCApplication.getAppInstance(),"sp_bind_card");

        if(!TextUtils.isEmpty(bindCardjson)){
            Gson gson = new Gson();
            bindCard = gson.fromJson(bindCardjson,BindCardVo.class);

            if(bindCard != null && bindCard.getIf_open() == 1){
                cmbCardLayout.setVisibility(View.VISIBLE);
            }else{
                cmbCardLayout.setVisibility(View.GONE);
            }
        }
    }

    protected void initLayout() {
        setContentView(R.layout.activity_mywallet);
    }

    @Override
    protected void initData() {

        // On Lollipop and later, the separate shadow view under the toolbar is hidden.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            findViewById(R.id.toolbar_shadow).setVisibility(View.GONE);
        }

        couponText = (TextView) findViewById(R.id.txt_mywallet_coupon);
        presentText = (TextView) findViewById(R.id.txt_mywallet_present);
        pointText = (TextView) findViewById(R.id.txt_mywallet_point);
        giftText = (TextView) findViewById(R.id.txt_mywalle_gift);
        pointIcon = findViewById(R.id.iv_point);
        cmbCardLayout = (RelativeLayout)findViewById(R.id.rl_cmbkb_card);

    }

    protected void bindClickListeners() {
        couponText.setOnClickListener(this);
        pointText.setOnClickListener(this);
        presentText.setOnClickListener(this);
        giftText.setOnClickListener(this);
        cmbCardLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // Each text entry logs its own analytics event id before opening its screen.
        switch (v.getId()) {
            case R.id.txt_mywalle_gift:
                MobclickAgent.onEvent(this, "AC050401");
                openGift();
                break;
            case R.id.txt_mywallet_coupon:
                MobclickAgent.onEvent(this, "AC050402");
                openCoupon();
                break;
            case R.id.txt_mywallet_present:
                MobclickAgent.onEvent(this, "AC050403");
            	openGiftCard();
                break;
            case R.id.txt_mywallet_point:
                MobclickAgent.onEvent(this, "AC050404");
                openPoint();
                break;
            case R.id.rl_cmbkb_card:
                if(bindCard != null){
                    String h5url = bindCard.getUrl();
                    // The card URL gets "?" when it has no query yet and "&" otherwise, so the
                    // parameters appended below either start a query or extend the existing one.
                    if(!h5url.contains("?")){
                        h5url += "?";
                    }else{
                        h5url += "&";
                    }

                    // Base parameters are built from the current time. With a user, the uid is
                    // added, and a signature made from the uid and the map's access_token is
                    // appended as "sign". Without a user, the uid is empty and no signature name
                    // or value is passed.
                    Map keyMap = MapUtils.getParamsMap(System.currentTimeMillis());
                    if(AppConfig.getCurrentUser() != null){
                        String uid = AppConfig.getCurrentUser().getuId();
                        keyMap.put("uid",uid);
                        String sign = StringUtil.getSign2(uid,(String)keyMap.get("access_token"));
                        String httpParams = MapUtils.map2HttpGetParams(keyMap,"sign",sign);
                        h5url += httpParams;
                    }else{
                        keyMap.put("uid","");
                        String httpParams = MapUtils.map2HttpGetParams(keyMap,"","");
                        h5url += httpParams;
                    }

                    // The web page opens with sharing and cart controls turned off and the card
                    // string resource as its title.
                    Intent intent = new Intent();
                    intent.setClass(this,WebPageActivity.class);
                    intent.putExtra("h5url",h5url);
                    intent.putExtra("title",getString(R.string.cmbkb_card));
                    intent.putExtra("shareVisible",false);
                    intent.putExtra("cartVisible",false);
                    startActivity(intent);
                }

                break;
        }

    }

    //在onresume中进行请求


    @Override
    protected void onResume() {
        super.onResume();
        // Requested on every resume, so coming back from any screen opened here asks the server
        // again.
        requestBonusNumber();
    }

    public void setPointIconVisible(boolean b){
        if(b){
            pointIcon.setVisibility(View.VISIBLE);
        }else{
            pointIcon.setVisibility(View.INVISIBLE);
        }
    }



    /**
     * Posts the uid and the base parameters to the bonus-number endpoint, with the access token id
     * at the end of the path. Nothing is sent when no user is logged in.
     */
    private void requestBonusNumber(){
        if(AppConfig.getCurrentUser() != null){
            Map keyMap = MapUtils.getParamsMap(System.currentTimeMillis());
            keyMap.put("uid",AppConfig.getCurrentUser().getuId());
            CustomRequest2 request2 = new CustomRequest2(keyMap, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    handleBonusNumber(response);
                }

                public void handleBonusNumber(String s){
                    Logger.d(s);
                    try {
                        JSONObject js = new JSONObject(s);
                        JSONObject res = js.getJSONObject("result");
                        // Only 0 and 1 change the icon, to hidden and shown. Any other value
                        // leaves it unchanged. A missing "result" or "bool" field is caught and
                        // printed.
                        int bool = res.getInt("bool");
                        Logger.d(bool+"=======");
                        if(bool == 0){
                            setPointIconVisible(false);
                        }else if(bool == 1){
                            setPointIconVisible(true);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            },"https://app.shop.example/index.php/User/bonusNumber/" + AppConfig.accessTokenId);
            request2.execute();
        }
    }

    /**
     * Sends the same parameters to the bonus-read endpoint. The response is only logged.
     */
    private void requestBonusRead(){
        if(AppConfig.getCurrentUser() != null){
            Map keyMap = MapUtils.getParamsMap(System.currentTimeMillis());
            keyMap.put("uid",AppConfig.getCurrentUser().getuId());
            CustomRequest2 request2 = new CustomRequest2(keyMap, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    handleBonusRead(response);
                }

                public void handleBonusRead(String s){
                    Logger.d(s);
                }
            },"https://app.shop.example/index.php/User/bonusRead/" + AppConfig.accessTokenId);
            request2.execute();
        }
    }

    private void openPoint() {
        startActivity(new Intent(this, PointActivity.class));
    }

    private void openGiftCard() {
        startActivity(new Intent(this, GiftCardListActivity.class));
    }

    private void openCoupon() {
        // The read request's response is only logged, so the coupon list opens whatever that
        // request returns.
        requestBonusRead();
        startActivity(new Intent(this, CouponListActivity.class));
    }

    private void openGift() {
        startActivity(new Intent(this, GiftActivity.class));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The toolbar's up arrow just closes this screen.
        if (itemId == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
