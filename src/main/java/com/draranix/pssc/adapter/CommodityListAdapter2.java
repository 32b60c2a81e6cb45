/*
 * Feeds a product list whose first row, when any coupons exist, is a strip of coupon tiles, with
 * every goods row shifted down by one position. Tapping a coupon not yet received records its type
 * id and starts CouponReceiveTask, which shows the shared dialog, posts the request off the main
 * thread and reports the outcome as a toast. Each goods row shows name, image, price, tags and
 * stock state. Its cart button builds a flying copy of the product image aimed at the fragment's
 * cart icon, and when that animation ends it sends AddToCartRequest. responseListener turns a
 * code-0 reply into an AddToShoppingCarEvent on EventBus. The context must be an Activity, because
 * getView and the cart animation cast it.
 */
package com.draranix.pssc.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draranix.pssc.R;
import com.draranix.pssc.app.AppConfig;
import com.draranix.pssc.domain.GoodsInfo;
import com.draranix.pssc.entity.MobileBouns;
import com.draranix.pssc.event.AddToShoppingCarEvent;
import com.draranix.pssc.fragment.IndexButtomFragment;
import com.draranix.pssc.image.ImageHelper;
import com.draranix.pssc.request.AddToCartRequest;
import com.draranix.pssc.util.AnimationUtils;
import com.draranix.pssc.util.ClientUtil;
import com.draranix.pssc.util.DialogUtil;
import com.draranix.pssc.util.MapUtils;
import com.draranix.pssc.util.ShowUtil;
import com.draranix.pssc.util.TypeUtil;
import com.draranix.pssc.util.UIUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CommodityListAdapter2 extends BaseAdapter {
    private LayoutInflater inflater;
    private List<GoodsInfo> goods;
    /**
     * Shared by getView and the cart click listener; each use overwrites it, so it points only at
     * the last bound or clicked goods row.
     */
    private ItemHolder holder;
    private Context context;
    /**
     * Built once in the constructor, then shown and dismissed by CouponReceiveTask around each
     * coupon request.
     */
    private Dialog dialog = null;
    private ArrayList<MobileBouns> bonuses = null;//优惠券信息集合
    private int selectedIndex = 0;//选中的优惠券的索引
    /**
     * Set by a coupon tap just before receiveCoupon, then read by requestCoupon on the worker
     * thread as the typeid parameter.
     */
    private String typeId;
    /**
     * Supplies the window position of the cart icon, which is the end point of the add-to-cart
     * animation.
     */
    private IndexButtomFragment fragment ;

    /**
     * Holds the two arrow images of the coupon strip; a new one is made each time the strip is
     * built and it is not stored in any tag.
     */
    class CouponHolder{
        ImageView left,right;
    }

    public CommodityListAdapter2(Context context, ArrayList<GoodsInfo> g_lst, ArrayList<MobileBouns> b_lst, IndexButtomFragment fragment) {
        this.context = context;
        this.goods = g_lst;
        // Because bonuses is never null, the other methods call size and isEmpty on it without
        // checks.
        this.bonuses = b_lst == null ? new ArrayList<MobileBouns>() : b_lst;//若无优惠券也需空指针处理
        this.fragment = fragment;
        inflater = LayoutInflater.from(context);
        dialog = DialogUtil.getDialog(context);
    }

    @Override
    public int getCount() {
        // Example: 3 goods and 2 coupons give 4 rows, with row 0 being the coupon strip; with no
        // coupons the count equals goods.size().
        int background_count = 0 ;
        if (bonuses.isEmpty()) {//扩展，无优惠券的情况
            return goods.size();
        }
        if (0 != bonuses.size()){
            background_count = 1 ;//若有优惠券，数据源需加1条数据
        }
        return goods.size() + background_count;
    }

    @Override
    public Object getItem(int position) {
        if (bonuses.isEmpty()) {
            return goods.get(position);
        } else {
            // With coupons present, the position is shifted down by one, so row 2 maps to goods
            // index 1.
            return goods.get(position - ( (0==bonuses.size()?0 : 1 )) );
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // The cast requires an Activity context; whatever view currently has focus in that
        // Activity loses it before the row is bound.
        Activity act = (Activity)context;
        View curr = act.getCurrentFocus();
        if (curr != null) {
            curr.clearFocus();
        }


        //在数据源0-1处添加一条数据，作为banner
        if (( 0!=bonuses.size()) && position < 1) {
            //判断第一条数据是否金额布局（或不用查看优惠券的第一条）
            if(null == convertView || convertView instanceof LinearLayout){
                // The strip is rebuilt from bonuses whenever the recycled view is null or a
                // LinearLayout; any other recycled view is returned as is, with its tiles
                // unchanged.
                final CouponHolder couponHolder= new CouponHolder();
                convertView = inflater.inflate(R.layout.commodity_activities_bounsitem, null);
                LinearLayout layout = (LinearLayout)convertView.findViewById(
                        R.id.commodity_mobile_ll);
                couponHolder.left    = (ImageView)convertView.findViewById(R.id.left);
                couponHolder.right   = (ImageView)convertView.findViewById(R.id.right);

                // Adds one TextView tile per coupon to commodity_mobile_ll, each holding amount,
                // minimum spend and a status line, each line preceded by a newline.
                for (int i = 0; i < this.bonuses.size(); i++) {
                    final int index = i;//这个参数在监听器中只能使用该种写法，否则无法绑定之前的i
                    final TextView money = new TextView(context);
                    //判断是否领取该优惠券
                    if ("1".equals(this.bonuses.get(i).getStatus())) {//已领取
                        // Received coupons (status "1") get the selected background, black amount
                        // and condition text, and a red status line.
                        money.setBackgroundResource(R.mipmap.quan_select);
                        // split("\\.",2)[0] keeps only the whole part of the amount, e.g. "20.00"
                        // gives "￥20"; the RelativeSizeSpan starts at index 1, so the digits are
                        // drawn 2.5 times larger while the currency sign keeps the normal size.
                        String amountText = "￥" + this.bonuses.get(i).getType_money().split("\\.",2)[0]   ;
                        SpannableString sp = new SpannableString(amountText);
                        sp.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, amountText.length(),
                                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        sp.setSpan(new RelativeSizeSpan(2.5f), 1, amountText.length(),
                                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        sp.setSpan(new ForegroundColorSpan(Color.BLACK),0,sp.length(),Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        money.append("\n");
                        money.append(sp);

                        String infor = "消费满" + this.bonuses.get(i).getMin_goods_amount().split("\\.",2)[0] + "使用" ;
                        SpannableString condition = new SpannableString(infor);
                        condition.setSpan(new ForegroundColorSpan(Color.BLACK),6,condition.length(),Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                        money.append("\n");
                        money.append(condition);

                        String received = "-已领取-" ;
                        SpannableString hint = new SpannableString(received);
                        hint.setSpan(new ForegroundColorSpan(Color.RED),0,received.length(),Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        money.append("\n");
                        money.append(hint);

                    } else {//未领取
                        // Coupons not yet received use the default background, with all three
                        // lines in white.
                        money.setBackgroundResource(R.mipmap.quan_defult);
                        String amountText = "￥" + this.bonuses.get(i).getType_money().split("\\.",2)[0]   ;
                        SpannableString sp = new SpannableString(amountText);
                        sp.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, amountText.length(),
                                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        sp.setSpan(new RelativeSizeSpan(2.5f), 1, amountText.length(),
                                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        sp.setSpan(new ForegroundColorSpan(Color.WHITE),0,amountText.length(),Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        money.append("\n");
                        money.append(sp);

                        String infor = "消费满" + this.bonuses.get(i).getMin_goods_amount().split("\\.",2)[0] + "使用";
                        SpannableString condition = new SpannableString(infor);
                        condition.setSpan(new ForegroundColorSpan(Color.WHITE),0,infor.length(),Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        money.append("\n");
                        money.append(condition);

                        String hintString = "-点击领取-";
                        SpannableString hint = new SpannableString(hintString);
                        hint.setSpan(new ForegroundColorSpan(Color.WHITE),0,hintString.length(),Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        money.append("\n");
                        money.append(hint);
                    }

                    // setMargins and setPadding take raw pixels, while setTextSize(16) is in
                    // scaled pixels.
                    LinearLayout.LayoutParams lPm = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    lPm.setMargins(10, 10, 10, 10);
                    money.setTextSize(16);
                    money.setPadding(0, -20, 0 ,10);
                    money.setGravity(Gravity.CENTER);
                    money.setLayoutParams(lPm);
                    layout.addView(money);//在LinearLayout中加载TextView控件
                    money.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A tap while logged out opens the login screen, and a tap on a
                            // received coupon does nothing. Otherwise the index and typeId are
                            // stored before receiveCoupon because the background task reads
                            // typeId.
                            if (AppConfig.getCurrentUser() == null) {
                                startLogin();
                            } else if (!"1".equals(bonuses.get(index).getStatus())) {
                                selectedIndex = index;
                                ShowUtil.showLog("这是第"+selectedIndex+"个");
                                typeId = bonuses.get(selectedIndex).getType_id();
                                receiveCoupon();
                                // The tapped tile is redrawn in the received style at once, before
                                // the request result arrives. Its text is cleared and the same
                                // three lines used when building the strip are appended.
                                TextView text = (TextView) v;
                                text.setBackgroundResource(R.mipmap.quan_select);
                                text.setText("");
                                String amountText = "￥" + bonuses.get(selectedIndex).getType_money().split("\\.",2)[0]   ;
                                SpannableString sp = new SpannableString(amountText);
                                sp.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, amountText.length(),
                                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                sp.setSpan(new RelativeSizeSpan(2.5f), 1, amountText.length(),
                                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                sp.setSpan(new ForegroundColorSpan(Color.BLACK),0,sp.length(),Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                text.append("\n");
                                text.append(sp);

                                String infor = "消费满" + bonuses.get(selectedIndex).getMin_goods_amount().split("\\.",2)[0] + "使用" ;
                                SpannableString condition = new SpannableString(infor);
                                condition.setSpan(new ForegroundColorSpan(Color.BLACK),6,condition.length(),Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                text.append("\n");
                                text.append(condition);

                                String received = "-已领取-" ;
                                SpannableString hint = new SpannableString(received);
                                hint.setSpan(new ForegroundColorSpan(Color.RED),0,received.length(),Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                text.append("\n");
                                text.append(hint);
                            }
                        }
                    });
                }
                // Example: 4 coupons show the left and right arrows, while 3 or fewer hide them
                // with GONE.
                if(bonuses.size()>3){
                    couponHolder.left.setVisibility(View.VISIBLE);
                    couponHolder.right.setVisibility(View.VISIBLE);
                }else{
                    couponHolder.left.setVisibility(View.GONE);
                    couponHolder.right.setVisibility(View.GONE);
                }
            }
        } else {

            // A goods row is inflated when the recycled view is null or a RelativeLayout;
            // otherwise its ItemHolder is read from the tag.
            if (null == convertView || convertView instanceof RelativeLayout) {
                holder = new ItemHolder();
                convertView = inflater.inflate(R.layout.commodity_activities_item, parent, false);
                holder.name = (TextView) convertView.findViewById(R.id.commodity_item_name);
                holder.image = (ImageView) convertView
                        .findViewById(R.id.commodity_item_imageview);
                holder.imgHint = (ImageView) convertView.findViewById(R.id.commodity_item_img_hint);
                holder.shopPrice = (TextView) convertView.findViewById(R.id.commodity_shop_price);
                holder.sellingPoint = (TextView) convertView.findViewById(R.id.commodity_nm);
                holder.addCart = (ImageView) convertView
                        .findViewById(R.id.commodity_item_addshopping);
                holder.haitaoTag = (TextView) convertView.findViewById(R.id.commodity_item_haitaotag);
                holder.bookTag = (TextView) convertView.findViewById(R.id.tv_isbook);

                convertView.setTag(holder);
            } else {
                holder = (ItemHolder) convertView.getTag();
            }

            // Any exception while binding, such as a bad index, is printed and logged, and the row
            // is still returned, possibly only partly filled.
            try {
                //取数据源过程中调整position
                final GoodsInfo goodsInfo = goods
                        .get(position - (0 == bonuses.size() ? 0: 1 ));
                holder.name.setText(goodsInfo.goods_name);
                ImageHelper.displayUrl("http://images.shop.example/" + goodsInfo.move_img,
                        holder.image);//商品图片
                // The price text is the currency symbol resource followed by Promote_price. Its
                // first character is sized at 14dp and the rest at 20dp, since the true flag makes
                // AbsoluteSizeSpan use dip.
                String pm = context.getString(R.string.price_unit_symbol) + goodsInfo.Promote_price;
                Spannable span = new SpannableString(pm);
                span.setSpan(new AbsoluteSizeSpan(14, true), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                span.setSpan(new AbsoluteSizeSpan(20, true), 1, pm.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.shopPrice.setText(span);
                // haitaoTag is shown only when Is_HaiTao is exactly "1"; any other value,
                // including null, hides it.
                if ("1".equals(goodsInfo.Is_HaiTao)) {
                    holder.haitaoTag.setVisibility(View.VISIBLE);
                } else {
                	holder.haitaoTag.setVisibility(View.GONE);
                    StringBuffer sb = new StringBuffer();
                    DecimalFormat df = new DecimalFormat("0.0");// 折扣保留一位小数
                    double discount = TypeUtil.string2Double(goodsInfo.Promote_price) * 10
                            / TypeUtil.string2Double(goodsInfo.Shop_price);
                    sb.append(df.format(discount)).append(context.getString(R.string.discount));
                }
                Log.d("test", "----commodityAdapter2");
                holder.sellingPoint.setText(goodsInfo.SellingPoint);//商品卖点

                // A null or empty yxNum makes the cart button INVISIBLE, keeping its space, and
                // shows the hint image. A count of 0 or less shows the hint and removes the button
                // with GONE, and a positive count shows the button.
                if(!TextUtils.isEmpty(goodsInfo.yxNum)){//yxNum:商品有效库存
                    if(TypeUtil.string2Integer(goodsInfo.yxNum)<=0){
                        holder.imgHint.setVisibility(View.VISIBLE);
                        holder.addCart.setVisibility(View.GONE);
                    }else{
                        holder.imgHint.setVisibility(View.GONE);
                        holder.addCart.setVisibility(View.VISIBLE);
                    }
                }else{
                    holder.addCart.setVisibility(View.INVISIBLE);
                    holder.imgHint.setVisibility(View.VISIBLE);
                }

                //判断是否预定
                if("1".equals(goodsInfo.Is_book)){
                    // bookTag is shown only when Is_book is exactly "1".
                    holder.bookTag.setVisibility(View.VISIBLE);
                }else{
                    holder.bookTag.setVisibility(View.GONE);
                }

                // 加入购物车
                holder.addCart.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Only an empty stock string or a count of exactly 0 gives the
                        // out-of-stock toast here; rows with a count at or below 0 already have
                        // this button hidden at bind time.
                        if(!TextUtils.isEmpty(goodsInfo.yxNum)){//yxNum:商品有效库存
                            if(TypeUtil.string2Integer(goodsInfo.yxNum)==0){
                                ShowUtil.showToast(context,context.getString(R.string.commodity_out_of_stock));
                            }else{
                                // Climbs three levels from the button to the row view whose tag is
                                // the ItemHolder. The image used below then belongs to the clicked
                                // row, not to whichever row the holder field last pointed at. This
                                // relies on the button sitting exactly three levels deep in
                                // commodity_activities_item.
                                View parent = (View) v.getParent().getParent().getParent();//确定所点击的view
                                holder = (ItemHolder) parent.getTag();
                                // startLoc and endLoc receive the window x and y of the tapped
                                // button and of the cart icon, which become the animation's start
                                // and end points.
                                final int[] startLoc = new int[2];
                                // 得到加入购物车按钮的坐标
                                v.getLocationInWindow(startLoc);
                                // 得到购物车图标的坐标
                                final int[] endLoc = new int[2];
                                fragment.getWineNumberLocation(endLoc);
                                // A new ImageView carrying the row's current drawable is what gets
                                // animated, so the image in the list row itself does not move.
                                ImageView imageView = new ImageView(context);
                                imageView.setImageDrawable(holder.image.getDrawable());
                                AnimationSet set = AnimationUtils.getAddAnimSet((Activity) context,
                                        imageView, startLoc, endLoc);
                                set.setAnimationListener(new AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {
                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        // The flying copy is hidden first, and the cart request is
                                        // sent only once the animation ends. The request carries
                                        // the goods id, promCode and the string "1", and
                                        // responseListener handles the reply.
                                        imageView.setVisibility(View.GONE);
                                        new AddToCartRequest(goodsInfo.goods_id, goodsInfo.promCode, "1", responseListener)
                                                .execute();
                                    }
                                });
                            }

                        }else{
                            ShowUtil.showToast(context,context.getString(R.string.commodity_out_of_stock));
                        }



                    }

                });
            } catch (Exception e) {
                e.printStackTrace();
                ShowUtil.showLog(">CommodityAdapter2发生异常="+e.getMessage());
            }

        }
        return convertView;
    }

    /**
     * Starts CouponReceiveTask; typeId must already hold the chosen coupon's type id, since the
     * task reads it.
     */
    protected void receiveCoupon() {
        new CouponReceiveTask().execute();
    }
    /**
     * Opens the login screen through an implicit intent action; no new-task flag is added, which
     * works because the context is an Activity.
     */
    private void startLogin() {
        Intent intent = new Intent();
        intent.setAction("com.draranix.pssc.activity.newLoginActivity");
        context.startActivity(intent);
    }
    class ItemHolder {
        TextView name;
        ImageView image;
        ImageView imgHint;
        TextView shopPrice;
        TextView sellingPoint;
        ImageView addCart;
        TextView haitaoTag, bookTag;

    }

    /**
     * Parses the add-to-cart reply. Both "code" and "message" are read before the switch, so a
     * missing "message" fails even on success. A JSONException, including a missing key or, on
     * code 0, a missing "result", shows the server-error toast.
     */
    private com.android.volley.Response.Listener<String> responseListener = new com.android.volley.Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            try {
                JSONObject json = new JSONObject(response);
                String code = json.getString("code");
                String message = json.getString("message");
                int value = TypeUtil.string2Integer(code);
                // Only code 0 posts an AddToShoppingCarEvent carrying the "result" string to
                // EventBus subscribers; every other code falls through to the message toast below.
                switch (value) {
                    case 0:
                        AddToShoppingCarEvent event = new AddToShoppingCarEvent(json.getString("result"));
                        de.greenrobot.event.EventBus.getDefault().post(event);
                        break;

                    default:
                        break;
                }
                if(value!=0){
                    ShowUtil.showToast(UIUtils.getContext(),message);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                ShowUtil.showToast(UIUtils.getContext(),UIUtils.getString(R.string.server_error));
            }
        }

    };


    /**
     * Runs the coupon request on a background thread, with the shared dialog shown around it. The
     * Message it returns carries a status in what and the payload in obj.
     */
    private class CouponReceiveTask extends AsyncTask<Void,Void,Message>{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if(dialog!=null){
                dialog.show();
            }
        }

        @Override
        protected Message doInBackground(Void... params) {
            // params is always empty because receiveCoupon calls execute() with no arguments.
            return  requestCoupon(params);
        }

        @Override
        protected void onPostExecute(Message msg) {
            // Runs on the main thread, which is where the dialog is dismissed and toasts are
            // shown.
            handleResult(msg);
        }

        /**
         * What 1000 gives a result toast, the 2222 timeout message from requestCoupon is
         * shown as a toast, and any other code shows the unknown error toast.
         */
        protected void handleResult(Message result){
            super.onPostExecute(result);
            // The dialog is dismissed first on every path, including a null result.
            if(dialog!=null){
                dialog.dismiss();
            }
            if(result == null){
                ShowUtil.showToast(context, context.getString(R.string.error_unknown));
            }else{
                switch (result.what){
                    case 1000:
                        ShowUtil.showLog("获得移动端优惠券" + result.obj.toString());
                        // Success is judged by isResultOk on the string form of obj, which looks
                        // for an integer "Code" equal to 0.
                        if(isResultOk(result.obj.toString())){
                            ShowUtil.showToast(context, "领取优惠券成功啦，快去买酒吧!");
                        }else{
                            ShowUtil.showToast(context, "领取失败");
                        }
                        break;
                    case 2222:
                        ShowUtil.showToast(context, String.valueOf(result.obj));
                        break;
                    default:
                        ShowUtil.showToast(context, context.getString(R.string.error_unknown));
                        break;
                }
            }
        }

        protected Message requestCoupon(Void... args){
            // Base parameters come from MapUtils.getParamsMap with the current time in
            // milliseconds. uid needs a logged-in user; the coupon tap checks that before starting
            // the task, and a null user here would throw NullPointerException.
            Map map = MapUtils.getParamsMap(System.currentTimeMillis());
            map.put("uid", AppConfig.getCurrentUser().getuId());
            map.put("typeid", typeId);
            // The pooled Message is returned as is only on failure, where what 2222 carries the
            // connection timeout text. On success it is replaced by the one built by client.getMsg
            // from the server result.
            Message msg = Message.obtain();
            ClientUtil client = new ClientUtil();
            String url = "https://app.shop.example/index.php/User/ReceiveMoveBouns/" + AppConfig.accessTokenId;
            if (client.post(url, map)) {
                msg = client.getMsg(context,client.getResult());
            } else {
                msg.what = 2222;
                msg.obj = context.getString(R.string.connection_time_out);
            }
            return msg;
        }

    }

    /**
     * Returns true only when result parses as a JSON object with integer "Code" equal to 0, e.g.
     * {"Code":0} gives true and {"Code":1} gives false. Unparseable text or a missing key prints
     * the stack trace and returns false. The key is "Code" with a capital C, unlike "code" in
     * responseListener.
     */
    private boolean isResultOk(String result){
        boolean flag = false;
        try{
            JSONObject object = new JSONObject(result);
            if(0 == object.getInt("Code")){
                flag = true;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return flag;
    }

}
