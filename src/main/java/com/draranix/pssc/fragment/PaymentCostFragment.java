/*
 * Shows a three-line cost summary (total price, freight, discount) that the host pushes in through
 * updateCosts. The inflated view is kept in rootView and returned again on later onCreateView
 * calls, so the text views keep their last values when the view is recreated.
 */
package com.draranix.pssc.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draranix.pssc.R;

import java.text.DecimalFormat;

/**
 * Title: PaymentCostFragment
 */
public class PaymentCostFragment extends Fragment {
    private View rootView;
    private TextView favorableText, freightText, countPriceText;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        initView(inflater);
        return rootView;
    }
    // 初始化View
    private void initView(LayoutInflater inflaterViews) {
        if (rootView == null) {
            // Inflating with a null root means the layout's root layout_* attributes are not
            // applied.
            rootView = inflaterViews.inflate(R.layout.payment_cost_fragment, null);
            countPriceText = (TextView) rootView.findViewById(R.id.payment_cost_count_price);
            freightText = (TextView) rootView.findViewById(R.id.payment_cost_count_freight);
            favorableText = (TextView) rootView.findViewById(R.id.payment_cost_favorable);
        } else {
            // On reuse, rootView is detached from its old parent, leaving any sibling views in
            // place, so rootView can be returned again.
            ViewGroup p = (ViewGroup) rootView.getParent();
            if (p != null) {
                p.removeView(rootView);
            }
        }
    }

    /**
     * Expects at least three values in this order: count price, freight, favorable. Each is shown
     * with two decimals, for example 12.5 becomes "12.50". Calls made before the view exists do
     * nothing, because countPriceText is still null.
     */
    public void updateCosts(double[] costs) {
        if (countPriceText != null) {
            DecimalFormat format = new DecimalFormat("0.00");
            countPriceText.setText(format.format(costs[0]));
            freightText.setText(format.format(costs[1]));
            favorableText.setText(format.format(costs[2]));
        }
    }

}
