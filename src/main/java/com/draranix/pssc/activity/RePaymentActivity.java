/*
 * Shows an unpaid order, or group of orders, so the user can pay it again, possibly with a
 * different payment method. onCreate starts LoadOrderTask, which posts orderId. On a 1000 reply it
 * parses the shared orders list and requests the pay list through PayListCallback. That callback
 * fills payMethods and calls refreshViews, which adds extra radio buttons, preselects the current
 * pay id and shows the order number, address and total. Submitting goes through checkAndPay: if
 * the chosen id differs from the first order's pay id, ChangePayTask updates the server before
 * dispatchPay runs the WeChat, Alipay, unmp, bank or default route, and results end in paySuccess
 * or a toast.
 */
package com.draranix.pssc.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.unionpay.uppay.PayActivity;
import com.draranix.pssc.R;
import com.draranix.pssc.activity.base.BaseActivity;
import com.draranix.pssc.alipay.AlipayOrderBuilder;
import com.draranix.pssc.app.AppConfig;
import com.draranix.pssc.entity.PayItem;
import com.draranix.pssc.model.Address;
import com.draranix.pssc.model.Consignee;
import com.draranix.pssc.model.Goods;
import com.draranix.pssc.model.Order;
import com.draranix.pssc.request.CustomRequest2;
import com.draranix.pssc.util.ClientUtil;
import com.draranix.pssc.util.DialogUtil;
import com.draranix.pssc.util.LoginUtil;
import com.draranix.pssc.util.PayIdUtil;
import com.draranix.pssc.util.PayUtil;
import com.draranix.pssc.util.PaymentUtil;
import com.draranix.pssc.util.UIUtils;
import com.draranix.pssc.util.ToastUtil;
import com.draranix.pssc.util.VersionInfo;
import com.draranix.pssc.wxapi.WxPayHelper;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is both the click listener for the submit view and the checked-change listener for
 * the payment radio group, so selection and submit state live in its fields.
 */
public class RePaymentActivity extends BaseActivity
        implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private TextView orderNoView;
    private TextView consigneeView;
    private TextView priceView;
    private RadioGroup paymentGroup;
    private TextView submitView;
    private RadioButton alipayButton;
    private RadioButton wxButton;
    private RadioButton unmpButton;
    private RadioButton defaultButton;
    /**
     * Kept so onDestroy can cancel the load if it has not finished.
     */
    private LoadOrderTask loadOrderTask = null;
    /**
     * Orders returned for orderId; index 0 supplies the current pay id, consignee and best time,
     * while every order contributes to the totals and joined numbers. It is saved and restored
     * through the instance state bundle.
     */
    private ArrayList<Order> orders;
    /**
     * Pay id string to display name, filled from the pay list reply; keys other than the four
     * fixed ones become view ids of added radio buttons.
     */
    private Map<String, String> payMethods;
    /**
     * Shown by wxPay and dismissed in onPayResult.
     */
    private com.afollestad.materialdialogs.MaterialDialog wxPayDialog;

    private String orderId;
    /**
     * Shared by LoadOrderTask and ChangePayTask; onBackPressed closes it before it lets the screen
     * go back.
     */
    private Dialog progressDialog = null;
    /**
     * Last checked id of an added button; checking a fixed button leaves it unchanged. Submit uses
     * it only when none of the fixed buttons is checked.
     */
    private int checkedPayId;

    private ChangePayTask changePayTask = null;
    private PayTnTask payTnTask = null;
    Handler handler = new RePaymentHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.re_payment);

        // 初始化toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        initToolbar();

        initData();
        initViews();
        bindListeners();
        // Started last because onPreExecute shows progressDialog from initData, and the result
        // ends in refreshViews, which needs the views from initViews.
        loadOrderTask = new LoadOrderTask();
        loadOrderTask.execute(new Void[0]);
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

    @Override
    protected void onDestroy() {
        // Cancelling keeps onPostExecute of the three AsyncTasks from running after the activity
        // is gone; AsyncTask calls onCancelled instead.
        if (loadOrderTask != null && loadOrderTask.getStatus() != AsyncTask.Status.FINISHED) {
            loadOrderTask.cancel(true);
        }
        if (changePayTask != null && changePayTask.getStatus() != AsyncTask.Status.FINISHED) {
            changePayTask.cancel(true);
        }
        if (payTnTask != null && payTnTask.getStatus() != AsyncTask.Status.FINISHED) {
            payTnTask.cancel(true);
        }
        progressDialog = null;
        orderId = null;
        orders = null;
        super.onDestroy();
    }

    @Override
    protected void initToolbar() {
        android.support.v7.app.ActionBar mActionBar = getSupportActionBar();
        //设置标题
        mActionBar.setTitle(R.string.payment_anew);
        //添加返回按钮
        mActionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void initData() {
        orders = new ArrayList<>();
        payMethods = new HashMap<>();
        // Sent as "id" when loading the order and as "orderid" for the pay list and the pay-method
        // change.
        orderId = getIntent().getStringExtra("orderId");
        progressDialog = DialogUtil.getDialog(this);
    }

    @Override
    protected void initViews() {
        orderNoView = ( TextView ) findViewById(R.id.re_payment_order_no);
        consigneeView = ( TextView ) findViewById(R.id.re_payment_consignee_info);
        priceView = ( TextView ) findViewById(R.id.re_payment_order_price);
        paymentGroup = ( RadioGroup ) findViewById(R.id.re_payment_layout_payment);
        alipayButton = ( RadioButton ) findViewById(R.id.payment_alipay);
        wxButton = ( RadioButton ) findViewById(R.id.payment_wx);
        unmpButton = ( RadioButton ) findViewById(R.id.payment_unmp);
        defaultButton = ( RadioButton ) findViewById(R.id.payment_default);
        submitView = ( TextView ) findViewById(R.id.re_payment_submit);
        // Set before refreshViews preselects a button, so that preselection also passes through
        // onCheckedChanged.
        paymentGroup.setOnCheckedChangeListener(this);
    }

    private void bindListeners() {
        submitView.setOnClickListener(this);
    }

    /**
     * Maps a pay id to its radio button: four ids have fixed layout buttons, and any other id is
     * checked by view id, which matches because refreshViews gives each added button its pay id as
     * view id.
     */
    private void selectPayButton(int id) {
        switch (id) {
            case PaymentUtil.WX_CODE:
                wxButton.setChecked(true);
                break;
            case PaymentUtil.ALIPAY_CODE:
                alipayButton.setChecked(true);
                break;
            case PaymentUtil.UNMP_CODE:
                unmpButton.setChecked(true);
                break;
            case PaymentUtil.DEFAULT_CODE:
                defaultButton.setChecked(true);
                break;
            default:
                // a bank: its button was added under the pay id
                paymentGroup.check(id);
                break;
        }
    }

    /**
     * Runs after every pay list reply, including failed or unparsable ones, so payMethods may be
     * empty. Any exception in the try block, such as an empty orders list or missing consignee,
     * shows a server error toast and closes the screen.
     */
    private void refreshViews() {
        com.orhanobut.logger.Logger.d(payMethods.toString());
        for (Map.Entry<String, String> entry : payMethods.entrySet()) {
            String key = entry.getKey();
            // 固定的支付方式已在布局中，其余的动态添加
            if (TextUtils.equals(key, "26")
                    || TextUtils.equals(key, "3")
                    || TextUtils.equals(key, "5")
                    || TextUtils.equals(key, "28")) {
                continue;
            }
            com.orhanobut.logger.Logger.d(key);
            RadioButton button = new RadioButton(this);
            button.setText(entry.getValue());
            button.setButtonDrawable(R.drawable.radio_button_bg);
            button.setTextColor(getResources().getColor(R.color.text_red));
            // The view id equals the pay id, so selectPayButton and onCheckedChanged can read the
            // pay id straight from the view.
            button.setId(new Integer(key));
            paymentGroup.addView(button);
            // Layout params exist only after addView. RadioGroup is a LinearLayout subclass, so
            // the cast to LinearLayout.LayoutParams holds.
            LinearLayout.LayoutParams params = ( LinearLayout.LayoutParams ) button.getLayoutParams();
            params.width = LinearLayout.LayoutParams.MATCH_PARENT;
            params.height = UIUtils.dip2px(50);
            params.leftMargin = UIUtils.dip2px(10);
        }
        try {
            // Preselects the method stored on the first order, so submitting without a change
            // skips the server change request.
            int id = PayUtil.parseInt(orders.get(0).getPayId());
            selectPayButton(id);
            // Each fixed layout button becomes visible only when the pay list includes its key.
            if (payMethods.containsKey("3")) {
                alipayButton.setVisibility(View.VISIBLE);
            }
            if (payMethods.containsKey("26")) {
                wxButton.setVisibility(View.VISIBLE);
            }
            if (payMethods.containsKey("28")) {
                unmpButton.setVisibility(View.VISIBLE);
            }
            if (payMethods.containsKey("5")) {
                defaultButton.setVisibility(View.VISIBLE);
            }
            StringBuffer buffer = new StringBuffer();
            buffer.append(getString(R.string.order_sn));
            // Two orders with numbers A1 and B2 show as "A1-B2".
            buffer.append(joinOrderSns());
            orderNoView.setText(buffer.toString());
            buffer = new StringBuffer();
            // Full address, a blank line, then the best delivery time of the first order.
            buffer.append(orders.get(0).getConsignee().getAddress().getFullAddress())
                    .append("\n")
                    .append("\n")
                    .append(orders.get(0).getBestTime());
            consigneeView.setText(buffer.toString());
            buffer = new StringBuffer();
            // Sums every order amount; amounts "10.5" and "2" give 12.5, formatted as "12.50".
            double total = 0d;
            for (int i = 0; i < orders.size(); i++) {
                total += PayUtil.parseDouble(orders.get(i).getOrderAmount());
            }
            buffer.append(getString(R.string.order_price))
                    .append(new DecimalFormat("0.00").format(total))
                    .append(getString(R.string.price_unit));
            priceView.setText(buffer.toString());
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.show(this, getString(R.string.server_error));
            finish();
        }
    }

    /**
     * Expects a JSON array of order objects. getString and getJSONArray throw on any missing key,
     * so one incomplete order makes the result false, leaving orders partly filled. An empty array
     * returns true with an empty list, which refreshViews then rejects.
     */
    private boolean parseOrders(String json) {
        boolean flag = false;
        try {
            ToastUtil.log("" + json);
            JSONArray array = new JSONArray(json);
            // Cleared first so a reload does not append duplicates.
            orders.clear();

            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.getJSONObject(i);

                List<Goods> goodsList = new ArrayList<>();

                JSONArray goodsArray = jsonObject.getJSONArray("Goods_list");

                for (int j = 0; j < goodsArray.length(); j++) {
                    JSONObject item = goodsArray.getJSONObject(j);

                    Goods goods = new Goods();
                    goods.setGoodsId(item.getString("Goods_id"));
                    goods.setGoodsName(item.getString("Goods_name"));
                    goods.setImageUrl(item.getString("Goods_list_img"));
                    goods.setNumber(item.getString("Goods_number"));
                    goods.setPrice(item.getString("Goods_price"));
                    goodsList.add(goods);
                }

                Order order = new Order();
                order.setGoodsList(goodsList);
                order.setExpressId(jsonObject.getString("ExpressId"));
                order.setExpressCode(jsonObject.getString("ExpressCode"));
                order.setOrderStatus(jsonObject.getString("OrderStatusLang"));
                order.setPayStatus(jsonObject.getString("PayStatusLang"));
                order.setShippingStatus(jsonObject.getString("ShippingStatusLang"));
                order.setOrderSn(jsonObject.getString("Order_sn"));
                order.setOrderAmount(jsonObject.getString("Order_amount"));
                order.setMoneyPaid(jsonObject.getString("Money_paid"));
                order.setShippingFee(jsonObject.getString("Shipping_fee"));
                order.setGoodsAmount(jsonObject.getString("Goods_amount"));
                order.setPayId(jsonObject.getString("Pay_id"));
                order.setPayName(jsonObject.getString("Pay_name"));
                order.setAddTime(jsonObject.getString("Add_time"));
                order.setOrderId(jsonObject.getString("Order_id"));
                order.setBestTime(jsonObject.getString("Best_time"));


                Consignee consignee = new Consignee();
                consignee.setMobile(jsonObject.getString("Mobile"));
                consignee.setName(jsonObject.getString("Consignee"));

                String province = jsonObject.getString("ProvinceName");
                String city = jsonObject.getString("CityName");
                String district = jsonObject.getString("DistrictName");
                String address = jsonObject.getString("Address");

                Address addressObj = new Address();
                // Parts are joined with no separator, in province, city, district, street order.
                addressObj.setFullAddress(province + city + district + address);
                consignee.setAddress(addressObj);

                order.setConsignee(consignee);

                orders.add(order);
            }
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Only added buttons are tracked here; the fixed ones are read from the group directly in
        // onClick.
        if (checkedId != R.id.payment_alipay
                && checkedId != R.id.payment_unmp
                && checkedId != R.id.payment_wx
                && checkedId != R.id.payment_default) {

            this.checkedPayId = checkedId;
        }
    }

    /**
     * Parameters for the pay list request; the uid comes from the current logged-in user.
     */
    private Map<String, String> buildParams() {
        Map<String, String> params = new HashMap();
        params.put("uid", AppConfig.getCurrentUser().getuId());
        params.put("orderid", orderId);
        params.put("version", VersionInfo.getVersion(this));
        params.put("platform", "1");
        return params;
    }

    /**
     * Joins every order number with "-" and no trailing dash; an empty list yields an empty
     * string.
     */
    private String joinOrderSns() {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < orders.size(); i++) {
            builder.append(orders.get(i).getOrderSn());
            int j = i + 1;
            if (j < orders.size()) {
                builder.append("-");
            }
        }
        return builder.toString();
    }

    /**
     * Same joining as joinOrderSns but with order ids; used for the bank request, the unmp request
     * and the success screen.
     */
    private String joinOrderIds() {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < orders.size(); i++) {
            builder.append(orders.get(i).getOrderId());
            int j = i + 1;
            if (j < orders.size()) {
                builder.append("-");
            }
        }
        return builder.toString();
    }

    /**
     * Same sum as refreshViews computes, used for the WeChat and Alipay amounts.
     */
    private double totalPrice() {
        double total = 0;
        for (int i = 0; i < orders.size(); i++) {
            total += PayUtil.parseDouble(orders.get(i).getOrderAmount());
        }
        return total;
    }

    /**
     * Central submit step. If the first order's stored pay id is 3 and the user chose 26,
     * ChangePayTask sends "26" and, on success, stores it and dispatches. If the ids already
     * match, payment starts at once.
     */
    private void checkAndPay(int id) {
        // Nothing to pay until the order has loaded.
        if (orders.isEmpty()) {
            return;
        }
        // 支付方式有变时先通知服务端修改订单的支付方式
        if (PayUtil.parseInt(orders.get(0).getPayId()) != id) {
            // AsyncTask parameters are strings, so the id is converted here and parsed back in
            // handleChangeResult.
            String payId = id + "";

            changePayTask = new ChangePayTask();
            changePayTask.execute(new String[]{payId});
        } else {
            dispatchPay(id);
        }
    }

    /**
     * Called only once the server's pay id for the order matches id, either directly or after
     * ChangePayTask succeeds.
     */
    private void dispatchPay(int id) {
        switch (id) {
            case PaymentUtil.WX_CODE:
                wxPay();
                break;
            case PaymentUtil.ALIPAY_CODE:
                alipayPay();
                break;
            case PaymentUtil.UNMP_CODE:
                // A new task for each attempt, because an AsyncTask instance can execute only
                // once.
                payTnTask = new PayTnTask();
                payTnTask.execute(new Void[0]);
                break;
            case PaymentUtil.DEFAULT_CODE:
                // This method needs no online payment step here, so the screen just closes.
                finish();
                break;
            default:
                // Every id outside the four codes, including added buttons, goes to the bank
                // request with all order ids joined.
                requestBankPay(id, joinOrderIds());
                break;
        }
    }

    /**
     * The orderId parameter shadows the field; callers pass the hyphen-joined ids, not the single
     * id from the intent.
     */
    private void requestBankPay(int paymentId, String orderId) {
        Map<String, String> params = new HashMap();
        params.put("uid", AppConfig.getCurrentUser().getuId());
        params.put("orderid", orderId);
        params.put("payid", paymentId + "");

        CustomRequest2 request = new CustomRequest2(params, new BankPayListener(this),
                "https://api.shop.example/index.php/Pay/GetBankPayParam/" + AppConfig.urlSuffix);
        request.send();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 支付页面返回处理
        if (data != null) {
            Bundle bundle = data.getExtras();
            if (null != bundle) {
                String result = bundle.getString("pay_result");
                if (result != null) {
                    if (result.equalsIgnoreCase("success")) {
                        paySuccess();
                    } else if (result.equalsIgnoreCase("fail")) {
                        // 支付失败
                        ToastUtil.show(this, "");
                    } else if (result.equalsIgnoreCase("cancel")) {
                        // 支付取消
                        ToastUtil.show(this, "");
                    }
                }
            }
        }
    }

    /**
     * Returns null when the reply is not valid JSON or lacks the key; handlePayResult treats null
     * and empty alike as an error.
     */
    private String parsePayTn(String json) {
        String result = null;
        try {
            JSONObject object = new JSONObject(json);
            result = object.getString("");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * The dialog cannot be cancelled, so the user waits until onPayResult dismisses it.
     */
    private void wxPay() {
        wxPayDialog = new com.afollestad.materialdialogs.MaterialDialog.Builder(this)
                .content("正在调用微信支付")
                .progress(true, 0)
                .widgetColorRes(R.color.pink_hot)
                .cancelable(false)
                .show();

        double price = totalPrice();
        // Converts to the smallest currency unit; 12.29 * 100 is 1228.999... in double, so
        // rounding gives 1229, where an int cast would give 1228.
        int totalAmount = ( int ) Math.round(price * 100);
        WxPayHelper request = new WxPayHelper(this);
        request.pay(joinOrderSns(), String.valueOf(totalAmount));

        WxPayHelper.bind(this);
    }

    /**
     * 处理微信支付的回调结果
     */
    public void onPayResult(int errorCode, String errStr) {
        // The dialog closes whatever the outcome. Success also opens the success screen; a user
        // cancel with no text uses the default cancel string. errStr is toasted in every case.
        if (wxPayDialog != null && wxPayDialog.isShowing()) {
            wxPayDialog.dismiss();
        }
        if (errorCode == BaseResp.ErrCode.ERR_OK) {
            paySuccess();
        } else if (errorCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            if (TextUtils.isEmpty(errStr)) {
                errStr = getString(R.string.payment_canceled_by_user);
            }
        }
        ToastUtil.show(this, errStr);
    }

    /**
     * Out-trade number is the joined order numbers, subject is the label plus those numbers, and
     * the amount uses Locale.US so 12.5 becomes "12.50" with a dot on any device locale. Any
     * failure is only printed, and no payment starts.
     */
    private void alipayPay() {
        try {
            AlipayOrderBuilder orderBuilder = new AlipayOrderBuilder();
            String signedOrderInfo = orderBuilder.buildOrderInfo(
                    joinOrderSns(), getString(R.string.order_sn) + joinOrderSns(), getString(R.string.wine_android_order_body),
                    String.format(Locale.US, "%.2f", totalPrice()));
            new PayThread(this, signedOrderInfo).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the success screen by action string and closes this one. Consignee details come from
     * the first order only.
     */
    final void paySuccess() {
        Order mainOrder = orders.get(0);
        Intent intent = new Intent();
        intent.setAction("com.draranix.pssc.activity.PaymentSuccessActivity");
        intent.putExtra("prompt", getString(R.string.payment_success_hint));
        intent.putExtra("orderId", joinOrderIds());
        intent.putExtra("cname", mainOrder.getConsignee().getName());
        intent.putExtra("cphone", mainOrder.getConsignee().getMobile());
        intent.putExtra("caddress", mainOrder.getConsignee().getAddress().getFullAddress());
        // First order's paid amount plus its order amount, turned into text by concatenation: 0
        // and 12.5 give "12.5", and 12 and 0 give "12.0".
        intent.putExtra("amount", (PayUtil.parseDouble(mainOrder.getMoneyPaid()) + PayUtil.parseDouble(mainOrder.getOrderAmount())) + "");
        startActivity(intent);

        finish();
    }

    @Override
    public void onBackPressed() {
        // Back first closes the shared progress dialog, so a pending load or change is hidden
        // rather than leaving the screen.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Runs after onCreate, replacing the list initData created; the load task started in
        // onCreate parses into whatever list the field holds then.
        super.onRestoreInstanceState(savedInstanceState);
        orders = ( ArrayList<Order> ) savedInstanceState.getSerializable("orderList");
        orderId = savedInstanceState.getString("orderId");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saved under the same keys onRestoreInstanceState reads.
        outState.putSerializable("orderList", orders);
        outState.putString("orderId", orderId);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.re_payment_submit:
                String payMethod = null;
                // Fixed buttons are turned into a pay id by looking up their display text in
                // PayIdUtil's name-to-id map, so the button text must match a name in that map.
                switch (paymentGroup.getCheckedRadioButtonId()) {
                    case R.id.payment_wx:
                        payMethod = wxButton.getText().toString();
                        break;
                    case R.id.payment_alipay:
                        payMethod = alipayButton.getText().toString();
                        break;
                    case R.id.payment_unmp:
                        payMethod = unmpButton.getText().toString();
                        break;
                    case R.id.payment_default:
                        payMethod = defaultButton.getText().toString();
                        break;
                }
                if (payMethod != null) {
                    int id = PayUtil.parseInt(PayIdUtil.getNameToIdMap().get(payMethod));
                    checkAndPay(id);
                } else {
                    // No fixed button is checked, so the last added button's pay id is used.
                    checkAndPay(checkedPayId);
                }
                break;
            case R.id.top_index_left:
                onBackPressed();
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int itemId = item.getItemId();

        // The toolbar up button closes the screen directly, without the progress dialog check in
        // onBackPressed.
        if (itemId == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Raw AsyncTask: the network post runs in doInBackground off the UI thread, and the Message
     * result is handled on the UI thread.
     */
    private class LoadOrderTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] params) {
            return fetchOrderInfo(( Void[] ) params);
        }

        protected void onPreExecute() {
            super.onPreExecute();
            if (progressDialog != null) {
                progressDialog.show();
            }
        }

        @Override
        protected void onPostExecute(Object o) {
            handleOrderInfo(( Message ) o);
        }

        protected void handleOrderInfo(Message msg) {
            super.onPostExecute(msg);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            if (msg == null) {
                ToastUtil.show(RePaymentActivity.this, getString(R.string.error_unknown));
                return;
            }
            String hint = "";
            // Only 1000 continues the flow; 1100, 1111 and 2222 carry a text in msg.obj, which is
            // toasted.
            switch (msg.what) {
                case 1000:
                    if (parseOrders(msg.obj.toString())) {
                        // The pay list is requested only after the orders parse, so refreshViews
                        // can read orders.get(0).
                        new CustomRequest2(buildParams(), new PayListCallback(RePaymentActivity.this),
                                "https://api.shop.example/index.php/Order/GetPayList/" + AppConfig.urlSuffix).send();
                    } else {
                        hint = getString(R.string.server_error);
                    }
                    break;
                case 1100:
                    hint = msg.obj.toString();
                    break;
                case 1111:
                    hint = msg.obj.toString();
                    break;
                case 2222:
                    hint = msg.obj.toString();
                    break;
            }
            if (hint != null && hint.length() > 0) {
                ToastUtil.show(RePaymentActivity.this, hint);
            }
        }

        /**
         * When the post fails, the message is built here as 2222 with the timeout text; otherwise
         * ClientUtil turns the reply into the Message.
         */
        protected Message fetchOrderInfo(Void... params) {
            Map<String, String> map = new HashMap();
            map.put("uid", AppConfig.getCurrentUser().getuId() + "");
            map.put("id", orderId);
            Message msg = Message.obtain();
            ClientUtil client = new ClientUtil();
            if (client.post("https://api.shop.example/index.php/Order/GetOrderInfo/" + AppConfig.urlSuffix, map)) {
                msg = client.getMsg(RePaymentActivity.this, client.getResult());
            } else {
                msg.what = 2222;
                msg.obj = getString(R.string.connection_time_out);
            }
            return msg;
        }
    }

    /**
     * Volley listener holding the activity through a WeakReference and returning early if it has
     * been collected.
     */
    private class PayListCallback implements com.android.volley.Response.Listener<String> {
        private WeakReference<RePaymentActivity> activityRef;

        public PayListCallback(RePaymentActivity activity) {
            this.activityRef = new WeakReference(activity);
        }

        @Override
        public void onResponse(String response) {
            com.orhanobut.logger.Logger.d(response);
            RePaymentActivity activity = this.activityRef.get();
            if (activity == null) {
                return;
            }
            try {
                JSONObject json = new JSONObject(response);
                int code = json.getInt("code");
                // A usable reply needs code 0 and a non-null result. Code 100 triggers a re-login;
                // any other failure toasts the server message. refreshViews runs afterwards in
                // every case, even after a JSON error.
                if (code != 0 || json.isNull("result")) {
                    if (code != 100) {
                        ToastUtil.show(UIUtils.getContext(), json.getString("message"));
                    } else {
                        LoginUtil.relogin();
                    }
                } else {
                    JSONArray array = json.getJSONArray("result");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject item = array.getJSONObject(i);
                        PayItem payItem = new PayItem();
                        payItem.payId = item.getString("pay_id");
                        payItem.payName = item.getString("payname");
                        // A repeated pay id overwrites the earlier name, so each id gets one
                        // button.
                        payMethods.put(payItem.payId, payItem.payName);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            refreshViews();
        }
    }

    /**
     * Uses its own ProgressDialog, which shadows the activity's shared dialog, with a text
     * specific to this request.
     */
    private class PayTnTask extends AsyncTask {
        private ProgressDialog progressDialog;

        @Override
        protected Object doInBackground(Object[] params) {
            return fetchPayTn(( Void[] ) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            handlePayResult(( Message ) o);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(RePaymentActivity.this,
                    getString(R.string.hint), getString(R.string.unmp_tn_hint));
        }

        protected void handlePayResult(Message msg) {
            super.onPostExecute(msg);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            if (msg == null) {
                ToastUtil.show(RePaymentActivity.this, getString(R.string.error_unknown));
                return;
            }
            String message = "";

            switch (msg.what) {
                case 1000:
                    String payTn = parsePayTn(msg.obj.toString());
                    if (payTn != null && payTn.length() != 0) {
                        // Starts the UnionPay payment with the returned value; the outcome is read
                        // in onActivityResult.
                        com.unionpay.UPPayAssistEx.startPayByJAR(RePaymentActivity.this, PayActivity.class, null, null, payTn, "");
                    } else {
                        message = getString(R.string.mobile_unmp_error);
                    }
                    break;
                case 1100:
                    message = msg.obj.toString();
                    break;
                case 1111:
                    message = msg.obj.toString();
                    break;
                case 2222:
                    message = msg.obj.toString();
                    break;
            }
            if (message != null && message.length() > 0) {
                ToastUtil.show(RePaymentActivity.this, message);
            }
        }

        /**
         * Posts the uid and every order id joined with "-".
         */
        protected Message fetchPayTn(Void... params) {
            Map<String, String> map = new HashMap();
            map.put("uid", AppConfig.getCurrentUser().getuId());
            map.put("orderid", joinOrderIds());
            Message msg = Message.obtain();
            ClientUtil client = new ClientUtil();
            if (client.post("https://api.shop.example/index.php/Order/GetUnionpayTn/" + AppConfig.urlSuffix, map)) {
                msg = client.getMsg(RePaymentActivity.this, client.getResult());
            } else {
                msg.what = 2222;
                msg.obj = getString(R.string.connection_time_out);
            }
            return msg;
        }
    }

    /**
     * payId is set in doInBackground and read in onPostExecute; AsyncTask makes fields set in the
     * background step visible to onPostExecute.
     */
    private class ChangePayTask extends AsyncTask {
        String payId;

        @Override
        protected Object doInBackground(Object[] params) {
            return requestChangePay(( String[] ) params);
        }

        protected void onPreExecute() {
            super.onPreExecute();
            if (progressDialog != null) {
                progressDialog.show();
            }
        }

        @Override
        protected void onPostExecute(Object o) {
            handleChangeResult(( Message ) o);
        }

        protected void handleChangeResult(Message msg) {
            super.onPostExecute(msg);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            if (msg == null) {
                ToastUtil.show(RePaymentActivity.this, getString(R.string.error_unknown));
                return;
            }
            String hint = "";
            switch (msg.what) {
                case 1000:
                    // Storing the new id on the first order means a later submit with the same
                    // method skips the change request.
                    int id = PayUtil.parseInt(payId);
                    orders.get(0).setPayId(payId);
                    dispatchPay(id);
                    break;
                case 1100:
                    hint = msg.obj.toString();
                    break;
                case 1111:
                    hint = msg.obj.toString();
                    break;
                case 2222:
                    hint = msg.obj.toString();
                    break;
            }
            if (hint != null && hint.length() > 0) {
                ToastUtil.show(RePaymentActivity.this, hint);
            }
        }

        /**
         * Posts the single orderId from the intent with the chosen pay id and keeps that id for
         * handleChangeResult.
         */
        protected Message requestChangePay(String... params) {
            Map<String, String> map = new HashMap();
            map.put("uid", AppConfig.getCurrentUser().getuId() + "");
            map.put("orderid", orderId);
            map.put("payid", params[0]);
            payId = params[0];
            Message msg = Message.obtain();
            ClientUtil client = new ClientUtil();
            if (client.post("https://api.shop.example/index.php/Order/changeOrderPay/" + AppConfig.urlSuffix, map)) {
                msg = client.getMsg(RePaymentActivity.this, client.getResult());
            } else {
                msg.what = 2222;
                msg.obj = getString(R.string.connection_time_out);
            }
            return msg;
        }
    }
}
