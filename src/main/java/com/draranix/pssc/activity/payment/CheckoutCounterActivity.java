/*
 * Runs the checkout screen for one order: it shows the order number and amount, loads the payment
 * methods the server allows for that order, and pays with the chosen one. Order data arrives
 * through start() as intent extras that initViews reads, and loadPayList then fills payList, which
 * showPayItems, findDiscount and findDefaultPayId all read. Pressing pay either calls dispatchPay
 * at once or first calls changePayment to store the new method on the server. dispatchPay sends
 * the order to Alipay, WeChat, UnionPay, a bank page or straight to the order details. Each
 * success path ends in openOrderInfo, and each failure path ends in a toast or
 * showPayFailedDialog.
 */
package com.draranix.pssc.activity.payment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alipay.sdk.app.PayTask;
import com.orhanobut.logger.Logger;
import com.unionpay.uppay.PayActivity;
import com.draranix.pssc.R;
import com.draranix.pssc.activity.BankPayActivity;
import com.draranix.pssc.activity.MyOrderActivity;
import com.draranix.pssc.activity.MyOrderInfoActivity;
import com.draranix.pssc.activity.base.BaseActivity;
import com.draranix.pssc.alipay.AlipayOrderBuilder;
import com.draranix.pssc.app.AppConfig;
import com.draranix.pssc.domain.PayListInfo;
import com.draranix.pssc.handler.CheckoutHandler;
import com.draranix.pssc.request.AliPayParamRequest;
import com.draranix.pssc.request.CustomRequest2;
import com.draranix.pssc.request.SyncAliSignRequest;
import com.draranix.pssc.util.ClientUtil;
import com.draranix.pssc.util.DateUtils;
import com.draranix.pssc.util.DialogUtil;
import com.draranix.pssc.util.JsonUtil;
import com.draranix.pssc.util.MapUtils;
import com.draranix.pssc.util.PaymentUtil;
import com.draranix.pssc.util.ShowUtil;
import com.draranix.pssc.util.TypeUtil;
import com.draranix.pssc.util.UIUtils;
import com.draranix.pssc.view.RoundCornerDialog;
import com.draranix.pssc.wxapi.WxPayHelper;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckoutCounterActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    /**
     * Values for whereFrom; they choose where back navigation goes and whether the pay-state
     * layout is shown.
     */
    public static final int FROM_MY_ORDER = 0;
    public static final int FROM_DIRECT = 1;

    private TextView orderSnText;
    private TextView orderAmountText;
    private RadioGroup radioGroup;
    private RadioButton radioWx;
    private RadioButton radioAlipay;
    private RadioButton radioCmb;
    private RadioButton radioAbchina;
    private RadioButton radioUnion;
    private RadioButton radioDefault;
    private RadioButton radioJiaohang;
    private CheckoutHandler checkoutHandler;
    private AliPayParamRequest aliPayRequest;
    private CustomRequest2 payListRequest;
    private CustomRequest2 changePayRequest;

    /**
     * Payment code the user picked, in PaymentUtil's codes; -1 means none, and the pay button
     * refuses to go on while it is -1.
     */
    private int selectedPayId = -1;

    /**
     * Progress dialog shown while WeChat Pay runs; onPayResult closes it.
     */
    private MaterialDialog wxPayDialog;
    private String orderId;
    private String orderSn;
    /**
     * Amount shown and charged; it starts as the intent extra and is replaced by a method's
     * discount value each time a radio button is checked.
     */
    private String orderAmount;
    private LinearLayout payStateLayout;

    /**
     * Defaults to FROM_DIRECT, so an intent without the extra is treated as a direct checkout.
     */
    private int whereFrom = FROM_DIRECT;

    /**
     * Methods returned by the server for this order, filled once by loadPayList and only read
     * after that.
     */
    private List<PayListInfo> payList;

    /**
     * Puts the order fields under the extra keys that initViews reads back; the keys must match on
     * both sides or the screen opens with null order data.
     */
    public static void start(Context mContext, String orderId, String orderSn, String orderAmount, int whereFrom) {
        Intent intent = new Intent(mContext, CheckoutCounterActivity.class);
        intent.putExtra("Order_id", orderId);
        intent.putExtra("Order_sn", orderSn);
        intent.putExtra("Order_amount", orderAmount);
        intent.putExtra("whereFrom", whereFrom);
        mContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: initData binds views and the toolbar that initToolbar needs, and
        // initViews needs those views before it fills them and starts the network load.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkoutcouter);
        initData();
        initToolbar();
        initViews();
    }

    /**
     * Shows one radio button for each server pay_id this method knows, labels it with the item's
     * remarks and checks it if the item is the default. Checking a button inside the RadioGroup
     * fires onCheckedChanged, which also sets orderAmount from the discount; that lookup works
     * because payList is complete before this runs. If more than one item has is_def 1, the last
     * one wins. Unknown pay_ids are skipped.
     */
    private void showPayItems() {

        for (PayListInfo payItem : payList) {
            Log.d("test", "---loadView---payItem.pay_id:" + payItem.pay_id);
            if ("3".equals(payItem.pay_id)) {
                radioAlipay.setVisibility(View.VISIBLE);
                if (payItem.is_def == 1) {
                    radioAlipay.setChecked(true);
                    selectedPayId = PaymentUtil.ALIPAY_CODE;
                }
                radioAlipay.setText(payItem.remarks);
            } else if ("26".equals(payItem.pay_id)) {
                radioWx.setVisibility(View.VISIBLE);
                if (payItem.is_def == 1) {
                    radioWx.setChecked(true);
                    selectedPayId = PaymentUtil.WX_CODE;
                }
                radioWx.setText(payItem.remarks);
            } else if ("28".equals(payItem.pay_id)) {
                radioUnion.setVisibility(View.VISIBLE);
                if (payItem.is_def == 1) {
                    radioUnion.setChecked(true);
                    selectedPayId = PaymentUtil.UNMP_CODE;
                }
                radioUnion.setText(payItem.remarks);
            } else if ("5".equals(payItem.pay_id)) {
                radioDefault.setVisibility(View.VISIBLE);
                if (payItem.is_def == 1) {
                    radioDefault.setChecked(true);
                    selectedPayId = PaymentUtil.DEFAULT_CODE;
                }
                radioDefault.setText(payItem.remarks);
            } else if ("8".equals(payItem.pay_id)) {
                radioAbchina.setVisibility(View.VISIBLE);
                if (payItem.is_def == 1) {
                    radioAbchina.setChecked(true);
                    selectedPayId = PaymentUtil.ABC_CODE;
                }
                radioAbchina.setText(payItem.remarks);
            } else if ("6".equals(payItem.pay_id)) {
                radioCmb.setVisibility(View.VISIBLE);
                if (payItem.is_def == 1) {
                    radioCmb.setChecked(true);
                    selectedPayId = PaymentUtil.CMB_CODE;
                }
                radioCmb.setText(payItem.remarks);
            } else if ("32".equals(payItem.pay_id)) {
                radioJiaohang.setVisibility(View.VISIBLE);
                if (payItem.is_def == 1) {
                    radioJiaohang.setChecked(true);
                    selectedPayId = PaymentUtil.JIAO_HANG;
                }
                radioJiaohang.setText(payItem.remarks);
            }
        }
    }

    private void loadPayList() {
        // The loading dialog is closed only in the response listener, so it stays up until a reply
        // is parsed.
        showLoadingDialog();
        payListRequest = new CustomRequest2(buildPayListParams(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dismissLoadingDialog();
                Logger.i(response);
                try {
                    JSONObject object = new JSONObject(response);
                    // The server's code is compared as text, so only the string "0" counts as
                    // success; any other code shows the server's message instead.
                    if (TextUtils.equals(object.getString("code"), "0")) {
                        JSONArray jsonArray = object.getJSONArray("result");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonItem = jsonArray.getJSONObject(i);
                            PayListInfo payItem = new PayListInfo();
                            payItem.discount = jsonItem.getString("discount");
                            payItem.is_def = jsonItem.getInt("");
                            payItem.pay_id = jsonItem.getString("pay_id");
                            payItem.pay_name = jsonItem.getString("payname");
                            payItem.remarks = jsonItem.getString("remarks");
                            // Items are appended to the list that initViews created empty just
                            // before this request.
                            payList.add(payItem);
                        }
                        showPayItems();
                    } else {
                        ShowUtil.showToast(CheckoutCounterActivity.this, object.getString("message"));
                    }
                } catch (JSONException e) {
                    // A malformed reply or a missing field stops the loop, so showPayItems is
                    // never called and no payment buttons are shown.
                    ShowUtil.showToast(CheckoutCounterActivity.this, getString(R.string.error_unknown));
                    e.printStackTrace();
                }

            }
        }, "https://app.shop.example/index.php/Order/GetPayList/");

        payListRequest.execute();
    }

    /**
     * Same fields as buildPayListParams plus the chosen payid, which tells the server which method
     * to store on the order.
     */
    private Map<String, String> buildChangePayParams() {
        Map<String, String> params = MapUtils.getParamsMap(System.currentTimeMillis());
        params.put("uid", AppConfig.getCurrentUser().getuId());
        params.put("orderid", orderId);
        params.put("payid", selectedPayId + "");
        return params;
    }

    private Map<String, String> buildPayListParams() {
        Map<String, String> params = MapUtils.getParamsMap(System.currentTimeMillis());
        params.put("uid", AppConfig.getCurrentUser().getuId());
        params.put("orderid", orderId);
        return params;
    }

    /**
     * Stores the newly chosen method on the order and only then pays with it. Any failure, whether
     * a non-zero code or a parse error, clears the selection through resetPaySelection, so the
     * user must pick again.
     */
    private void changePayment() {
        showLoadingDialog();
        changePayRequest = new CustomRequest2(buildChangePayParams(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dismissLoadingDialog();
                Logger.i(response);
                try {
                    JSONObject object = new JSONObject(response);
                    if (TextUtils.equals(object.getString("code"), "0")) {
                        dispatchPay(selectedPayId);
                    } else {
                        resetPaySelection();
                    }
                } catch (JSONException e) {
                    resetPaySelection();
                    e.printStackTrace();
                }
            }
        }, "https://app.shop.example/index.php/Order/changeOrderPay/");
        changePayRequest.execute();
    }

    /**
     * Unchecks every method button and sets selectedPayId back to -1, so the pay button asks for a
     * new choice before it will go on.
     */
    private void resetPaySelection() {
        radioAlipay.setChecked(false);
        radioCmb.setChecked(false);
        radioAbchina.setChecked(false);
        radioDefault.setChecked(false);
        radioUnion.setChecked(false);
        radioWx.setChecked(false);
        radioJiaohang.setChecked(false);
        ShowUtil.showToast(CheckoutCounterActivity.this, getString(R.string.payment_info_change_error));
        selectedPayId = -1;
    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.radiobtn_wx:
                orderAmount = findDiscount(PaymentUtil.WX_CODE);
                orderAmountText.setText(getString(R.string.price_unit_symbol) + orderAmount);
                selectedPayId = PaymentUtil.WX_CODE;
                break;
            case R.id.radiobtn_alipay:
                orderAmount = findDiscount(PaymentUtil.ALIPAY_CODE);
                orderAmountText.setText(getString(R.string.price_unit_symbol) + orderAmount);
                selectedPayId = PaymentUtil.ALIPAY_CODE;
                break;
            case R.id.radiobtn_jiaohang:
                orderAmount = findDiscount(PaymentUtil.JIAO_HANG);
                orderAmountText.setText(getString(R.string.price_unit_symbol) + orderAmount);
                selectedPayId = PaymentUtil.JIAO_HANG;
                break;
            case R.id.radiobtn_cmb:
                orderAmount = findDiscount(PaymentUtil.CMB_CODE);
                orderAmountText.setText(getString(R.string.price_unit_symbol) + orderAmount);
                selectedPayId = PaymentUtil.CMB_CODE;
                break;
            case R.id.radiobtn_abchina:
                orderAmount = findDiscount(PaymentUtil.ABC_CODE);
                orderAmountText.setText(getString(R.string.price_unit_symbol) + orderAmount);
                selectedPayId = PaymentUtil.ABC_CODE;
                break;
            case R.id.radiobtn_union:
                orderAmount = findDiscount(PaymentUtil.UNMP_CODE);
                orderAmountText.setText(getString(R.string.price_unit_symbol) + orderAmount);
                selectedPayId = PaymentUtil.UNMP_CODE;
                break;
            case R.id.radiobtn_default:
                orderAmount = findDiscount(PaymentUtil.DEFAULT_CODE);
                orderAmountText.setText(getString(R.string.price_unit_symbol) + orderAmount);
                selectedPayId = PaymentUtil.DEFAULT_CODE;
                break;
        }

    }

    /**
     * Returns the discount of the item whose pay_id text equals payId. For example, with an item
     * {pay_id "26", discount "95.00"}, a payId of 26 gives "95.00". If no item matches, the
     * current orderAmount comes back, so the shown amount does not change. This only works while
     * PaymentUtil's codes, written in decimal, equal the server's pay_id strings.
     */
    private String findDiscount(int payId) {
        for (PayListInfo payItem : payList) {
            if (payItem.pay_id.equals(payId + "")) {
                return payItem.discount;
            }
        }
        return orderAmount;
    }


    /**
     * Returns the pay_id of the first item marked is_def 1, converted with TypeUtil, or -1 when
     * there is no list or no default. The pay button compares this with selectedPayId to decide
     * whether changePayment is needed.
     */
    private int findDefaultPayId() {
        if (payList != null) {
            for (PayListInfo payItem : payList) {
                if (payItem.is_def == 1) {
                    return TypeUtil.string2Integer(payItem.pay_id);
                }
            }
        }
        return -1;
    }

    /**
     * Builds the order description, then asks the server for signed parameters. checkoutHandler is
     * created here, before the request, because the pay thread started by alipayListener posts its
     * result to it.
     */
    private void payByAlipay() {
        try {
            AlipayOrderBuilder alipayOrderBuilder = new AlipayOrderBuilder();
            // Order number, title, body, amount and the current time as "yyyy-MM-dd HH:mm:ss" go
            // into the payInfo string that is sent to the server.
            String payInfo = alipayOrderBuilder.buildOrderInfo(orderSn, getString(R.string.order_sn) + orderSn,
                    getString(R.string.wine_android_order_body), orderAmount,
                    DateUtils.timestamp2Date(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
            Log.d("test", "-----alipay:" + payInfo);
            checkoutHandler = new CheckoutHandler(this);
            // The pay id is written as the literal "3", the same pay_id that showPayItems maps to
            // the Alipay button.
            requestAliPayParams(orderId, orderSn, "3", orderAmount, payInfo);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void requestAliPayParams(String orderId, String orderSn, String payId, String payAmount, String payInfo) {

        // Returns without a request or a loading dialog when there is no user or user id.
        if (AppConfig.getCurrentUser() == null || AppConfig.getCurrentUser().getuId() == null)
            return;
        String uid = AppConfig.getCurrentUser().getuId();
        // The request is built only on the first call; later calls run the same object again.
        if (aliPayRequest == null)
            aliPayRequest = new AliPayParamRequest(alipayListener, uid, orderId, orderSn, payId, payAmount, payInfo);
        showLoadingDialog();
        aliPayRequest.execute();
    }

    /**
     * Receives the signed order string from the server. A null result from JsonUtil leads to the
     * failure dialog. Otherwise the sign is handed to the Alipay SDK on a new thread.
     */
    private Response.Listener<String> alipayListener = new Response.Listener<String>() {
        @Override
        public void onResponse(final String response) {
            Log.d("net", "---response:" + response);
            dismissLoadingDialog();
            JSONObject jsonObject = JsonUtil.getJSONObjectResult(response, true);
            if (jsonObject == null) {
                showPayFailedDialog();
            } else {
                try {
                    final String rsaSign = jsonObject.getString("sign");
                    // PayTask blocks, so the payment runs off the main thread
                    Runnable payRunnable = new Runnable() {
                        @Override
                        public void run() {
                            PayTask alipay = new PayTask(CheckoutCounterActivity.this);
                            Map<String, String> result = alipay.payV2(rsaSign, true);

                            // The SDK's result map travels to checkoutHandler with what set to
                            // ALIPAY_CODE, so it is handled on the handler's thread and not on the
                            // pay thread.
                            Message msg = Message.obtain();
                            msg.obj = result;
                            msg.what = PaymentUtil.ALIPAY_CODE;
                            checkoutHandler.sendMessage(msg);
                        }
                    };
                    Thread payThread = new Thread(payRunnable);
                    payThread.start();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Handles the server's check of an Alipay result. Success needs both code 0 and result.sign
     * equal to 1, and only then does it show the success image and open the order details.
     */
    private Response.Listener<String> syncSignListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            Log.d("net", "---response:" + response);
            dismissLoadingDialog();
            try {
                JSONObject object = new JSONObject(response);
                if (object != null && object.getInt("code") == 0
                        && 1 == object.getJSONObject("result").getInt("sign")) {
                    ShowUtil.imagesToast(CheckoutCounterActivity.this, R.mipmap.jpg_zfcg);
                    openOrderInfo();
                } else {
                    Toast.makeText(CheckoutCounterActivity.this, "", Toast.LENGTH_SHORT).show();

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Sends the order and the SDK result text to the server for checking. There is no null check
     * on the current user, unlike requestAliPayParams.
     */
    public void syncAliSign(final String orderId, String orderSn, String patInfo) {
        String uid = AppConfig.getCurrentUser().getuId();
        showLoadingDialog();
        SyncAliSignRequest signRequest = new SyncAliSignRequest(syncSignListener, uid, orderId, orderSn, patInfo);
        signRequest.execute();
    }

    private void payByWxPay() {
        // The dialog cannot be cancelled, so it stays up until onPayResult closes it.
        wxPayDialog = new MaterialDialog.Builder(this)
                .content("正在调用微信支付").progress(true, 0)
                .widgetColorRes(R.color.pink_hot).cancelable(false).show();

        // amount in cents
        int amount = (int) Math.round(Double.parseDouble(orderAmount) * 100);
        String am = String.valueOf(amount);

        // 调用微信支付
        WxPayHelper wxPayHelper = new WxPayHelper(this);
        wxPayHelper.pay(orderSn, am);

        // Registers this activity with WxPayHelper; onPayResult is the method here that takes the
        // result code.
        WxPayHelper.bind(this);
    }


    /**
     * 支付宝支付成功：把支付结果同步给服务器核对
     */
    public void onPaySuccess(String orderSn, String totalAmount, String resultInfo) {
        // The orderSn argument goes on to the server; totalAmount is not used.
        syncAliSign(orderId, orderSn, resultInfo);
    }

    public void onPayFailed() {
        showPayFailedDialog();
    }

    /**
     * Takes a WeChat result code: ERR_OK shows the success image and opens the order details, and
     * any other code shows the failure dialog. The progress dialog is closed first in both cases.
     */
    public void onPayResult(int code, String error) {
        if (wxPayDialog != null && wxPayDialog.isShowing()) {
            wxPayDialog.dismiss();
        }
        if (code == BaseResp.ErrCode.ERR_OK) {
            ShowUtil.imagesToast(CheckoutCounterActivity.this, R.mipmap.jpg_zfcg);
            openOrderInfo();
            return;
        }
        showPayFailedDialog();
    }

    private void openOrderInfo() {
        // The context comes from UIUtils rather than this activity, and Android requires
        // FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-activity context.
        Intent i = new Intent(UIUtils.getContext(), MyOrderInfoActivity.class);
        i.putExtra("orderId", orderId);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        UIUtils.startActivity(i);
        // Closes the checkout so that back navigation from the details does not land on a paid
        // order's checkout.
        finish();
    }

    /**
     * Offers "pay later", which opens the order details, and "pay now", which calls dispatchPay
     * again with the current selection. This retry does not go through the default-method check or
     * changePayment.
     */
    public void showPayFailedDialog() {

        View view = getLayoutInflater().inflate(R.layout.dialog_pay_failed, null);
        final RoundCornerDialog roundDialog = DialogUtil.getRoundDialog(this, view,
                TypeUtil.dip2px(this, 160f),
                TypeUtil.dip2px(this, 243f),
                Gravity.CENTER, -1);
        view.findViewById(R.id.tv_pay_later).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (roundDialog != null && roundDialog.isShowing()) {
                    roundDialog.dismiss();
                    openOrderInfo();
                }
            }
        });
        view.findViewById(R.id.tv_pay_rightnow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (roundDialog != null && roundDialog.isShowing()) {
                    roundDialog.dismiss();
                }
                // Runs even when the dialog is no longer showing, unlike the "pay later" handler,
                // which does nothing in that case.
                dispatchPay(selectedPayId);
            }
        });
        roundDialog.show();
    }

    /**
     * Chooses the payment flow from a PaymentUtil code. DEFAULT_CODE needs no online payment and
     * goes straight to the order details. Any code without its own case, such as the bank methods,
     * goes to payByBank.
     */
    private void dispatchPay(int payId) {
        switch (payId) {
            case PaymentUtil.ALIPAY_CODE:
                payByAlipay();
                break;
            case PaymentUtil.DEFAULT_CODE:
                openOrderInfo();
                break;
            case PaymentUtil.WX_CODE:
                payByWxPay();
                break;
            case PaymentUtil.UNMP_CODE:
                new UnionPayTask().execute();
                break;
            default:
                payByBank(payId, orderId);
                break;
        }
    }

    /**
     * Asks the server for a bank payment page for the given method. On code "0" it opens that URL
     * in BankPayActivity and closes the checkout; otherwise it shows a retry toast.
     */
    private void payByBank(int payId, final String orderId) {
        Map<String, String> params = MapUtils.getParamsMap(System.currentTimeMillis());
        params.put("uid", AppConfig.getCurrentUser().getuId());
        params.put("orderid", orderId);
        params.put("payid", payId + "");

        new CustomRequest2(params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Logger.d(response);
                JSONObject object = null;

                try {
                    object = new JSONObject(response);
                    if ("0".equals(object.getString("code"))) {
                        String url = object.getString("TurnUrl");
                        BankPayActivity.start(CheckoutCounterActivity.this, url);
                        finish();
                    } else {
                        ShowUtil.showToast(CheckoutCounterActivity.this, getString(R.string.try_again));
                    }

                } catch (JSONException e) {
                    ShowUtil.showToast(CheckoutCounterActivity.this, getString(R.string.try_again));
                    e.printStackTrace();
                }
            }
        }, "https://app.shop.example/index.php/Pay/GetBankPayParam/" + AppConfig.accessTokenId).execute();

    }

    /**
     * Returns null when the text is not valid JSON or the field is missing; onPostExecute treats
     * null and empty the same way.
     */
    private String parseSignFromJson(String response) {
        String sign = null;
        try {
            JSONObject object = new JSONObject(response);
            sign = object.getString("");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sign;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (data == null) {
            return;
        }

        Bundle bundle = data.getExtras();
        if (bundle == null)
            return;

        String str = bundle.getString("pay_result");
        if (str != null) {
            if (str.equalsIgnoreCase("success")) {
                ShowUtil.imagesToast(CheckoutCounterActivity.this, R.mipmap.jpg_zfcg);
                // Only the success result leaves this screen; fail and cancel keep the user here
                // so they can try again.
                openOrderInfo();
            } else if (str.equalsIgnoreCase("fail")) {
                ShowUtil.showToast(this, "");
            } else if (str.equalsIgnoreCase("cancel")) {
                ShowUtil.showToast(this, "");
            }

        }
    }

    /**
     * Fetches a UnionPay transaction number from the server in the background and starts the
     * UnionPay payment screen with it. The outcome comes back later through onActivityResult.
     */
    private class UnionPayTask extends AsyncTask<Void, Integer, Message> {

        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(CheckoutCounterActivity.this, getString(R.string.hint), getString(R.string.unmp_tn_hint));
        }

        @Override
        protected Message doInBackground(Void... voids) {

            Map<String, String> params = MapUtils.getParamsMap(System.currentTimeMillis());
            // This runs on the background thread and reads the activity's orderId and the current
            // user from there.
            params.put("uid", AppConfig.getCurrentUser().getuId());
            params.put("orderid", orderId);
            Message msg = Message.obtain();
            ClientUtil clientUtil = new ClientUtil();
            if (clientUtil.post("https://app.shop.example/index.php/Order/GetUnionpayTn/" + AppConfig.accessTokenId, params)) {
                msg = clientUtil.getMsg(CheckoutCounterActivity.this, clientUtil.getResult());
            } else {
                // 2222 is chosen here to mark a failed post, and onPostExecute shows its obj as a
                // toast.
                msg.what = 2222;
                msg.obj = getString(R.string.connection_time_out);

            }
            return msg;
        }

        @Override
        protected void onPostExecute(Message msg) {
            super.onPostExecute(msg);
            if (progressDialog != null)
                progressDialog.dismiss();

            if (msg == null) {
                ShowUtil.showToast(CheckoutCounterActivity.this, getString(R.string.error_unknown));
            } else {
                // sign holds either the transaction number or a message to show; any non-empty
                // value left at the end is shown as a toast.
                String sign = "";
                switch (msg.what) {
                    case 1000:
                        String signMessage = msg.obj.toString();
                        sign = parseSignFromJson(signMessage);

                        // An empty or unparsable sign turns into the UnionPay error message. A
                        // usable one starts the payment and is then cleared so that it is not
                        // shown as a toast.
                        if (sign == null || sign.length() == 0) {
                            sign = getString(R.string.mobile_unmp_error);
                        } else {
                            com.unionpay.UPPayAssistEx.startPayByJAR(CheckoutCounterActivity.this, PayActivity.class, null, null, sign, "");
                            sign = "";
                        }
                        break;
                    // For 1100 and 1111, as for 2222, msg.obj is taken as the text to show. A code
                    // not listed here leaves sign empty, and nothing is shown.
                    case 1100:
                        sign = msg.obj.toString();
                        break;
                    case 1111:
                        sign = msg.obj.toString();
                        break;
                    case 2222:
                        sign = msg.obj.toString();
                        break;
                }

                if (sign != null && sign.length() > 0)
                    ShowUtil.showToast(CheckoutCounterActivity.this, sign);
            }
        }

    }

    @Override
    protected void initData() {
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        payStateLayout = (LinearLayout) findViewById(R.id.ll_pay_state);
        orderSnText = (TextView) findViewById(R.id.tv_order_sn);
        orderAmountText = (TextView) findViewById(R.id.tv_order_amount);
        radioGroup = (RadioGroup) findViewById(R.id.radiogrp_pay);
        radioWx = (RadioButton) findViewById(R.id.radiobtn_wx);
        radioAlipay = (RadioButton) findViewById(R.id.radiobtn_alipay);
        radioCmb = (RadioButton) findViewById(R.id.radiobtn_cmb);
        radioAbchina = (RadioButton) findViewById(R.id.radiobtn_abchina);
        radioUnion = (RadioButton) findViewById(R.id.radiobtn_union);
        radioDefault = (RadioButton) findViewById(R.id.radiobtn_default);
        radioJiaohang = (RadioButton) findViewById(R.id.radiobtn_jiaohang);

        // Registered before loadPayList runs, so the checks made by showPayItems also update the
        // amount.
        radioGroup.setOnCheckedChangeListener(this);

        findViewById(R.id.tv_pay_immediate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedPayId == -1) {
                    ShowUtil.showToast(CheckoutCounterActivity.this, getString(R.string.payment_info_select));
                } else {
                    // a method other than the order's default must be changed on the server first
                    if (selectedPayId != findDefaultPayId()) {
                        changePayment();
                    } else {
                        dispatchPay(selectedPayId);
                    }
                }

            }
        });

    }

    @Override
    protected void initViews() {
        payList = new ArrayList<>();
        if (getIntent() != null) {
            orderId = getIntent().getStringExtra("Order_id");
            orderSn = getIntent().getStringExtra("Order_sn");
            orderAmount = getIntent().getStringExtra("Order_amount");
            // Order fields come only from the intent here; onRestoreInstanceState can replace them
            // later.
            whereFrom = getIntent().getIntExtra("whereFrom", FROM_DIRECT);
        }

        // The pay-state layout is hidden only for a direct checkout; FROM_MY_ORDER and any other
        // value show it.
        if (whereFrom == FROM_DIRECT) {
            payStateLayout.setVisibility(View.GONE);
        } else {
            payStateLayout.setVisibility(View.VISIBLE);
        }
        orderSnText.setText(orderSn);
        orderAmountText.setText(getString(R.string.price_unit_symbol) + orderAmount);
        // Runs after orderId is set, because the request parameters include it.
        loadPayList();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        orderId = savedInstanceState.getString("Order_id");
        orderSn = savedInstanceState.getString("Order_sn");
        orderAmount = savedInstanceState.getString("Order_amount");


    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saved under the same keys as the intent extras.
        outState.putString("Order_id", orderId);
        outState.putString("Order_sn", orderSn);
        outState.putString("Order_amount", orderAmount);

        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean b;
        // The toolbar's up arrow returns to the order list when the screen was opened from there,
        // and otherwise simply closes the checkout.
        if (item.getItemId() == android.R.id.home) {
            if (whereFrom == FROM_MY_ORDER) {
                MyOrderActivity.start(this, 0);
                finish();
            } else {
                finish();
            }
            b = true;
        } else {
            b = super.onOptionsItemSelected(item);
        }
        return b;

    }

    @Override
    public void onBackPressed() {
        // After the list is opened, super.onBackPressed still runs.
        if (whereFrom == FROM_MY_ORDER) {
            MyOrderActivity.start(this, 0);

            finish();
        }
        super.onBackPressed();
    }

    @Override
    protected void initToolbar() {
        // Null when no toolbar was set as the action bar, in which case the title and up arrow are
        // skipped.
        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(getString(R.string.checkout_counter));
        }
    }

}
