/*
 * Runs the order-confirmation screen: it loads the user's saved delivery address, asks the server
 * for checkout data for the chosen cart records, turns that data into typed rows for a
 * CheckoutAdapter list, and submits the order. Control runs onCreate → initData → initToolbar →
 * initViews → loadAddress, and a successful address response calls loadCheckout, whose response
 * goes to a PaymentResponseListener built with this activity; the public parseCheckoutInfo
 * rebuilds the rows from a checkout JSON object. Address, coupon and present picks come back
 * through onActivityResult and each triggers a fresh loadCheckout, so the server total reflects
 * them. Submitting checks the address, identity and delivery time, sends a SubmitOrderRequest, and
 * on success posts an EditCartEvent and opens CheckoutCounterActivity.
 */
package com.draranix.pssc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Response;
import com.orhanobut.logger.Logger;
import com.draranix.pssc.R;
import com.draranix.pssc.activity.base.BaseActivity;
import com.draranix.pssc.activity.payment.CheckoutCounterActivity;
import com.draranix.pssc.adapter.CheckoutAdapter;
import com.draranix.pssc.app.AppConfig;
import com.draranix.pssc.domain.Discount_Info;
import com.draranix.pssc.domain.OrderCheckoutVo;
import com.draranix.pssc.domain.PaymentInfo2;
import com.draranix.pssc.domain.Product;
import com.draranix.pssc.entity.ConsigneesAddress;
import com.draranix.pssc.event.EditCartEvent;
import com.draranix.pssc.net.callback.PaymentResponseListener;
import com.draranix.pssc.request.CustomRequest2;
import com.draranix.pssc.request.SubmitOrderRequest;
import com.draranix.pssc.util.DialogUtil;
import com.draranix.pssc.util.MapUtils;
import com.draranix.pssc.util.ShowUtil;
import com.draranix.pssc.util.StringUtil;
import com.draranix.pssc.util.TypeUtil;
import com.draranix.pssc.util.UIUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the adapter's CheckoutListener, so taps on the address, time, coupon, present and
 * invoice rows call back here, and as the single OnClickListener for the submit button and every
 * button in the delivery-time popup.
 */
public class PaymentActivity extends BaseActivity implements View.OnClickListener, CheckoutAdapter.CheckoutListener {
    private RecyclerView recyclerView;
    private TextView shoppingButton;
    private TextView priceCountText;//order price
    private CheckoutAdapter adapter;
    /**
     * Handed by reference to the adapter in initViews; parseCheckoutInfo clears and refills this
     * same list so the adapter sees the new rows, and index 0 is the address row after every
     * parse.
     */
    private List<PaymentInfo2> paymentInfoList;

    /**
     * A new popup is built on each showTimePopup call; onClick acts on a time choice only while
     * this popup is showing.
     */
    private PopupWindow timePopup;
    /**
     * Starts as the "no limit" string set in initViews, is replaced by popup choices, and is sent
     * with the order; submitOrder refuses to submit while it is null.
     */
    private String sendTime;//送货时间
    private SubmitOrderRequest paymentRequest;
    private CustomRequest2 addressRequest;
    private CustomRequest2 checkoutRequest;

    /**
     * Holds the server's rec_ids with any trailing comma removed; it is passed to the coupon and
     * present pickers, while recIdList is what gets sent back to the server.
     */
    private String recIds;//订单区分符
    /**
     * Request codes used by onActivityResult to tell which picker screen returned.
     */
    private final int REQUEST_ADDRESS = 100;
    private final int REQUEST_CASH_COUPON = 200;//代金券
    private final int REQUEST_PRESENT = 300;
    private final int REQUEST_INVOICE = 400;

    //接收传入的recid列表
    private String recIdList = "";

    /**
     * Read from the intent; it is forwarded to the address picker and makes submitOrder require a
     * valid identity number on the address.
     */
    private boolean isHaiTao = false;

    /**
     * An address whose id is the empty string means no address is chosen; loadAddress and
     * buildCheckoutParams set that value, and submitOrder rejects it.
     */
    private ConsigneesAddress consigneesAddress = null;//地址
    /**
     * Element 1 is subtracted from the total in calculatePayPrice and sent as bonus_money; element
     * 0 goes out as the coupon code on submit.
     */
    private String[] cashCouponInfo = null;//代金券 0:`code`,1:`money`
    /**
     * Element 2 is subtracted from the total and sent as cash_money; all three elements are sent
     * on submit.
     */
    private String[] presentInfo = null;//赠品 0:`code`,1:`credit`,2:`money`
    private String invoiceId = null;
    /**
     * This default string also serves as the no-invoice marker: submitOrder compares against it to
     * send the flag "0" and an empty invoice id.
     */
    private String invoiceContent = "不需要";
    private String invoiceDetail = null;
    /**
     * The top-level total_price string from the last checkout response; calculatePayPrice deducts
     * coupon and present money from it, and it is passed to the coupon picker.
     */
    private String totalPrice;
    public static final String INCLUDE_FREIGHT_SUFFIX = "(包含运费)";
    public static final String INV_CONTENT_KEY = "inv_content";
    public static final String INV_DETAIL_KEY = "inv_detail";
    public static final String INVOICE_ID_KEY = "invoice_id";
    /**
     * Formats the payable amount with two decimals, e.g. 80.5 becomes "80.50".
     */
    private DecimalFormat priceFormat = new DecimalFormat("0.00");


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payment_activity);
        // initData must run before initViews, because initViews configures recyclerView and starts
        // the address load that ends in adapter updates.
        initData();
        initToolbar();
        initViews();
    }

    //读取地址信息
    private void loadAddress() {
        // Without a logged-in user there is no uid or address id to send, so the screen sends the
        // user to login and closes; the return keeps the code below from reading a null user.
        if (AppConfig.getCurrentUser() == null) {
            startActivity(new Intent(this, newLoginActivity.class));
            ShowUtil.showToast(this, UIUtils.getString(R.string.userinfo_be_invalid));
            finish();
            return;
        }
        // Created up front so the response handler can fill in fields without a null check.
        if (consigneesAddress == null) {
            consigneesAddress = new ConsigneesAddress();
        }
        String url = "https://api.shop.example/index.php/User/GetAddressInfo/" + AppConfig.accessTokenId;
        // The map comes pre-filled by MapUtils from the current timestamp; uid and the user's
        // default address id are added to it.
        Map<String, String> params = MapUtils.getParamsMap(System.currentTimeMillis());
        params.put("uid", AppConfig.getCurrentUser().getuId());
        params.put("addressid", AppConfig.getCurrentUser().getAddress_id());
        // Shown before the request and dismissed as the first step of the response handler,
        // whatever the outcome.
        showLoadingDialog();
        addressRequest = new CustomRequest2(params, new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                dismissLoadingDialog();
                Logger.i(result);
                try {
                    JSONObject object = new JSONObject(result);
                    String code = object.getString("code");
                    // Code "0" is success; any other code shows the server's message and skips the
                    // checkout load, leaving the list empty.
                    if (TextUtils.equals(code, "0")) {
                        String orderStr = object.getString("result");
                        // The result field is itself a JSON string, so it is parsed a second time.
                        JSONObject jsonObject = new JSONObject(orderStr);
                        // A response without Address_id means the user has no saved address; the
                        // id is set to "" so the checkout still loads and submitOrder later asks
                        // for an address.
                        if (jsonObject.has("Address_id")) {
                            consigneesAddress.setId(jsonObject.getString("Address_id"));
                            consigneesAddress.setAddress(jsonObject.getString("Address"));
                            consigneesAddress.setPhone(jsonObject.getString("Mobile"));
                            consigneesAddress.setIdentity(jsonObject.getString("Identity"));
                            consigneesAddress.setConsignee(jsonObject.getString("Consignee"));
                            consigneesAddress.setProvince(jsonObject.getString("Province_name"));
                            consigneesAddress.setCity(jsonObject.getString("City_name"));
                            consigneesAddress.setDistrict(jsonObject.getString("District_name"));
                        } else {
                            consigneesAddress.setId("");
                        }
                        //获取结算信息
                        loadCheckout();
                    } else {
                        ShowUtil.showToast(PaymentActivity.this, object.getString("message"));
                    }
                } catch (JSONException e) {
                    ShowUtil.showToast(PaymentActivity.this, getString(R.string.error_unknown));
                    e.printStackTrace();
                }
            }
        }, url);
        addressRequest.execute();
    }

    /**
     * Called after the address load and after each address, coupon or present change; params are
     * rebuilt on every call so the current selections go to the server.
     */
    private void loadCheckout() {
        // buildCheckoutParams reads this object's id, so it must not be null here.
        if (consigneesAddress == null) {
            consigneesAddress = new ConsigneesAddress();
        }
        checkoutRequest = new CustomRequest2(buildCheckoutParams(), new PaymentResponseListener(this), "https://api.shop.example/index.php/Order/OrderCheckoutNew/" + AppConfig.accessTokenId);
        showLoadingDialog();
        checkoutRequest.execute();
    }

    //解析结算信息
    public void parseCheckoutInfo(JSONObject object) {
        // Rows are rebuilt from scratch; row types used here are 0 address, 1 single product, 2
        // multiple products, 3 divider, 4 price and 5 discounts.
        paymentInfoList.clear();
        PaymentInfo2 addressInfo = new PaymentInfo2();
        addressInfo.viewType = 0;
        addressInfo.cAddress = consigneesAddress;
        paymentInfoList.add(addressInfo);
        try {
            JSONArray jsonArray = object.getJSONArray("list");
            // A trailing comma is stripped, e.g. "12,15," becomes "12,15".
            recIds = object.getString("rec_ids");
            if (recIds.endsWith(",")) {
                recIds = recIds.substring(0, recIds.length() - 1);
            }
            // Only the first element of the list array is read; any further groups are ignored.
            if (jsonArray != null && jsonArray.length() > 0) {
                JSONObject jsonObject = jsonArray.getJSONObject(0);
                OrderCheckoutVo orderCheckoutVo = new OrderCheckoutVo();
                orderCheckoutVo.freight = jsonObject.getString("freight");
                orderCheckoutVo.total_price = jsonObject.getString("total_price");
                JSONArray array = jsonObject.getJSONArray("goods_list");
                List<Product> products = new ArrayList<>();
                // Every field is read with getString, so one missing key throws and jumps to the
                // catch below, leaving only the rows added before the failure.
                for (int i = 0; i < array.length(); i++) {
                    JSONObject j_pro = array.getJSONObject(i);
                    Product product = new Product();
                    product.Rec_id = j_pro.getString("Rec_id");
                    product.Goods_type = j_pro.getString("Goods_type");
                    product.Goods_id = j_pro.getString("Goods_id");
                    product.Goods_sn = j_pro.getString("Goods_sn");
                    product.Goods_name = j_pro.getString("Goods_name");
                    product.Goods_number = j_pro.getString("Goods_number");
                    product.PricePromId = j_pro.getString("PricePromId");
                    product.Goods_price = j_pro.getString("Goods_price");
                    product.Is_bind = j_pro.getString("Is_bind");
                    product.Is_real = j_pro.getString("Is_real");
                    product.Is_gift = j_pro.getString("Is_gift");
                    product.Market_price = j_pro.getString("Market_price");
                    product.Activity_flag = j_pro.getString("Activity_flag");
                    product.FromAdId = j_pro.getString("FromAdId");
                    product.Cat_id = j_pro.getString("Cat_id");
                    product.Is_HaiTao = j_pro.getString("Is_HaiTao");
                    product.Is_book = j_pro.getString("Is_book");
                    product.Size180_180 = j_pro.getString("Size180_180");
                    product.Size40_60 = j_pro.getString("Size40_60");
                    product.Size180_270 = j_pro.getString("Size180_270");
                    product.Size270_270 = j_pro.getString("Size270_270");
                    product.PromCode = j_pro.getString("PromCode");
                    product.PromName = j_pro.getString("PromName");
                    product.BeginTime = j_pro.getString("BeginTime");
                    product.EndTime = j_pro.getString("EndTime");
                    product.IsShippingFee = j_pro.getString("IsShippingFee");
                    products.add(product);
                }
                orderCheckoutVo.goods_list = products;
                orderCheckoutVo.gift_number = jsonObject.getInt("gift_number");
                // 多个商品
                if (orderCheckoutVo.goods_list != null && orderCheckoutVo.goods_list.size() > 1) {
                    PaymentInfo2 orderInfo = new PaymentInfo2();
                    orderInfo.viewType = 2;
                    orderInfo.orderCheckoutVo = orderCheckoutVo;
                    paymentInfoList.add(orderInfo);
                }
                // 单个商品
                else if (orderCheckoutVo.goods_list != null && orderCheckoutVo.goods_list.size() == 1) {
                    PaymentInfo2 orderInfo = new PaymentInfo2();
                    orderInfo.viewType = 1;
                    orderInfo.orderCheckoutVo = orderCheckoutVo;
                    paymentInfoList.add(orderInfo);
                }

                // The divider and price rows are added whenever the list has a first element, even
                // if it had no goods.
                PaymentInfo2 dividerInfo = new PaymentInfo2();
                dividerInfo.viewType = 3;
                paymentInfoList.add(dividerInfo);

                PaymentInfo2 priceInfo = new PaymentInfo2();
                priceInfo.viewType = 4;
                // The price row shows the first group's total_price and freight, while the bottom
                // label uses the top-level total_price read below.
                priceInfo.goodsAmount = jsonObject.getString("total_price");
                priceInfo.freight = jsonObject.getString("freight");
                paymentInfoList.add(priceInfo);
            }
            if (object.has("total_price")) {
                // The label shows the top-level total minus coupon and present money, e.g. total
                // "100" with a coupon of "20" shows 80.00 followed by the freight suffix.
                totalPrice = object.getString("total_price");
                //set payment price text
                setPriceText(getString(R.string.count_price_, priceFormat.format(calculatePayPrice())) + INCLUDE_FREIGHT_SUFFIX);
            }
            // A discount row is added only when discount_info exists and holds at least one entry.
            if (object.has("AppDiscountInfo")) {
                JSONObject j_discount = object.getJSONObject("AppDiscountInfo");
                if (j_discount != null && j_discount.has("discount_info")) {
                    JSONArray discountArray = j_discount.getJSONArray("discount_info");
                    if (discountArray != null && discountArray.length() > 0) {
                        PaymentInfo2 discountInfo = new PaymentInfo2();
                        discountInfo.viewType = 5;
                        List<Discount_Info> discountInfoList = new ArrayList<>();
                        for (int i = 0; i < discountArray.length(); i++) {
                            JSONObject j_discountInfo = discountArray.getJSONObject(i);
                            Discount_Info info = new Discount_Info();
                            info.setDiscount_memo(j_discountInfo.getString("discount_memo"));
                            info.setDiscount_title(j_discountInfo.getString("discount_title"));
                            info.setDiscount_rate(j_discountInfo.getString("discount_rate"));
                            discountInfoList.add(info);
                        }
                        discountInfo.discountList = discountInfoList;
                        paymentInfoList.add(discountInfo);
                    }
                }
            }
            // The adapter keeps the coupon and present texts apart from the rows, so they are
            // reapplied after each rebuild to keep showing the current selections.
            if (cashCouponInfo != null && cashCouponInfo.length >= 2) {
                adapter.setCouponText(cashCouponInfo[1]);
            }
            if (presentInfo != null && presentInfo.length >= 3) {
                adapter.setPresentText(presentInfo[2]);
            }
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            adapter.notifyDataSetChanged();
            e.printStackTrace();
        }
    }

    /**
     * Builds the checkout parameters: uid falls back to "0" without a user, rec_ids falls back to
     * "" when recIdList is empty, and present and coupon money are added only when those
     * selections have enough elements.
     */
    private Map<String, String> buildCheckoutParams() {
        Map<String, String> params = MapUtils.getParamsMap(System.currentTimeMillis());
        // A null or empty id is normalised to "" so address_id is always sent as a string.
        if (TextUtils.isEmpty(consigneesAddress.getId())) {
            consigneesAddress.setId("");
        }
        String uid = "0";
        if (AppConfig.getCurrentUser() != null) {
            uid = AppConfig.getCurrentUser().getuId();
        }
        params.put("session_id", AppConfig.sessionId);
        params.put("address_id", consigneesAddress.getId());
        params.put("uid", uid);
        if (TextUtils.isEmpty(recIdList)) {
            params.put("rec_ids", "");
        } else {
            params.put("rec_ids", recIdList);
        }
        if (presentInfo != null && presentInfo.length >= 3) {
            params.put("cash_money", presentInfo[2]);
        }
        if (cashCouponInfo != null && cashCouponInfo.length >= 2) {
            params.put("bonus_money", cashCouponInfo[1]);
        }
        return params;
    }

    @Override
    protected void initData() {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        recyclerView = (RecyclerView) findViewById(R.id.recycler_payment);
        shoppingButton = (TextView) findViewById(R.id.shopping_btn);
        shoppingButton.setOnClickListener(this);
        priceCountText = (TextView) findViewById(R.id.shopping_priceCount);
        shoppingButton.setOnClickListener(this);
        // Moves focus onto the list when it is touched; returning false lets the touch still reach
        // the list's normal handling, such as scrolling.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                recyclerView.setFocusable(true);
                recyclerView.setFocusableInTouchMode(true);
                recyclerView.requestFocus();
                return false;
            }
        });
    }

    @Override
    protected void initViews() {
        //gain data from intent
        Intent data = getIntent();
        if (data != null) {
            if (data.hasExtra("rec_id_list")) {
                recIdList = data.getStringExtra("rec_id_list");
            }
            if (data.hasExtra("Is_HaiTao")) {
                isHaiTao = data.getBooleanExtra("Is_HaiTao", false);
            }
        }
        paymentInfoList = new ArrayList<>();
        adapter = new CheckoutAdapter(this, paymentInfoList);
        adapter.setListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        sendTime = getString(R.string.send_no_limit);
        adapter.setReceiveTime(sendTime);
        loadAddress();
    }

    @Override
    protected void initToolbar() {
        // The up arrow enabled here is handled in onOptionsItemSelected, which closes the screen.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(getString(R.string.confirm_order));
        }
    }

    @Override
    public void onAddressClick() {
        // isResult asks the address screen for a pick; the chosen address returns under
        // REQUEST_ADDRESS.
        Intent intent = new Intent(this, ShouHuoAddressActivity.class);
        intent.putExtra("isResult", true);
        intent.putExtra("isFromMyInfo", false);
        intent.putExtra("Is_HaiTao", isHaiTao);
        startActivityForResult(intent, REQUEST_ADDRESS);
    }

    @Override
    public void onTimeClick(View view) {
        //show receive time popup
        showTimePopup();
    }

    private void showTimePopup() {
        // Every button in the popup routes to onClick; the popup height is 240dp converted to
        // pixels and it is shown at the bottom of the content view.
        View timeView = getLayoutInflater().inflate(R.layout.dialog_layout_receive_time, null);
        timeView.findViewById(R.id.send_no_limit).setOnClickListener(this);
        timeView.findViewById(R.id.send_in_workday).setOnClickListener(this);
        timeView.findViewById(R.id.send_in_holiday).setOnClickListener(this);
        timeView.findViewById(R.id.tv_close).setOnClickListener(this);
        timePopup = DialogUtil.getBgPopupWindow(timeView, this, TypeUtil.dip2px(this, 240));
        timePopup.showAtLocation((View) getWindow().getDecorView().findViewById(android.R.id.content), Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onCouponClick(String couponText) {
        // An empty coupon text means no coupon is chosen, so the picker opens; otherwise the tap
        // removes the current coupon and reloads checkout.
        if (TextUtils.isEmpty(couponText)) {
            Intent intent = new Intent();
            intent.putExtra("price", "" + totalPrice);//价格
            intent.putExtra("rec_ids", recIds);
            intent.setAction("com.draranix.pssc.activity.CashCouponUseActivity");
            startActivityForResult(intent, REQUEST_CASH_COUPON);
        } else {
            cashCouponInfo = null;
            adapter.setCouponText(null);
            loadCheckout();
        }
    }

    @Override
    public void onPresentClick(String presentText) {
        // Works like the coupon row, but passes the payable amount after coupon deduction as a
        // double instead of the raw total.
        if (TextUtils.isEmpty(presentText)) {
            Intent intent = new Intent();
            intent.setAction("com.draranix.pssc.activity.PresentUseActivity");
            intent.putExtra("rec_ids", recIds);
            intent.putExtra("price", calculatePayPrice());//当前金额
            startActivityForResult(intent, REQUEST_PRESENT);
        } else {
            presentInfo = null;
            adapter.setPresentText(null);
            loadCheckout();
        }
    }

    @Override
    public void onInvoiceClick() {
        // Passes the current invoice content and, when set, its detail to the invoice screen; the
        // result comes back under REQUEST_INVOICE.
        Intent intent = new Intent();
        intent.setAction("com.draranix.pssc.activity.InvoiceActivity");
        intent.putExtra(INV_CONTENT_KEY, invoiceContent);
        if (!TextUtils.isEmpty(invoiceDetail)) {
            intent.putExtra(INV_DETAIL_KEY, invoiceDetail);
        }
        startActivityForResult(intent, REQUEST_INVOICE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            if (requestCode == REQUEST_ADDRESS) {
                // Only a non-null address replaces row 0 and reloads checkout, so backing out of
                // the picker with an empty result keeps the previous address.
                consigneesAddress = (ConsigneesAddress) data.getSerializableExtra("ConsigneesAddress");
                if (consigneesAddress != null) {
                    if (paymentInfoList != null && paymentInfoList.size() > 0) {
                        paymentInfoList.get(0).cAddress = consigneesAddress;
                    }
                    if (adapter != null) {
                        adapter.notifyItemChanged(0);
                    }
                    loadCheckout();
                }
            } else if (requestCode == REQUEST_CASH_COUPON) {
                if (data.hasExtra("cashCoupon")) {
                    cashCouponInfo = data.getStringArrayExtra("cashCoupon");
                    loadCheckout();
                }
            } else if (requestCode == REQUEST_PRESENT) {
                // The array is taken as returned, so a result without the extra sets presentInfo
                // to null and the reload drops the present deduction.
                presentInfo = data.getStringArrayExtra("present");
                loadCheckout();
            } else if (requestCode == REQUEST_INVOICE) {
                // A result without an invoice id resets the content to the no-invoice default, so
                // submitOrder sends the flag "0".
                if (data == null || !data.hasExtra(INVOICE_ID_KEY)) {
                    invoiceContent = "不需要";
                } else {
                    invoiceId = data.getStringExtra(INVOICE_ID_KEY);
                    invoiceDetail = data.getStringExtra(INV_DETAIL_KEY);
                    if (!TextUtils.isEmpty(invoiceId)) {
                        invoiceContent = data.getStringExtra(INV_CONTENT_KEY);
                    } else {
                        invoiceContent = data.getStringExtra(INV_CONTENT_KEY);
                    }
                }
                adapter.setInvoiceInfo(invoiceContent);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        consigneesAddress = (ConsigneesAddress) savedInstanceState.getSerializable("cAddress");
        sendTime = savedInstanceState.getString("baseTime");
        cashCouponInfo = savedInstanceState.getStringArray("cashCoupon");
        presentInfo = savedInstanceState.getStringArray("present");
        recIdList = savedInstanceState.getString("recidList");
        totalPrice = savedInstanceState.getString("totalPrice");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the address, delivery time, coupon, present, total and record list so a recreated
        // activity keeps them.
        outState.putSerializable("cAddress", consigneesAddress);
        outState.putString("baseTime", sendTime);
        outState.putStringArray("cashCoupon", cashCouponInfo);
        outState.putStringArray("present", presentInfo);
        outState.putString("totalPrice", totalPrice);
        outState.putString("recidList", recIdList);
        super.onSaveInstanceState(outState);
    }

    private void setPriceText(String text) {
        priceCountText.setText(text);
    }

    /**
     * Deducts coupon money (element 1) and present money (element 2) from totalPrice and clamps at
     * zero, e.g. total "50", coupon "30", present "40" gives -20, which becomes 0.
     */
    private double calculatePayPrice() {
        String couponMoney = "0";
        String presentMoney = "0";
        if (cashCouponInfo != null && cashCouponInfo.length > 1) {
            couponMoney = cashCouponInfo[1];
        }
        if (presentInfo != null && presentInfo.length > 2) {
            presentMoney = presentInfo[2];
        }
        double total = TypeUtil.string2Double(totalPrice) - TypeUtil.string2Double(couponMoney) - TypeUtil.string2Double(presentMoney);
        if (total < 0) {
            total = 0;
        }
        return total;
    }

    @Override
    public void onClick(View v) {
        // The submit button starts submitOrder; each time option applies only while the popup is
        // showing, then stores the choice, dismisses the popup and refreshes the adapter.
        switch (v.getId()) {
            case R.id.shopping_btn:
                recyclerView.setFocusable(true);
                recyclerView.setFocusableInTouchMode(true);
                recyclerView.requestFocus();
                // Click handlers run on the UI thread, so runOnUiThread calls submitOrder right
                // away.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        submitOrder();
                    }
                });
                break;
            case R.id.tv_close:
                if (timePopup != null && timePopup.isShowing()) {
                    timePopup.dismiss();
                }
                break;
            case R.id.send_no_limit:
                if (timePopup != null && timePopup.isShowing()) {
                    sendTime = getResources().getString(R.string.send_no_limit);
                    timePopup.dismiss();
                    // set address receive time
                    if (adapter != null) {
                        adapter.setReceiveTime(sendTime);
                        adapter.notifyDataSetChanged();
                    }
                }

                break;
            case R.id.send_in_workday:
                if (timePopup != null && timePopup.isShowing()) {
                    sendTime = getResources().getString(R.string.send_in_workday);
                    timePopup.dismiss();
                    // set address receive time
                    if (adapter != null) {
                        adapter.setReceiveTime(sendTime);
                        adapter.notifyDataSetChanged();
                    }
                }
                break;
            case R.id.send_in_holiday:
                if (timePopup != null && timePopup.isShowing()) {
                    sendTime = getResources().getString(R.string.send_in_holiday);
                    timePopup.dismiss();
                    // set address receive time
                    if (adapter != null) {
                        adapter.setReceiveTime(sendTime);
                        adapter.notifyDataSetChanged();
                    }
                }
                break;
        }
    }

    private void submitOrder() {
        // Checks run in order: an address must be chosen, an overseas order needs a valid identity
        // number, and a delivery time must be set; the first failure shows a toast and nothing is
        // sent.
        if (consigneesAddress == null || TextUtils.isEmpty(consigneesAddress.getId())) {
            ShowUtil.showToast(this, getString(R.string.address_consignee_select));
        } else if (isHaiTao && !StringUtil.chkIdentity(consigneesAddress.getIdentity())) {
            ShowUtil.showToast(this, getString(R.string.payment_info_need_identity));
        } else if (sendTime == null) {
            ShowUtil.showToast(this, getString(R.string.time_consignee_select));
        } else {
            String customMessage = "";
            if (adapter != null) {
                customMessage = adapter.getCustomMessage();
            }
            String isOuput = "0";//是否需要发票 0不需要 1需要
            String invoiceIdStr = "";
            // Matching the default content means no invoice, so the flag is "0" and the id stays
            // empty; any other content sends "1" with the stored invoiceId.
            if ("不需要".equals(invoiceContent)) {
                isOuput = "0";
            } else {
                isOuput = "1";
                invoiceIdStr = invoiceId;
            }
            String couponCode = "";
            String presentCode = "";
            String presentCredit = "";
            String presentMoney = "";
            if (cashCouponInfo != null) {
                couponCode = cashCouponInfo[0];
            }
            if (presentInfo != null) {
                presentCode = presentInfo[0];
                presentCredit = presentInfo[1];
                presentMoney = presentInfo[2];
            }
            // recIdList can be null after a restore from saved state, so it is replaced with ""
            // before being sent.
            if (recIdList == null) {
                recIdList = "";
            }
            // Arguments are positional; the two empty strings sit between the invoice flag and the
            // invoice id.
            paymentRequest = new SubmitOrderRequest(consigneesAddress.getId(), recIdList, customMessage, sendTime,
                    isOuput, "", "", invoiceIdStr, couponCode, presentCode, presentCredit, presentMoney, paymentCallback);
            showLoadingDialog();
            paymentRequest.execute();
        }
    }


    /**
     * A success code with a non-empty Message array takes the first order's id, number and amount;
     * with an empty array the dialog closes and nothing else happens.
     */
    private Response.Listener<String> paymentCallback = new Response.Listener<String>() {
        @Override
        public void onResponse(String result) {
            dismissLoadingDialog();
            Logger.i(result);
            try {
                JSONObject object = new JSONObject(result);
                String code = object.getString("code");
                if (TextUtils.equals(code, "0")) {
                    JSONObject jsonObject = object.getJSONObject("result");
                    JSONArray jsonArray = jsonObject.getJSONArray("Message");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        JSONObject resObject = jsonArray.getJSONObject(0);
                        String oid = resObject.getString("Order_id");
                        String orderNum = resObject.getString("Order_sn");
                        String price = resObject.getString("Order_amount");
                        // Posts EditCartEvent on the default EventBus before opening the cashier
                        // screen; finish removes this screen from the back stack.
                        de.greenrobot.event.EventBus.getDefault().post(new EditCartEvent());
                        CheckoutCounterActivity.start(PaymentActivity.this, oid, orderNum, price, 0);
                        finish();
                    }
                } else {
                    ShowUtil.showToast(PaymentActivity.this, object.getString("message"));
                }
            } catch (JSONException e) {
                // The dialog was already dismissed at the start of the handler; a parse error
                // shows a generic message.
                dismissLoadingDialog();
                ShowUtil.showToast(PaymentActivity.this, getString(R.string.error_unknown));
                e.printStackTrace();
            }
        }
    };


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes this screen; other items go to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
