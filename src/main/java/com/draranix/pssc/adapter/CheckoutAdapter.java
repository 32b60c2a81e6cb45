/*
 * Renders a checkout screen as a RecyclerView whose rows come from a caller-owned list of
 * PaymentInfo2 entries, each picking its layout by its view type: address, one product, several
 * products, extras (delivery time, invoice, buyer message), cost summary and discounts.
 * getItemViewType and onCreateViewHolder map that type to a holder class, and onBindViewHolder
 * fills it, partly from the row's data and partly from adapter-level strings set through setters.
 * Taps on address, time, invoice, coupon and present rows are forwarded to a CheckoutListener if
 * one is set, while product taps open GoodsBillActivity directly. The message field writes back
 * into customMessage and schedules a full rebind through refreshLater.
 */
package com.draranix.pssc.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draranix.pssc.R;
import com.draranix.pssc.activity.GoodsBillActivity;
import com.draranix.pssc.domain.Discount_Info;
import com.draranix.pssc.domain.OrderCheckoutVo;
import com.draranix.pssc.domain.PaymentInfo2;
import com.draranix.pssc.domain.Product;
import com.draranix.pssc.image.ImageHelper;
import com.draranix.pssc.util.StringUtil;
import com.draranix.pssc.util.SystemUtils;
import com.draranix.pssc.util.TypeUtil;
import com.draranix.pssc.util.UIUtils;

import java.util.List;

/**
 * 自定义的收银台
 */
public class CheckoutAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;

    /**
     * Stored by reference from the constructor, so the caller's later edits to this list are what
     * the adapter reads; the caller must notify the adapter after changing it.
     */
    private List<PaymentInfo2> items;

    private LayoutInflater inflater;

    /**
     * Optional; every holder checks it for null before calling, so clicks are silently dropped
     * until setListener is called.
     */
    private CheckoutListener listener;

    private boolean enabled;

    /**
     * Coupon amount shown in the cost row; empty or null means no coupon is applied, which also
     * switches the coupon row's action icon.
     */
    private String couponText;

    private String presentText;

    /**
     * Starts empty rather than null so getCustomMessage never returns null unless the field is set
     * elsewhere; updated only by the message field's listeners.
     */
    private String customMessage = "";

    /**
     * Null until setInvoiceInfo is called; while empty, binding leaves the invoice text untouched.
     */
    private String invoiceInfo = null;

    private String receiveTime = null;

    /**
     * The inflater is taken once here from the given context and reused for every row and every
     * sub-view built in the bind helpers.
     */
    public CheckoutAdapter(Context context, List<PaymentInfo2> items) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Returns null for any view type outside the six handled cases, so each PaymentInfo2 in the
     * list must carry one of these types.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;

        switch (viewType) {
            case PaymentInfo2.VIEW_TYPE_ADDRESS:
                holder = new AddressViewHolder(inflater.inflate(R.layout.item_payment_address, parent, false));
                break;
            case PaymentInfo2.VIEW_TYPE_SINGLE_GOODS:
                holder = new SingleGoodsViewHolder(inflater.inflate(R.layout.item_payment_single_goods, parent, false));
                break;
            case PaymentInfo2.VIEW_TYPE_MULTI_GOODS:
                holder = new MultiGoodsViewHolder(inflater.inflate(R.layout.item_payment_multi_goods, parent, false));
                break;
            case PaymentInfo2.VIEW_TYPE_EXTRA:
                holder = new ExtraViewHolder(inflater.inflate(R.layout.item_payment_extra, parent, false));
                break;
            case PaymentInfo2.VIEW_TYPE_COST:
                holder = new CostViewHolder(inflater.inflate(R.layout.item_payment_cost, parent, false));
                break;
            case PaymentInfo2.VIEW_TYPE_DISCOUNT:
                holder = new DiscountViewHolder(inflater.inflate(R.layout.item_payment_discount, parent, false));
                break;
        }

        return holder;
    }

    /**
     * The cast in each case depends on onCreateViewHolder having built the holder class for the
     * same view type that getItemViewType reported for this position.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PaymentInfo2 info = items.get(position);
        int viewType = info.getViewType();
        switch (viewType) {
            case PaymentInfo2.VIEW_TYPE_ADDRESS:
                bindAddressHolder((AddressViewHolder) holder, position);
                break;
            case PaymentInfo2.VIEW_TYPE_SINGLE_GOODS:
                SingleGoodsViewHolder singleGoodsViewHolder = (SingleGoodsViewHolder) holder;
                // Shows only the first product, so a single-goods row needs an order whose
                // goods_list has at least one entry.
                Product product = items.get(position).orderCheckoutVo.goods_list.get(0);
                singleGoodsViewHolder.goodsNameText.setText(product.Goods_name);
                singleGoodsViewHolder.goodsNumText.setText("x " + product.Goods_number);
                singleGoodsViewHolder.goodsPriceText.setText(context.getString(R.string.price_unit_symbol) + product.Goods_price);
                if ("1".equals(product.Is_gift)) {
                    singleGoodsViewHolder.freeGiftText.setVisibility(View.VISIBLE);
                } else {
                    singleGoodsViewHolder.freeGiftText.setVisibility(View.GONE);
                }
                ImageHelper.displayUrl(product.Size180_180, singleGoodsViewHolder.goodsPicture);
                break;
            case PaymentInfo2.VIEW_TYPE_MULTI_GOODS:
                bindMultiGoodsHolder((MultiGoodsViewHolder) holder, position);
                break;
            case PaymentInfo2.VIEW_TYPE_EXTRA:
                ExtraViewHolder extraViewHolder = (ExtraViewHolder) holder;
                // Each of the three values is written only when non-empty; otherwise the view
                // keeps whatever text it already has from the layout or an earlier bind.
                if (!TextUtils.isEmpty(invoiceInfo)) {
                    extraViewHolder.invoiceText.setText(invoiceInfo);
                }
                if (!TextUtils.isEmpty(receiveTime)) {
                    extraViewHolder.receiveTimeText.setText(receiveTime);
                }
                if (!TextUtils.isEmpty(customMessage)) {
                    extraViewHolder.messageEdit.setText(customMessage);
                }
                break;
            case PaymentInfo2.VIEW_TYPE_COST:
                CostViewHolder costHolder = (CostViewHolder) holder;
                PaymentInfo2 paymentInfo = items.get(position);
                // Freight is prefixed with a plus and goods amount is not; filtNull is applied to
                // both values before they are joined to the currency symbol.
                String fee = "+" + context.getString(R.string.price_unit_symbol) + StringUtil.filtNull(paymentInfo.freight);
                String goodsCost = context.getString(R.string.price_unit_symbol) + StringUtil.filtNull(paymentInfo.goodsAmount);
                costHolder.costText.setText(goodsCost);
                costHolder.feeText.setText(fee);
                String couponAmount = "";
                if (!TextUtils.isEmpty(couponText)) {
                    // For example, couponText "5" becomes a long dash, the price unit symbol, then
                    // 5, and the action icon changes to the express-none image; with no coupon the
                    // amount is blank and the more-arrow icon is shown.
                    couponAmount = "—" + context.getString(R.string.price_unit_symbol) + couponText;
                    costHolder.couponActionIcon.setImageResource(R.mipmap.img_express_none);
                } else {
                    costHolder.couponActionIcon.setImageResource(R.mipmap.ic_black_more);
                }
                costHolder.couponAmountText.setText(couponAmount);
                // Same rule as the coupon line, applied to presentText and the present row's icon
                // and amount.
                String presentAmount = "";
                if (!TextUtils.isEmpty(presentText)) {
                    presentAmount = "—" + context.getString(R.string.price_unit_symbol) + presentText;
                    costHolder.presentActionIcon.setImageResource(R.mipmap.img_express_none);
                } else {
                    costHolder.presentActionIcon.setImageResource(R.mipmap.ic_black_more);
                }
                costHolder.presentAmountText.setText(presentAmount);
                break;
            case PaymentInfo2.VIEW_TYPE_DISCOUNT:
                bindDiscountHolder((DiscountViewHolder) holder, position);
                break;
        }
    }

    /**
     * Shows a hint instead of the address fields when there is no address or its id is empty;
     * otherwise the three address views are shown and the hint is hidden.
     */
    private void bindAddressHolder(AddressViewHolder addressViewHolder, int position) {
        PaymentInfo2 paymentInfo = items.get(position);
        if (paymentInfo.cAddress == null || TextUtils.isEmpty(paymentInfo.cAddress.getId())) {
            addressViewHolder.locationHintText.setVisibility(View.VISIBLE);
            addressViewHolder.addressText.setVisibility(View.GONE);
            addressViewHolder.usernameText.setVisibility(View.GONE);
            addressViewHolder.phoneText.setVisibility(View.GONE);
        } else {
            addressViewHolder.locationHintText.setVisibility(View.GONE);
            addressViewHolder.addressText.setVisibility(View.VISIBLE);
            addressViewHolder.usernameText.setVisibility(View.VISIBLE);
            addressViewHolder.phoneText.setVisibility(View.VISIBLE);
            /**
             * 设置地址信息
             * */
            StringBuffer sb = new StringBuffer();
            // The address line is the resource prefix followed by province, city, district and
            // street with no separators, skipping any that are null; e.g. province A, null city,
            // district C and street D give prefix + "ACD".
            sb.append(context.getString(R.string.payment_order_address2));
            if (paymentInfo.cAddress.getProvince() != null) {
                sb.append(paymentInfo.cAddress.getProvince());
            }
            if (paymentInfo.cAddress.getCity() != null) {
                sb.append(paymentInfo.cAddress.getCity());
            }
            if (paymentInfo.cAddress.getDistrict() != null) {
                sb.append(paymentInfo.cAddress.getDistrict());
            }
            if (paymentInfo.cAddress.getAddress() != null) {
                sb.append(paymentInfo.cAddress.getAddress());
            }
            addressViewHolder.addressText.setText(sb.toString());
            addressViewHolder.usernameText.setText(paymentInfo.cAddress.getConsignee());
            addressViewHolder.phoneText.setText(paymentInfo.cAddress.getPhone());
        }
    }

    /**
     * Counts products from goods_list (zero when the order or list is null), writes the count
     * line, then rebuilds one thumbnail per product in the horizontal gallery and pads its right
     * side.
     */
    private void bindMultiGoodsHolder(MultiGoodsViewHolder multiGoodsViewHolder, int position) {
        int goodsCount = 0;
        OrderCheckoutVo orderCheckoutVo = items.get(position).orderCheckoutVo;
        if (orderCheckoutVo != null && orderCheckoutVo.goods_list != null) {
            goodsCount = orderCheckoutVo.goods_list.size();
        }
        /**
         * 包含赠品数
         */
        if (orderCheckoutVo != null && orderCheckoutVo.gift_number > 0) {
            StringBuffer sb = new StringBuffer();
            // length marks where the first part, up to and including the full-width comma, ends;
            // it is passed with two colours so the total and the gift part can be drawn
            // differently.
            sb.append(context.getString(R.string.all)).append(goodsCount).append("件，");
            int length = sb.toString().length();
            sb.append("含赠品").append(orderCheckoutVo.gift_number).append(context.getString(R.string.piece));
            String str = sb.toString();
            multiGoodsViewHolder.goodsCountText.setText(UIUtils.setForeTextColor(str, length, ContextCompat.getColor(context, R.color.goods_detail_car), ContextCompat.getColor(context, R.color.blue_4792eb)));
        } else {
            multiGoodsViewHolder.goodsCountText.setText(context.getString(R.string.all) + goodsCount + context.getString(R.string.piece));
        }
        // Clearing first keeps a recycled holder from showing thumbnails left over from the row it
        // was last bound to.
        if (multiGoodsViewHolder.gallery.getChildCount() > 0) {
            multiGoodsViewHolder.gallery.removeAllViews();
        }
        for (int i = 0; i < goodsCount; i++) {
            View sView = inflater.inflate(R.layout.adapter_item_multi_goods, multiGoodsViewHolder.gallery, false);
            ImageView goodsImageView = (ImageView) sView.findViewById(R.id.img_goods);
            TextView goodsNumText = (TextView) sView.findViewById(R.id.tv_goods_num);
            TextView goodsPriceText = (TextView) sView.findViewById(R.id.tv_goods_price);
            Product product = orderCheckoutVo.goods_list.get(i);
            goodsNumText.setText("x " + product.Goods_number);
            goodsPriceText.setText(context.getString(R.string.price_unit_symbol) + product.Goods_price);
            ImageHelper.displayUrl(product.Size180_180, goodsImageView);
            if ("1".equals(product.Is_gift)) {
                sView.findViewById(R.id.tv_freegift).setVisibility(View.VISIBLE);
            } else {
                sView.findViewById(R.id.tv_freegift).setVisibility(View.GONE);
            }
            multiGoodsViewHolder.gallery.addView(sView);
        }
        // Each thumbnail is reserved 106 dp plus a fixed 55 dp; e.g. with 106 dp at 212 px, 55 dp
        // at 110 px, two products and a 1080 px screen, 424 + 110 = 534 is less than 1080, so
        // right padding is 1080 - 534 = 546 px.
        int delWidth = TypeUtil.dip2px(context, 106) * goodsCount;
        if (delWidth + TypeUtil.dip2px(context, 55) < SystemUtils.getScreenWidth()) {
            int paddingWidth = SystemUtils.getScreenWidth() - delWidth - TypeUtil.dip2px(context, 55);
            multiGoodsViewHolder.gallery.setPadding(0, 0, paddingWidth, 0);
        } else {
            // When the thumbnails fill the screen or more, padding is reset to zero so a recycled
            // holder does not keep padding from a shorter list.
            multiGoodsViewHolder.gallery.setPadding(0, 0, 0, 0);
        }
    }

    /**
     * Rebuilds the discount list from scratch on every bind; a null or empty discountList leaves
     * the container empty.
     */
    private void bindDiscountHolder(DiscountViewHolder holder, int position) {
        PaymentInfo2 paymentInfo = items.get(position);
        holder.container.removeAllViews();
        if (paymentInfo.discountList != null && paymentInfo.discountList.size() > 0) {
            // The container is cleared and its rows are rebuilt on every bind. Each discount adds
            // two children, a divider and then the entry, so n discounts give 2n children.
            if (holder.container.getChildCount() <= 0) {
                for (int i = 0; i < paymentInfo.discountList.size(); i++) {
                    Discount_Info discount = paymentInfo.discountList.get(i);
                    View v = inflater.inflate(R.layout.default_horizontal_deliver, holder.container, false);
                    /**
                     * 分割线
                     */
                    holder.container.addView(v);

                    /**
                     * 设置折扣条目信息
                     * */
                    View child = inflater.inflate(R.layout.adapter_item_discount, holder.container, false);
                    TextView titleText = (TextView) child.findViewById(R.id.tv_discount_title);
                    TextView descText = (TextView) child.findViewById(R.id.tv_discount_memo);
                    TextView rateText = (TextView) child.findViewById(R.id.tv_discount_rate);
                    titleText.setText(discount.getDiscount_title());
                    descText.setText(discount.getDiscount_memo());
                    // The rate is shown with a minus sign and the currency symbol, e.g. rate 3
                    // shows as -, symbol, 3.
                    rateText.setText("-" + context.getString(R.string.price_unit_symbol) + discount.getDiscount_rate());
                    /**
                     * 将条目添加到容器中
                     * */
                    holder.container.addView(child);
                }
            }
        }
    }

    /**
     * The type comes straight from the item, so it always matches the switch used by
     * onBindViewHolder for the same position.
     */
    @Override
    public int getItemViewType(int position) {
        return items.get(position).getViewType();
    }

    /**
     * Guards only against a null list; the other methods call items.get directly.
     */
    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Setting these values does not redraw anything by itself; the cost row picks them up on its
     * next bind.
     */
    public void setCouponText(String couponText) {
        this.couponText = couponText;
    }

    public void setPresentText(String presentText) {
        this.presentText = presentText;
    }

    /**
     * Returns the trimmed message last captured from the message field, or an empty string if none
     * was entered.
     */
    public String getCustomMessage() {
        return customMessage;
    }

    public void setReceiveTime(String receiveTime) {
        this.receiveTime = receiveTime;
    }

    public void setInvoiceInfo(String invoiceInfo) {
        this.invoiceInfo = invoiceInfo;
    }

    /**
     * Posts notifyDataSetChanged to the message queue of the calling thread's Looper, so the
     * rebind runs after the current editor or focus callback has returned.
     */
    private void refreshLater() {
        new Handler().post(new Runnable() {
            public void run() {
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Callbacks for rows whose action is decided by the host; coupon and present callbacks receive
     * an empty string from the row itself or the current amount from its icon.
     */
    public interface CheckoutListener {
        void onTimeClick(View v);

        void onAddressClick();

        void onInvoiceClick();

        void onCouponClick(String txt);

        void onPresentClick(String txt);
    }

    public void setListener(CheckoutListener listener) {
        this.listener = listener;
    }

    /**
     * Any tap on the address row goes to onAddressClick, whether the row shows an address or the
     * hint.
     */
    class AddressViewHolder extends RecyclerView.ViewHolder {
        TextView usernameText;
        TextView phoneText;
        TextView addressText;
        TextView locationHintText;

        public AddressViewHolder(View itemView) {
            super(itemView);
            usernameText = (TextView) itemView.findViewById(R.id.tv_username);
            phoneText = (TextView) itemView.findViewById(R.id.tv_user_phone);
            addressText = (TextView) itemView.findViewById(R.id.tv_address);
            locationHintText = (TextView) itemView.findViewById(R.id.tv_add_location);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != listener) {
                        listener.onAddressClick();
                    }
                }
            });
        }
    }

    /**
     * Tapping the row opens GoodsBillActivity with the full goods_list of the item at the holder's
     * current adapter position.
     */
    class SingleGoodsViewHolder extends RecyclerView.ViewHolder {
        TextView goodsNameText;

        TextView goodsNumText;

        TextView goodsPriceText;

        ImageView goodsPicture;

        TextView freeGiftText;

        public SingleGoodsViewHolder(View itemView) {
            super(itemView);
            goodsNameText = (TextView) itemView.findViewById(R.id.tv_goods_name);
            goodsNumText = (TextView) itemView.findViewById(R.id.tv_goods_num);
            goodsPriceText = (TextView) itemView.findViewById(R.id.tv_goods_price);
            goodsPicture = (ImageView) itemView.findViewById(R.id.img_goods_pic);
            freeGiftText = (TextView) itemView.findViewById(R.id.tv_freegift);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GoodsBillActivity.start(context, items.get(getAdapterPosition()).orderCheckoutVo.goods_list);
                }
            });
        }
    }

    /**
     * The menu area, the gallery and the whole row all share this holder's onClick, so every one
     * of them opens the same product bill.
     */
    class MultiGoodsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView goodsCountText;
        LinearLayout gallery;

        public MultiGoodsViewHolder(View itemView) {
            super(itemView);
            goodsCountText = (TextView) itemView.findViewById(R.id.tv_goods_count);
            gallery = (LinearLayout) itemView.findViewById(R.id.id_gallery);
            itemView.findViewById(R.id.rl_menu).setOnClickListener(this);
            gallery.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            GoodsBillActivity.start(context, items.get(getAdapterPosition()).orderCheckoutVo.goods_list);
        }
    }

    /**
     * Handles the delivery-time and invoice rows by id and keeps customMessage in step with the
     * message field.
     */
    class ExtraViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView receiveTimeText;

        TextView invoiceText;

        EditText messageEdit;

        public ExtraViewHolder(View itemView) {
            super(itemView);
            receiveTimeText = (TextView) itemView.findViewById(R.id.tv_receive_time);
            invoiceText = (TextView) itemView.findViewById(R.id.tv_invoice_info);
            messageEdit = (EditText) itemView.findViewById(R.id.edit_custom_message);
            itemView.findViewById(R.id.rl_receive_time).setOnClickListener(this);
            itemView.findViewById(R.id.rl_invoice_switch).setOnClickListener(this);
            messageEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Only the Done action captures the text; the trimmed value is stored and a
                    // rebind is posted, while empty text just clears customMessage without a
                    // rebind.
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        if (v.getText() != null && v.getText().toString().length() > 0) {
                            customMessage = v.getText().toString().trim();
                            refreshLater();
                        } else {
                            customMessage = "";
                        }
                    }
                    // Returning false leaves the Done action unconsumed, so the editor's default
                    // handling still runs.
                    return false;
                }
            });
            // Losing focus is a second capture point, so a message typed without pressing Done can
            // still be stored when the user moves on.
            messageEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        if (((TextView) v).getText() != null && ((TextView) v).toString().length() > 0) {
                            customMessage = ((TextView) v).getText().toString().trim();
                            refreshLater();
                        } else {
                            customMessage = "";
                        }
                    }
                }
            });
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rl_receive_time:
                    if (null != listener) {
                        listener.onTimeClick(v);
                    }
                    break;
                case R.id.rl_invoice_switch:
                    if (null != listener) {
                        listener.onInvoiceClick();
                    }
                    break;
            }
        }
    }

    /**
     * Both the coupon and present rows respond to taps on the whole row and on their action icons,
     * each routed by view id.
     */
    class CostViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView costText;

        TextView feeText;

        ImageView couponActionIcon;

        ImageView presentActionIcon;

        TextView couponAmountText;

        TextView presentAmountText;

        public CostViewHolder(View itemView) {
            super(itemView);
            costText = (TextView) itemView.findViewById(R.id.tv_cost);
            feeText = (TextView) itemView.findViewById(R.id.tv_fee);
            couponAmountText = (TextView) itemView.findViewById(R.id.tv_coupon);
            presentAmountText = (TextView) itemView.findViewById(R.id.tv_present);
            couponActionIcon = (ImageView) itemView.findViewById(R.id.img_coupon_action);
            presentActionIcon = (ImageView) itemView.findViewById(R.id.img_present_action);
            itemView.findViewById(R.id.rl_cash_coupon).setOnClickListener(this);
            itemView.findViewById(R.id.rl_present).setOnClickListener(this);
            couponActionIcon.setOnClickListener(this);
            presentActionIcon.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rl_cash_coupon:
                    if (null != listener) {
                        // A tap on the row sends an empty string, while a tap on the icon below
                        // sends the current couponText, letting the listener tell the two apart.
                        listener.onCouponClick("");
                    }
                    break;
                case R.id.img_coupon_action:
                    if (null != listener) {
                        listener.onCouponClick(couponText);
                    }
                    break;
                case R.id.rl_present:
                    if (null != listener) {
                        listener.onPresentClick("");
                    }
                    break;
                // Mirrors the coupon case: the icon passes presentText, which may be null if
                // setPresentText was never called.
                case R.id.img_present_action:
                    if (null != listener) {
                        listener.onPresentClick(presentText);
                    }
                    break;
            }
        }
    }

    /**
     * Holds only the vertical container that bindDiscountHolder refills with divider and entry
     * views on every bind.
     */
    class DiscountViewHolder extends RecyclerView.ViewHolder {
        LinearLayout container;

        public DiscountViewHolder(View itemView) {
            super(itemView);
            container = (LinearLayout) itemView.findViewById(R.id.ll_discount);
        }
    }
}
