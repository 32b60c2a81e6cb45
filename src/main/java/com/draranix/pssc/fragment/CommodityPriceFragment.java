/*
 * Renders a product's price block from a Commodity passed through newInstance and kept both in a
 * field and as a serializable argument. The current price is always shown. The Haitao flag then
 * chooses one of two layouts. When the flag is "1", it shows a domestic reference price and the
 * amount saved. Otherwise it shows the original price struck through and a discount equal to ten
 * times the price ratio.
 */
package com.draranix.pssc.fragment;

import android.app.Activity;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draranix.pssc.R;
import com.draranix.pssc.entity.Commodity;
import com.draranix.pssc.util.TypeUtil;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class CommodityPriceFragment extends Fragment {
    private Activity activity;
    private View rootView;
    private TextView priceText;
    private TextView marketPriceText;
    private TextView discountText;
    private TextView savingsText;
    private Commodity commodity;

    public static CommodityPriceFragment newInstance(Commodity item){
        CommodityPriceFragment fragment=new CommodityPriceFragment();
        fragment.commodity=item;
        Bundle args=new Bundle();
        args.putSerializable("commodity", item);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity=activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        initView(inflater);
        return rootView;
    }


    private void initView(LayoutInflater inflater){
        if(rootView==null){
            // After the system recreates the fragment, the field is null and the commodity is read
            // back from the arguments; the code below needs it to be non-null.
            if(commodity==null && getArguments()!=null){
                commodity=(Commodity) getArguments().getSerializable("commodity");
            }
            rootView=inflater.inflate(R.layout.commodity_shopping_layout,null);
            priceText=(TextView)rootView.findViewById(R.id.commodity_price);
            StringBuffer buffer=new StringBuffer();
            // The current price string is shown as given, between the currency sign and the unit
            // text.
            buffer.append("￥").append(commodity.getCprice()).append(activity.getString(R.string.price_unit));
            priceText.setText(buffer.toString());

            marketPriceText=(TextView)rootView.findViewById(R.id.commodity_market_price);
            discountText=(TextView)rootView.findViewById(R.id.commodity_discount);
            savingsText=(TextView)rootView.findViewById(R.id.commodity_jieyue);

            buffer=new StringBuffer();
            if("1".equals(commodity.getIs_Haitao())){//海淘
                savingsText.setVisibility(View.VISIBLE);
                discountText.setVisibility(View.GONE);
                buffer.append("国内参考价：￥").append(commodity.getInitialPrice()).append(activity.getString(R.string.price_unit));
                marketPriceText.setText(buffer.toString());

                buffer=new StringBuffer();
                // The saving is the initial price minus the current price, both parsed to double
                // and taken through BigDecimal.valueOf. Example: "199" and "149" give 199.0 minus
                // 149.0, printed as "50.0". If the current price is higher, the result is negative
                // and is shown as it is.
                String savings=BigDecimal.valueOf(TypeUtil.string2Double(commodity.getInitialPrice())).subtract(BigDecimal.valueOf(TypeUtil.string2Double(commodity.getCprice()))).toPlainString();

                buffer.append("节省：").append(savings).append(activity.getString(R.string.price_unit));
                savingsText.setText(buffer.toString());
            }else{
                savingsText.setVisibility(View.GONE);
                discountText.setVisibility(View.VISIBLE);
                buffer.append("￥").append(commodity.getInitialPrice()).append(activity.getString(R.string.price_unit));
                marketPriceText.setText(buffer.toString());
                // Draws a line through the original price to mark it as the old price.
                marketPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                DecimalFormat decimalFormat=new DecimalFormat("0.0");
                buffer=new StringBuffer();
                double initialPrice=TypeUtil.string2Double(commodity.getInitialPrice());
                // This guard avoids dividing by zero; when the initial price parses to 0, the
                // discount label is hidden.
                if(initialPrice!=0){
                    // Example: current 80 and initial 100 give 10*80/100 = 8, formatted with one
                    // decimal as "8.0" and followed by the discount text.
                    buffer.append(decimalFormat.format(10*TypeUtil.string2Double(commodity.getCprice())/initialPrice)).append(activity.getString(R.string.discount));
                    discountText.setText(buffer.toString());
                }else{
                    discountText.setVisibility(View.GONE);
                }
            }
        }else{
            ViewGroup parent=(ViewGroup)rootView.getParent();
            if(parent!=null){
                parent.removeView(rootView);
            }
        }
    }
}
