/*
 * Fills one goods-detail page section from a single GoodsDetailInfo and handles the taps on it.
 * The constructor looks up the scroll view, then findViews caches the widgets and registers this
 * object as click, banner-page and scroll listener, and bindData writes the goods fields into
 * them. The quantity shown in goodsNumText is shared state: the plus and minus buttons and the
 * quantity dialog all read and rewrite it, and each accepted change is passed to the
 * GoodsChangeListener as a string. The activity, discount, service-label and pingjian rows open
 * bottom popups with the full details. As a snap page it allows snapping only once its scroll view
 * is scrolled to the bottom, and it passes scroll events on to the listener.
 */
package com.draranix.pssc.view.snapscrollview;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.draranix.pssc.R;
import com.draranix.pssc.adapter.GoodsActivityAdapter;
import com.draranix.pssc.activity.CartGoodsSearchActivity;
import com.draranix.pssc.activity.tools.PhotoViewDetailActivity;
import com.draranix.pssc.domain.CartListNewVo;
import com.draranix.pssc.domain.DiscountInfoBean;
import com.draranix.pssc.domain.GoodsActivityVo;
import com.draranix.pssc.domain.GoodsDetailInfo;
import com.draranix.pssc.holder.BannerImageHolder;
import com.draranix.pssc.util.DateUtils;
import com.draranix.pssc.util.DialogUtil;
import com.draranix.pssc.util.ShowUtil;
import com.draranix.pssc.util.SystemUtils;
import com.draranix.pssc.view.RoundCornerDialog;
import com.draranix.pssc.view.TimeSpikeView;

import java.util.ArrayList;
import java.util.List;

public class GoodsDetailView implements View.OnClickListener, McoyScrollView.ScrollListener, McoySnapPageLayout.PageListener {

    /**
     * Inflated page layout. Every widget lookup in findViews and bindData goes through it, and
     * getPageView returns it to the snap layout.
     */
    private View rootView;
    /**
     * Used for strings, inflation and toasts. The popup methods cast it to Activity, so it has to
     * be an Activity for those popups to open.
     */
    private Context context;
    /**
     * Goods data supplied at construction and never replaced. All binding and every dialog reads
     * from this one instance.
     */
    private final GoodsDetailInfo goodsInfo;
    ConvenientBanner banner;
    private TextView presaleText;
    private TextView nameText;
    private TextView honorText;
    private TextView priceText;
    private TextView saledText;
    private TextView imgPageText;//查看商品图片页数
    private TextView label1Text;
    private TextView label1TagText;
    private TextView label2Text;
    private TextView label2TagText;
    private TextView label3Text;
    private TextView label3TagText;
    private TextView goodsNumText;
    private TextView pingjianText;
    private TextView activityText;
    private TextView activityContentText;
    private TextView discountText;
    private TextView couponTipsText;
    private ImageView haitaoTagView;

    private TimeSpikeView timeSpikeView;

    /**
     * Optional receiver of quantity and scroll changes. Every call site checks it for null, so
     * leaving it unset only drops the events.
     */
    private GoodsChangeListener listener;

    /**
     * Must be assigned before findViews runs, because findViews registers this object as its
     * scroll listener.
     */
    private McoyScrollView scrollView = null;

    public GoodsDetailView(Context context, View rootView, GoodsDetailInfo goodsDetailInfo) {
        this.context = context;
        this.rootView = rootView;
        this.goodsInfo = goodsDetailInfo;
        // Looked up first so that findViews can register on it.
        this.scrollView = (McoyScrollView) rootView.findViewById(R.id.product_scrollview);
        // Widgets have to be cached before bindData runs, since bindData writes to these fields
        // without looking them up again.
        findViews();
        bindData();
    }

    private void bindData() {
        // Stops auto-turning and disables looping, so the banner shows the image list once, in
        // order, and only moves when the user swipes.
        banner.stopTurning();
        banner.setCanLoop(false);
        banner.setPages(new com.bigkoo.convenientbanner.holder.CBViewHolderCreator() {
            @Override
            public Object createHolder() {
                return new BannerImageHolder();
            }
        }, goodsInfo.imgUrlList).setOnItemClickListener(new com.bigkoo.convenientbanner.listener.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Opens the full-screen photo viewer on the tapped image, passing the whole URL
                // list so the viewer can page through every image.
                PhotoViewDetailActivity.start(context,
                        goodsInfo.imgUrlList, position);
            }
        });
        // A value of 1 marks a presale item. The presale tag is shown and the name is prefixed
        // with the three_blackspace string resource. Any other value hides the tag and shows the
        // bare name.
        if(goodsInfo.isBook == 1){
            this.presaleText.setVisibility(View.VISIBLE);
            this.nameText.setText(context.getString(R.string.three_blackspace)+goodsInfo.name);
        }else{
            this.presaleText.setVisibility(View.GONE);
            this.nameText.setText(goodsInfo.name);
        }
        // Only a value of 1 shows the haitao tag image. Any other value hides it.
        if(goodsInfo.isHaitao == 1){
            this.haitaoTagView.setVisibility(View.VISIBLE);
        }else{
            this.haitaoTagView.setVisibility(View.GONE);
        }
        // Only the first three service notes have fixed slots on the page, with index 0, 1 and 2
        // going to label rows 1, 2 and 3. Notes after index 2 are skipped here, but they still
        // appear in the dialog that opens from the ll_labels row.
        for(int i = 0;i<goodsInfo.ServiceNote.size();i++){
            GoodsDetailInfo.ServiceNoteBean serviceNoteBean = goodsInfo.ServiceNote.get(i);
            if(i == 0){
                label1Text.setText(serviceNoteBean.getMark());
                label1TagText.setText(serviceNoteBean.getTitle());
            }else if(i == 1){
                label2Text.setText(serviceNoteBean.getMark());
                label2TagText.setText(serviceNoteBean.getTitle());
            }else if(i == 2){
                label3Text.setText(serviceNoteBean.getMark());
                label3TagText.setText(serviceNoteBean.getTitle());
            }
        }
        // The price text is built by prefixing the VIP price with the yuan sign.
        this.priceText.setText("￥"+goodsInfo.vipPrice);
        // An empty or null point string hides the honor line. Otherwise the text is shown as is.
        if(TextUtils.isEmpty(goodsInfo.point)){//无荣誉
            this.honorText.setVisibility(View.GONE);
        }else{
            this.honorText.setVisibility(View.VISIBLE);
            this.honorText.setText(goodsInfo.point);
        }
        this.saledText.setText("已售"+goodsInfo.Sellered);

        // A promotion end time of 0 means no timed sale, so the countdown row is hidden.
        if(goodsInfo.Promote_end_date == 0){
            rootView.findViewById(R.id.ll_sales_ontime).setVisibility(View.GONE);
        }else{
            rootView.findViewById(R.id.ll_sales_ontime).setVisibility(View.VISIBLE);
            // The remaining time is end minus now, multiplied by 1000L to turn seconds into
            // milliseconds in long arithmetic before formatting. For example, end 5000 and now
            // 4400 give 600 s, which becomes 600000 ms.
            timeSpikeView.setTimes(DateUtils.formatTime((goodsInfo.Promote_end_date-goodsInfo.Promote_now_date)*1000L));
            timeSpikeView.run();
        }
        // The promotion row appears only when activity info exists. It shows the promotion title
        // and name, and tapping it opens showPromDialog.
        if (goodsInfo.goodsDetailActivityInfo == null) {
            rootView.findViewById(R.id.rl_activity).setVisibility(View.GONE);
        }else{
            rootView.findViewById(R.id.rl_activity).setVisibility(View.VISIBLE);
            this.activityText.setText(goodsInfo.goodsDetailActivityInfo.getProm_title());
            this.activityContentText.setText(goodsInfo.goodsDetailActivityInfo.getProm_name());
        }
        // The discount row is hidden when there is no discount object, when its status is -1, or
        // when its list is null or empty. Otherwise the row shows only the first entry's title,
        // and tapping it lists all the titles.
        if (goodsInfo.AppDiscountInfo == null || goodsInfo.AppDiscountInfo.getStatus() == -1 ||
                goodsInfo.AppDiscountInfo.getDiscount_info() == null
                || goodsInfo.AppDiscountInfo.getDiscount_info().size() <= 0) {
            rootView.findViewById(R.id.rl_aap_discount).setVisibility(View.GONE);
        }else{
            rootView.findViewById(R.id.rl_aap_discount).setVisibility(View.VISIBLE);
            this.discountText.setText(goodsInfo.AppDiscountInfo.getDiscount_info().get(0).getDiscount_title());
        }
        // Picks one of two fixed sentences: one says coupons can be used on this item, the other
        // says they cannot.
        if (goodsInfo.youhui) {
            this.couponTipsText.setText("本商品可使用优惠券");
        } else {
            this.couponTipsText.setText("本商品不可使用优惠券");
        }
        // The pingjian row is hidden when the text is empty. When shown, the row displays the text
        // and a tap opens the same text in a warning popup.
        if (TextUtils.isEmpty(goodsInfo.pingjian)) {
            rootView.findViewById(R.id.rl_pingjian).setVisibility(View.GONE);
        }else{
            rootView.findViewById(R.id.rl_pingjian).setVisibility(View.VISIBLE);
            this.pingjianText.setText(goodsInfo.pingjian);
        }
    }

    /**
     * One handler serves every view that findViews registered, and it dispatches on the view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_dec_num:
                // The inline counter is parsed from the text shown on the page, so the displayed
                // value is the only place the quantity is stored.
                int currentNum = Integer.parseInt(goodsNumText.getText().toString());
                // A toast stops the minus button at 1, so this button never takes the quantity
                // below 1. For example, 2 becomes 1, and a second tap only shows the toast.
                if(currentNum<=1){
                    ShowUtil.showToast(context,"购买数量不能小于1");
                    return;
                }
                currentNum--;
                goodsNumText.setText(currentNum+"");
                if(listener != null){
                    listener.onGoodsNumChanged(currentNum+"");
                }
                break;
            case R.id.tv_goods_num:
                // Opens the edit dialog seeded with the current displayed number. That number is
                // restored there if the user clears the field.
                showGoodsNumDialog(Integer.parseInt(goodsNumText.getText().toString()));
                break;
            case R.id.tv_inc_num:
                // Reuses the local declared in the minus case. The plus button has no upper limit:
                // 5 becomes 6, and the listener is told "6".
                currentNum = Integer.parseInt(goodsNumText.getText().toString());
                currentNum++;
                goodsNumText.setText(currentNum+"");
                if(listener != null){
                    listener.onGoodsNumChanged(currentNum+"");
                }
                break;
            case R.id.rl_pingjian:
                // Each detail popup opens only when its data is present, so a tap on a row with no
                // data does nothing.
                if(goodsInfo != null && goodsInfo.pingjian != null){
                    showWarningDialog(context.getString(R.string.pingjian), goodsInfo.pingjian);
                }
                break;
            case R.id.ll_labels:
                if(goodsInfo != null && goodsInfo.ServiceNote != null){
                    showServiceNoteDialog(goodsInfo.ServiceNote);
                }
                break;
            case R.id.rl_activity:
                if(goodsInfo != null && goodsInfo.goodsDetailActivityInfo != null){
                    showPromDialog(goodsInfo.goodsDetailActivityInfo);
                }
                break;
            case R.id.rl_aap_discount:
                if (goodsInfo != null && goodsInfo.AppDiscountInfo != null && goodsInfo.AppDiscountInfo.getDiscount_info() != null) {
                    // Joins every discount title with a newline between entries and none after the
                    // last one. For example, titles A, B and C become "A\nB\nC".
                    StringBuffer possibleInfo= new StringBuffer();
                    List<DiscountInfoBean.discount_info> discount_infos = goodsInfo.AppDiscountInfo.getDiscount_info();
                    for (int i = 0; i < discount_infos.size(); i++) {
                        possibleInfo.append(discount_infos.get(i).getDiscount_title());
                        if (i < discount_infos.size() - 1) {
                            possibleInfo.append('\n');
                        }
                    }
                    showWarningDialog(context.getString(R.string.app_discount),
                            possibleInfo.toString());
                }
                break;
        }
    }

    /**
     * 输入框弹出窗
     */
    public void showGoodsNumDialog(final int initNum) {
        // The dialog has its own number field and plus/minus buttons. None of them touch the page
        // counter until Confirm accepts a value.
        View popview = LayoutInflater.from(context).inflate(R.layout.dialog_edit_goods_num, null);
        final EditText numEdit = (EditText) popview.findViewById(R.id.tv_goods_num);
        TextView mNo = (TextView) popview.findViewById(R.id.tv_cancel);
        TextView mYes = (TextView) popview.findViewById(R.id.tv_confirm);
        TextView inc_button = (TextView) popview.findViewById(R.id.tv_inc_num);
        TextView dec_button = (TextView) popview.findViewById(R.id.tv_dec_num);
        // The dialog width is the screen width minus 180 px, and the dialog is centered.
        final RoundCornerDialog dialog = DialogUtil.getRoundDialog(context, popview, -1,
                SystemUtils.getScreenWidth() - 180, Gravity.CENTER,-1);
        dialog.show();
        // Seeds the field with the page's current quantity.
        numEdit.setText(initNum + "");
        mNo.setOnClickListener(new View.OnClickListener() {//点击取消按钮
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Confirm rejects zero and otherwise accepts any non-empty text as is. It copies the text into goodsNumText and hands
        // the same string to the listener. The text is not parsed here, so normalization depends
        // on the Done and focus handlers.
        mYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (numEdit.getText() == null) {
                    ShowUtil.showToast(context, "起购量不能为空");
                } else {
                    String s = numEdit.getText().toString();
                    if (TextUtils.isEmpty(s)) {
                        ShowUtil.showToast(context, "起购量不能为空");
                    } else if (s.trim().matches("0+")) {
                        ShowUtil.showToast(context, "购买数量至少一件！");
                    } else {
                        // Dismisses the dialog only on an accepted value. Empty and zero inputs
                        // leave it open for correction.
                        dialog.dismiss();
                        goodsNumText.setText(s);
                        if (listener != null) {
                            listener.onGoodsNumChanged(s);
                        }
                    }
                }
            }
        });
        inc_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty field text is read as 0, so plus on an empty field gives 1.
                String text = numEdit.getText().toString().trim();
                int current_num = TextUtils.isEmpty(text) ? 0 : Integer.parseInt(text);
                current_num++;
                numEdit.setText(current_num + "");
            }
        });
        dec_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty text also reads as 0 here. The value never drops below 1: from 0 or 1 the
                // button only shows a toast, and from 3 it gives 2.
                String text = numEdit.getText().toString().trim();
                int current_num = TextUtils.isEmpty(text) ? 0 : Integer.parseInt(text);
                if (current_num <= 1) {
                    ShowUtil.showToast(context, "购买数量至少一件！");
                } else {
                    current_num--;
                    numEdit.setText(current_num + "");
                }
            }
        });
        numEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the Done action is handled. Returning false for other actions leaves them
                // to the default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // Clearing focus here also makes the focus listener below run its own
                    // normalization.
                    numEdit.clearFocus();
                    // Empty text puts back the value the dialog opened with. Otherwise the text is
                    // parsed and written back as an int, which strips leading zeros, so "007"
                    // becomes "7".
                    if (v.getText().length() <= 0
                            && TextUtils.isEmpty(v.getText().toString().trim())) {
                        ShowUtil.showToast(context, "起购量不能为空");
                        numEdit.setText(initNum + "");
                    } else {
                        // Reads from v, the view that fired the action, which is the same field as
                        // numEdit.
                        int i = Integer.parseInt(v.getText().toString().trim());
                        numEdit.setText(i + "");
                    }
                    handled = true;
                }
                return handled;
            }
        });
        numEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Runs only when focus is lost. It hides the soft keyboard, then normalizes the
                // field the same way the Done handler does.
                if (!hasFocus) {
                    numEdit.clearFocus();
                    //隐藏键盘
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The keyboard is closed against the field's window token, so the field must
                    // still be attached when focus leaves it.
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    //失去焦点时，判断输入框内部内容是否为空，
                    String strMinSoldNum = ((EditText) v).getText().toString().trim();
                    // Applies the same rule as Done: empty text restores initNum, and any other
                    // text is parsed and rewritten as an int.
                    if (((EditText) v).getText().length() <= 0
                            && TextUtils.isEmpty(((EditText) v).getText().toString().trim())) {
                        ShowUtil.showToast(context, "起购量不能为空");
                        numEdit.setText(initNum + "");
                    } else {
                        int i = Integer.parseInt(((EditText) v).getText().toString().trim());
                        numEdit.setText(i + "");
                    }
                }
            }
        });
    }

    /**
     * Shows a titled text popup that is half the screen height tall and anchored to the bottom of
     * the Activity content view. Its sure button only dismisses it.
     */
    private void showWarningDialog(String title,String warnings){
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_warnings, null);
        TextView tv_title = (TextView) contentView.findViewById(R.id.tv_title);
        TextView tv_sure = (TextView) contentView.findViewById(R.id.tv_sure);
        TextView tv_content = (TextView) contentView.findViewById(R.id.tv_content);
        tv_title.setText(title);
        tv_content.setText(warnings);//内容
        final PopupWindow popupWindow = DialogUtil.getBgPopupWindow(contentView, (Activity) context, SystemUtils.getScreenHeight() / 2);
        // Anchors to android.R.id.content in the Activity's decor view, so the popup opens over
        // the whole screen content.
        popupWindow.showAtLocation((View) ((Activity) context).getWindow().getDecorView().findViewById(android.R.id.content), Gravity.BOTTOM, 0, 0);
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is dismissed only while it is still showing.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });
    }

    /**
     * Lists every service note, not only the three shown inline. Each note gets one inflated row
     * with its mark, title and note text, added in list order.
     */
    private void showServiceNoteDialog(List<GoodsDetailInfo.ServiceNoteBean> serviceNotes) {
        View contentView;
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_scrolling, null);
        TextView tv_title = (TextView) contentView.findViewById(R.id.tv_title);
        TextView tv_sure = (TextView) contentView.findViewById(R.id.tv_sure);
        tv_title.setText(context.getString(R.string.service_introduce));
        LinearLayout ll_labels = (LinearLayout) contentView.findViewById(R.id.ll_content);

        for (int i = 0; i < serviceNotes.size(); i++) {
            // Inflates with the parent but attachToRoot false, so layout params come from
            // ll_labels and addView below does the attaching.
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_item_label, ll_labels, false);
            TextView textView = (TextView) view.findViewById(R.id.tv_label_content);
            TextView tv_label1 = (TextView) view.findViewById(R.id.tv_label1);
            TextView tv_label_tag1 = (TextView) view.findViewById(R.id.tv_label_tag1);
            GoodsDetailInfo.ServiceNoteBean serviceNoteBean = serviceNotes.get(i);
            tv_label1.setText(serviceNoteBean.getMark());
            tv_label_tag1.setText(serviceNoteBean.getTitle());
            textView.setText(serviceNoteBean.getNote());
            ll_labels.addView(view);
        }
        // The popup height is 75% of the screen height.
        final PopupWindow popupWindow = DialogUtil.getBgPopupWindow(contentView, (Activity) context, (int) (SystemUtils.getScreenHeight() * 0.75));
        popupWindow.showAtLocation((View) ((Activity) context).getWindow().getDecorView().findViewById(android.R.id.content), Gravity.BOTTOM, 0, 0);
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });
    }

    /**
     * Builds a flat row list for GoodsActivityAdapter from three promotion groups, in a fixed
     * order: gift (满赠), instant discount (立减) and redemption (换购). It also collects every
     * promotion id for the "more" link.
     */
    private void showPromDialog(CartListNewVo.ZiyingBean.ListBean.PromListBean goodsActivitys) {
        final View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_scrolling_goods_activity, null);
        TextView sureView = (TextView) contentView.findViewById(R.id.tv_sure);
        TextView tv_title = (TextView) contentView.findViewById(R.id.tv_title);
        final TextView tv_more = (TextView) contentView.findViewById(R.id.tv_more);
        RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.recycler);
        tv_title.setText(context.getString(R.string.free_onsales));

        int promType = 0;
        List<GoodsActivityVo> goodsActivityVos = new ArrayList<>();
        List<CartListNewVo.ZiyingBean.ListBean.PromListBean.PromClassBean> zPromClassBean = goodsActivitys.getZp_prom_class();
        List<CartListNewVo.ZiyingBean.ListBean.PromListBean.PromClassBean> lPromClassBean = goodsActivitys.getLj_prom_class();
        List<CartListNewVo.ZiyingBean.ListBean.PromListBean.PromClassBean> hPromClassBean = goodsActivitys.getHg_prom_class();
        // Comma-separated promotion ids from all three groups, in the order they are added. The
        // more-link handler drops the trailing comma.
        final StringBuffer promIds = new StringBuffer();
        // Each gift promotion adds one activity row, followed by one gift-goods row per promoted
        // item, and each of those rows carries the same promotion code.
        if (zPromClassBean != null && zPromClassBean.size() > 0) {//满赠部分
            promType++;
            for (CartListNewVo.ZiyingBean.ListBean.PromListBean.PromClassBean promClassBean : zPromClassBean) {
                GoodsActivityVo goodsActivityVo = new GoodsActivityVo(GoodsActivityVo.VIEW_TYPE_ACTIVITY);
                goodsActivityVo.GPromExplain = promClassBean.getGPromExplain();
                goodsActivityVo.PromLabel = "满赠";
                goodsActivityVo.PromName = promClassBean.getPromNameRule();
                goodsActivityVo.GPromCode = promClassBean.getGPromCode();
                promIds.append(promClassBean.getPromId()).append(",");
                goodsActivityVos.add(goodsActivityVo);
                if (promClassBean.getPromGoods() != null && promClassBean.getPromGoods().size() > 0) {
                    for (CartListNewVo.ZiyingBean.ListBean.PromListBean.PromClassBean.PromGoodsBean promGoods : promClassBean.getPromGoods()) {
                        GoodsActivityVo goodsActivityVo3 = new GoodsActivityVo(GoodsActivityVo.VIEW_TYPE_GOODS_MZ);
                        goodsActivityVo3.promGoodsBean = promGoods;
                        goodsActivityVo3.GPromCode = promClassBean.getGPromCode();
                        goodsActivityVos.add(goodsActivityVo3);
                    }
                }
            }
        }

        // Instant-discount promotions add only an activity row. No goods rows follow them.
        if (lPromClassBean != null && lPromClassBean.size() > 0) {//立减部分
            promType++;
            for (CartListNewVo.ZiyingBean.ListBean.PromListBean.PromClassBean promClassBean : lPromClassBean) {
                GoodsActivityVo goodsActivityVo = new GoodsActivityVo(GoodsActivityVo.VIEW_TYPE_ACTIVITY);
                goodsActivityVo.GPromExplain = promClassBean.getGPromExplain();
                goodsActivityVo.PromLabel = "立减";
                goodsActivityVo.GPromCode = promClassBean.getGPromCode();
                goodsActivityVo.PromName = promClassBean.getPromNameRule();
                promIds.append(promClassBean.getPromId()).append(",");
                goodsActivityVos.add(goodsActivityVo);
            }
        }

        // Redemption promotions use the redemptions string resource as their label, and they are
        // followed by redemption-goods rows, just as gift promotions are followed by gift rows.
        if (hPromClassBean != null && hPromClassBean.size() > 0) {//换购部分
            promType++;
            for (CartListNewVo.ZiyingBean.ListBean.PromListBean.PromClassBean promClassBean : hPromClassBean) {
                GoodsActivityVo goodsActivityVo = new GoodsActivityVo(GoodsActivityVo.VIEW_TYPE_ACTIVITY);
                goodsActivityVo.GPromExplain = promClassBean.getGPromExplain();
                goodsActivityVo.PromLabel = context.getString(R.string.redemptions);
                goodsActivityVo.PromName = promClassBean.getPromNameRule();
                goodsActivityVo.GPromCode = promClassBean.getGPromCode();
                promIds.append(promClassBean.getPromId()).append(",");
                goodsActivityVos.add(goodsActivityVo);
                if (promClassBean.getPromGoods() != null && promClassBean.getPromGoods().size() > 0) {
                    for (CartListNewVo.ZiyingBean.ListBean.PromListBean.PromClassBean.PromGoodsBean promGoods : promClassBean.getPromGoods()) {
                        GoodsActivityVo goodsActivityVo1 = new GoodsActivityVo(GoodsActivityVo.VIEW_TYPE_GOODS_HG);
                        goodsActivityVo1.promGoodsBean = promGoods;
                        goodsActivityVo1.GPromCode = promClassBean.getGPromCode();
                        goodsActivityVos.add(goodsActivityVo1);
                    }
                }
            }
        }
        // The more link is shown whatever the groups contain.
        tv_more.setVisibility(View.VISIBLE);

        // The adapter receives rows in the order built above, so each goods row directly follows
        // the promotion it belongs to.
        GoodsActivityAdapter goodsActivityAdapter = new GoodsActivityAdapter(goodsActivityVos, context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(goodsActivityAdapter);
        final PopupWindow popupWindow = DialogUtil.getBgPopupWindow(contentView, (Activity) context, (int) (SystemUtils.getScreenHeight() * 0.75));
        popupWindow.showAtLocation((View) ((Activity) context).getWindow().getDecorView().findViewById(android.R.id.content), Gravity.BOTTOM, 0, 0);
        sureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });//点击确定

        tv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses the popup before navigating. The trailing comma is then removed from
                // the buffer itself, so ids 5 and 9 go from "5,9," to "5,9" before the search
                // screen opens with the goods promo type.
                popupWindow.dismiss();
                if (promIds.toString().endsWith(",")) {
                    promIds.deleteCharAt(promIds.length() - 1);
                }
                CartGoodsSearchActivity.start(context, promIds.toString(), goodsInfo.promtype);
            }
        });//点击更多，跳转到活动列表页面
    }

    /**
     * Caches the widgets and wires up the listeners. It reads goodsInfo.imgUrlList and scrollView,
     * so both must be set before it runs, as the constructor ensures.
     */
    private void findViews(){
        banner = (ConvenientBanner) rootView.findViewById(R.id.convenientbanner);
        timeSpikeView = (TimeSpikeView) rootView.findViewById(R.id.timepicker);
        imgPageText = (TextView) rootView.findViewById(R.id.tv_imgpage);
        presaleText = (TextView) rootView.findViewById(R.id.tv_presales);
        nameText = (TextView) rootView.findViewById(R.id.tv_goods_name);
        honorText = (TextView) rootView.findViewById(R.id.tv_honor);
        priceText = (TextView) rootView.findViewById(R.id.tv_goods_price);
        saledText = (TextView) rootView.findViewById(R.id.tv_saled_num);
        label1Text = (TextView) rootView.findViewById(R.id.tv_label1);
        label1TagText = (TextView) rootView.findViewById(R.id.tv_label_tag1);
        label2Text = (TextView) rootView.findViewById(R.id.tv_label2);
        label2TagText = (TextView) rootView.findViewById(R.id.tv_label_tag2);
        label3Text = (TextView) rootView.findViewById(R.id.tv_label3);
        label3TagText = (TextView) rootView.findViewById(R.id.tv_label_tag3);
        goodsNumText = (TextView) rootView.findViewById(R.id.tv_goods_num);
        pingjianText = (TextView) rootView.findViewById(R.id.tv_pingjian);
        activityText = (TextView) rootView.findViewById(R.id.tv_activity);
        activityContentText = (TextView) rootView.findViewById(R.id.tv_activity_content);
        discountText = (TextView) rootView.findViewById(R.id.tv_discount_content);
        couponTipsText = (TextView) rootView.findViewById(R.id.tv_coupon_tips_content);

        // Each of these rows routes taps to onClick, which chooses the action by view id.
        rootView.findViewById(R.id.rl_activity).setOnClickListener(this);
        rootView.findViewById(R.id.rl_aap_discount).setOnClickListener(this);
        rootView.findViewById(R.id.ll_labels).setOnClickListener(this);
        rootView.findViewById(R.id.rl_pingjian).setOnClickListener(this);
        rootView.findViewById(R.id.tv_dec_num).setOnClickListener(this);
        rootView.findViewById(R.id.tv_inc_num).setOnClickListener(this);
        goodsNumText.setOnClickListener(this);

        haitaoTagView = (ImageView) rootView.findViewById(R.id.commodity_item_haitaotag);

        // The page counter appears only for two or more images. It starts at "1/N" and is then
        // updated by page changes.
        if (goodsInfo.imgUrlList.size() > 1) {
            imgPageText.setVisibility(View.VISIBLE);
            imgPageText.setText("1/" + goodsInfo.imgUrlList.size());
            banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    StringBuffer stringBuffer = new StringBuffer();
                    // Converts the 0-based pager position into a 1-based label. For example,
                    // position 2 of 5 images reads "3/5".
                    stringBuffer.append(position + 1).
                            append("/").
                            append(goodsInfo.imgUrlList.size());
                    imgPageText.setText(stringBuffer.toString());
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        } else {
            imgPageText.setVisibility(View.GONE);
        }
        // Scroll events from the scroll view come back through onScrolled, which passes them on to
        // the listener.
        scrollView.setOnJDScrollListener(this);
    }

    @Override
    public View getPageView() {
        return rootView;
    }

    @Override
    public boolean isAtTop() {
        return true;
    }

    @Override
    public boolean isSnapEnabled() {
        return (scrollView.getScrollY() + scrollView.getHeight()) >=
                scrollView.getChildAt(0).getMeasuredHeight();

    }

    @Override
    public void onScrolled(int l, int t, int oldl, int oldt) {
        if(listener != null){
            listener.onScrolled(l,t, oldl, oldt);
        }
    }

    /**
     * Callback for the host. It receives scroll positions from the scroll view and every accepted
     * quantity as a string, from the page buttons and from the dialog's Confirm.
     */
    public interface GoodsChangeListener{
        void onScrolled(int l, int t, int oldl, int oldt);
        void onGoodsNumChanged(String num);
    }

    /**
     * Replaces any earlier listener. Passing null stops all callbacks, since every call site
     * checks for null.
     */
    public void setListener(GoodsChangeListener listener) {
        this.listener = listener;
    }
}
