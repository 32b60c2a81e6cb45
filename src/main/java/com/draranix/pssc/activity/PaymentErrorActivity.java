/*
 * Shows a failed payment again and lets the user retry it, optionally with another payment method.
 * onCreate reads the order id and the offered methods from the intent. Each onResume starts
 * OrderInfoTask, whose response parseOrders turns into the orders list, which bindOrderView then
 * shows with the order's own method pre-selected. The retry button runs retryPay. When the
 * selected payId differs from the loaded order's, PayChangeTask first posts the change and calls
 * dispatchPay only on success; otherwise dispatchPay runs at once and starts Alipay, WeChat or
 * UnionPay. Outcomes arrive through onActivityResult or onPayResult, and success opens the success
 * screen with the first order's consignee and the summed amount.
 */
package com.draranix.pssc.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.unionpay.UPPayAssistEx;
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
import com.draranix.pssc.util.ClientUtil;
import com.draranix.pssc.util.DialogUtil;
import com.draranix.pssc.util.PayUtil;
import com.draranix.pssc.util.PaymentUtil;
import com.draranix.pssc.util.UIUtils;
import com.draranix.pssc.util.ToastUtil;
import com.draranix.pssc.wxapi.WxPayHelper;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener: onClick handles the re-payment and retry views, and onItemClick
 * opens an order's details by its position in orders.
 */
public class PaymentErrorActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    /**
     * Orders parsed from the last order-info response. bindOrderView, retryPay and
     * goToPaymentSuccess read element 0, while joinOrderIds and totalAmount cover every element.
     * Set to null in onDestroy.
     */
    private ArrayList<Order> orders;
    private Dialog loadingDialog = null;
    private OrderInfoTask orderInfoTask = null;
    /**
     * Order id from the intent's "orderId" extra. It is sent with every request and passed on to
     * the success screen, and it is saved and restored across recreation.
     */
    private String orderId;
    private ArrayList<PayItem> payList;
    private PayChangeTask payChangeTask;
    private UnionpayTnTask payTnTask;
    /**
     * Pay id of the chosen method. bindOrderView seeds it from the loaded order, and retryPay
     * compares it with that order's id to decide whether the server must be told of a change
     * first.
     */
    String payId;
    /**
     * Maps a pay id to the radio button that offers it. Ids without an entry get no button, and
     * both initViews and bindOrderView skip them.
     */
    private static Map<String, Integer> payTypeToViewId = new HashMap<String, Integer>();
    /**
     * Exact inverse of payTypeToViewId, filled in the same static block, so a new method needs an
     * entry in both maps.
     */
    static Map<Integer, String> viewIdToPayType = new HashMap<Integer, String>();
    private MaterialDialog payDialog;
    Handler handler = new PaymentErrorHandler(this);

    static {
        payTypeToViewId.put("3", R.id.payment_alipay);
        payTypeToViewId.put("26", R.id.payment_wx);
        payTypeToViewId.put("28", R.id.payment_unmp);
        payTypeToViewId.put("5", R.id.payment_default);

        viewIdToPayType.put(R.id.payment_alipay, "3");
        viewIdToPayType.put(R.id.payment_wx, "26");
        viewIdToPayType.put(R.id.payment_unmp, "28");
        viewIdToPayType.put(R.id.payment_default, "5");
    }

    /**
     * setSupportActionBar must come before initToolbar, which reads getSupportActionBar and does
     * nothing when it is null. initData must run before initViews because initViews reads payList.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payment_error_activity);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        initToolbar();
        initData();
        initViews();
        initEvents();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean flag;
        // The toolbar's up arrow closes the screen like back; other items go to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
            flag = true;
        } else {
            flag = super.onOptionsItemSelected(item);
        }
        return flag;
    }

    @Override
    protected void initToolbar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(getString(R.string.payment_fail));
        }
    }

    /**
     * payList stays null without a "paylist" extra, and then initViews reveals no method buttons.
     * loadingDialog is created once here and shared by OrderInfoTask and PayChangeTask.
     */
    @Override
    protected void initData() {
        orders = new ArrayList<Order>();
        Intent intent = getIntent();
        if (intent != null) {
            orderId = intent.getStringExtra("orderId");
            if (intent.hasExtra("paylist")) {
                payList = intent.getParcelableArrayListExtra("paylist");
            }
        }
        loadingDialog = DialogUtil.getDialog(this);
    }

    /**
     * Puts the shared layout into its failure state. It hides the first button, wires the second
     * to retry, and makes visible only the radio buttons whose pay id appears in payList.
     */
    @Override
    protected void initViews() {
        ImageView img = (ImageView) findViewById(R.id.img_payment_error_state);
        img.setImageResource(R.mipmap.pic_lose);
        TextView hint = (TextView) findViewById(R.id.payment_error_hint);
        hint.setText(R.string.payment_error_hint);
        TextView payTip = (TextView) findViewById(R.id.txt_payment_error_payTip);
        payTip.setText("");
        findViewById(R.id.rl_payment_error_btn1).setVisibility(View.GONE);
        TextView txtBtn2 = (TextView) findViewById(R.id.txt_payment_error_btn2);
        txtBtn2.setText("");
        txtBtn2.setOnClickListener(this);
        if (payList != null) {
            for (PayItem item : payList) {
                // Checked first because unboxing a missing map value into the int below would
                // throw.
                if (payTypeToViewId.get(item.payId) != null) {
                    int resId = payTypeToViewId.get(item.payId);
                    findViewById(resId).setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void initEvents() {
    }

    /**
     * Fills the order header from the first order only, so orders must be non-empty when this
     * runs. The address line is the joined string that parseOrders built.
     */
    private void bindOrderView() {
        TextView orderNo = (TextView) findViewById(R.id.txt_payment_error_orderNo);
        TextView name = (TextView) findViewById(R.id.txt_payment_error_orderName);
        TextView phone = (TextView) findViewById(R.id.txt_payment_error_orderPhone);
        TextView address = (TextView) findViewById(R.id.txt_payment_error_orderAddr);
        TextView money = (TextView) findViewById(R.id.txt_payment_error_money);
        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.re_payment_layout_payment);
        Order order = orders.get(0);
        orderNo.setText(getString(R.string.payment_order_number, order.getOrderSn()));
        name.setText(getString(R.string.payment_order_name, order.getConsignee().getName()));
        phone.setText(getString(R.string.payment_order_phone, order.getConsignee().getMobile()));
        address.setText(getString(R.string.payment_order_address, order.getConsignee().getAddress().getDetail()));
        money.setText(order.getOrderAmount());
        // Attached before the check below, so a check that changes the selection also reaches
        // PaymentTypeListener.
        radioGroup.setOnCheckedChangeListener(new PaymentTypeListener(this));
        // Only the four methods in the layout have a button here.
        Integer resId = payTypeToViewId.get(order.getPayId());
        if (resId != null) {
            radioGroup.check(resId);
            // A button already checked (as after a rotation) calls no listener, so the order's
            // method is taken here too.
            payId = order.getPayId();
            findViewById(resId).setVisibility(View.VISIBLE);
        }

    }

    /**
     * Rebuilds orders from a JSON array of order objects, each carrying a Goods_list array, and
     * returns true only if every key read succeeds. A missing key or input that is not an array
     * throws; the exception is caught and false is returned, leaving orders with just the entries
     * parsed before the failure. An empty array returns true with an empty list.
     */
    private boolean parseOrders(String data) {
        boolean success = false;
        orders.clear();
        try {
            JSONArray jArray = new JSONArray(data);
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject jOrder = jArray.getJSONObject(i);
                List<Goods> goods = new ArrayList<Goods>();
                JSONArray jGoods = jOrder.getJSONArray("Goods_list");
                for (int j = 0; j < jGoods.length(); j++) {
                    JSONObject jGood = jGoods.getJSONObject(j);
                    Goods good = new Goods();
                    good.setGoodsId(jGood.getString("Goods_id"));
                    good.setGoodsName(jGood.getString("Goods_name"));
                    good.setGoodsImg(jGood.getString("Goods_list_img"));
                    good.setGoodsNumber(jGood.getString("Goods_number"));
                    good.setGoodsPrice(jGood.getString("Goods_price"));
                    goods.add(good);
                }
                Order order = new Order();
                order.setGoodsList(goods);
                order.setExpressId(jOrder.getString("ExpressId"));
                order.setExpressCode(jOrder.getString("ExpressCode"));
                order.setCurrentStatus(jOrder.getString("CurrentStatusLang"));
                order.setPayStatus(jOrder.getString("PayStatusLang"));
                order.setShippingStatus(jOrder.getString("ShippingStatusLang"));
                order.setOrderSn(jOrder.getString("Order_sn"));
                order.setOrderAmount(jOrder.getString("Order_amount"));
                order.setShippingFee(jOrder.getString("Shipping_fee"));
                order.setGoodsAmount(jOrder.getString("Goods_amount"));
                order.setPayId(jOrder.getString("Pay_id"));
                order.setPayName(jOrder.getString("Pay_name"));
                order.setAddTime(jOrder.getString("Add_time"));
                order.setOrderId(jOrder.getString("Order_id"));
                order.setBestTime(jOrder.getString("Best_time"));

                Consignee consignee = new Consignee();
                consignee.setMobile(jOrder.getString("Mobile"));
                consignee.setName(jOrder.getString("Consignee"));
                // Province, city, district and street are appended with no separator between them.
                StringBuffer addr = new StringBuffer();
                addr.append(jOrder.getString("ProvinceName"));
                addr.append(jOrder.getString("CityName"));
                addr.append(jOrder.getString("DistrictName"));
                addr.append(jOrder.getString("Address"));
                Address address = new Address();
                address.setDetail(addr.toString());
                consignee.setAddress(address);
                order.setConsignee(consignee);
                orders.add(order);
            }
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
        }


        return success;
    }

    /**
     * While the loading dialog is up, back only dismisses it; the running task still completes and
     * calls its handler.
     */
    @Override
    public void onBackPressed() {
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Restores what onSaveInstanceState stored. onResume then fetches the order again and replaces
     * this list once the response is parsed.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        orders = (ArrayList<Order>) savedInstanceState.getSerializable("orderList");
        orderId = savedInstanceState.getString("orderId");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The list is stored as Serializable, so each Order must be serializable for the state to
        // be saved.
        outState.putSerializable("orderList", orders);
        outState.putString("orderId", orderId);
        super.onSaveInstanceState(outState);
    }

    /**
     * Runs on every resume, including the return from a payment screen, so the order shown is
     * reloaded each time.
     */
    @Override
    protected void onResume() {
        super.onResume();
        orderInfoTask = new OrderInfoTask();
        orderInfoTask.execute(new Void[0]);
    }

    /**
     * Cancels each task that is still pending or running. A cancelled AsyncTask calls onCancelled
     * instead of onPostExecute, so no handler runs against this destroyed activity.
     */
    @Override
    protected void onDestroy() {
        if (orderInfoTask != null && orderInfoTask.getStatus() != AsyncTask.Status.FINISHED) {
            orderInfoTask.cancel(true);
        }
        if (payChangeTask != null && payChangeTask.getStatus() != AsyncTask.Status.FINISHED) {
            payChangeTask.cancel(true);
        }
        if (payTnTask != null && payTnTask.getStatus() != AsyncTask.Status.FINISHED) {
            payTnTask.cancel(true);
        }
        // Cleared only after the cancels. The task callbacks check loadingDialog for null before
        // using it.
        loadingDialog = null;
        orders = null;
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the re-payment screen by action name with the same order id.
            case R.id.order_item_paymnet:
                Intent intent = new Intent();
                intent.setAction("com.draranix.pssc.activity.RePaymentActivity");
                intent.putExtra("orderId", orderId);
                startActivity(intent);
                break;
            case R.id.txt_payment_error_btn2:// 重试。
                retryPay();
                break;
            default:
                break;
        }
    }

    /**
     * Joins every order's number with "-": numbers "A1", "B2" and "C3" give "A1-B2-C3", one order
     * gives its number alone, and an empty list gives "". Used as the merchant order id for Alipay
     * and WeChat.
     */
    private String joinOrderIds() {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < orders.size(); i++) {
            builder.append(orders.get(i).getOrderSn());
            if (i + 1 < orders.size()) {
                builder.append("-");
            }
        }
        return builder.toString();
    }

    /**
     * Sums each order's amount string as parsed by PayUtil.parseAmount; an empty list gives 0.
     */
    private double totalAmount() {
        double amount = 0;
        for (int i = 0; i < orders.size(); i++) {
            amount += PayUtil.parseAmount(orders.get(i).getOrderAmount());
        }
        return amount;
    }

    /**
     * Reads the "pay_result" extra of whatever activity returned, compared case-insensitively.
     * "success" opens the success screen and closes this one, and "fail" and "cancel" show a
     * toast. Any other value or a missing extra does nothing, and request and result codes are not
     * checked.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                String result = bundle.getString("pay_result");
                if (result != null) {
                    if (result.equalsIgnoreCase("success")) {
                        goToPaymentSuccess();
                        finish();
                    } else if (result.equalsIgnoreCase("fail")) {
                        ToastUtil.show(this, "");
                    } else if (result.equalsIgnoreCase("cancel")) {
                        ToastUtil.show(this, "");
                    }
                }
            }
        }
    }

    /**
     * Returns null when the response is not a JSON object or lacks the key; handleTnResult treats
     * null or empty as an error.
     */
    private String parseTn(String resp) {
        String tn = null;
        try {
            JSONObject obj = new JSONObject(resp);
            tn = obj.getString("");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return tn;
    }

    private void startWechatPay() {
        // The dialog cannot be cancelled and stays up until onPayResult dismisses it.
        payDialog = new MaterialDialog.Builder(this).content("正在调用微信支付")
                .progress(true, 0).widgetColorRes(R.color.pink_hot).cancelable(false).show();
        // WeChat gets the total as an integer count of hundredths. Rounding matters because
        // doubles are inexact: a total of 0.29 times 100 is 28.999999999999996, which round turns
        // into 29 where a cast alone would give 28.
        int amount = (int) Math.round(totalAmount() * 100);
        new WxPayHelper(this).pay(joinOrderIds(), String.valueOf(amount));
        WxPayHelper.init(this);
    }

    /**
     * Always dismisses the progress dialog first. ERR_OK opens the success screen and closes this
     * one, and a user cancel with no message gets the cancel string. The toast line runs for every
     * code, ERR_OK included.
     */
    public void onPayResult(int errCode, String errStr) {
        if(payDialog != null && payDialog.isShowing()){
            payDialog.dismiss();
        }
        if (errCode == BaseResp.ErrCode.ERR_OK) {
            goToPaymentSuccess();
            finish();
        }else if(errCode == BaseResp.ErrCode.ERR_USER_CANCEL){
            if(TextUtils.isEmpty(errStr)){
                errStr = getString(R.string.payment_canceled_by_user);
            }
        }
        ToastUtil.show(this, errStr);
    }

    /**
     * Builds the Alipay order string. It passes the joined order numbers as the id, the order_sn
     * text plus the same numbers as the subject, and the total with two decimals. Locale.US keeps
     * the separator a dot, so 17.5 becomes "17.50". The string is then handed to a new PayThread.
     * Any exception while building is printed, and no payment starts.
     */
    private void startAlipayPay() {
        try {
            AlipayOrderBuilder builder = new AlipayOrderBuilder();
            String orderString = builder.build(joinOrderIds(), getString(R.string
                    .order_sn) + joinOrderIds(), getString(R.string.wine_android_order_body),
                    String.format(Locale.US, "%.2f", totalAmount()));
            PayThread t = new PayThread(PaymentErrorActivity.this, orderString);
            t.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 重新支付，先判断支付方式是否变更，如果不同，先提交变更请求。
     */
    private void retryPay() {
        // Nothing to pay until the order has loaded.
        if (orders.isEmpty()) {
            return;
        }
        // TextUtils.equals counts two nulls as equal, so an order without a pay id and no
        // selection goes straight to dispatchPay.
        if (!TextUtils.equals(orders.get(0).getPayId(), payId)) {
            payChangeTask = new PayChangeTask();
            payChangeTask.execute(new String[]{payId});
        } else {
            dispatchPay(PayUtil.getPayType(payId));
        }
    }

    /**
     * Posts the new pay id for orderId. The raw AsyncTask type means params and the result are
     * cast back to String[] and Message.
     */
    private class PayChangeTask extends AsyncTask {
        /**
         * Shadows the activity's payId. It is set from params[0] in the background and read by
         * handleChangeResult, so the method dispatched is the one the server accepted, even if the
         * selection changes while the request runs.
         */
        String payId;

        @Override
        protected Object doInBackground(Object[] params) {
            return requestChangePay((String[]) params);
        }

        @Override
        protected void onPostExecute(Object message) {
            handleChangeResult((Message) message);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (loadingDialog != null) {
                loadingDialog.show();
            }
        }

        /**
         * Runs on the main thread. A null message gets the generic error toast. Code 1000
         * dispatches payment for the inner payId; 1100, 1111 and 2222 carry text in obj that is
         * toasted; other codes do nothing.
         */
        protected void handleChangeResult(Message message) {
            super.onPostExecute(message);
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            if (message == null) {
                ToastUtil.show(UIUtils.getContext(), UIUtils.getString(R.string.error_unknown));
            } else {
                String errInfo = "";
                switch (message.what) {
                    case 1000:
                        int type = PayUtil.getPayType(payId);
                        dispatchPay(type);
                        break;
                    case 1100:
                        errInfo = message.obj.toString();
                        break;
                    case 1111:
                        errInfo = message.obj.toString();
                        break;
                    case 2222:
                        errInfo = message.obj.toString();
                        break;
                    default:
                        break;
                }
                if (errInfo != null && errInfo.length() > 0) {
                    ToastUtil.show(UIUtils.getContext(), errInfo);
                }
            }
        }

        /**
         * Runs off the main thread. A failed post fills the obtained message with 2222 and the
         * time-out text; a successful post returns what ClientUtil.getMsg makes of the response.
         */
        protected Message requestChangePay(String... params) {

            Map<String, String> pair = new HashMap();
            pair.put("uid", AppConfig.getCurrentUser().getuId() + "");
            pair.put("orderid", orderId);
            pair.put("payid", params[0]);
            payId = params[0];
            Message message = Message.obtain();
            ClientUtil client = new ClientUtil();
            if (client.post("https://app.shop.example/index.php/Order/changeOrderPay/" + AppConfig.accessTokenId, pair)) {
                message = client.getMsg(UIUtils.getContext(), client
                        .getResult());
            } else {
                message.what = 2222;
                message.obj = UIUtils.getString(R.string.connection_time_out);
            }
            return message;
        }
    }

    /**
     * Fetches a UnionPay transaction number for orderId and, once one is parsed, starts the
     * UnionPay payment activity with it. Its outcome returns through onActivityResult.
     */
    private class UnionpayTnTask extends AsyncTask {
        private ProgressDialog progressDialog;

        @Override
        protected Object doInBackground(Object[] params) {
            return requestTn((Void[]) params);
        }

        @Override
        protected void onPostExecute(Object message) {
            handleTnResult((Message) message);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // This three-argument ProgressDialog.show makes a dialog that back cannot cancel; only
            // handleTnResult closes it.
            progressDialog = ProgressDialog.show(PaymentErrorActivity.this, getString(R.string
                    .hint), getString(R.string.unmp_tn_hint));
        }

        protected void handleTnResult(Message message) {
            super.onPostExecute(message);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            if (message == null) {
                ToastUtil.show(UIUtils.getContext(), UIUtils.getString(R.string.error_unknown));
            } else {
                String errInfo = "";
                switch (message.what) {
                    case 1000:
                        String tn = parseTn(message.obj.toString());
                        // An empty or unparsable number is reported with mobile_unmp_error instead
                        // of starting the payment activity.
                        if (tn == null || tn.length() == 0) {
                            errInfo = getString(R.string.mobile_unmp_error);
                        } else {
                            UPPayAssistEx.startPayByJAR(PaymentErrorActivity.this, PayActivity.class,
                                    null, null, tn, "");
                        }
                        break;
                    case 1100:
                        errInfo = message.obj.toString();
                        break;
                    case 1111:
                        errInfo = message.obj.toString();
                        break;
                    case 2222:
                        errInfo = message.obj.toString();
                        break;
                    default:
                        break;
                }
                if (errInfo != null && errInfo.length() > 0) {
                    ToastUtil.show(UIUtils.getContext(), errInfo);
                }
            }
        }

        /**
         * Same post pattern as requestChangePay, sending only uid and orderid.
         */
        protected Message requestTn(Void... params) {

            Map pair = new HashMap();
            pair.put("uid", AppConfig.getCurrentUser().getuId());
            pair.put("orderid", orderId);
            Message message = Message.obtain();
            ClientUtil client = new ClientUtil();
            if (client.post("https://app.shop.example/index.php/Order/GetUnionpayTn/" + AppConfig.accessTokenId, pair)) {
                message = client.getMsg(UIUtils.getContext(), client
                        .getResult());
            } else {
                message.what = 2222;
                message.obj = UIUtils.getString(R.string.connection_time_out);
            }
            return message;
        }
    }

    /**
     * Loads the order details for orderId. A parsed response is bound to the view; a parse failure
     * shows server_error.
     */
    private class OrderInfoTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] params) {
            return requestOrderInfo((Void[]) params);
        }

        @Override
        protected void onPostExecute(Object message) {
            handleOrderResult((Message) message);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (loadingDialog != null) {
                loadingDialog.show();
            }
        }

        /**
         * A null message gets the generic error toast and ends here. Code 1000 parses and binds;
         * 1100, 1111 and 2222 toast the text in obj.
         */
        protected void handleOrderResult(Message message) {
            super.onPostExecute(message);
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            if (message == null) {
                ToastUtil.show(PaymentErrorActivity.this, getString(R.string.error_unknown));
                return;
            }
            String errInfo = "";
            switch (message.what) {
                case 1000:
                    boolean result = parseOrders(message.obj.toString());
                    if (result) {
                        bindOrderView();
                    } else {
                        errInfo = getString(R.string.server_error);
                    }
                    break;
                case 1100:
                    errInfo = message.obj.toString();
                    break;
                case 1111:
                    errInfo = message.obj.toString();
                    break;
                case 2222:
                    errInfo = message.obj.toString();
                    break;
                default:
                    break;
            }
            if (errInfo != null && errInfo.length() > 0) {
                ToastUtil.show(PaymentErrorActivity.this, errInfo);
            }
        }

        protected Message requestOrderInfo(Void... params) {

            Map<String, String> pair = new HashMap();
            pair.put("uid", AppConfig.getCurrentUser().getuId() + "");
            pair.put("id", orderId);
            Message message = Message.obtain();
            ClientUtil client = new ClientUtil();
            if (client.post("https://app.shop.example/index.php/Order/GetOrderInfo/" + AppConfig.accessTokenId, pair)) {
                // Logs the raw response before it is converted to a message.
                com.orhanobut.logger.Logger.d(client.getResult());
                message = client.getMsg(PaymentErrorActivity.this, client.getResult());
            } else {
                message.what = 2222;
                message.obj = getString(R.string.connection_time_out);
            }
            return message;
        }
    }

    /**
     * Maps a code from PayUtil.getPayType to an action. Alipay and WeChat start at once, UnionPay
     * first fetches a transaction number, the default method just closes this screen, and any
     * other code does nothing.
     */
    private void dispatchPay(int type) {
        switch (type) {
            case PaymentUtil.ALIPAY_CODE:
                PaymentErrorActivity.this.startAlipayPay();
                break;
            case PaymentUtil.UNMP_CODE:
                payTnTask = new UnionpayTnTask();
                payTnTask.execute(new Void[0]);
                break;
            case PaymentUtil.WX_CODE:
                PaymentErrorActivity.this.startWechatPay();
                break;
            case PaymentUtil.DEFAULT_CODE:
                PaymentErrorActivity.this.finish();
                break;
            default:
                break;
        }
    }

    /**
     * Reads the first order's consignee, so orders must be loaded. The amount is the sum over all
     * orders with two decimals in Locale.US, and the target screen is found by action name.
     */
    final void goToPaymentSuccess() {
        Order order = orders.get(0);
        Intent intent = new Intent();
        intent.setAction("com.draranix.pssc.activity.PaymentSuccessActivity");
        intent.putExtra("prompt", getString(R.string.payment_success_hint));
        intent.putExtra("orderId", orderId);
        intent.putExtra("cname", order.getConsignee().getName());
        intent.putExtra("cphone", order.getConsignee().getMobile());
        intent.putExtra("caddress", order.getConsignee().getAddress().getDetail());
        intent.putExtra("amount", String.format(Locale.US, "%.2f", totalAmount()));
        startActivity(intent);
    }

    /**
     * position indexes orders directly, so the list feeding this listener must hold the orders in
     * the same sequence.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(PaymentErrorActivity.this, MyOrderInfoActivity.class);
        intent.putExtra("orderId", orders.get(position).getOrderId());
        startActivity(intent);
    }
}
