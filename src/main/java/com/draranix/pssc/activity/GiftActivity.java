/*
 * Screen where a user types a gift code to redeem it, sees an optional new-user banner and a
 * promoted activity with a two-column product grid, and can add those products to the cart.
 * onCreate binds the views, builds the grid and then sends one request whose response listener
 * fills userNew, activityVo and recommendList. Redemption runs through ExchangeTask, which posts
 * the code on a background thread and then shows a jump, success or failure dialog on the UI
 * thread. The jump dialog is chosen only when userNew from the earlier response has its open flag
 * set. Cart additions from the grid go through AddToCartRequest and exchangeListener.
 */
package com.draranix.pssc.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.baidu.mobstat.StatService;
import com.orhanobut.logger.Logger;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.draranix.pssc.R;
import com.draranix.pssc.activity.base.BaseActivity;
import com.draranix.pssc.adapter.HomeRecommendAdapter;
import com.draranix.pssc.callback.SpecSelectListener;
import com.draranix.pssc.app.AppConfig;
import com.draranix.pssc.entity.ExchangeGiftActivityVo;
import com.draranix.pssc.entity.HomeRecommendVo;
import com.draranix.pssc.entity.UserNewVo;
import com.draranix.pssc.event.AddToShoppingCarEvent;
import com.draranix.pssc.image.ImageHelper;
import com.draranix.pssc.request.AddToCartRequest;
import com.draranix.pssc.request.CustomRequest2;
import com.draranix.pssc.util.ClientUtil;
import com.draranix.pssc.util.DialogUtil;
import com.draranix.pssc.util.ImageUtils;
import com.draranix.pssc.util.JsonUtil;
import com.draranix.pssc.util.JumpUtils;
import com.draranix.pssc.util.MapUtils;
import com.draranix.pssc.util.ShowUtil;
import com.draranix.pssc.util.SystemUtils;
import com.draranix.pssc.util.TypeUtil;
import com.draranix.pssc.util.UIUtils;
import com.draranix.pssc.view.RoundCornerDialog;
import com.draranix.pssc.view.SpacingDecoration;
import com.draranix.pssc.callback.ItemClickListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GiftActivity extends BaseActivity implements TextView.OnEditorActionListener,
        SpecSelectListener, ItemClickListener {
    /**
     * 商品列表
     */
    private List<HomeRecommendVo> recommendList;
    /**
     * 礼品馆请求
     */
    private CustomRequest2 activityRequest;
    /**
     * 新用户信息
     */
    private UserNewVo userNew;
    /**
     * Parsed "activity_new" object from the last activity response, or null when the response had
     * none; it supplies the banner picture for recommendImage.
     */
    private ExchangeGiftActivityVo activityVo;
    /**
     * 首页上排新用户礼包
     */
    private LinearLayout newUserLayout;

    /**
     * 推荐活动栏
     */
    private LinearLayout recommendLayout;

    /**
     * 礼包图片
     */
    private ImageView recommendImage;

    /**
     * 广告图片
     */
    private ImageView adsImage;
    /**
     * 礼品编号
     */
    private EditText giftKeyEdit;
    /**
     * 确定按钮
     */
    private TextView okButton;

    /**
     * Code copied from giftKeyEdit on the UI thread just before ExchangeTask starts, then read by
     * requestExchange on the background thread.
     */
    private String giftCode;
    /**
     * RecyclerView商品列表
     */
    private RecyclerView recycler;

    /**
     * Grid adapter that shares recommendList by reference, so appending to that list and calling
     * notifyDataSetChanged is how new rows appear.
     */
    private HomeRecommendAdapter adapter;

    /**
     * Handles the single activity request sent from onCreate; it runs after initViews, so adapter
     * and recommendList already exist when it fires.
     */
    private Response.Listener<String> responseListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String s) {
            handleActivityInfo(s);
        }

        /**
         * 处理请求
         * @param result
         */
        public void handleActivityInfo(String result) {
            Logger.i(result);
            dismissLoadingDialog();
            // When the helper yields null, nothing below runs and both banners keep the visibility
            // set in initData and the layout.
            JSONObject jsonObject = JsonUtil.getJSONObjectResult(result, false);
            if (jsonObject != null) {
                Gson gson = new Gson();
                try {
                    // Both fields are cleared first so a response lacking a section leaves them
                    // null, which the ad click and ExchangeTask check before use.
                    userNew = null;
                    activityVo = null;
                    if (jsonObject.has("user_new")) {
                        userNew = gson.fromJson(jsonObject.getString("user_new"), UserNewVo.class);
                        // The new-user banner is shown only when user_new_open is the string "1";
                        // any other value leaves newUserLayout GONE.
                        if ("1".equals(userNew.getUser_new_open())) {
                            newUserLayout.setVisibility(View.VISIBLE);
                            // The banner is sized from the screen width with the pair 375f/125f;
                            // the activity banner below uses 375f/180f.
                            ImageUtils.setImageViewLayoutParams(adsImage, SystemUtils.getScreenWidth(), 375f, 125f);
                            ImageHelper.displayUrl(userNew.getAd_code(), adsImage);
                        }
                    }
                    if (jsonObject.has("activity_new")) {
                        JSONObject activityObj = jsonObject.getJSONObject("activity_new");
                        if (activityObj != null) {
                            activityVo = gson.fromJson(activityObj.toString(), ExchangeGiftActivityVo.class);
                            recommendLayout.setVisibility(View.VISIBLE);
                            ImageUtils.setImageViewLayoutParams(recommendImage, SystemUtils.getScreenWidth(),
                                    375f, 180f);
                            ImageHelper.displayUrl(activityVo.getPicture(), recommendImage);

                            // getJSONArray throws when "list" is absent, which lands in the catch
                            // below, leaving the banner already shown but the grid empty.
                            JSONArray dataArray = activityObj.getJSONArray("list");
                            if (dataArray != null && dataArray.length() > 0) {
                                List<HomeRecommendVo> datalist = gson.fromJson(dataArray.toString(),
                                        new TypeToken<List<HomeRecommendVo>>() {
                                        }.getType());
                                if (datalist != null && datalist.size() > 0) {
                                    // Rows are appended rather than replacing the list, so the
                                    // grid holds whatever earlier responses added plus this one.
                                    recommendList.addAll(datalist);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Shared by the ad image and the OK button; the ad jump does nothing until a response has set
     * userNew.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.img_ads:
                    if (userNew != null) {
                        JumpUtils.jump2Activity(GiftActivity.this, userNew.getAd_type(), userNew.getAd_name(),
                                userNew.getAd_link(), userNew.getAd_code(), null, false);
                    }
                    break;
                case R.id.gift_ok:
                    exchangeGift();
                    break;
            }
        }
    };

    /**
     * Handles cart additions started in onSpecSelected, not gift redemption, which goes through
     * ExchangeTask instead.
     */
    private Response.Listener<String> exchangeListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String s) {
            handleExchangeResult(s);
        }

        /**
         * 处理返回结果
         * @param result
         */
        public void handleExchangeResult(String result) {
            dismissLoadingDialog();
            try {
                JSONObject jsonObject = new JSONObject(result);
                String code = jsonObject.getString("code");
                String msg = jsonObject.getString("message");
                // Code 0 counts as success; 100 and every other code just show the server's
                // message, so the two branches behave the same.
                switch (TypeUtil.string2Integer(code)) {
                    case 0:
                        // Other screens subscribed to AddToShoppingCarEvent on the default
                        // EventBus learn the cart changed; the event carries an empty string.
                        de.greenrobot.event.EventBus.getDefault().post(new AddToShoppingCarEvent(""));
                        ShowUtil.showToast(UIUtils.getContext(), UIUtils.getString(R.string.add_success));
                        break;
                    case 100:
                        ShowUtil.showToast(UIUtils.getContext(), msg);
                        break;
                    default:
                        ShowUtil.showToast(UIUtils.getContext(), msg);
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                ShowUtil.showToast(UIUtils.getContext(), UIUtils.getString(R.string.server_error));
            }

        }
    };


    /**
     * initData must run before initViews because initViews uses recycler, which initData looks up;
     * the request goes last so its listener finds the adapter ready.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gift_activity);

        initToolbar();

        initData();

        initViews();
        requestActivityInfo();
    }

    /**
     * Only called from ExchangeTask when userNew is non-null with its open flag set, so the yes
     * button can read userNew's ad fields directly.
     */
    private void showJumpDialog() {
        final View dialogView = this.getLayoutInflater()
                .inflate(R.layout.dialog_exchange_gift1,
                        null);
        // The dialog is sized in dp, 166 by 243, converted to pixels for this display.
        final RoundCornerDialog dialog = DialogUtil.getRoundDialog(this, dialogView, TypeUtil.dip2px(this, 166f), TypeUtil.dip2px(this, 243f), Gravity.CENTER, -1);
        dialogView.findViewById(R.id.tv_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });

        dialogView.findViewById(R.id.tv_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // Dismissing first, then jumping, uses the same ad type, name, link and code as
                // tapping the banner.
                JumpUtils.jump2Activity(GiftActivity.this, userNew.getAd_type(), userNew.getAd_name(),
                        userNew.getAd_link(), userNew.getAd_code(), null, false);
            }
        });

        dialog.show();
    }

    /**
     * Plain confirmation shown after a redemption when there is no open new-user offer to jump to.
     */
    private void showSuccessDialog() {
        final View dialogView = this.getLayoutInflater()
                .inflate(R.layout.dialog_exchange_gift2,
                        null);
        final RoundCornerDialog dialog = DialogUtil.getRoundDialog(this, dialogView, TypeUtil.dip2px(this, 112f), TypeUtil.dip2px(this, 225f), Gravity.CENTER, -1);
        dialogView.findViewById(R.id.tv_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });

        dialog.show();
    }

    /**
     * The text comes from msg.obj of the failed ExchangeTask result, such as the connection
     * time-out string set in requestExchange.
     */
    private void showFailedDialog(String msg) {
        final View dialogView = this.getLayoutInflater()
                .inflate(R.layout.dialog_exchange_failed,
                        null);
        TextView contentText = (TextView) dialogView.findViewById(R.id.tv_content);
        contentText.setText(msg);
        final RoundCornerDialog dialog = DialogUtil.getRoundDialog(this, dialogView, ViewGroup.LayoutParams.MATCH_PARENT, TypeUtil.dip2px(this, 225f), Gravity.CENTER, -1);
        dialogView.findViewById(R.id.tv_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });

        dialog.show();
    }

    /**
     * recommendList is created here, so responseListener depends on this having run before any
     * response arrives.
     */
    @Override
    protected void initViews() {
        recommendList = new ArrayList<>();
        recycler.setHasFixedSize(true);
        recycler.setNestedScrollingEnabled(false);
        recycler.setLayoutManager(new GridLayoutManager(this, 2));
        recycler.addItemDecoration(new SpacingDecoration(TypeUtil.dip2px(this, 5f)));
        adapter = new HomeRecommendAdapter(this, recommendList);
        adapter.setOnItemClickListener(this);
        // The cart listener is this activity, so a spec chosen from a grid item arrives in
        // onSpecSelected.
        adapter.setOnCartClickListener(this);
        recycler.setAdapter(adapter);
    }

    /**
     * The request object is created once and reused on later calls, so its parameter map and
     * timestamp come from the first call.
     */
    private void requestActivityInfo() {
        Map<String, String> map = MapUtils.getParamsMap(System.currentTimeMillis());
        if (activityRequest == null) {
            activityRequest = new CustomRequest2(map, responseListener,
                    "https://api.shop.example/index.php/Activity/getInvitationExtend");
        }
        showLoadingDialog();
        activityRequest.execute();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_exchange_gift, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            // The cart action reaches the cart through openMainActivity rather than opening a cart
            // screen directly.
            case R.id.action_cart:
                openMainActivity();
                break;
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }
        return ret;
    }

    /**
     * Only the IME Done action redeems the code, but true is returned for every action, so the
     * editor never falls back to its default handling.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        switch (actionId) {
            case EditorInfo.IME_ACTION_DONE:
                exchangeGift();
                break;
        }
        return true;
    }

    /**
     * Besides finding the views, this hides the newcomer banner until a response opens it and
     * wires both clickable views to clickListener.
     */
    @Override
    protected void initData() {
        // On Lollipop and later the separate toolbar shadow view is hidden.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            findViewById(R.id.toolbar_shadow).setVisibility(View.GONE);
        }
        giftKeyEdit = (EditText) findViewById(R.id.gift_key);
        giftKeyEdit.setOnEditorActionListener(this);
        okButton = (TextView) findViewById(R.id.gift_ok);
        recycler = (RecyclerView) findViewById(R.id.recycler);
        newUserLayout = (LinearLayout) findViewById(R.id.ll_newuser_top);
        recommendLayout = (LinearLayout) findViewById(R.id.ll_recommand_top);
        recommendImage = (ImageView) findViewById(R.id.img_recommand);
        adsImage = (ImageView) findViewById(R.id.img_ads);
        newUserLayout.setVisibility(View.GONE);
        okButton.setOnClickListener(clickListener);
        adsImage.setOnClickListener(clickListener);
    }

    /**
     * item点击事件
     *
     * @param position
     * @param view
     */
    @Override
    public void onItemClick(int position, View view) {
        // Positions come from the adapter that shares recommendList, so an index here matches the
        // row that was tapped.
        JumpUtils.jump2Activity(this, JumpUtils.TYPE_GOODS, recommendList.get(position).getPromcode(),
                recommendList.get(position).getGoods_id(), "", null, false);
    }

    /**
     * num and location come from the spec selector; location is not used, and the result is
     * handled by exchangeListener.
     */
    @Override
    public void onSpecSelected(String goodsId, String promoCode, String num, int[] location) {
        showLoadingDialog();
        new AddToCartRequest(goodsId, promoCode, num, exchangeListener).execute();
    }

    /**
     * AppConfig.mainTab is set to 2 before the main screen is started through its action string.
     */
    private void openMainActivity() {
        AppConfig.mainTab = 2;
        Intent intent = new Intent();
        intent.setAction("com.draranix.pssc.activity.MainActivity");
        startActivity(intent);
    }

    /**
     * 显示返回结果
     *
     * @param response
     */
    public void showMessage(String response) {
        JSONObject jsonObject = null;
        String message = null;
        try {
            jsonObject = new JSONObject(response);
            message = jsonObject.getString("Message");
            ShowUtil.showToast(GiftActivity.this, message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The text is captured on the UI thread before the task starts, because doInBackground must
     * not touch the EditText.
     */
    protected void exchangeGift() {
        giftCode = null;
        giftCode = giftKeyEdit.getText().toString();
        new GiftActivity.ExchangeTask().execute();
    }

    @Override
    protected void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(getString(R.string.gift_title));
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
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
     * Redeems giftCode off the UI thread: onPreExecute shows the loading dialog, requestExchange
     * does the network post, and onPostExecute hides the dialog and picks what to show.
     */
    private class ExchangeTask extends AsyncTask<Void, Integer, Message> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected Message doInBackground(Void... params) {
            return requestExchange(params);
        }

        @Override
        protected void onPostExecute(Message msg) {
            super.onPostExecute(msg);
            dismissLoadingDialog();
            // A null result gets a generic unknown-error toast instead of a dialog.
            if (msg == null) {
                ShowUtil.showToast(GiftActivity.this, getString(R.string.error_unknown));
                return;
            }
            // what equal to 1000 is treated as success; any other value, including the 2222 set on
            // connection failure, shows the failure dialog with msg.obj as its text.
            switch (msg.what) {
                case 1000:
                    showMessage(msg.obj.toString());
                    if (userNew != null && "1".equals(userNew.getUser_new_open())) {
                        showJumpDialog();
                    } else {
                        showSuccessDialog();
                    }
                    break;
                default:
                    String errorMessage = msg.obj.toString();
                    if (errorMessage != null) {
                        showFailedDialog(errorMessage);
                    }
                    break;
            }
        }

        /**
         * The parameter map is built from the current time, then uid is added only when a user is
         * signed in, along with the code and session id.
         */
        protected Message requestExchange(Void... params) {
            Map<String, String> paramMap = MapUtils.getParamsMap(System.currentTimeMillis());
            if (AppConfig.getCurrentUser() != null) {
                paramMap.put("uid", "" + AppConfig.getCurrentUser().getuId());
            }
            paramMap.put("code", "" + giftCode);
            paramMap.put("session_id", "" + AppConfig.sessionId);
            Message msg = Message.obtain();
            ClientUtil clientUtil = new ClientUtil();
            // The post runs on the background thread and reports only whether a connection
            // succeeded; the server reply is then read through getResult.
            boolean isConnection = clientUtil.post(
                    "https://api.shop.example/index.php/Activity/GetWineUseCode/" + AppConfig.urlSuffix, paramMap);
            if (isConnection) {
                msg = clientUtil.getMsg(GiftActivity.this, clientUtil.getResult());
            } else {
                // When no connection is made, a Message is built by hand so onPostExecute still
                // takes its failure branch with the time-out text.
                msg.what = 2222;
                msg.obj = getString(R.string.connection_time_out);
            }
            return msg;
        }
    }
}
