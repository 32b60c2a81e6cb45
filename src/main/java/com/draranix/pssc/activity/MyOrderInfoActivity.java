/*
 * Shows one order's full details and offers actions whose meaning depends on the order's status
 * code. onCreate reads the order id from the launching intent, then LoadOrderTask posts it off the
 * main thread. On a 1000 reply, parseOrderJson fills the shared order object and the orderStatus
 * field, and refreshViews draws every section from them. The bottom buttons, dialogs and network
 * callbacks later change orderStatus and call refreshViews again, so that method must work when
 * repeated. EventBus delivers order-deletion events, which close the page when they match this
 * order's id.
 */
package com.draranix.pssc.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.afollestad.materialdialogs.MaterialDialog;
import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.orhanobut.logger.Logger;
import com.draranix.pssc.R;
import com.draranix.pssc.adapter.CommodityListAdapter;
import com.draranix.pssc.activity.base.BaseActivity;
import com.draranix.pssc.activity.payment.CheckoutCounterActivity;
import com.draranix.pssc.app.AppConfig;
import com.draranix.pssc.domain.Discount_Info;
import com.draranix.pssc.domain.Express_All_Arr;
import com.draranix.pssc.entity.Address;
import com.draranix.pssc.entity.Commodity;
import com.draranix.pssc.entity.Order;
import com.draranix.pssc.entity.User;
import com.draranix.pssc.event.OrderCancelEvent;
import com.draranix.pssc.event.OrderDeleteEvent;
import com.draranix.pssc.request.BuyAgainRequest;
import com.draranix.pssc.request.ConfirmReceiptRequest;
import com.draranix.pssc.request.CustomRequest;
import com.draranix.pssc.request.DeleteOrderRequest;
import com.draranix.pssc.util.ClientUtil;
import com.draranix.pssc.util.JsonUtil;
import com.draranix.pssc.util.MapUtils;
import com.draranix.pssc.util.SharedPreferencesUtils;
import com.draranix.pssc.util.ShowUtil;
import com.draranix.pssc.util.StringUtil;
import com.draranix.pssc.util.TypeUtil;
import com.draranix.pssc.util.UIUtils;
import com.draranix.pssc.view.MyListView;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的订单详细信息页面
 */
public class MyOrderInfoActivity extends BaseActivity implements View.OnClickListener {

    //未支付--2
    public static final String STATUS_UNPAID = "2";
    //备货中--3
    public static final String STATUS_PREPARING = "3";
    //待发货--1
    public static final String STATUS_PENDING_SHIPMENT = "1";
    //已发货---4
    public static final String STATUS_SHIPPED = "4";
    //已取消--0
    public static final String STATUS_CANCELLED = "0";
    //已完成--6
    public static final String STATUS_COMPLETED = "6";
    //已送达待评价--5
    public static final String STATUS_DELIVERED_PENDING = "5";

    private CustomRequest cancelRequest;

    private Button rightButton;
    private Button leftButton;
    private TextView nameText, mobileText, addressText;
    public TextView statusText, deliveryPriceText, couponText, presentText, goodsPriceText, backupText;
    private TextView companyNameText,
                    companyCodeText, companyAddressText, companyPhoneText, companyBankText, bankAccountText,
                    invoiceContentText, invoiceTypeText;
    public RelativeLayout backupLayout;
    private ImageView invoiceArrowImage;
    private TextView deliveryTimeText, paymentWayText, totalPriceText, snText, hasInvoiceText, invoiceTypeOldText,
                     logisticsText, orderTimeText;
    private MyListView commodityListView;
    private CommodityListAdapter commodityAdapter;
    private RelativeLayout deliveryLayout;
    private LoadOrderTask loadTask = null;
    /**
     * Starts with only the id from the intent; parseOrderJson fills the rest in place and
     * refreshViews reads it, so it must be filled before refreshViews runs.
     */
    private Order order;
    /**
     * Copy of the order's CurrentStatus value. It is null until the first load succeeds, so before
     * then the button handlers in onClick match no status and do nothing.
     */
    private String orderStatus;
    private String orderId;
    private int tintColor = 0xffe0626a;
    private ImageButton moreButton;
    private LinearLayout discountLayout;
    /**
     * Number of children ll_discount has from the layout file, captured once in initData;
     * refreshViews removes everything from this index onward before adding discount rows.
     */
    private int discountBaseCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myorderinfo_detail);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        initToolbar();
        // Order matters here: initViews puts the intent's orderId into order before LoadOrderTask
        // reads it in the background, and initData finds the views that bindListeners and
        // refreshViews use.
        initViews();
        initData();
        bindListeners();
        // EventBus finds onEventMainThread by its name when this registers, so OrderDeleteEvent
        // posts reach this page until onDestroy unregisters it.
        de.greenrobot.event.EventBus.getDefault().register(this);
        // The task is kept in a field so onDestroy can cancel it if the page closes mid-load.
        loadTask = new LoadOrderTask();
        loadTask.execute();
    }

    @Override
    protected void initToolbar() {
        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null) {
            actionBar.setTitle(R.string.order_info);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

    }

    @Override
    protected void initViews() {
        // Despite its name, this only reads the orderId extra; if the extra is missing, both oid
        // and orderId stay null.
        order = new Order();
        Intent intent = getIntent();
        order.setOid(intent.getStringExtra("orderId"));
        orderId = order.getOid();
    }

    @Override
    protected void initData() {
        // On Lollipop and later the separate toolbar shadow view is hidden.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            findViewById(R.id.toolbar_shadow).setVisibility(View.GONE);
        }
        snText = (TextView) findViewById(R.id.txt_myorderinfo_detail_sn);
        totalPriceText =(TextView) findViewById(R.id.txt_myorderinfo_detail_totalprice);
        paymentWayText =(TextView) findViewById(R.id.txt_myorderinfo_detail_paymentway);
        rightButton = (Button) findViewById(R.id.img_myorderinfo_detail_btn2);
        leftButton = (Button) findViewById(R.id.img_myorderinfo_detail_btn1);
        commodityListView = (MyListView) findViewById(R.id.mlv_myorderinfo_detail_commoditylist);
        nameText = (TextView) findViewById(R.id.txt_myorderinfo_detail_name);
        mobileText = (TextView) findViewById(R.id.txt_myorderinfo_detail_mobile);
        addressText = (TextView) findViewById(R.id.txt_myorderinfo_detail_address);
        deliveryTimeText = (TextView) findViewById(R.id.txt_myorderinfo_detail_deliverytime);
        hasInvoiceText = (TextView) findViewById(R.id.txt_myorderinfo_detail_hasinvoice);
        invoiceTypeOldText = (TextView) findViewById(R.id.tv_invoice_type);
        logisticsText = (TextView) findViewById(R.id.txt_myorderinfo_detail_wl);
        statusText = (TextView) findViewById(R.id.txt_myorderinfo_status);
        deliveryPriceText = (TextView) findViewById(R.id.order_info_delivery_price);
        couponText = (TextView) findViewById(R.id.order_coupon);
        presentText = (TextView) findViewById(R.id.order_present);
        goodsPriceText = (TextView) findViewById(R.id.order_goods_price);
        backupText = (TextView) findViewById(R.id.backup_content);
        backupLayout = (RelativeLayout) findViewById(R.id.lay_backup);
        orderTimeText = (TextView) findViewById(R.id.txt_myorderinfo_detail_orderTime);
        deliveryLayout = (RelativeLayout) findViewById(R.id.lay_delivery);
        discountLayout = (LinearLayout)findViewById(R.id.ll_discount);
        // Must be read here, before refreshViews adds any discount rows, or the base count would
        // include them.
        discountBaseCount = discountLayout.getChildCount();
        companyNameText = (TextView) findViewById(R.id.tv_vatinvoice_company_name);
        companyCodeText = (TextView) findViewById(R.id.tv_vatinvoice_company_code);
        companyAddressText = (TextView) findViewById(R.id.tv_vatinvoice_company_address);
        companyPhoneText = (TextView) findViewById(R.id.tv_vatinvoice_company_phone);
        companyBankText = (TextView) findViewById(R.id.tv_vatinvoice_company_bank);
        bankAccountText = (TextView) findViewById(R.id.tv_vatinvoice_bank_account);
        invoiceContentText = (TextView) findViewById(R.id.tv_vatinvoice_content);
        invoiceTypeText = (TextView) findViewById(R.id.tv_new_invoice_type);
        invoiceArrowImage = (ImageView) findViewById(R.id.img_invoice_type);

    }

    /**
     * Both action buttons go to this activity's onClick, which picks the action from orderStatus.
     * A long press on the right button goes to buttonClickListener, which deletes the order.
     * Tapping the ll_invoice row expands or collapses the invoice details.
     */
    private void bindListeners() {
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        // Returning true consumes the long press, so the normal click action does not also fire
        // after it.
        rightButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                buttonClickListener.onClick(v);
                return true;
            }
        });
        // Item positions index order.getcList(), the same list handed to the adapter in
        // refreshViews, so a position maps straight to its commodity.
        commodityListView.setOnItemClickListener(itemClickListener);

        findViewById(R.id.ll_invoice).setOnClickListener(this);
    }

    /**
     * Only reached from the right button's long press; any other view id falls through the switch
     * and does nothing.
     */
    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.img_myorderinfo_detail_btn2:
                    if (v.getId() == R.id.img_myorderinfo_detail_btn2)
                        showDeleteDialog();
                    break;
            }
        }
    };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Opens the product page for the tapped commodity, passing its Cid as the gid extra.
            Intent intent = new Intent(MyOrderInfoActivity.this, GoodsDetailInfoActivity.class);
            Commodity commodity = order.getcList().get(position);
            intent.putExtra("gid", commodity.getCid());
            startActivity(intent);
        }
    };

    private void payOrder() {
        // Hands the checkout screen the order id, order number and Order_amount exactly as the
        // server sent them.
        CheckoutCounterActivity.start(this, orderId, order.getOsn(), order.getOprice(), 1);
    }

    private void openLogistics(){
        // Does nothing when the reply had no non-empty express_all_arr, because parseOrderJson
        // only stores that list when it has entries.
        if (order.getExpress_all_arr() != null){
            Intent intent = new Intent(MyOrderInfoActivity.this, LogisticsInfo2Activity.class);
            // The list travels as a Serializable extra, so the cast holds only if the runtime list
            // class implements Serializable.
            intent.putExtra("express_all_arr", (Serializable) order.getExpress_all_arr());
            startActivity(intent);
        }
    }

    private void showDeleteDialog() {
        MaterialDialog.Builder dialog = new MaterialDialog.Builder(this);
        // The positive button only dismisses. The negative button, labeled delete, is the one that
        // sends DeleteOrderRequest. No result is handled here; the page closes only through
        // handleOrderDeleted when a matching OrderDeleteEvent arrives.
        dialog.title(R.string.hint)
                .content(R.string.order_delete_hint)
                .positiveText(R.string.i_wano_do_this)
                .negativeText(R.string.delete)
                .positiveColorRes(R.color.pink_materia)
                .negativeColorRes(R.color.negative_color)
                .callback(new MaterialDialog.ButtonCallback(){
                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        super.onNegative(dialog);
                        DeleteOrderRequest deleteRequest = new DeleteOrderRequest(orderId);
                        deleteRequest.execute();
                    }
                }).show();
    }

    private void showConfirmReceiptDialog() {
        new MaterialDialog.Builder(this).content(R.string.confirm_get_to_hint)
                .negativeText("取消")
                .negativeColorRes(R.color.negative_color)
                .positiveText("确定")
                .positiveColorRes(R.color.pink_hot)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        // The callback holds this activity weakly, so a reply that arrives after
                        // the page is gone is dropped.
                        ConfirmReceiptRequest confirmReceiptRequest = new ConfirmReceiptRequest(orderId, new ConfirmReceiptCallback(MyOrderInfoActivity.this));
                        confirmReceiptRequest.execute();
                    }
                }).show();
    }

    private void rebuyOrder() {
        // Rebuys by order number rather than order id; no result is handled in this method.
        BuyAgainRequest request = new BuyAgainRequest(order.getOsn());
        request.execute();
    }

    @Override
    public void onClick(View v) {
        // Every branch puts the constant first in equals, so a null orderStatus never throws; it
        // simply matches nothing.
        switch (v.getId()) {
            // Toggles ll_invoice_content and swaps the arrow icon to match its new visibility.
            case R.id.ll_invoice:
                if (findViewById(R.id.ll_invoice_content).getVisibility() == View.VISIBLE) {
                    findViewById(R.id.ll_invoice_content).setVisibility(View.GONE);
                    invoiceArrowImage.setImageResource(R.mipmap.ic_more_grey);
                } else {
                    findViewById(R.id.ll_invoice_content).setVisibility(View.VISIBLE);
                    invoiceArrowImage.setImageResource(R.mipmap._next_ddm);
                }
                break;
            // The right button's action follows the label refreshViews gave it. For example,
            // status 4 shows the confirm-receipt label and opens the confirm dialog here.
            case R.id.img_myorderinfo_detail_btn2:
                if (STATUS_UNPAID.equals(orderStatus)) {
                    payOrder();
                } else if (STATUS_SHIPPED.equals(orderStatus) || STATUS_DELIVERED_PENDING.equals(orderStatus)) {
                    showConfirmReceiptDialog();
                } else if (STATUS_COMPLETED.equals(orderStatus) || STATUS_CANCELLED.equals(orderStatus)) {
                    rebuyOrder();
                } else if (STATUS_PREPARING.equals(orderStatus) || STATUS_PENDING_SHIPMENT.equals(orderStatus)) {
                    ShowUtil.showToast(this, "提醒成功，请耐心等待");
                }
                break;
            // The left button is visible only for statuses 2, 4 and 5, which are exactly the cases
            // handled here.
            case R.id.img_myorderinfo_detail_btn1:
                if (STATUS_UNPAID.equals(orderStatus)) {
                    showCancelDialog();
                } else if (STATUS_SHIPPED.equals(orderStatus) || STATUS_DELIVERED_PENDING.equals(orderStatus)) {
                    openLogistics();
                }
                break;
        }
    }

    private void showCancelDialog() {
        MaterialDialog.Builder dialog = new MaterialDialog.Builder(this);
        // As with delete, the negative button is the confirming one and the positive one only
        // dismisses.
        dialog.title(R.string.hint)
                .content(R.string.order_cancel_hint)
                .positiveColorRes(R.color.pink_materia)
                .negativeColorRes(R.color.negative_color)
                .positiveText(R.string.i_wano_do_this)
                .negativeText(R.string.confirm)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        super.onNegative(dialog);
                            // The loading dialog stays up until CancelOrderCallback dismisses it
                            // when the reply arrives.
                            showLoadingDialog();
                            // The access token id is appended as the last path segment of the
                            // cancel endpoint, the same way as in the load request.
                            final String url = "https://app.shop.example/index.php/Order/CancelOrder/" + AppConfig.accessTokenId;
                            CustomRequest cancelRequest = new CustomRequest(buildRequestParams(), new CancelOrderCallback(), url);
                            cancelRequest.execute();
                    }
                }).show();
    }

    private Map<String, String> buildRequestParams() {
        // Starts from the shared parameter map built from the current time, then adds the uId of
        // AppConfig.getCurrentUser() and this page's orderId; the cancel request sends this map.
        Map<String, String> map = MapUtils.getParamsMap(System.currentTimeMillis());
        map.put("uid", AppConfig.getCurrentUser().getuId());
        map.put("orderid", orderId);
        return map;
    }

    /**
     * Redraws the whole page from order and orderStatus. It runs after a successful load and after
     * cancel or confirm-receipt replies, so each section sets its own visibility rather than
     * relying on earlier state.
     */
    private void refreshViews() {
        String leftButtonText = "";
        String rightButtonText = "";
        // The left button defaults to INVISIBLE, which keeps its space, and only statuses 4, 2 and
        // 5 show it; for an unknown status both labels stay empty.
        leftButton.setVisibility(View.INVISIBLE);
        if (STATUS_SHIPPED.equals(orderStatus)) {
            rightButtonText = "确认收货";
            leftButton.setVisibility(View.VISIBLE);
            leftButtonText = "查看物流";
        } else if (STATUS_PENDING_SHIPMENT.equals(orderStatus)) {
            rightButtonText = "提醒发货";
        } else if (STATUS_UNPAID.equals(orderStatus)) {
            leftButtonText = "取消订单";
            rightButtonText = "去支付";
            leftButton.setVisibility(View.VISIBLE);
        } else if (STATUS_PREPARING.equals(orderStatus)) {
            rightButtonText = "提醒发货";
        } else if (STATUS_DELIVERED_PENDING.equals(orderStatus)) {
            leftButtonText = "查看物流";
            rightButtonText = "确认收货";
            leftButton.setVisibility(View.VISIBLE);
        } else if (STATUS_CANCELLED.equals(orderStatus)) {
            rightButtonText = "重新购买";
        } else if (STATUS_COMPLETED.equals(orderStatus)) {
            rightButtonText = "再次购买";
        }
        leftButton.setText(leftButtonText);
        rightButton.setText(rightButtonText);

        StringBuffer buffer = new StringBuffer();
        buffer.append(getString(R.string.order_sn));
        buffer.append(order.getOsn());
        snText.setText(buffer.toString());
        // Add_time is in seconds, so it is multiplied by 1000 to get milliseconds; for example,
        // "1500000000" becomes 1500000000000 before formatting.
        String timeString = StringUtil.long2strTime(TypeUtil.string2Long(order.getOtime()) * 1000);
        orderTimeText.setText(timeString);
        buffer = new StringBuffer();
        buffer.append(getString(R.string.price_unit_symbol));
        // The shown total is Order_amount plus Money_paid as doubles. For example, "80.5" and
        // "19.5" display as the price symbol followed by 100.0, because appending a double uses
        // Java's default double text.
        buffer.append((TypeUtil.string2Double(order.getOprice()) + TypeUtil.string2Double(order.getMoneyPaid())));
        totalPriceText.setText(buffer.toString());
        paymentWayText.setText(order.getPname());

        // A new adapter is built on every redraw from the order's current commodity list.
        commodityAdapter = new CommodityListAdapter(this, order.getcList());
        commodityListView.setAdapter(commodityAdapter);

        // Name, mobile and the joined address come from the User object that parseOrderJson builds
        // from the order's consignee fields, not from the logged-in account.
        nameText.setText(getString(R.string.payment_order_name, order.getUser().getUserName()));
        buffer = new StringBuffer();
        mobileText.setText(getString(R.string.payment_order_phone, order.getUser().getMobile()));
        buffer = new StringBuffer();
        addressText.setText(getString(R.string.payment_order_address, order.getUser().getAddress().getAaddress()));

        buffer = new StringBuffer();
        buffer.append(getString(R.string.logistics_detail));
        List<Express_All_Arr> list = order.getExpress_all_arr();

        // One package shows its express code followed by the company name in parentheses. Two or
        // more show only a count; for example, 3 packages give the "all" string, then 3, then a
        // package-count suffix.
        if (list != null && list.size()>0){
            deliveryLayout.setVisibility(View.VISIBLE);
            if (list.size() == 1){
                buffer.append(list.get(0).getExpress_code());
                buffer.append("(");
                buffer.append(list.get(0).getExpress_name());
                buffer.append(")");
            }else {
                buffer.append(getString(R.string.all)+list.size()+"个包裹");
            }
            logisticsText.setText(buffer.toString());
            // The whole delivery row opens the logistics page; each redraw replaces this listener.
            deliveryLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openLogistics();
                }
            });
        }else {
            deliveryLayout.setVisibility(View.GONE);
        }

        buffer = new StringBuffer();
        buffer.append(getString(R.string.delivery_date));
        buffer.append(order.getbTime());
        deliveryTimeText.setText(buffer.toString());

        // A positive invoice_id selects the detailed ll_invoice block; otherwise the older title
        // and type lines are shown.
        if (order.isIs_invoice()) {
            findViewById(R.id.ll_invoice_2).setVisibility(View.VISIBLE);
            // The checks run left to right, so Integer.parseInt is reached only when InvoiceInfo
            // exists and its invoice_id is non-empty. For example, "12" takes the detailed branch
            // and "0" the older one.
            if (order.getInvoiceInfo() != null && !TextUtils.isEmpty((order.getInvoiceInfo().getInvoice_id())) && Integer.parseInt(order.getInvoiceInfo().getInvoice_id()) > 0) {
                hasInvoiceText.setVisibility(View.GONE);
                invoiceTypeOldText.setVisibility(View.GONE);
                findViewById(R.id.ll_invoice).setVisibility(View.VISIBLE);
                Order.InvoiceInfoBean invoiceInfoBean = order.getInvoiceInfo();
                invoiceContentText.setText(invoiceInfoBean.getInvoice_content());
                // An invoice_info of "0" is shown as a personal invoice, which hides all six
                // company rows; any other value shows those rows filled from InvoiceInfo.
                if("0".equals(invoiceInfoBean.getInvoice_info())){
                    invoiceTypeText.setText(getString(R.string.personal_invoice));
                    findViewById(R.id.ll_company_name).setVisibility(View.GONE);
                    findViewById(R.id.ll_company_code).setVisibility(View.GONE);
                    findViewById(R.id.ll_company_address).setVisibility(View.GONE);
                    findViewById(R.id.ll_company_phone).setVisibility(View.GONE);
                    findViewById(R.id.ll_company_bank).setVisibility(View.GONE);
                    findViewById(R.id.ll_bank_account).setVisibility(View.GONE);
                }else{
                    findViewById(R.id.ll_company_name).setVisibility(View.VISIBLE);
                    findViewById(R.id.ll_company_code).setVisibility(View.VISIBLE);
                    findViewById(R.id.ll_company_address).setVisibility(View.VISIBLE);
                    findViewById(R.id.ll_company_phone).setVisibility(View.VISIBLE);
                    findViewById(R.id.ll_company_bank).setVisibility(View.VISIBLE);
                    findViewById(R.id.ll_bank_account).setVisibility(View.VISIBLE);
                    companyNameText.setText(invoiceInfoBean.getGroupe_name());
                    companyCodeText.setText(invoiceInfoBean.getUdid());
                    companyAddressText.setText(invoiceInfoBean.getRegister_addr());
                    companyPhoneText.setText(invoiceInfoBean.getRegister_phone());
                    companyBankText.setText(invoiceInfoBean.getBank_name());
                    bankAccountText.setText(invoiceInfoBean.getBank_account());
                    // A value_added_type of "1" labels the invoice company plus common invoice;
                    // anything else, including null, labels it company plus special invoice.
                    if("1".equals(order.getInvoiceInfo().getValue_added_type())){
                        invoiceTypeText.setText(getString(R.string.company)+"-"+getString(R.string.common_invoice));
                    }else {
                        invoiceTypeText.setText(getString(R.string.company)+"-"+getString(R.string.special_invoice));
                    }
                }
            }else{
                hasInvoiceText.setVisibility(View.VISIBLE);
                invoiceTypeOldText.setVisibility(View.VISIBLE);
                findViewById(R.id.ll_invoice).setVisibility(View.GONE);
                buffer = new StringBuffer();
                buffer.append(getString(R.string.invoice_title));
                buffer.append(order.getInvoiceTitle());
                hasInvoiceText.setText(buffer.toString());
                buffer = new StringBuffer();
                buffer.append(getString(R.string.invoice_type));
                buffer.append(order.getInvoiceType());
                invoiceTypeOldText.setText(buffer.toString());
            }
        }else{
            findViewById(R.id.ll_invoice_2).setVisibility(View.GONE);
        }

        // Shows the server's CurrentStatusLang, or the local label set by the cancel and
        // confirm-receipt handlers.
        statusText.setText(order.getcStatusLang());
        buffer = new StringBuffer();
        buffer.append("￥");
        // Freight, bonus, cash card and goods amount are shown as raw server strings after the
        // currency sign, with no number formatting.
        deliveryPriceText.setText(buffer.append(order.getOfreight()).toString());
        buffer = new StringBuffer();
        buffer.append("￥");
        buffer.append(order.getBonus());
        couponText.setText(buffer.toString());
        buffer = new StringBuffer();
        buffer.append("￥");
        presentText.setText(buffer.append(order.getCashcard()).toString());
        buffer = new StringBuffer();
        buffer.append("￥");
        goodsPriceText.setText(buffer.append(order.getCprice()));
        // The remarks row is hidden when Postscript is null or empty.
        if(TextUtils.isEmpty(order.getRemarks())){
            backupLayout.setVisibility(View.GONE);
        }else{
            backupText.setText(order.getRemarks());
            backupLayout.setVisibility(View.VISIBLE);
        }

        // Each discount adds two children to discountLayout: a divider row, then the item row.
        // Rows added by an earlier redraw are removed first, then new ones follow the layout's own children.
        if (discountLayout.getChildCount() > discountBaseCount) {
            // For example, with a base of 3 children and 2 discounts drawn earlier, the layout
            // holds 7 children, and this removes the 4 added rows starting at index 3.
            discountLayout.removeViews(discountBaseCount, discountLayout.getChildCount() - discountBaseCount);
        }
        if(order.getDiscountInfos()!=null && order.getDiscountInfos().size() >0){
            List<Discount_Info> discountInfos = order.getDiscountInfos();
            for(int i=0;i<discountInfos.size();i++){
                Discount_Info discount_Info = discountInfos.get(i);
                // Inflating with the parent but attachToRoot false applies the parent's layout
                // params, and addView then attaches the row.
                View view = getLayoutInflater().inflate(R.layout.default_horizontal_deliver,discountLayout,false);
                discountLayout.addView(view);
                view = getLayoutInflater().inflate(R.layout.activity_order_discount_item,discountLayout,false);
                TextView titleText = (TextView) view.findViewById(R.id.tv_discount_title);
                TextView memoText = (TextView) view.findViewById(R.id.tv_discount_memo);
                TextView rateText = (TextView) view.findViewById(R.id.tv_discount_rate);
                titleText.setText(discount_Info.getDiscount_title());
                memoText.setText(discount_Info.getDiscount_memo());
                // Each rate is shown as a minus sign, the price symbol and the raw rate string.
                rateText.setText("-"+getString(R.string.price_unit_symbol)+discount_Info.getDiscount_rate());
                discountLayout.addView(view);
            }
        }
    }

    /**
     * Fills order from the reply, which must be a JSON array whose first element holds the order.
     * It returns false if any step throws, so a missing required key leads to the server_error
     * toast. Fields set before the failure stay on order, because it is filled in place.
     */
    private boolean parseOrderJson(String result) {
        Logger.d(result);
        try {
            JSONObject json = new JSONArray(result).getJSONObject(0);
            List<Commodity> list = new ArrayList<Commodity>();
            // Goods_list is required; each entry becomes a Commodity with id, name, image, count
            // and price strings.
            JSONArray jsonArray = json.getJSONArray("Goods_list");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject commodityObj = jsonArray.getJSONObject(i);
                Commodity commodity = new Commodity();
                commodity.setCid(commodityObj.getString("Goods_id"));
                commodity.setCname(commodityObj.getString("Goods_name"));
                commodity.setCpicture(commodityObj.getString("Goods_list_img"));
                commodity.setCnumber(commodityObj.getString("Goods_number"));
                commodity.setCprice(commodityObj.getString("Goods_price"));
                list.add(commodity);
            }
            // AppOrderPreInfo is optional, and discountInfos is replaced only when it has entries,
            // so an empty array leaves the earlier list in place.
            if(json.has("AppOrderPreInfo")) {
                JSONArray jsonArray1 = json.getJSONArray("AppOrderPreInfo");
                if (jsonArray1 != null && jsonArray1.length() > 0) {
                    List<Discount_Info> discountList = new ArrayList<Discount_Info>();
                    for (int i = 0; i < jsonArray1.length(); i++) {
                        JSONObject jsonObject = jsonArray1.getJSONObject(i);
                        Discount_Info discount_info = new Discount_Info();
                        discount_info.setDiscount_title(jsonObject.getString("discount_title"));
                        discount_info.setDiscount_memo(jsonObject.getString("discount_memo"));
                        discount_info.setDiscount_rate(jsonObject.getString("discount_rate"));
                        discountList.add(discount_info);
                    }
                    order.setDiscountInfos(discountList);
                }
            }
            if (json.has("express_all_arr")) {
                Logger.d("---:"+json.getString("express_all_arr"));
                Gson gson = new Gson();
                // Gson builds the package list from the raw express_all_arr text; an empty list is
                // not stored.
                List<Express_All_Arr> list1 = gson.fromJson(json.getString("express_all_arr"), new TypeToken<List<Express_All_Arr>>() {}.getType());
                if (list1 != null && list1.size() > 0)
                    order.setExpress_all_arr(list1);
            }
            order.setcList(list);
            // ExpressId and ExpressCode are required keys, while express_name is read through
            // JsonUtil.getJSONString instead.
            order.setLogisticsId(json.getString("ExpressId"));
            order.setLogisticsCode(json.getString("ExpressCode"));
            order.setLogisticsName(JsonUtil.getJSONString(json, "express_name"));
            if(json.has("StockId")){
                order.setStockId(json.getString("StockId"));
            }
            order.setcStatus(json.getString("CurrentStatus"));
            // The onClick handlers and refreshViews read this field, not order.getcStatus(), to
            // pick actions and labels.
            orderStatus = order.getcStatus();
            order.setcStatusLang(json.getString("CurrentStatusLang"));
            order.setOstatus(json.getString("Order_status"));
            order.setPstatus(json.getString("PayStatusLang"));
            order.setSstatus(json.getString("ShippingStatusLang"));
            order.setOsn(json.getString("Order_sn"));
            order.setOprice(json.getString("Order_amount"));
            order.setMoneyPaid(json.getString("Money_paid"));
            order.setOfreight(json.getString("Shipping_fee"));
            order.setCprice(json.getString("Goods_amount"));
            order.setPid(json.getString("Pay_id"));
            order.setPname(json.getString("Pay_name"));
            order.setOtime(json.getString("Add_time"));
            order.setOid(json.getString("Order_id"));
            order.setbTime(json.getString("Best_time"));
            order.setCashcard(json.getString("Cashcard"));
            order.setBonus(json.getString("Bonus"));
            order.setInvoiceType("Inv_type");
            // IsFP is converted to an integer, and any result other than 0 marks the order as
            // invoiced; for example, "1" gives true and "0" gives false.
            if(TypeUtil.string2Integer(json.getString("IsFP"))!=0){
                order.setIs_invoice(true);
            }else{
                order.setIs_invoice(false);
            }
            // InvoiceInfo is a required key but may be an empty string, in which case invoiceInfo
            // keeps its previous value.
            if(!TextUtils.isEmpty(json.getString("InvoiceInfo"))){
                Gson gson = new Gson();
                order.setInvoiceInfo(gson.fromJson(json.getString("InvoiceInfo"), Order.InvoiceInfoBean.class));
            }
            order.setInvoiceType(json.getString("Inv_type"));
            order.setInvoiceTitle(json.getString("Inv_payee"));
            order.setInvoiceContent(json.getString("Inv_content"));
            order.setRemarks(json.getString("Postscript"));
            User user = new User();
            user.setMobile(json.getString("Mobile"));
            user.setUserName(json.getString("Consignee"));
            String province = json.getString("ProvinceName");
            String area = json.getString("CityName");
            String district = json.getString("DistrictName");
            String address = json.getString("Address");
            Address addr = new Address();
            // The address parts are joined with no separator, so province, city, district and
            // street run together as one string.
            addr.setAaddress(province + area + district + address);
            user.setAddress(addr);
            order.setUser(user);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    /**
     * onPreExecute and onPostExecute run on the main thread, so only they touch views;
     * doInBackground does the network post.
     */
    private class LoadOrderTask extends AsyncTask<Void, Void, Message> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected Message doInBackground(Void... params) {
            Message msg = Message.obtain();
            Map paramsMap = MapUtils.getParamsMap(System.currentTimeMillis());
            // Here uid comes from the stored Uid preference, while the cancel request takes it
            // from AppConfig.getCurrentUser().
            paramsMap.put("uid", SharedPreferencesUtils.getData(UIUtils.getContext(),"Uid"));
            // This is the intent's id until a successful parse overwrites it with Order_id.
            paramsMap.put("id", order.getOid());
            ClientUtil clientUtil = new ClientUtil();
            String url = "https://app.shop.example/index.php/Order/GetOrderInfo/" + AppConfig.accessTokenId;

            // When post fails, a 2222 message is built locally with the timeout text, so the
            // same toast path handles it.
            if (clientUtil.post(url, paramsMap)) {
                String result = clientUtil.getResult();
                // getMsg turns the raw result into a Message whose what code drives onPostExecute.
                msg = clientUtil.getMsg(MyOrderInfoActivity.this, result);
            } else {
                msg.what = 2222;
                msg.obj = getString(R.string.connection_time_out);
            }

            return msg;
        }

        @Override
        protected void onPostExecute(Message msg) {
            super.onPostExecute(msg);
            dismissLoadingDialog();
            // A null message shows the generic unknown-error toast.
            if (msg == null) {
                ShowUtil.showToast(MyOrderInfoActivity.this, getString(R.string.error_unknown));
            } else {
                String hint = "";
                Log.d("test", msg.obj.toString());
                switch (msg.what) {
                    // Code 1000 carries the order JSON in obj; if parsing fails, the server_error
                    // hint is shown instead.
                    case 1000:
                        if (parseOrderJson(msg.obj.toString())) {
                            refreshViews();
                        } else {
                            hint = getString(R.string.server_error);
                        }

                        break;
                    // Codes 1100, 1111 and 2222 show obj's text as the toast; any other code shows
                    // nothing.
                    case 1100:
                        if (msg.obj != null)
                            hint = msg.obj.toString();
                        break;
                    case 1111:
                        if (msg.obj != null)
                            hint = msg.obj.toString();
                        break;
                    case 2222:
                        if (msg.obj != null)
                            hint = msg.obj.toString();
                        break;
                }
                if (hint != null && hint.length() > 0) {
                    ShowUtil.showToast(MyOrderInfoActivity.this, hint);
                }
            }
        }

    }

    @Override
    public void onBackPressed() {
        // While the loading dialog is up, Back only dismisses it. The load keeps running, and its
        // result still redraws the page.
        if (loadingDialog.isShowing()) {
            dismissLoadingDialog();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Only order is restored; orderStatus stays null until the load that onCreate starts again
        // succeeds.
        order = (Order) savedInstanceState.getSerializable("order");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // This requires order to be Serializable; it is written before the superclass saves its
        // own state.
        outState.putSerializable("order", order);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports the page resume to StatService.
        StatService.onResume(this);
    }

    @Override
    protected void onDestroy() {
        // cancel(true) interrupts a running background post, and a cancelled AsyncTask skips
        // onPostExecute, so no view updates happen after destroy.
        if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            loadTask.cancel(true);
        }
        // With order set to null, CancelOrderCallback drops a late success reply.
        order = null;
        de.greenrobot.event.EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Marks the order cancelled locally, sets the cancelled label text and redraws, the same steps
     * CancelOrderCallback takes on code 0.
     */
    public void handleOrderCancelled(OrderCancelEvent event) {
        orderStatus = STATUS_CANCELLED;
        order.setcStatus(orderStatus);
        order.setcStatusLang("已取消");
        refreshViews();
    }

    /**
     * After a delete of this order the page closes, because there is no order left to show.
     */
    public void onEventMainThread(OrderDeleteEvent event) {
        handleOrderDeleted(event);
    }

    public void handleOrderDeleted(OrderDeleteEvent event) {
        // Events for other orders are ignored; TextUtils.equals also treats two nulls as equal.
        if (!TextUtils.equals(orderId, event.getOrderid())) return;
        ShowUtil.showToast(this, "订单已删除");
        finish();
    }

    private void goToCart() {
        // Dismisses any loading dialog and sets AppConfig.mainTab to 2, then starts MainActivity
        // through its action string.
        dismissLoadingDialog();
        ShowUtil.showToast(this, "已放入购物车");
        AppConfig.mainTab = 2;
        Intent intent = new Intent();
        intent.setAction("com.draranix.pssc.activity.MainActivity");
        startActivity(intent);
    }

    /**
     * Handles the cancel reply: code 0 marks the order cancelled and redraws, code 100 is silent,
     * and any other code shows the server's message.
     */
    private class CancelOrderCallback implements Response.Listener {
        @Override
        public void onResponse(Object response) {
            handleCancelResponse((String) response);
        }

        public void handleCancelResponse(String cancelResult) {
            Logger.d(cancelResult);
            dismissLoadingDialog();
            try {
                // A reply that is not JSON, or that lacks code, lands in the catch and shows the
                // failure toast instead.
                JSONObject jsonObject = new JSONObject(cancelResult);
                Log.i("net",cancelResult);
                int result_code = jsonObject.getInt("code");
                if (result_code == 0) {
                    // order is null after onDestroy, so a reply that arrives later changes
                    // nothing.
                    if (order == null)
                        return;
                    orderStatus = STATUS_CANCELLED;
                    order.setcStatus(orderStatus);
                    order.setcStatusLang("已取消");
                    refreshViews();
                }else if(result_code != 100){
                    ShowUtil.showToast(UIUtils.getContext(),jsonObject.getString("message"));
                }
            } catch (JSONException e) {
                ShowUtil.showToast(UIUtils.getContext(), "操作失败！");
                e.printStackTrace();
            }
        }

    }

    private class ConfirmReceiptCallback implements Response.Listener {
        /**
         * The weak reference lets the activity be collected while a confirm request is still
         * pending.
         */
        private WeakReference<MyOrderInfoActivity> activityRef;

        @Override
        public void onResponse(Object response) {
            handleConfirmResponse((String) response);
        }

        public ConfirmReceiptCallback(MyOrderInfoActivity activity) {
            activityRef = new WeakReference<MyOrderInfoActivity>(activity);
        }

        public void handleConfirmResponse(String response) {
            Logger.d(response);
            MyOrderInfoActivity activity = activityRef.get();
            // A collected activity means the page is gone, so the reply is dropped.
            if (activity == null)
                return;
            try {
                JSONObject json = new JSONObject(response);
                int result_code = json.getInt("code");
                // Only code 0 is acted on. It sets orderStatus to completed (6), so refreshViews
                // shows the buy-again label; any other code is ignored silently.
                if (result_code == 0) {
                    ShowUtil.showToast(UIUtils.getContext(), "确认收货成功！");
                    activity.orderStatus = STATUS_COMPLETED;
                    activity.order.setcStatusLang("已完成");
                    activity.refreshViews();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow simply finishes this page.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
