/*
 * Lets the user toggle an invoice section: tapping the title shows or hides the content field, and
 * getInvoiceContent returns the trimmed text only while the field is shown, or null otherwise. The
 * root view is inflated once and reused, detached from any old parent on later onCreateView calls.
 * An analytics event is logged each time the view is created.
 */
package com.draranix.pssc.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.draranix.pssc.R;
import com.draranix.pssc.util.ViewUtil;

/**
 * Title: PaymentInvoiceFragment
 */
public class PaymentInvoiceFragment extends Fragment implements View.OnClickListener {
    private Activity activity;
    private View rootView;
    private RadioGroup invoiceTypeGroup;
    private RadioButton invoiceRadioFirst, invoiceRadioSecond;
    private EditText invoiceContentEdit;
    private TextView titleText;
    /**
     * Starts false and flips on every title tap. Because rootView and its edit field are reused,
     * the field's visibility stays in step with this flag across view recreation.
     */
    private boolean invoiceEnabled;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        initView(inflater);
        bindListeners();
        MobclickAgent.onEvent(getActivity(), "AC040103");
        return rootView;
    }

    // 初始化View
    private void initView(LayoutInflater inflaterViews) {
        if (rootView == null) {
            rootView = inflaterViews.inflate(R.layout.payment_invoice_fragment, null);

            titleText = (TextView) rootView.findViewById(R.id.payment_invoice_title);
            invoiceContentEdit = (EditText) rootView.findViewById(R.id.edit_invoice_content);
        } else {
            // Detaches the reused root from its previous parent so it can be returned and attached
            // again.
            ViewUtil.removeSelfFromParent(rootView);
        }
    }

    // 绑定监听事件
    private void bindListeners() {
        titleText.setOnClickListener(this);
    }

    public String getInvoiceContent() {

        // When the invoice is off this returns null, not an empty string; when it is on, an empty
        // field gives an empty string.
        return invoiceEnabled ? invoiceContentEdit.getText().toString().trim() : null;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.payment_invoice_title) {
            if (!invoiceEnabled) {
                invoiceContentEdit.setVisibility(View.VISIBLE);
            } else {
                invoiceContentEdit.setVisibility(View.GONE);
            }
            invoiceEnabled = !invoiceEnabled;
        }
    }
}
