/*
 * Shows a completed payment on the same layout as the failure screen. It swaps in the success
 * image and hint, hides the method chooser, and fills the order number, consignee, phone, address
 * and amount from intent extras such as those goToPaymentSuccess sets. One bottom button opens the
 * order list and the other the main screen; both close this one. onResume and onPause report page
 * start and end to the analytics agent.
 */
package com.draranix.pssc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.draranix.pssc.R;
import com.draranix.pssc.activity.base.BaseActivity;
import com.draranix.pssc.app.AppConfig;

public class PaymentSuccessActivity extends BaseActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses payment_error_activity, so the view ids match the failure screen, and initViews
        // hides the parts that only apply there.
        setContentView(R.layout.payment_error_activity);
        initToolbar();
        initData();
        initViews();
        initEvents();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean flag;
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
        // Unlike the failure screen, setSupportActionBar is called here, so initToolbar must run
        // before anything reads the action bar.
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("");
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

    }

    @Override
    protected void initData() {

    }

    @Override
    public void initViews() {
        ImageView img = (ImageView) findViewById(R.id.img_payment_error_state);
        img.setImageResource(R.mipmap.pic_over);
        TextView hint = (TextView)findViewById(R.id.payment_error_hint);
        hint.setText(R.string.payment_success_hint);
        TextView payTip = (TextView) findViewById(R.id.txt_payment_error_payTip);
        payTip.setText("");
        findViewById(R.id.ll_payment_error_payment).setVisibility(View.GONE);
        TextView btn1 = (TextView) findViewById(R.id.txt_payment_error_btn1);
        TextView btn2 = (TextView)findViewById(R.id.txt_payment_error_btn2);
        btn1.setText("");
        btn2.setText("");
        btn1.setOnClickListener(this);
        btn2.setOnClickListener(this);
        TextView orderNo = (TextView) findViewById(R.id.txt_payment_error_orderNo);
        TextView name = (TextView) findViewById(R.id.txt_payment_error_orderName);
        TextView phone = (TextView) findViewById(R.id.txt_payment_error_orderPhone);
        TextView address = (TextView) findViewById(R.id.txt_payment_error_orderAddr);
        TextView money = (TextView) findViewById(R.id.txt_payment_error_money);
        // Each line is set only when its extra is present; otherwise the layout's own text stays.
        // The "orderId" extra fills the order-number line.
        Intent intent = getIntent();
        if(intent != null) {
            if (intent.hasExtra("orderId")){
                orderNo.setText(getString(R.string.payment_order_number,intent.getStringExtra("orderId")));
            }
            if (intent.hasExtra("cname")) {
                name.setText(getString(R.string.payment_order_name, intent.getStringExtra("cname")));
            }
            if (intent.hasExtra("cphone")) {
                phone.setText(getString(R.string.payment_order_phone, intent.getStringExtra("cphone")));
            }
            if (intent.hasExtra("caddress")) {
                address.setText(getString(R.string.payment_order_address, intent.getStringExtra("caddress")));
            }
            if (intent.hasExtra("amount")) {
                money.setText(intent.getStringExtra("amount"));
            }
        }
    }

    private void initEvents() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Sets the shared AppConfig.mainTab to 0 and then starts the main screen by action name.
     */
    private void goHome(){
        finish();
        Intent intent = new Intent();
        intent.setAction("com.draranix.pssc.activity.MainActivity");
        AppConfig.mainTab =0;
        startActivity(intent);
    }
    private void goMyOrder(){
        finish();
        Intent intent = new Intent(PaymentSuccessActivity.this, MyOrderActivity.class);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.txt_payment_error_btn1:
                goMyOrder();
                break;
            case R.id.txt_payment_error_btn2:
                goHome();
                break;
            default:
                break;
        }
    }
    /**
     * Page start and end are reported under the simple class name, paired across onResume and
     * onPause.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }



}
