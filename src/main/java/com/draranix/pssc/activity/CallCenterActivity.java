/*
 * Shows a customer-service screen with two rows: one opens ChatLoginActivity for chat, and the
 * other opens the phone dialer with a number read from shared preferences. onCreate sets up the
 * toolbar, looks up the two row layouts in initData, then attaches one shared click listener that
 * switches on the clicked view's id. The toolbar's up arrow closes the screen.
 */
package com.draranix.pssc.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import com.draranix.pssc.R;
import com.draranix.pssc.activity.base.BaseActivity;
import com.draranix.pssc.app.PSSCApplication;
import com.draranix.pssc.huanxin.activity.ChatLoginActivity;
import com.draranix.pssc.util.SharedPreferencesUtils;
import com.draranix.pssc.util.ShowUtil;
import com.draranix.pssc.util.UIUtils;

public class CallCenterActivity extends BaseActivity {
    private RelativeLayout chatLayout;

    private RelativeLayout callLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_center);
        initToolbar();
        initViews();
        // initData must run before setListeners, because it assigns the two layout fields that
        // setListeners dereferences.
        initData();
        setListeners();
    }

    @Override
    protected void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getString(R.string.customer_center));
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {
        chatLayout = (RelativeLayout) findViewById(R.id.customer_chat);
        callLayout = (RelativeLayout) findViewById(R.id.customer_call);
    }

    private void setListeners() {
        chatLayout.setOnClickListener(clickListener);
        callLayout.setOnClickListener(clickListener);
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Both rows share this listener, so the branch is chosen by view id; a view with any
            // other id falls through and nothing happens.
            switch (v.getId()) {
                case R.id.customer_chat:
                    //联系客服，启动聊天界面
                    Intent intent = new Intent(CallCenterActivity.this, ChatLoginActivity.class);
                    startActivity(intent);
                    break;
                case R.id.customer_call:
                    callCustomerService();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isopetate = false;
        // The home id is the up arrow enabled in initToolbar; it is consumed here by finishing the
        // activity, and every other item is passed to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
            isopetate = true;
        } else {
            isopetate = super.onOptionsItemSelected(item);
        }
        return isopetate;
    }

    private void callCustomerService() {
        // The number comes from the preference key sp_customer_service_phone; when it is absent or
        // empty, a failure toast is shown instead of opening the dialer.
        String customerService = SharedPreferencesUtils.getData(PSSCApplication.getAppInstance(), "sp_customer_service_phone");
        if (TextUtils.isEmpty(customerService)) {
            ShowUtil.showToast(UIUtils.getContext(), getResources().getString(R.string.customer_call_failed));
        } else {
            // ACTION_DIAL only opens the dialer with the number prefilled, for example tel:123,
            // and the user still places the call.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + customerService));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }
}
