package com.draranix.pssc.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draranix.pssc.R;
import com.draranix.pssc.activity.CartGoodsSearchActivity;
import com.draranix.pssc.activity.FavoriteActivity;
import com.draranix.pssc.activity.GoodsDetailInfoActivity;
import com.draranix.pssc.activity.MainActivity;
import com.draranix.pssc.activity.newLoginActivity;
import com.draranix.pssc.callback.CartView;
import com.draranix.pssc.callback.SpecSelectListener;
import com.draranix.pssc.app.AppConfig;
import com.draranix.pssc.domain.CartActivityInfoVo;
import com.draranix.pssc.domain.CartListNewVo;
import com.draranix.pssc.domain.CartListVo;
import com.draranix.pssc.image.ImageHelper;
import com.draranix.pssc.util.ShowUtil;
import com.draranix.pssc.util.TypeUtil;
import com.draranix.pssc.view.CircleImageView;
import com.draranix.pssc.view.SpacingDecoration;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Binding title, promotion and exchange rows reads activityInfos without a null check on the map,
 * so setActivityInfos must be called before any such row is bound.
 */
public class CartAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used to look up strings and colours and to start activities from the click handlers.
     */
    private Context context;
    /**
     * Holds the caller's list reference, so row objects mutated here are the caller's objects, and
     * changes the caller makes are seen on the next bind.
     */
    private List<CartListVo> cartList;
    private LayoutInflater inflater;
    /**
     * May stay null; every call through it in this adapter is guarded by a null check.
     */
    private CartView listener;

    /**
     * Tip text a part title shows while its selected total is below that part's limit.
     */
    private String ziyingTip;
    private String pijiuTip;
    private String kuajingTip;

    /**
     * Limits start at 0, so until setLimits is called any total of 0 or more meets the limit and
     * each title shows the fixed reached-limit text.
     */
    private double ziyingLimit = 0;
    private double pijiuLimit = 0;
    private double kuajingLimit = 0;

    /**
     * Keyed by prom_key; entries are changed in place by the check methods (checkedAmount) and by
     * bindActivity (freeAmount, PromIds), and read by bindTitle and the click handlers.
     */
    private Map<String, CartActivityInfoVo> activityInfos;
    /**
     * Read when the recommend row is created and bound, so it must be non-null by then.
     */
    private CartListNewVo.RecommendBean recommend;
    /**
     * Passed to each HomeRecommendAdapter2 that bindRecommend creates.
     */
    private SpecSelectListener recommendListener; //推荐商品监听

    public CartAdapter(Context context, List<CartListVo> list) {
        this.context = context;
        this.cartList = list;
        inflater = LayoutInflater.from(context);
    }

    public void setListener(CartView listener) {
        this.listener = listener;
    }

    /**
     * Tips are shown by bindTitle only; calling this does not rebind rows already on screen.
     */
    public void setPartTips(String ziying, String pijiu, String kuajing) {
        this.ziyingTip = ziying;
        this.pijiuTip = pijiu;
        this.kuajingTip = kuajing;
    }

    /**
     * Values are compared in bindTitle against the selected total minus freeAmount for each part.
     */
    public void setLimits(double ziying, double pijiu, double kuajing) {
        this.ziyingLimit = ziying;
        this.pijiuLimit = pijiu;
        this.kuajingLimit = kuajing;
    }

    /**
     * The map is held, not copied, so the adapter's updates to its entries are visible to the
     * caller.
     */
    public void setActivityInfos(Map<String, CartActivityInfoVo> activityInfos) {
        this.activityInfos = activityInfos;
    }

    public void setRecommend(CartListNewVo.RecommendBean recommend) {
        this.recommend = recommend;
    }

    /**
     * viewType comes from getItemViewType, which is the row's stored type; a type with no case
     * here returns a null holder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;

        switch (viewType) {
            case CartListVo.TYPE_VIEW_CART_ITEM:
                holder = new TitleViewHolder(inflater.inflate(R.layout.adapter_item_cart_title, parent, false));
                break;
            case CartListVo.TYPE_VIEW_CART_ACTIVITY:
                holder = new ActivityViewHolder(inflater.inflate(R.layout.adapter_item_cart_activity, parent, false));
                break;
            case CartListVo.TYPE_VIEW_CART_PRODUCT:
                holder = new ProductViewHolder(inflater.inflate(R.layout.adapter_item_cart_product, parent, false));
                break;
            case CartListVo.TYPE_VIEW_CART_LINE:
                holder = new DeliverViewHolder(inflater.inflate(R.layout.default_horizontal_deliver, parent, false));
                break;
            case CartListVo.TYPE_VIEW_CART_UNABLE_ITEM:
                holder = new UnableTitleViewHolder(inflater.inflate(R.layout.adapter_item_unable_title, parent, false));
                break;
            case CartListVo.TYPE_VIEW_CART_UNABLE_PRODUCT:
                holder = new UnableProductViewHolder(inflater.inflate(R.layout.adapter_item_unable_product, parent, false));
                break;
            case CartListVo.TYPE_VIEW_CART_PRODUCT_EXCHANGE:
                holder = new ExchangeViewHolder(inflater.inflate(R.layout.adapter_item_cart_product_exchange, parent, false));
                break;
            case CartListVo.TYPE_VIEW_CART_EMPTY:
                holder = new EmptyCartViewHolder(inflater.inflate(R.layout.layout_empy_cart, parent, false));
                break;
            case CartListVo.TYPE_VIEW_CART_RECOMMAND:
                holder = new RecommendViewHolder(inflater.inflate(R.layout.adapter_item_cart_recommand, parent, false));
                // Sizes the nested grid to fit every item without scrolling: two columns, so rows
                // are half the count rounded up, each 262dp high. Five items give 5/2+1 = 3 rows,
                // four give 2 rows, and an empty list gives a height of 0.
                List<CartListNewVo.RecommendBean.ListBeanX> list = recommend.getList();
                ((RecommendViewHolder) holder).recyclerView.getLayoutParams().height =
                        (list.size() % 2 == 0 ? list.size() / 2 : list.size() / 2 + 1)
                                * TypeUtil.dip2px(context, 262);
                ((RecommendViewHolder) holder).recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
                ((RecommendViewHolder) holder).recyclerView.addItemDecoration(new SpacingDecoration(TypeUtil.dip2px(context, 5)));
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // Switches on the row's own type, which matches the viewType used to create the holder, so
        // each cast is to the holder made for that type. Divider, unavailable-title and empty-cart
        // rows have no case because their holders show fixed content and wire their clicks in
        // their constructors.
        switch (cartList.get(i).type) {
            case CartListVo.TYPE_VIEW_CART_ITEM:
                bindTitle((TitleViewHolder) viewHolder, i);
                break;
            case CartListVo.TYPE_VIEW_CART_ACTIVITY:
                bindActivity((ActivityViewHolder) viewHolder, i);
                break;
            case CartListVo.TYPE_VIEW_CART_PRODUCT:
                bindProduct((ProductViewHolder) viewHolder, i);
                break;
            case CartListVo.TYPE_VIEW_CART_UNABLE_PRODUCT:
                bindUnableProduct((UnableProductViewHolder) viewHolder, i);
                break;
            case CartListVo.TYPE_VIEW_CART_PRODUCT_EXCHANGE:
                bindExchangeGoods((ExchangeViewHolder) viewHolder, i);
                break;
            case CartListVo.TYPE_VIEW_CART_RECOMMAND:
                bindRecommend((RecommendViewHolder) viewHolder, i);
                break;
        }
    }

    /**
     * Shows an exchange item and sets its isChecked from whether the promotion's current selected
     * amount reaches any Hg tier, so the flag changes each time the row is bound.
     */
    private void bindExchangeGoods(ExchangeViewHolder holder, int position) {
        CartListVo vo = cartList.get(position);
        ImageHelper.displayUrl(vo.goods.getSize180_180(), holder.goodsImage);
        holder.nameText.setText(vo.goods.getGoods_name());
        holder.numText.setText("x " + vo.goods.getGoods_number());
        holder.priceText.setText("￥" + vo.goods.getGoods_price());

        // The && chain stops before calcDiscount when the Hg list is null or empty. When the list
        // is non-empty, activityInfos must hold an entry for prom_key. Type 1 is enough because
        // only the reached threshold is needed.
        boolean hasHg = vo.activityListBean != null && vo.activityListBean.getProm_list() != null
                && vo.activityListBean.getProm_list().getHg_prom_class() != null
                && vo.activityListBean.getProm_list().getHg_prom_class().size() > 0
                && calcDiscount(1, activityInfos.get(vo.prom_key).checkedAmount,
                vo.activityListBean.getProm_list().getHg_prom_class())[0] > 0;

        // When a tier is reached, the tip image is hidden; otherwise it is shown and the row is
        // marked unchecked.
        if (hasHg) {
            vo.isChecked = true;
            holder.hgTipImage.setVisibility(View.GONE);
        } else {
            vo.isChecked = false;
            holder.hgTipImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Unavailable goods use the 180x180 image and show only name, price and count, with no
     * controls.
     */
    private void bindUnableProduct(UnableProductViewHolder holder, int position) {
        CartListNewVo.ZiyingBean.ListBean.GoodsListBean goods = cartList.get(position).goods;
        ImageHelper.displayUrl(goods.getSize180_180(), holder.goodsImage);
        holder.nameText.setText(goods.getGoods_name());
        holder.priceText.setText("￥" + goods.getGoods_price());
        holder.numText.setText("x" + goods.getGoods_number());
    }

    /**
     * Builds a new HomeRecommendAdapter2 on every bind, handing it whatever recommendListener
     * holds at that moment; a listener set later reaches only adapters created after it.
     */
    private void bindRecommend(RecommendViewHolder holder, int i) {
        List<CartListNewVo.RecommendBean.ListBeanX> list = recommend.getList();
        HomeRecommendAdapter2 adapter = new HomeRecommendAdapter2(context, list);
        adapter.setListener(recommendListener);
        holder.recyclerView.setAdapter(adapter);
    }

    /**
     * The checkbox mirrors vo.isChecked, which the check methods keep; a click reads the checkbox
     * state, so the two must agree after each bind.
     */
    private void bindProduct(ProductViewHolder holder, int position) {
        CartListVo vo = cartList.get(position);
        CartListNewVo.ZiyingBean.ListBean.GoodsListBean goods = vo.goods;
        holder.checkBox.setChecked(vo.isChecked);
        ImageHelper.displayUrl(goods.getSize270_270(), holder.goodsImage);
        holder.nameText.setText(vo.goods.getGoods_name());
        holder.priceText.setText(context.getString(R.string.price_unit_symbol) + vo.goods.getGoods_price());
        // The discount note is hidden only when both flags equal "1". Otherwise one of three
        // strings is chosen by which flag is not "1": both not, only Is_Usebonus not, or only
        // Is_Usecashcard not.
        if ("1".equals(goods.getIs_Usebonus()) && "1".equals(goods.getIs_Usecashcard())) {
            holder.discountLayout.setVisibility(View.GONE);
        } else {
            holder.discountLayout.setVisibility(View.VISIBLE);
            if (!"1".equals(goods.getIs_Usebonus()) && !"1".equals(goods.getIs_Usecashcard())) {
                holder.discountTipText.setText(context.getString(R.string.not_use_coupon_giftcart));
            } else if (!"1".equals(goods.getIs_Usebonus()) && "1".equals(goods.getIs_Usecashcard())) {
                holder.discountTipText.setText(context.getString(R.string.not_use_coupon));
            } else {
                holder.discountTipText.setText(context.getString(R.string.not_use_giftcart));
            }
        }
        // Concatenating with "" selects the CharSequence overload of setText; an int passed alone
        // would be taken as a string resource id.
        holder.numText.setText("" + goods.getGoods_number());
    }

    /**
     * Fills a promotion header from its Lj, Hg and Zp tier lists: which detail rows are visible,
     * the title style, the summary text and the action label. It also writes freeAmount and the
     * joined promotion ids into this promotion's activityInfos entry. getProm_list() is used
     * without a null check, so promotion rows must carry a prom list.
     */
    private void bindActivity(ActivityViewHolder holder, int position) {
        StringBuffer stringBuffer;

        CartListVo vo = cartList.get(position);
        CartListNewVo.ZiyingBean.ListBean activityListBean = vo.activityListBean;
        CartListNewVo.ZiyingBean.ListBean.PromListBean promListBean = activityListBean.getProm_list();

        //拼接促销ID 用于查询
        String promIds = "";

        //立减标志
        int hasLj = 0;
        if (promListBean.getLj_prom_class() != null && promListBean.getLj_prom_class().size() > 0) {
            hasLj = 1;
            for (CartListNewVo.ZiyingBean.ListBean.PromListBean.PromClassBean promClassBean : promListBean.getLj_prom_class()) {
                // promIds is a comma-terminated id list such as "12,15,". Prefixing a comma makes
                // every id fully delimited, so ",12,15," contains ",15," but "115," would not
                // match id 15. A new id 5 is appended, giving "12,15,5,". Ids are merged across
                // the Lj, Hg and Zp lists in that order without duplicates.
                if (!("," + promIds).contains("," + promClassBean.getPromId() + ",")) {
                    promIds = promIds + promClassBean.getPromId() + ",";
                }
            }
        }

        //是否有换购
        int hasHg = 0;

        //是否有赠品
        int hasZp = 0;

        List<CartListNewVo.ZiyingBean.ListBean.PromListBean.PromClassBean> hgClassList = promListBean.getHg_prom_class();
        List<CartListNewVo.ZiyingBean.ListBean.PromListBean.PromClassBean> zpClassList = promListBean.getZp_prom_class();
        StringBuffer hgPromName = null;
        StringBuffer zpPromName = null;
        // Hg tier names are appended back to back into one string for row two, and their ids are
        // merged into promIds.
        if (hgClassList != null && hgClassList.size() > 0) {
            hasHg = 1;
            hgPromName = new StringBuffer();
            for (int j = 0; j < hgClassList.size(); j++) {
                CartListNewVo.ZiyingBean.ListBean.PromListBean.PromClassBean promClassBean = hgClassList.get(j);
                hgPromName.append(promClassBean.getPromName());

                if (!("," + promIds).contains("," + promClassBean.getPromId() + ",")) {
                    promIds = promIds + promClassBean.getPromId() + ",";
                }
            }
        }

        // Zp tier names go to row one in the same way.
        if (zpClassList != null && zpClassList.size() > 0) {
            hasZp = 1;

            zpPromName = new StringBuffer();
            for (int k = 0; k < zpClassList.size(); k++) {
                CartListNewVo.ZiyingBean.ListBean.PromListBean.PromClassBean promClassBean = zpClassList.get(k);

                if (!("," + promIds).contains("," + promClassBean.getPromId() + ",")) {
                    promIds = promIds + promClassBean.getPromId() + ",";
                }
                zpPromName.append(promClassBean.getPromName());
            }
        }

        //两种促销都有的时候
        if (hasZp != 0 && hasHg != 0) {
            holder.activityLayout.setVisibility(View.VISIBLE);
            holder.rowOne.setVisibility(View.VISIBLE);
            holder.rowTwo.setVisibility(View.VISIBLE);
            holder.oneDetailText.setText(zpPromName.toString());
            holder.twoDetailText.setText(hgPromName.toString());
        } else if (hasZp != 0 && hasHg == 0) {
            holder.activityLayout.setVisibility(View.VISIBLE);
            holder.rowOne.setVisibility(View.VISIBLE);
            holder.rowTwo.setVisibility(View.GONE);
            holder.oneDetailText.setText(zpPromName.toString());
        } else if (hasZp == 0 && hasHg != 0) {
            holder.activityLayout.setVisibility(View.VISIBLE);
            holder.rowOne.setVisibility(View.GONE);
            holder.rowTwo.setVisibility(View.VISIBLE);
            holder.twoDetailText.setText(hgPromName.toString());
        } else {
            holder.activityLayout.setVisibility(View.GONE);
        }

        //礼包活动用橙色标记
        if (context.getString(R.string.gift_package).equals(activityListBean.getProm_title())) {
            holder.activityText.setTextColor(android.support.v4.content.ContextCompat.getColor(context, R.color.orange_ff6600));
            holder.activityText.setBackgroundResource(R.drawable.bg_orange_round);
        } else {
            holder.activityText.setTextColor(android.support.v4.content.ContextCompat.getColor(context, R.color.maincolor));
            holder.activityText.setBackgroundResource(R.drawable.bg_maincolor_round);
        }
        holder.activityText.setText(activityListBean.getProm_title());

        //重新换购文字
        if (activityInfos.get(vo.prom_key).hasExchangeGoods) {
            holder.twoActionText.setText("重新换购");
        } else {
            holder.twoActionText.setText(context.getString(R.string.to_exchange_action));
        }

        //第一种赠品
        if (hasZp != 0 && hasHg == 0 && hasLj == 0) {
            if (activityInfos.containsKey(vo.prom_key)) {
                double minCheck = calcDiscount(1, activityInfos.get(vo.prom_key).checkedAmount, promListBean.getZp_prom_class())[0];
                if (minCheck > 0) {
                    holder.detailText.setText(context.getString(R.string.satisfy_free_condition, Double.toString(minCheck)));
                } else {
                    holder.detailText.setText(activityListBean.getProm_name());
                }
            } else {
                holder.detailText.setText(activityListBean.getProm_name());
            }
        } else if (hasLj != 0 && hasZp == 0 && hasHg == 0) {  //-------- 第二种 立减活动
            if (activityInfos.containsKey(vo.prom_key)) {
                double[] result = calcDiscount(2, activityInfos.get(vo.prom_key).checkedAmount, promListBean.getLj_prom_class());
                double minCheck = result[0];
                double price = result[1];
                if (minCheck > 0) {
                    stringBuffer = new StringBuffer();
                    stringBuffer.append("已满足").append(minCheck).append("元，可立减").append(price).append("元");
                    holder.detailText.setText(stringBuffer.toString());
                } else {
                    holder.detailText.setText(activityListBean.getProm_name());
                }
                activityInfos.get(vo.prom_key).freeAmount = price;
            } else {
                holder.detailText.setText(activityListBean.getProm_name());
            }
        } else if (hasHg != 0 && hasLj == 0 && hasZp == 0) {  //---------第三种 换购活动
            if (activityInfos.containsKey(vo.prom_key)) {
                double minCheck = calcDiscount(2, activityInfos.get(vo.prom_key).checkedAmount, promListBean.getHg_prom_class())[0];
                if (minCheck > 0) {
                    stringBuffer = new StringBuffer();
                    stringBuffer.append("已满足").append(minCheck).append("元，即可换购商品");
                    holder.detailText.setText(stringBuffer.toString());
                } else {
                    holder.detailText.setText(activityListBean.getProm_name());
                }
            } else {
                holder.detailText.setText(activityListBean.getProm_name());
            }
        } else {
            if (hasLj != 0 && activityInfos.containsKey(vo.prom_key)) {
                double[]result =calcDiscount(2,
                        activityInfos.get(vo.prom_key).checkedAmount,
                        promListBean.getLj_prom_class());
                double freeAmount = result[1];
                //计算出来费用后保存下来 算满减金额
                activityInfos.get(vo.prom_key).freeAmount = freeAmount;
            }

            holder.detailText.setText(activityListBean.getProm_name());
        }

        // PromIds is read later by the tv_activity_action click; put stores back the same object
        // fetched by get.
        CartActivityInfoVo infoVo = activityInfos.get(vo.prom_key);
        infoVo.PromIds = promIds;
        activityInfos.put(vo.prom_key, infoVo);
    }

    /**
     * 计算折扣
     *
     * @param type           计算类型 1 只取满足的门槛 2 同时返回赠品差价 4 同时返回满足的下标
     * @param checkedAmount  总金额
     * @param promClassBeans 数据源
     * @return 结果数组:[0]满足的门槛金额 [1]差价或下标
     */
    private double[] calcDiscount(int type, double checkedAmount, List<CartListNewVo.ZiyingBean.ListBean.PromListBean.PromClassBean> promClassBeans) {
        double[] result = new double[]{
                0,//在循环中更新
                0
        };
        // Walks the tiers from the last index down and stops at the first whose min price the
        // amount reaches. With min prices [100, 200, 300] and an amount of 250, index 2 fails and
        // index 1 passes, giving [200, x]. If no tier is reached, both slots stay 0, and a reached
        // tier with min price 0 also reads as 0, so callers testing result[0] > 0 treat both cases
        // as unreached.
        for (int i = promClassBeans.size() - 1; i >= 0; i--) {
            CartListNewVo.ZiyingBean.ListBean.PromListBean.PromClassBean promClassBean = promClassBeans.get(i);
            double m = promClassBean.getPromMinprice();
            if (checkedAmount >= m) {
                result[0] = m;
                if (type == 2) {//返回折扣差额的逻辑，取绝对值
                    // Reads the first prom goods of the reached tier, so that tier's
                    // getPromGoods() must be non-empty; the absolute value turns a negative gift
                    // price into a positive reduction.
                    double priceGap = Math.abs(promClassBean.getPromGoods().get(0).getGift_price());
                    result[1] = priceGap;//保存相差的结果
                }
                if (type == 4) {//返回折扣差额的索引 从0开始的
                    // The index is stored as a double; the caller casts it back to int to pick the
                    // tier.
                    result[1] = i;
                }
                break;
            }
        }
        return result;
    }

    /**
     * Picks the limit and tip for the part, sums checkedAmount minus freeAmount over activityInfos
     * keys holding that part's tag ("zy", "pj" or "kj"), and shows either the fixed reached-limit
     * text or the tip. freeAmount is written by bindActivity, so this total reflects whichever
     * promotion rows were bound most recently.
     */
    private void bindTitle(TitleViewHolder holder, int position) {
        CartListVo vo = cartList.get(position);
        holder.checkBox.setChecked(vo.isChecked);
        holder.titleText.setText(vo.partName);

        String tips = null;
        double current = 0;
        double limit = 0;
        if (vo.partKey == "ziying") {
            limit = ziyingLimit;
            tips = ziyingTip;
            double temp = 0;
            // Example: entries "zy1" with checkedAmount 120 and freeAmount 20 plus "zy2" with 50
            // and 0 give current = 150; with a limit of 99, the reached-limit text is shown.
            for (Map.Entry<String, CartActivityInfoVo> entry : activityInfos.entrySet()) {
                if (entry.getKey().contains("zy")) {
                    CartActivityInfoVo cav = entry.getValue();
                    temp = temp + cav.checkedAmount - cav.freeAmount;
                }
            }
            current = temp;
        } else if (vo.partKey == "pijiu") {
            limit = pijiuLimit;
            tips = pijiuTip;
            double temp = 0;
            for (Map.Entry<String, CartActivityInfoVo> entry : activityInfos.entrySet()) {
                if (entry.getKey().contains("pj")) {
                    CartActivityInfoVo cav = entry.getValue();
                    temp = temp + cav.checkedAmount - cav.freeAmount;
                }
            }
            current = temp;
        } else if (vo.partKey == "kuajing") {
            limit = kuajingLimit;
            tips = kuajingTip;
            double temp = 0;
            for (Map.Entry<String, CartActivityInfoVo> entry : activityInfos.entrySet()) {
                if (entry.getKey().contains("kj")) {
                    CartActivityInfoVo cav = entry.getValue();
                    temp = temp + cav.checkedAmount - cav.freeAmount;
                }
            }
            current = temp;
        }
        // If partKey matches none of the three branches, current and limit both stay 0, so the
        // reached-limit text is shown and tips stays null.
        if (current >= limit) {
            holder.tipsText.setText("已包邮");
        } else {
            holder.tipsText.setText(tips);
        }
    }

    /**
     * Changes state and amounts only when the flag actually flips, so repeated calls never count a
     * product twice. Checking adds goods_number times goods_price (2 x 12.5 adds 25.0) to the
     * prom_key entry; unchecking subtracts the same product.
     */
    private void setProductChecked(boolean checked, CartListVo vo) {
        if (checked) {
            if (!vo.isChecked) {
                vo.isChecked = true;
                //累加选中的总价
                updateCheckedAmount(true, vo.goods.getProm_key(),
                        vo.goods.getGoods_number() * vo.goods.getGoods_price());
                // The scan stops at the first unchecked product of the same part. If none is
                // found, parent ends as the last title row with that partKey, and the title is
                // then checked too.
                boolean hasUnchecked = false;
                CartListVo parent = null;
                for (CartListVo item : cartList) {
                    if (item.type == CartListVo.TYPE_VIEW_CART_PRODUCT
                            && item.partKey.equals(vo.partKey)
                            && !item.isChecked) {
                        hasUnchecked = true;
                        break;
                    } else {
                        if (item.type == CartListVo.TYPE_VIEW_CART_ITEM
                                && item.partKey.equals(vo.partKey)) {
                            parent = item;
                        }
                    }
                }
                // Every part whose products are all checked needs a title row with the same
                // partKey here, since setPartChecked reads parent.isChecked.
                if (!hasUnchecked) {
                    setPartChecked(true, parent);
                }
            }
        } else {
            if (vo.isChecked) {
                vo.isChecked = false;
                //删掉选中的价格
                updateCheckedAmount(false, vo.goods.getProm_key(),
                        vo.goods.getGoods_number() * vo.goods.getGoods_price());

                // Any product becoming unchecked clears its part's title flag; the same title-row
                // requirement applies.
                CartListVo parent = null;
                for (CartListVo item : cartList) {
                    if (item.type == CartListVo.TYPE_VIEW_CART_ITEM
                            && item.partKey.equals(vo.partKey)) {
                        parent = item;
                    }
                }
                setPartChecked(false, parent);
            }
        }
    }

    /**
     * Checking a title sets its flag before cascading to each product of the part. The nested
     * setProductChecked calls then see the title already checked, so the mutual recursion ends.
     * Unchecking only clears the title flag and leaves products and amounts alone.
     */
    private void setPartChecked(boolean checked, CartListVo vo) {
        if (checked) {
            if (!vo.isChecked) {
                vo.isChecked = true;
                for (CartListVo item : cartList) {
                    if (item.type == CartListVo.TYPE_VIEW_CART_PRODUCT
                            && item.partKey.equals(vo.partKey)) {
                        setProductChecked(true, item);
                    }
                }
            }
        } else {
            if (vo.isChecked) {
                vo.isChecked = false;
            }
        }
    }

    /**
     * Keys with no activityInfos entry are ignored, so such products change no total.
     */
    private void updateCheckedAmount(boolean isAdd, String key, double price) {
        CartActivityInfoVo info = activityInfos.get(key);
        if (info != null) {
            if (isAdd) {
                info.checkedAmount += price;
            } else {
                info.checkedAmount -= price;
            }
        }
    }

    /**
     * Does not call the listener or notify the adapter; the caller refreshes the views. Checking
     * goes through the cascade above; unchecking clears product flags and subtracts their amounts,
     * and title flags are cleared both by setProductChecked and directly.
     */
    public void setAllChecked(boolean isChecked) {
        if (cartList != null && cartList.size() >= 0) {
            for (CartListVo vo : cartList) {
                if (vo.type == CartListVo.TYPE_VIEW_CART_PRODUCT) {
                    setProductChecked(isChecked, vo);
                } else {
                    if (vo.type == CartListVo.TYPE_VIEW_CART_ITEM) {
                        setPartChecked(isChecked, vo);
                    }
                }
            }
        }
    }


    /**
     * Only plain product rows count, so exchange rows marked checked in bindExchangeGoods are
     * never returned here.
     */
    public List<CartListNewVo.ZiyingBean.ListBean.GoodsListBean> getCheckedGoods() {
        List<CartListNewVo.ZiyingBean.ListBean.GoodsListBean> goodsList = new ArrayList<>();
        for (CartListVo vo : cartList) {
            if (vo.type == CartListVo.TYPE_VIEW_CART_PRODUCT && vo.isChecked) {
                goodsList.add(vo.goods);
            }
        }
        return goodsList;
    }

    /**
     * Returns null when the list is null or empty, and "" when no row has the given type. Ids are
     * comma-joined, so ids 7 and 9 give "7,9".
     */
    private String joinRecIds(int type) {
        String result = null;
        if (cartList != null && cartList.size() != 0) {
            StringBuffer sb = new StringBuffer();
            for (CartListVo vo : cartList) {
                if (vo.type == type) {
                    sb.append(vo.goods.getRec_id()).append(",");
                }
            }
            // Removes the trailing comma; a single id "7," has length 2 and becomes "7", while an
            // empty buffer is left as is.
            if (sb.length() > 1) {
                sb.deleteCharAt(sb.length() - 1);
            }
            result = sb.toString();
        }
        return result;
    }

    @Override
    public int getItemViewType(int position) {
        return cartList.get(position).type;
    }

    @Override
    public int getItemCount() {
        return cartList == null ? 0 : cartList.size();
    }

    /**
     * Header of a cart part; clicks land on the frame around the checkbox rather than on the
     * checkbox itself.
     */
    class TitleViewHolder extends RecyclerView.ViewHolder {
        CheckBox checkBox;
        TextView titleText;
        TextView tipsText;
        FrameLayout checkFrame;

        public TitleViewHolder(View itemView) {
            super(itemView);
            checkBox = (CheckBox) itemView.findViewById(R.id.chb_title);
            titleText = (TextView) itemView.findViewById(R.id.tv_cart_title);
            tipsText = (TextView) itemView.findViewById(R.id.tv_cart_title_tips);
            checkFrame = (FrameLayout) itemView.findViewById(R.id.frame_chb_title);
            checkFrame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition returns -1 while an update is pending, and a stale index
                    // can pass the list end, so both cases are ignored.
                    int p = getAdapterPosition();
                    if (p >= 0 && p < cartList.size()) {
                        CartListVo vo = cartList.get(p);
                        boolean isChecked = !vo.isChecked;
                        // Checking cascades through setPartChecked. Unchecking clears the title
                        // directly and then unchecks each product of the part, subtracting its
                        // amount, because setPartChecked(false) alone would leave the products
                        // checked.
                        if (isChecked) {
                            setPartChecked(true, vo);
                        } else {
                            vo.isChecked = isChecked;
                            for (CartListVo item : cartList) {
                                if (item.type == CartListVo.TYPE_VIEW_CART_PRODUCT
                                        && item.partKey.equals(vo.partKey)) {
                                    setProductChecked(false, item);
                                }
                            }
                        }
                        // The list and totals are redrawn only when a listener is set; without
                        // one, state changes but the view does not.
                        if (null != listener) {
                            listener.refreshList();
                            listener.updateCheckedTotals();
                        }
                    }
                }
            });
        }
    }

    /**
     * One holder serves the main action and both detail-row actions, dispatching by view id.
     */
    class ActivityViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView activityText;
        TextView actionText;
        TextView detailText;
        TextView oneDetailText;
        LinearLayout activityLayout;
        RelativeLayout rowOne;
        RelativeLayout rowTwo;
        TextView twoDetailText;
        TextView twoActionText;

        public ActivityViewHolder(View itemView) {
            super(itemView);
            activityText = (TextView) itemView.findViewById(R.id.tv_activity);
            actionText = (TextView) itemView.findViewById(R.id.tv_activity_action);
            detailText = (TextView) itemView.findViewById(R.id.tv_activity_detail);
            oneDetailText = (TextView) itemView.findViewById(R.id.tv_activity_one_detail);
            activityLayout = (LinearLayout) itemView.findViewById(R.id.ll_activity);
            rowOne = (RelativeLayout) itemView.findViewById(R.id.rl_activity_one);
            rowTwo = (RelativeLayout) itemView.findViewById(R.id.rl_activity_two);
            twoDetailText = (TextView) itemView.findViewById(R.id.tv_activity_two_detail);
            twoActionText = (TextView) itemView.findViewById(R.id.tv_activity_two_action);
            actionText.setOnClickListener(this);
            twoActionText.setOnClickListener(this);
            itemView.findViewById(R.id.tv_activity_one_action).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            if (position >= 0 && position < cartList.size()) {
                CartListVo data = cartList.get(position);
                switch (v.getId()) {
                    case R.id.tv_activity_action:
                        // PromIds is filled while this row is bound; an empty value shows the
                        // data-error toast instead of opening the search.
                        if (TextUtils.isEmpty(activityInfos.get(data.prom_key).PromIds)) {
                            ShowUtil.showToast(context, context.getString(R.string.cart_data_error));
                            return;
                        }
                        // Maps the part key to the search type: "ziying" gives 1, "pijiu" gives 2,
                        // and any other key gives 3.
                        int partType = data.partKey.equals("ziying") ? 1 : data.partKey.equals("pijiu") ? 2 : 3;
                        CartGoodsSearchActivity.start(context, activityInfos.get(data.prom_key).PromIds, partType);
                        break;
                    case R.id.tv_activity_one_action:
                        // Hands the Zp tier list to the listener only when it is non-empty;
                        // otherwise the click does nothing.
                        if (listener != null && data.activityListBean != null && data.activityListBean.getProm_list() != null
                                && data.activityListBean.getProm_list().getZp_prom_class() != null
                                && data.activityListBean.getProm_list().getZp_prom_class().size() > 0) {
                            listener.showPromClasses(data.activityListBean.getProm_list().getZp_prom_class());
                        }
                        break;
                    case R.id.tv_activity_two_action:
                        if (listener != null && data.activityListBean != null && data.activityListBean.getProm_list() != null
                                && data.activityListBean.getProm_list().getHg_prom_class() != null
                                && data.activityListBean.getProm_list().getHg_prom_class().size() > 0) {
                            // Type 4 gives the index of the highest exchange tier reached, and
                            // only that tier's goods are offered. When no tier is reached, the
                            // listener shows the cannot-exchange dialog.
                            double[] result = calcDiscount(4, activityInfos.get(data.prom_key).checkedAmount, data.activityListBean.getProm_list().getHg_prom_class());
                            double minCheck = result[0];
                            if (minCheck > 0) {
                                int promIndex = (int) result[1];
                                listener.showPromGoods(data.activityListBean.getProm_list().getHg_prom_class().get(promIndex).getPromId(),
                                        data.activityListBean.getProm_list().getHg_prom_class().get(promIndex).getPromGoods());
                            }else {
                                listener.showCannotExchangeDialog();
                            }
                        }
                        break;
                }
            }
        }
    }

    /**
     * Each control reports to the listener with the row's adapter position; count changes are
     * requested from the listener, not applied here.
     */
    class ProductViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        CheckBox checkBox;
        ImageView goodsImage;
        TextView nameText;
        TextView discountTipText;
        TextView priceText;
        TextView decButton;
        TextView numText;
        TextView incButton;
        LinearLayout discountLayout;

        public ProductViewHolder(View itemView) {
            super(itemView);
            checkBox = (CheckBox) itemView.findViewById(R.id.chb_product);
            goodsImage = (ImageView) itemView.findViewById(R.id.img_goods_pic);
            nameText = (TextView) itemView.findViewById(R.id.tv_goods_name);
            discountTipText = (TextView) itemView.findViewById(R.id.tv_goods_discount_tips);
            priceText = (TextView) itemView.findViewById(R.id.tv_goods_price);
            decButton = (TextView) itemView.findViewById(R.id.tv_dec_num);
            numText = (TextView) itemView.findViewById(R.id.tv_goods_num);
            incButton = (TextView) itemView.findViewById(R.id.tv_inc_num);
            discountLayout = (LinearLayout) itemView.findViewById(R.id.ll_discount);
            itemView.findViewById(R.id.frame_chb_product).setOnClickListener(this);
            goodsImage.setOnClickListener(this);
            decButton.setOnClickListener(this);
            numText.setOnClickListener(this);
            incButton.setOnClickListener(this);
            itemView.findViewById(R.id.tv_collect).setOnClickListener(this);
            itemView.findViewById(R.id.tv_del).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (null != v) {
                int p = getAdapterPosition();
                if (p < 0 || p >= cartList.size()) {
                    return;
                }
                CartListVo vo = cartList.get(p);
                if (null == vo) {
                    return;
                }
                boolean isChecked = true;
                switch (v.getId()) {
                    case R.id.frame_chb_product:
                        // The new state is the opposite of what the checkbox shows, which matches
                        // vo.isChecked after bindProduct.
                        isChecked = !checkBox.isChecked();
                        setProductChecked(isChecked, vo);
                        if (null != listener) {
                            listener.refreshList();
                            listener.updateCheckedTotals();
                        }
                        break;
                    case R.id.tv_inc_num:
                        // The count cannot rise past getStockNumber(); at 5 of 5 in stock, the
                        // toast shows and no update is requested.
                        if (vo.goods.getGoods_number() >= vo.goods.getStockNumber()) {
                            ShowUtil.showToast(context, "商品库存不足！");
                            return;
                        }
                        if (listener != null) {
                            // The new count is sent as a string with the position, for example "4"
                            // when the current count is 3.
                            listener.updateItemCount("" + (vo.goods.getGoods_number() + 1), p);
                        }
                        break;
                    // Passes the stock and the current count so the listener can offer a bounded
                    // quantity entry.
                    case R.id.tv_goods_num:
                        if (listener != null) {
                            listener.updateQuantity(vo.goods.getStockNumber(), vo.goods.getGoods_number(), p);
                        }
                        break;
                    case R.id.tv_dec_num:
                        // The count cannot drop below 1; at 1 the toast shows and no update is
                        // requested.
                        if (vo.goods.getGoods_number() <= 1) {
                            ShowUtil.showToast(context, "购买数量至少一件！");
                            return;
                        }
                        if (listener != null) {
                            listener.updateItemCount("" + (vo.goods.getGoods_number() - 1), p);
                        }
                        break;
                    case R.id.img_goods_pic:
                        // The detail screen gets the goods id as "gid" and the promotion code as
                        // "pCode".
                        Intent intent = new Intent(context, GoodsDetailInfoActivity.class);
                        intent.putExtra("gid", vo.goods.getGoods_id());
                        intent.putExtra("pCode", vo.goods.getPromCode());
                        context.startActivity(intent);
                        break;
                    case R.id.tv_collect:
                        if (listener != null) {
                            listener.collectGoods(vo.goods.getGoods_id());
                        }
                        break;
                    case R.id.tv_del:
                        if (listener != null) {
                            // Deletes by rec_id, the cart record id, not the goods id.
                            listener.deleteCartItems(vo.goods.getRec_id());
                        }
                        break;
                }
            }
        }
    }

    /**
     * Its clear button deletes every unavailable product at once by passing all their rec_ids
     * joined with commas.
     */
    class UnableTitleViewHolder extends RecyclerView.ViewHolder {
        TextView clearButton;

        public UnableTitleViewHolder(View itemView) {
            super(itemView);
            clearButton = (TextView) itemView.findViewById(R.id.tv_clear);
            clearButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int p = getAdapterPosition();
                    // Passing the position check means the list is non-empty, so joinRecIds
                    // returns a string, "" when there are no unavailable products.
                    if (p >= 0 && p < cartList.size() && listener != null) {
                        listener.deleteCartItems(joinRecIds(CartListVo.TYPE_VIEW_CART_UNABLE_PRODUCT));
                    }
                }
            });
        }
    }

    class UnableProductViewHolder extends RecyclerView.ViewHolder {
        ImageView goodsImage;
        /**
         * Found in the layout but never set while binding.
         */
        CircleImageView tagImage;
        TextView nameText;
        TextView priceText;
        TextView numText;

        public UnableProductViewHolder(View itemView) {
            super(itemView);
            goodsImage = (ImageView) itemView.findViewById(R.id.img_unable_goods_pic);
            tagImage = (CircleImageView) itemView.findViewById(R.id.img_unable_tag);
            nameText = (TextView) itemView.findViewById(R.id.tv_unable_goods_name);
            priceText = (TextView) itemView.findViewById(R.id.tv_unable_goods_price);
            numText = (TextView) itemView.findViewById(R.id.tv_unable_goods_num);
        }
    }

    /**
     * Offers the same image, delete and collect actions as a product row, but no checkbox or count
     * controls.
     */
    class ExchangeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        LinearLayout productLayout;
        ImageView goodsImage;
        ImageView hgTipImage;
        TextView nameText;
        TextView priceText;
        TextView numText;

        public ExchangeViewHolder(View itemView) {
            super(itemView);
            productLayout = (LinearLayout) itemView.findViewById(R.id.ll_product);
            goodsImage = (ImageView) itemView.findViewById(R.id.img_exchange_goods_pic);
            hgTipImage = (ImageView) itemView.findViewById(R.id.img_hg_tips);
            nameText = (TextView) itemView.findViewById(R.id.tv_exchange_goods_name);
            priceText = (TextView) itemView.findViewById(R.id.tv_exchange_goods_price);
            numText = (TextView) itemView.findViewById(R.id.tv_exchange_goods_num);
            itemView.findViewById(R.id.tv_collect).setOnClickListener(this);
            itemView.findViewById(R.id.tv_del).setOnClickListener(this);
            goodsImage.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int p = getAdapterPosition();
            if (p < 0 || p >= cartList.size()) {
                return;
            }
            CartListVo vo = cartList.get(p);
            switch (v.getId()) {
                case R.id.img_exchange_goods_pic:
                    Intent intent = new Intent(context, GoodsDetailInfoActivity.class);
                    intent.putExtra("gid",vo.goods.getGoods_id());
                    intent.putExtra("pCode",vo.goods.getPromCode());
                    context.startActivity(intent);
                    break;
                case R.id.tv_del:
                    if (listener != null) {
                        listener.deleteCartItems(vo.goods.getRec_id());
                    }
                    break;
                case R.id.tv_collect:
                    if (listener != null) {
                        listener.collectGoods(vo.goods.getGoods_id());
                    }
                    break;
            }
        }
    }

    /**
     * Has no fields or bind step; its layout is shown as is.
     */
    class DeliverViewHolder extends RecyclerView.ViewHolder {
        public DeliverViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Its grid's height, layout manager and spacing are set once at creation; only the adapter is
     * replaced on bind.
     */
    class RecommendViewHolder extends RecyclerView.ViewHolder {
        private RecyclerView recyclerView;

        public RecommendViewHolder(View itemView) {
            super(itemView);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.recycler);
        }
    }

    /**
     * Shown for an empty cart; its buttons need no row data, so no position check is made.
     */
    class EmptyCartViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView buyButton;
        TextView collectButton;

        public EmptyCartViewHolder(View itemView) {
            super(itemView);
            buyButton = (TextView) itemView.findViewById(R.id.tv_tobuy);
            collectButton = (TextView) itemView.findViewById(R.id.tv_to_collect);
            buyButton.setOnClickListener(this);
            collectButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_tobuy:
                    Intent intent1 = new Intent(context,MainActivity.class);
                    // The shared AppConfig.mainTab is set to 0 before MainActivity starts.
                    AppConfig.mainTab = 0;
                    context.startActivity(intent1);
                    break;
                case R.id.tv_to_collect:
                    Intent intent2 = null;
                    // Without a logged-in user, the collect button opens the login screen instead
                    // of favourites.
                    if (AppConfig.getCurrentUser() == null) {
                        intent2 = new Intent(context, newLoginActivity.class);
                    } else {
                        intent2 = new Intent(context, FavoriteActivity.class);
                    }
                    context.startActivity(intent2);
                    break;
            }
        }
    }

    /**
     * Must be set before the recommend row is bound, since bindRecommend hands the listener to a
     * new nested adapter only at bind time.
     */
    public void setRecommendListener(SpecSelectListener listener){
        this.recommendListener = listener;
    }
}
