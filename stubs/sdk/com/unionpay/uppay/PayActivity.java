package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the UnionPay SDK's payment screen (no registry serves it). Billing stand-in: never pays;
 * it finishes at once with the extra "pay_result" = "cancel".
 */
public class PayActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = new Intent();
        data.putExtra("pay_result", "cancel");
        setResult(RESULT_CANCELED, data);
        finish();
    }
}
