/*
 * Shows the shopping cart: it loads the cart from the server, flattens the ziying, pijiu and
 * kuajing sections, the shixiao block and the recommendations into one list of typed CartListVo
 * rows, and hands that list to CartAdapter. The adapter calls back through CartView and
 * SpecSelectListener to change a quantity, delete, collect, exchange a gift or add a recommended
 * item. Each successful server change calls loadCart again, which clears and rebuilds cartItems
 * and activityInfoMap in place. Checkout splits the checked goods by prom_key prefix and asks the
 * server for a pay list before opening payment. EventBus is registered in onCreate and
 * unregistered in onDestroy; an EditCartEvent reloads the cart and every parsed load posts
 * AddToShoppingCarEvent.
 */
package com.draranix.pssc.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.draranix.pssc.R;
import com.draranix.pssc.activity.BindPhoneActivity;
import com.draranix.pssc.activity.newLoginActivity;
import com.draranix.pssc.adapter.ActivityGoodsAdapter;
import com.draranix.pssc.adapter.CartAdapter;
import com.draranix.pssc.adapter.GoodsExchangeAdapter;
import com.draranix.pssc.callback.CartView;
import com.draranix.pssc.callback.SpecSelectListener;
import com.draranix.pssc.app.AppConfig;
import com.draranix.pssc.domain.ActivityGoodsBean;
import com.draranix.pssc.domain.CartActivityInfoVo;
import com.draranix.pssc.domain.CartListNewVo;
import com.draranix.pssc.domain.CartListVo;
import com.draranix.pssc.event.AddToShoppingCarEvent;
import com.draranix.pssc.event.EditCartEvent;
import com.draranix.pssc.fragment.base.ActionBarFragment;
import com.draranix.pssc.request.AddToCartRequest;
import com.draranix.pssc.request.CartInfoRequest2;
import com.draranix.pssc.request.CartUpdateRequest;
import com.draranix.pssc.request.CollectGoodsRequest;
import com.draranix.pssc.request.CustomRequest2;
import com.draranix.pssc.request.DelCartRequest;
import com.draranix.pssc.util.DialogUtil;
import com.draranix.pssc.util.JsonUtil;
import com.draranix.pssc.util.MapUtils;
import com.draranix.pssc.util.ShowUtil;
import com.draranix.pssc.util.SystemUtils;
import com.draranix.pssc.util.TypeUtil;
import com.draranix.pssc.util.UIUtils;
import com.draranix.pssc.view.RoundCornerDialog;
import com.draranix.pssc.view.SuperSwipeRefreshLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @flag 购物车
 */
public class GoodsListFragment extends ActionBarFragment implements View.OnClickListener, SpecSelectListener, CartView {

    /**
     * Section keys, stored as partKey on the part header, activity and goods rows that
     * addPartItems creates for each section.
     */
    public static final String ZIYING_KEY = "ziying";
    public static final String KUAJING_KEY = "kuajing";
    public static final String PIJIU_KEY = "pijiu";
    /**
     * Prefixes matched with startsWith against a goods prom_key in filterByPromKey and
     * checkPromTypes, to tell which section a checked item belongs to.
     */
    public static final String ZY_PROM_KEY = "zy";
    public static final String PJ_PROM_KEY = "pj";
    public static final String KJ_PROM_KEY = "kj";
    /**
     * Default prom_key of each section: a promotion list with this key gets no activity header
     * row, and its checked goods are summed row by row in updateCheckedTotals instead of through
     * activityInfoMap.
     */
    public static final String KJ_DEFAULT_KEY = "kj_0";
    public static final String PJ_DEFAULT_KEY = "pj_0";
    public static final String ZY_DEFAULT_KEY = "zy_0";
    private CheckBox allCheckBox;
    private RelativeLayout cartBottomLayout;
    private SuperSwipeRefreshLayout refreshLayout;
    private TextView tipsText;
    private RecyclerView recyclerView;
    /**
     * true 编辑模式（收藏、删除）
     */
    private boolean editMode;
    /**
     * Bottom-bar views that onClick swaps when edit mode is toggled; checkoutCountText and
     * discountText are written by updateCheckedTotals.
     */
    private LinearLayout checkoutCountLayout;
    private TextView collectButton, rightButton, checkoutButton, checkoutCountText, discountText;

    /**
     * The row list given to CartAdapter in its constructor; this class only clears and refills it
     * in place and never reassigns it, then calls notifyDataSetChanged.
     */
    private List<CartListVo> cartItems;
    private CartAdapter adapter;

    private String cartTitle;

    /**
     * Set by bindCartData when no section, shixiao or goods row was added; CartLoadCallback then
     * hides the bottom bar and the tips text.
     */
    private boolean emptyCart;

    /**
     * Postage text and freight threshold for each section, passed to the adapter through
     * setPartTips and setLimits after each load. They are assigned only when the section has
     * goods, and nothing resets them between loads.
     */
    private String ziyingPostage;
    private String pijiuPostage;
    private String kuajingPostage;
    private double ziyingFreight;
    private double pijiuFreight;
    private double kuajingFreight;

    /**
     * Replaced by a new request on every loadCart call.
     */
    private CartInfoRequest2 cartRequest;

    //加入购物车的结果
    private com.android.volley.Response.Listener<String> responseCallback = new com.android.volley.Response.Listener<String>() {
        @Override
        public void onResponse(String s) {
            handleResponse(s);
        }

        public void handleResponse(String response) {
            // Hidden first, so the loading indicator from onSpecSelected closes on every outcome,
            // including a parse error.
            hideLoading();
            try {
                JSONObject json = new JSONObject(response);
                String codeStr = json.getString("code");
                // Read before the switch, so a body without a "message" key ends in the
                // server_error toast even when the code is 0.
                String message = json.getString("message");
                // Code 0 reloads the cart, code 100 shows the server text, and any other code
                // closes silently.
                switch (TypeUtil.string2Integer(codeStr)) {
                    case 0:
                        ShowUtil.showToast(UIUtils.getContext(), UIUtils.getString(R.string.add_success));
                        loadCart();
                        break;
                    case 100:
                        ShowUtil.showToast(UIUtils.getContext(), message);
                        break;
                    default:
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                ShowUtil.showToast(UIUtils.getContext(), UIUtils.getString(R.string.server_error));
            }
        }
    };
    /**
     * One CartActivityInfoVo per prom_key seen in the last load, shared with the adapter through
     * setActivityInfos. This class creates each entry with zero amounts and reads checkedAmount
     * and freeAmount in updateCheckedTotals.
     */
    private Map<String, CartActivityInfoVo> activityInfoMap;

    @Override
    public void onCreate(@android.support.annotation.Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy; while registered, onEventMainThread receives
        // EditCartEvent.
        de.greenrobot.event.EventBus.getDefault().register(this);
    }


    @android.support.annotation.Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @android.support.annotation.Nullable ViewGroup container, @android.support.annotation.Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_cart, container, false);
    }

    @Override
    public void onViewCreated(View view, @android.support.annotation.Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The list and map must exist before the adapter is built, because both are handed to it;
        // loadCart runs last since its callback uses the views and the adapter.
        cartItems = new ArrayList<>();
        activityInfoMap = new HashMap<>();
        initViews(view);
        //init Data
        adapter = new CartAdapter(getHostActivity(), cartItems);
        adapter.setListener(this);
        adapter.setActivityInfos(activityInfoMap);
        adapter.setRecommendListener(this);
        recyclerView.setAdapter(adapter);
        loadCart();
    }

    /**
     * Each call builds a new request whose callback holds the fragment only weakly. setRefreshing
     * is posted to the layout's queue rather than called directly; the spinner and the loading
     * indicator are turned off in CartLoadCallback.
     */
    private void loadCart() {
        cartRequest = new CartInfoRequest2(new CartLoadCallback(this));
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
            }
        });
        showLoading();
        cartRequest.execute();
    }

    @Override
    public void onSpecSelected(String goodsId, String promoCode, String num, int[] location) {
        // The result goes to responseCallback, which hides the indicator and reloads the cart on
        // code 0.
        showLoading();
        new AddToCartRequest(goodsId, promoCode, num, responseCallback).execute();
    }


    /**
     * Appends rows in a fixed order: the ziying, pijiu and kuajing sections, then the shixiao
     * block, then an empty row if nothing was added, then the recommend row. It expects cartItems
     * and activityInfoMap to be cleared already, which CartLoadCallback does. A section is listed
     * only when goods_number > 0 and its list is non-empty. Example: a cart with only pijiu goods,
     * two of them under PJ_DEFAULT_KEY, yields part header, line, two product rows and a line.
     */
    private void bindCartData(CartListNewVo cart) {
        cartTitle = cart.getCart_title();
        CartListNewVo.ZiyingBean ziyingBean = cart.getZiying();
        if (ziyingBean != null && ziyingBean.getGoods_number() > 0) {
            List<CartListNewVo.ZiyingBean.ListBean> ziyingPromList = ziyingBean.getList();
            if (ziyingPromList != null && ziyingPromList.size() > 0) {
                ziyingPostage = ziyingBean.getPostagexp();
                ziyingFreight = ziyingBean.getFreight();
                addPartItems(getString(R.string.pinshang_wine), ZIYING_KEY, ZY_DEFAULT_KEY, ziyingPromList);
            }
        }
        CartListNewVo.ZiyingBean pijiuBean = cart.getPijiu();
        if (pijiuBean != null && pijiuBean.getGoods_number() > 0) {
            List<CartListNewVo.ZiyingBean.ListBean> pijiuPromList = pijiuBean.getList();
            if (pijiuPromList != null && pijiuPromList.size() > 0) {
                pijiuPostage = pijiuBean.getPostagexp();
                pijiuFreight = pijiuBean.getFreight();
                addPartItems(getString(R.string.income_peer), PIJIU_KEY, PJ_DEFAULT_KEY, pijiuPromList);
            }
        }
        CartListNewVo.ZiyingBean kuajingBean = cart.getKuajing();
        if (kuajingBean != null && kuajingBean.getGoods_number() > 0) {
            List<CartListNewVo.ZiyingBean.ListBean> kuajingPromList = kuajingBean.getList();
            if (kuajingPromList != null && kuajingPromList.size() > 0) {
                kuajingPostage = kuajingBean.getPostagexp();
                kuajingFreight = kuajingBean.getFreight();
                addPartItems(getString(R.string.kua_jing_gou), KUAJING_KEY, KJ_DEFAULT_KEY, kuajingPromList);
            }
        }
        CartListNewVo.ShiXiaoBean shixiao = cart.getShixiao();
        if (shixiao != null) {
            List<CartListNewVo.ZiyingBean.ListBean.GoodsListBean> shixiaoList = shixiao.getGoods_list();
            if (shixiaoList != null && shixiaoList.size() > 0) {
                // The shixiao block is a title row, a line, then one unable-product row per goods,
                // with no prom_key, no partKey and no closing line.
                CartListVo titleVo = new CartListVo(CartListVo.TYPE_VIEW_CART_UNABLE_ITEM);
                cartItems.add(titleVo);
                CartListVo dividerVo = new CartListVo(CartListVo.TYPE_VIEW_CART_LINE);
                cartItems.add(dividerVo);
                for (CartListNewVo.ZiyingBean.ListBean.GoodsListBean shixiaoGoods : shixiaoList) {
                    CartListVo goodsVo = new CartListVo(CartListVo.TYPE_VIEW_CART_UNABLE_PRODUCT);
                    goodsVo.goods = shixiaoGoods;
                    cartItems.add(goodsVo);
                }
            }
        }
        // Checked before the recommend row is added, so a cart holding only recommendations still
        // counts as empty and shows the empty row followed by the recommend row.
        if (cartItems.size() == 0) {
            emptyCart = true;
            CartListVo emptyVo = new CartListVo(CartListVo.TYPE_VIEW_CART_EMPTY);
            cartItems.add(emptyVo);
        } else {
            emptyCart = false;
        }
        CartListNewVo.RecommendBean recommendBean = cart.getRecommend();
        if (recommendBean != null && recommendBean.getList() != null && recommendBean.getList().size() > 0) {
            adapter.setRecommend(recommendBean);
            CartListVo recommendVo = new CartListVo(CartListVo.TYPE_VIEW_CART_RECOMMAND);
            cartItems.add(recommendVo);
        }
    }

    /**
     * Emits a part header and a line, then for each promotion list an activity header (skipped for
     * the default key), its goods rows and a closing line. Goods with a non-empty activity_flag
     * become exchange rows and flag their promotion's info entry with hasExchangeGoods.
     */
    private void addPartItems(String partName, String cartPartKey, String defaultKey, List<CartListNewVo.ZiyingBean.ListBean> goodsListBeanList) {
        CartListVo partVo = new CartListVo(CartListVo.TYPE_VIEW_CART_ITEM);
        partVo.partName = partName;
        partVo.partKey = cartPartKey;
        cartItems.add(partVo);
        CartListVo dividerVo = new CartListVo(CartListVo.TYPE_VIEW_CART_LINE);
        cartItems.add(dividerVo);
        for (CartListNewVo.ZiyingBean.ListBean zyBean : goodsListBeanList) {
            if (!defaultKey.equals(zyBean.getProm_key())) {
                CartListVo promVo = new CartListVo(CartListVo.TYPE_VIEW_CART_ACTIVITY);
                promVo.prom_title = zyBean.getProm_title();
                promVo.prom_name = zyBean.getProm_name();
                promVo.prom_key = zyBean.getProm_key();
                promVo.activityListBean = zyBean;
                promVo.partKey = cartPartKey;
                cartItems.add(promVo);
            }
            // Must run before the goods loop, because the exchange branch below reads this
            // prom_key's map entry; a prom_key repeated within one load replaces the earlier entry
            // with a zeroed one.
            initActivityInfo(zyBean.getProm_key());
            if (zyBean.getGoods_list() != null && zyBean.getGoods_list().size() > 0) {
                List<CartListNewVo.ZiyingBean.ListBean.GoodsListBean> zyGoodsList = zyBean.getGoods_list();
                for (int i = 0; i < zyGoodsList.size(); i++) {
                    CartListNewVo.ZiyingBean.ListBean.GoodsListBean goodsListBean = zyGoodsList.get(i);
                    // Goods with goods_show equal to 1 are left out of the list, but the list's
                    // closing line is still added.
                    if (goodsListBean.getGoods_show() == 1) {
                        continue;
                    }
                    CartListVo goodsVo;
                    if (TextUtils.isEmpty(goodsListBean.getActivity_flag())) {
                        goodsVo = new CartListVo(CartListVo.TYPE_VIEW_CART_PRODUCT);
                        goodsVo.prom_key = zyBean.getProm_key();
                        goodsVo.partKey = cartPartKey;
                        goodsVo.goods = goodsListBean;
                    } else {
                        //兑换商品
                        goodsVo = new CartListVo(CartListVo.TYPE_VIEW_CART_PRODUCT_EXCHANGE);
                        goodsVo.prom_key = zyBean.getProm_key();
                        goodsVo.partKey = cartPartKey;
                        goodsVo.goods = goodsListBean;
                        goodsVo.activityListBean = zyBean;
                        // Found because initActivityInfo was called for the same prom_key just
                        // above.
                        CartActivityInfoVo promInfo = activityInfoMap.get(goodsVo.prom_key);
                        promInfo.hasExchangeGoods = true;
                    }
                    cartItems.add(goodsVo);
                }
            }
            // The same dividerVo object used after the part header, so cartItems holds several
            // references to one line row.
            cartItems.add(dividerVo);
        }
    }

    //初始化数据
    private void initActivityInfo(String promKey) {
        // A fresh entry for each load, with both amounts starting at 0.
        CartActivityInfoVo activityInfoVo = new CartActivityInfoVo();
        activityInfoVo.checkedAmount = 0;
        activityInfoVo.freeAmount = 0;
        activityInfoVo.prom_key = promKey;
        activityInfoMap.put(promKey, activityInfoVo);
    }

    @Override
    public void updateQuantity(int itemMaxQuantity, int quantity, final int position) {
        final View dialogView = LayoutInflater.from(getHostActivity()).inflate(R.layout.dialog_edit_goods_num, null);
        final EditText mEditText = (EditText) dialogView.findViewById(R.id.tv_goods_num);
        TextView cancel = (TextView) dialogView.findViewById(R.id.tv_cancel);
        TextView confirm = (TextView) dialogView.findViewById(R.id.tv_confirm);
        TextView addView = (TextView) dialogView.findViewById(R.id.tv_inc_num);
        TextView decView = (TextView) dialogView.findViewById(R.id.tv_dec_num);
        //宽度-180
        final RoundCornerDialog roundDialog = DialogUtil.getRoundDialog(getHostActivity(), dialogView, -1, SystemUtils.getScreenWidth() - 180, Gravity.CENTER, -1);
        roundDialog.show();
        mEditText.setText("" + quantity);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                roundDialog.dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateItemCount(mEditText.getText().toString().trim(), position);
                roundDialog.dismiss();
            }
        });
        addView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = mEditText.getText().toString().trim();
                // Empty text counts as 0, so plus on an empty field gives 1. Example with a
                // maximum of 5: "3" becomes "4", while "5" shows the stock toast and stays "5".
                int quantity = TextUtils.isEmpty(text) ? 0 : Integer.parseInt(text);
                if (quantity >= itemMaxQuantity) {
                    ShowUtil.showToast(getHostActivity(), "商品库存不足！");
                } else {
                    quantity++;
                    mEditText.setText("" + quantity);
                }
            }
        });
        decView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = mEditText.getText().toString().trim();
                int quantity = TextUtils.isEmpty(text) ? 0 : Integer.parseInt(text);
                // Minus stops at 1: "1" shows the minimum-one toast and stays, "4" becomes "3".
                if (quantity <= 1) {
                    ShowUtil.showToast(getHostActivity(), "购买数量至少一件！");
                } else {
                    quantity--;
                    mEditText.setText("" + quantity);
                }
            }

        });
        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    mEditText.clearFocus();
                    if (v.getText().length() > 0 || !TextUtils.isEmpty(v.getText().toString().trim())) {
                        int value = Integer.parseInt(v.getText().toString().trim());
                        // A typed value above the maximum is replaced by the quantity the dialog
                        // opened with. Example: maximum 10, opened with 2, typed 15 gives the
                        // toast and the text "2". Empty text also restores the opening quantity.
                        if (value > itemMaxQuantity) {
                            ShowUtil.showToast(getHostActivity(), "超过最大购买数量");
                            mEditText.setText("" + quantity);
                        } else {
                            mEditText.setText("" + value);
                        }
                    } else {
                        ShowUtil.showToast(getHostActivity(), "起购量不能为空");
                        mEditText.setText("" + quantity);
                    }
                    handled = true;
                }
                return handled;
            }
        });
        // On losing focus the keyboard is hidden, then the same range check as the done action is
        // applied.
        mEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    mEditText.clearFocus();
                    InputMethodManager imm = (InputMethodManager) getHostActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    if (((EditText) v).getText().length() > 0 || !TextUtils.isEmpty(((EditText) v).getText().toString().trim())) {
                        int value = Integer.parseInt(((EditText) v).getText().toString().trim());
                        if (value > itemMaxQuantity) {
                            ShowUtil.showToast(getHostActivity(), "超过最大购买数量");
                            mEditText.setText("" + quantity);
                        } else {
                            mEditText.setText("" + value);
                        }
                    } else {
                        ShowUtil.showToast(getHostActivity(), "起购量不能为空");
                        mEditText.setText("" + quantity);
                    }
                }
            }
        });
    }

    @Override
    public void updateItemCount(String quantity, final int position) {
        CartUpdateRequest updateRequest = new CartUpdateRequest(quantity, cartItems.get(position).goods.getRec_id(), new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                handleResponse(s);
            }

            public void handleResponse(String response) {
                com.orhanobut.logger.Logger.i(response);
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.getInt("code") == 0) {
                        ShowUtil.showToast(getHostActivity(), getString(R.string.edit_cart_success));
                        loadCart();
                    } else {
                        // Chooses between the server's message and the edit_cart_failed string
                        // when the update is refused.
                        if (json != null && !TextUtils.isEmpty(json.getString("message"))) {
                            ShowUtil.showToast(getHostActivity(), json.getString("message"));
                        } else {
                            ShowUtil.showToast(getHostActivity(), getString(R.string.edit_cart_failed));
                        }
                    }
                } catch (JSONException e) {
                    ShowUtil.showToast(getHostActivity(), getString(R.string.edit_cart_failed));
                    e.printStackTrace();
                }
            }
        });
        updateRequest.execute();
    }

    @Override
    public void collectGoods(String goodsIds) {
        new CollectGoodsRequest(goodsIds).execute();
    }

    @Override
    public void deleteCartItems(String recIds) {
        showLoading();
        DelCartRequest mDelRequest = new DelCartRequest(recIds, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                handleResponse(s);
            }

            public void handleResponse(String response) {
                hideLoading();
                com.orhanobut.logger.Logger.d(response);
                try {
                    JSONObject json = new JSONObject(response);
                    if (json != null && json.getInt("code") == 0) {
                        ShowUtil.showToast(UIUtils.getContext(), "商品已删除！");
                        loadCart();
                    } else {
                        ShowUtil.showToast(UIUtils.getContext(), json.getString("Message"));
                    }
                } catch (JSONException e) {
                    ShowUtil.showToast(UIUtils.getContext(), "删除商品操作失败！");
                    e.printStackTrace();
                }
            }
        });
        mDelRequest.execute();
    }

    @Override
    public void updateCheckedTotals() {
        if (cartItems == null || cartItems.size() <= 0) {
            return;
        }
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                boolean isAllChecked = true;
                double checkedAmount = 0;
                double exchangeAmount = 0;
                for (CartListVo cartListVo : cartItems) {
                    // Only product rows affect the select-all state; a checked product row under a
                    // non-default key matches none of these branches and is counted through its
                    // promotion entry instead.
                    if (cartListVo.type == CartListVo.TYPE_VIEW_CART_PRODUCT && !cartListVo.isChecked) {
                        isAllChecked = false;
                    } else if (cartListVo.type == CartListVo.TYPE_VIEW_CART_PRODUCT && cartListVo.isChecked &&
                            (cartListVo.prom_key.equals(ZY_DEFAULT_KEY) || cartListVo.prom_key.equals(PJ_DEFAULT_KEY) || cartListVo.prom_key.equals(KJ_DEFAULT_KEY))) {
                        checkedAmount += cartListVo.goods.getGoods_price() * cartListVo.goods.getGoods_number();
                    } else if (cartListVo.type == CartListVo.TYPE_VIEW_CART_PRODUCT_EXCHANGE && cartListVo.isChecked) {
                        exchangeAmount += cartListVo.goods.getGoods_price() * cartListVo.goods.getGoods_number();
                    }
                }
                if (isAllChecked) {
                    allCheckBox.setChecked(true);
                } else {
                    allCheckBox.setChecked(false);
                }
                double freeAmount = 0;
                for (Map.Entry<String, CartActivityInfoVo> cartActivityInfoVoEntry : activityInfoMap.entrySet()) {
                    CartActivityInfoVo goodsInfo = cartActivityInfoVoEntry.getValue();
                    // Default keys are skipped here because their goods were already summed row by
                    // row above.
                    if (!goodsInfo.prom_key.equals(ZY_DEFAULT_KEY) && !goodsInfo.prom_key.equals(PJ_DEFAULT_KEY) && !goodsInfo.prom_key.equals(KJ_DEFAULT_KEY)) {
                        checkedAmount = checkedAmount + goodsInfo.checkedAmount - goodsInfo.freeAmount;
                        freeAmount = freeAmount + goodsInfo.freeAmount;
                    }
                }
                StringBuffer countText = new StringBuffer();
                // The sum is appended as a plain double, so 280 shows as "280.0" rather than in
                // sumPrice's two-decimal form.
                countText.append(getString(R.string.commodity_count_price)).append(getString(R.string.price_unit_symbol)).append(checkedAmount + exchangeAmount);
                //底部 总金额
                checkoutCountText.setText(countText.toString());
                // The discount line is shown only when some promotion reports a positive
                // freeAmount.
                if (freeAmount > 0) {
                    discountText.setVisibility(View.VISIBLE);
                    discountText.setText("已减 ￥" + freeAmount);
                } else {
                    discountText.setVisibility(View.GONE);
                }
            }
        }, 200);
    }

    @Override
    public void showPromClasses(List<CartListNewVo.ZiyingBean.ListBean.PromListBean.PromClassBean> promList) {
        View dialogView = LayoutInflater.from(getHostActivity()).inflate(R.layout.dialog_scrolling_recycler, null);
        TextView tvTitle = (TextView) dialogView.findViewById(R.id.tv_title);
        TextView sureV = (TextView) dialogView.findViewById(R.id.tv_sure);
        RecyclerView recycler = (RecyclerView) dialogView.findViewById(R.id.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        recycler.setHasFixedSize(true);
        recycler.setNestedScrollingEnabled(false);
        List<ActivityGoodsBean> activityGoodsBeanList = new ArrayList<>();
        final ActivityGoodsAdapter activityGoodsAdapter = new ActivityGoodsAdapter(activityGoodsBeanList, getHostActivity());
        recycler.setAdapter(activityGoodsAdapter);
        for (CartListNewVo.ZiyingBean.ListBean.PromListBean.PromClassBean promClassBean : promList) {
            ActivityGoodsBean mActivityBean1 = new ActivityGoodsBean(ActivityGoodsBean.VIEW_TYPE_TITLE);
            mActivityBean1.tag = promClassBean.getPromNameRule();
            activityGoodsBeanList.add(mActivityBean1);
            List<CartListNewVo.ZiyingBean.ListBean.PromListBean.PromClassBean.PromGoodsBean> promGoodsList = promClassBean.getPromGoods();
            for (CartListNewVo.ZiyingBean.ListBean.PromListBean.PromClassBean.PromGoodsBean promGoodsBean : promGoodsList) {
                ActivityGoodsBean goodsBeanItem = new ActivityGoodsBean(ActivityGoodsBean.VIEW_TYPE_PRODUCT);
                goodsBeanItem.PromGoodsBean = promGoodsBean;
                activityGoodsBeanList.add(goodsBeanItem);
            }
            activityGoodsBeanList.add(new ActivityGoodsBean(ActivityGoodsBean.VIEW_TYPE_LINE));
        }
        // The adapter was attached while the list was empty, so it is told about the rows added
        // since.
        activityGoodsAdapter.notifyDataSetChanged();
        tvTitle.setText(getString(R.string.free_gift));
        final PopupWindow popupWindow = DialogUtil.getBgPopupWindow(dialogView, getHostActivity(), (int) (SystemUtils.getScreenHeight() * 0.75));
        popupWindow.showAtLocation((View) getHostActivity().getWindow().getDecorView().findViewById(android.R.id.content), Gravity.BOTTOM, 0, 0);
        sureV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    @Override
    public void showCannotExchangeDialog() {
        View dialogView = LayoutInflater.from(getHostActivity()).inflate(R.layout.dialog_cannot_exchangegoods, null);
        TextView sureV = (TextView) dialogView.findViewById(R.id.tv_sure);
        final PopupWindow popupWindow = DialogUtil.getBgPopupWindow(dialogView, getHostActivity(), (int) (SystemUtils.getScreenHeight() * 0.5));
        popupWindow.showAtLocation((View) getHostActivity().getWindow().getDecorView().findViewById(android.R.id.content), Gravity.BOTTOM, 0, 0);
        sureV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    @Override
    public void showPromGoods(final String promKey, List<CartListNewVo.ZiyingBean.ListBean.PromListBean.PromClassBean.PromGoodsBean> goodsList) {
        View dialogView = LayoutInflater.from(getHostActivity()).inflate(R.layout.dialog_exchangegoods, null);
        TextView sureV = (TextView) dialogView.findViewById(R.id.tv_sure);
        RecyclerView recycler = (RecyclerView) dialogView.findViewById(R.id.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        final GoodsExchangeAdapter exchangeAdapter = new GoodsExchangeAdapter(goodsList, getHostActivity());
        recycler.setAdapter(exchangeAdapter);
        final PopupWindow popupWindow = DialogUtil.getBgPopupWindow(dialogView, getHostActivity(), (int) (SystemUtils.getScreenHeight() * 0.75));
        popupWindow.showAtLocation((View) getHostActivity().getWindow().getDecorView().findViewById(android.R.id.content), Gravity.BOTTOM, 0, 0);
        sureV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                if (exchangeAdapter != null) {
                    CartListNewVo.ZiyingBean.ListBean.PromListBean.PromClassBean.PromGoodsBean promGoodsBean = exchangeAdapter.getSelectedGoods();
                    if (promGoodsBean != null) {
                        exchangeGoods(promKey, promGoodsBean.getGoods_id());
                    }
                }
            }
        });
    }

    /**
     * The parameter map is seeded by MapUtils with the current time, then gets uid, session_id,
     * goods_id and prom_id; getCurrentUser() is dereferenced, so a logged-in user is required.
     * Code 0 shows the success toast and reloads; other codes show the server message as a long
     * toast.
     */
    public void exchangeGoods(String promId, String promGoodsId) {
        Map<String, String> paramsMap = MapUtils.getParamsMap(System.currentTimeMillis());
        paramsMap.put("uid", AppConfig.getCurrentUser().getuId());
        paramsMap.put("session_id", AppConfig.sessionId);
        paramsMap.put("goods_id", promGoodsId);
        paramsMap.put("prom_id", promId);
        showLoading();
        CustomRequest2 exchangeReq = new CustomRequest2(paramsMap, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                handleResponse(s);
            }

            public void handleResponse(String response) {
                com.orhanobut.logger.Logger.i(response);
                hideLoading();
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.getInt("code") == 0) {
                        ShowUtil.showToast(UIUtils.getContext(), UIUtils.getString(R.string.redemptions_success));
                        loadCart();
                    } else {
                        Toast.makeText(UIUtils.getContext(), json.getString("message"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ShowUtil.showToast(UIUtils.getContext(), UIUtils.getString(R.string.error_unknown));
                }

            }
        }, "https://app.shop.example/index.php/Activity/promotionExchange/");
        exchangeReq.execute();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Inverts the select-all box, pushes the new state to the adapter, redraws and
            // recomputes the totals.
            case R.id.ll_all:
                if (adapter != null) {
                    boolean isAllChecked = allCheckBox.isChecked();
                    boolean result = !isAllChecked;
                    allCheckBox.setChecked(result);
                    adapter.setAllChecked(result);
                    adapter.notifyDataSetChanged();
                    updateCheckedTotals();
                }
                break;
            case R.id.tv_checkout:
                if (adapter != null) {
                    List<CartListNewVo.ZiyingBean.ListBean.GoodsListBean> checkedGoodsList = adapter.getCheckedGoods();
                    if (checkedGoodsList != null && checkedGoodsList.size() > 0) {
                        // In edit mode the checkout button deletes the checked goods instead of
                        // paying.
                        if (editMode) {
                            deleteCartItems(joinRecIds(checkedGoodsList));
                        } else {
                            // Without a user the login screen opens; an is_validated of "0" opens
                            // phone binding, marked by the "shopping" extra.
                            if (AppConfig.getCurrentUser() == null) {
                                goLogin();
                            } else if (TextUtils.equals(AppConfig.getCurrentUser().getIs_validated(), "0")) {
                                Intent bindPhone = new Intent(UIUtils.getContext(), BindPhoneActivity.class);
                                //用来标识从购物车进入的
                                bindPhone.putExtra("shopping", "shopping");
                                startActivity(bindPhone);
                            } else {
                                // Index 0, 1 and 2 say whether ziying, pijiu or kuajing goods are
                                // checked, and index 3 whether more than one section is. With one
                                // section the pay type is 1 for ziying, 2 for pijiu and 3
                                // otherwise; example: only kj-prefixed goods give 3.
                                boolean[] promTypes = checkPromTypes(checkedGoodsList);
                                if (promTypes[3]) {
                                    showPaymentSelectDialog(promTypes[0], promTypes[1], promTypes[2], checkedGoodsList);
                                } else {
                                    int payType = 3;
                                    if (promTypes[0]) {
                                        payType = 1;
                                    } else if (promTypes[1]) {
                                        payType = 2;
                                    }
                                    requestPayList(payType, joinRecIds(checkedGoodsList));
                                }
                            }
                        }
                    } else {
                        ShowUtil.showToast(getHostActivity(), "请勾选商品再提交");
                    }
                }
                break;
            case R.id.tv_to_collect:
                collectSelected();
                break;
            case R.id.tv_right:
                // Edit mode hides the totals, shows the collect button and relabels checkout as
                // delete; leaving it restores the payment labels.
                editMode = !editMode ? true : false;
                if (editMode) {
                    rightButton.setText(getString(R.string.finish_button));
                    checkoutCountLayout.setVisibility(View.GONE);
                    collectButton.setVisibility(View.VISIBLE);
                    checkoutButton.setText(getString(R.string.delete));
                } else {
                    rightButton.setText(getString(R.string.update));
                    checkoutCountLayout.setVisibility(View.VISIBLE);
                    collectButton.setVisibility(View.GONE);
                    checkoutButton.setText(getString(R.string.payment));
                }
                break;
        }
    }

    /**
     * Joins the rec_ids of the given goods with commas in list order, then appends the rec_id of
     * each checked exchange row whose prom_key equals that of the last goods in the list. Example:
     * goods 11 and 12, the last under "zy_3", and a checked exchange row 40 under "zy_3" give
     * "11,12,40". A null or empty list gives "".
     */
    private String joinRecIds(List<CartListNewVo.ZiyingBean.ListBean.GoodsListBean> checkedGoodsList) {
        String recIds = "";
        if (checkedGoodsList != null && checkedGoodsList.size() > 0) {
            StringBuffer buffer = new StringBuffer();
            String promKey = null;
            for (int i = 0; i < checkedGoodsList.size(); i++) {
                CartListNewVo.ZiyingBean.ListBean.GoodsListBean goodsListBean = checkedGoodsList.get(i);
                buffer.append(goodsListBean.getRec_id());
                promKey = goodsListBean.getProm_key();
                if (i < checkedGoodsList.size() - 1) {
                    buffer.append(",");
                }
            }
            for (CartListVo cartListVo : cartItems) {
                if (cartListVo.type == CartListVo.TYPE_VIEW_CART_PRODUCT_EXCHANGE && cartListVo.isChecked && cartListVo.prom_key.equals(promKey)) {
                    buffer.append(",").append(cartListVo.goods.getRec_id());
                }
            }
            recIds = buffer.toString();
        }
        return recIds;
    }

    /**
     * Sends uid and rec_ids; with code 0 an absent or null "result" means the chosen goods cannot
     * be paid together, so a dialog asks the user to check out separately, and otherwise payment
     * opens with the same pay type and ids.
     */
    private void requestPayList(final int payType, final String recIds) {
        showLoading();
        Map<String, String> paramsMap = MapUtils.getParamsMap(System.currentTimeMillis());
        paramsMap.put("uid", AppConfig.getCurrentUser().getuId());
        paramsMap.put("rec_ids", recIds);
        CustomRequest2 payList = new CustomRequest2(paramsMap, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                handleResponse(s);
            }

            public void handleResponse(String response) {
                com.orhanobut.logger.Logger.d(response);
                hideLoading();
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.getInt("code") == 0) {
                        if (json.isNull("result")) {
                            new com.afollestad.materialdialogs.MaterialDialog.Builder(getActivity())
                                    .content("少数商品支付方式与其他商品有冲突需要区分开，不能同时提交，请分开结算。")
                                    .positiveText(getString(R.string.ok_c))
                                    .positiveColorRes(R.color.pink_hot).show();
                        } else {
                            openPayment(payType, recIds);
                        }
                    } else {
                        hideLoading();
                        ShowUtil.showToast(UIUtils.getContext(), json.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, "https://app.shop.example/index.php/Order/GetPayList/");
        payList.execute();
    }

    private void openPayment(int payType, String recIds) {
        // Is_HaiTao is true only for pay type 3 while the adapter exists; the payment screen is
        // started by an action string, not by class.
        boolean Is_HaiTao = adapter != null ? payType == 3 : false;
        Intent intent = new Intent();
        intent.setAction("com.draranix.pssc.activity.PaymentActivity");
        intent.putExtra("rec_id_list", recIds);
        intent.putExtra("Is_HaiTao", Is_HaiTao);
        startActivity(intent);
    }

    private void goLogin() {
        Intent intent = new Intent(getHostActivity(), newLoginActivity.class);
        startActivity(intent);
    }

    /**
     * Collects by goods_id, not rec_id, joined with commas; the request has no response handling
     * here.
     */
    private void collectSelected() {
        if (adapter != null) {
            List<CartListNewVo.ZiyingBean.ListBean.GoodsListBean> checkedGoodsList = adapter.getCheckedGoods();
            if (checkedGoodsList == null || checkedGoodsList.size() == 0) {
                ShowUtil.showToast(getHostActivity(), "请先勾选商品");
            } else {
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < checkedGoodsList.size(); i++) {
                    sb.append(checkedGoodsList.get(i).getGoods_id());
                    if (i < checkedGoodsList.size() - 1) {
                        sb.append(",");
                    }
                }
                CollectGoodsRequest collectRequest = new CollectGoodsRequest(sb.toString());
                collectRequest.execute();
            }
        }
    }

    /**
     * Lets the user pay for one section when several are checked. Rows for sections absent from
     * the selection are hidden, and present rows show sumPrice of that section's goods, split by
     * the zy, pj and kj prefixes. Clicking a row checks its box and clears the other two, so at
     * most one is checked.
     */
    private void showPaymentSelectDialog(boolean hasZiying, boolean hasPijiu, boolean hasKuajing, List<CartListNewVo.ZiyingBean.ListBean.GoodsListBean> checkedGoodsList) {
        View dialogView = LayoutInflater.from(getHostActivity()).inflate(R.layout.dialog_goods_select, null);
        TextView cancelBtn = (TextView) dialogView.findViewById(R.id.tv_cancel);
        TextView confirmBtn = (TextView) dialogView.findViewById(R.id.tv_confirm);
        //价格
        TextView redwinePrice = (TextView) dialogView.findViewById(R.id.tv_redwine_price);
        TextView peerPrice = (TextView) dialogView.findViewById(R.id.tv_peer_price);
        TextView kuajingPrice = (TextView) dialogView.findViewById(R.id.tv_kuajing_price);
        //方式
        RelativeLayout redwineRl = (RelativeLayout) dialogView.findViewById(R.id.rl_redwine);
        RelativeLayout peerRl = (RelativeLayout) dialogView.findViewById(R.id.rl_peer);
        RelativeLayout kuajingRl = (RelativeLayout) dialogView.findViewById(R.id.rl_kuajing);
        //框
        final CheckBox redwineCheckBox = (CheckBox) dialogView.findViewById(R.id.chb_redwine);
        final CheckBox peerCheckBox = (CheckBox) dialogView.findViewById(R.id.chb_peer);
        final CheckBox kuajingCheckBox = (CheckBox) dialogView.findViewById(R.id.chb_kuajing);
        final List<CartListNewVo.ZiyingBean.ListBean.GoodsListBean> ziyingList = filterByPromKey(ZY_PROM_KEY, checkedGoodsList);
        final List<CartListNewVo.ZiyingBean.ListBean.GoodsListBean> peerList = filterByPromKey(PJ_PROM_KEY, checkedGoodsList);
        final List<CartListNewVo.ZiyingBean.ListBean.GoodsListBean> kuajingList = filterByPromKey(KJ_PROM_KEY, checkedGoodsList);
        if (!hasZiying) {
            redwineRl.setVisibility(View.GONE);
        } else {
            redwinePrice.setText(sumPrice(ziyingList));
        }
        if (!hasPijiu) {
            peerRl.setVisibility(View.GONE);
        } else {
            peerPrice.setText(sumPrice(peerList));
        }
        if (!hasKuajing) {
            kuajingRl.setVisibility(View.GONE);
        } else {
            kuajingPrice.setText(sumPrice(kuajingList));
        }
        // Same width rule as the quantity dialog: screen width minus 180 pixels.
        final RoundCornerDialog roundDialog = DialogUtil.getRoundDialog(getHostActivity(), dialogView, -1, SystemUtils.getScreenWidth() - 180, Gravity.CENTER, -1);
        roundDialog.show();
        redwineRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redwineCheckBox.setChecked(true);
                peerCheckBox.setChecked(false);
                kuajingCheckBox.setChecked(false);
            }
        });
        peerRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redwineCheckBox.setChecked(false);
                peerCheckBox.setChecked(true);
                kuajingCheckBox.setChecked(false);
            }
        });
        kuajingRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redwineCheckBox.setChecked(false);
                peerCheckBox.setChecked(false);
                kuajingCheckBox.setChecked(true);
            }
        });
        /***
         * 确认按钮
         */
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                roundDialog.dismiss();
                // If no row was picked, the last branch pays the kuajing list with type 3 when it
                // has goods.
                if (redwineCheckBox.isChecked()) {
                    requestPayList(1, joinRecIds(ziyingList));
                } else if (peerCheckBox.isChecked()) {
                    requestPayList(2, joinRecIds(peerList));
                } else if (kuajingList.size() > 0) {
                    requestPayList(3, joinRecIds(kuajingList));
                }
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                roundDialog.dismiss();
            }
        });
    }

    //拼钱
    private String sumPrice(List<CartListNewVo.ZiyingBean.ListBean.GoodsListBean> goodsList) {
        // A null or empty list gives "". Example: 2 × 59.5 plus 1 × 30 gives the price symbol
        // followed by "149.00".
        String price = "";
        if (goodsList != null && goodsList.size() > 0) {
            StringBuffer sb = new StringBuffer();
            double sum = 0;
            for (CartListNewVo.ZiyingBean.ListBean.GoodsListBean goodsBean : goodsList) {
                double priceD = goodsBean.getGoods_price();
                sum = sum + priceD * goodsBean.getGoods_number();
            }
            sb.append(getString(R.string.price_unit_symbol)).append(new java.text.DecimalFormat("0.00").format(sum));
            price = sb.toString();
        }
        return price;
    }

    //按 prom_key 前缀筛选
    private List<CartListNewVo.ZiyingBean.ListBean.GoodsListBean> filterByPromKey(String promKeyStart, List<CartListNewVo.ZiyingBean.ListBean.GoodsListBean> checkedGoodsList) {
        List<CartListNewVo.ZiyingBean.ListBean.GoodsListBean> goodsList = new ArrayList<>();
        for (CartListNewVo.ZiyingBean.ListBean.GoodsListBean goodsBean : checkedGoodsList) {
            String pKey = goodsBean.getProm_key();
            if (pKey.startsWith(promKeyStart)) {
                goodsList.add(goodsBean);
            }
        }
        return goodsList;
    }

    //必须有两种及以上才需要弹出
    private boolean[] checkPromTypes(List<CartListNewVo.ZiyingBean.ListBean.GoodsListBean> checkedGoodsList) {
        // Each section is counted at most once because of the has flags. Example: prom_keys zy_0,
        // zy_2 and kj_0 give {true, false, true, true}, so the selection dialog opens.
        boolean[] promTypes = new boolean[4];
        boolean hasZiying = false;
        boolean hasPijiu = false;
        boolean hasKuajing = false;
        int countType = 0;
        for (CartListNewVo.ZiyingBean.ListBean.GoodsListBean bean : checkedGoodsList) {
            if (bean.getProm_key().startsWith(ZY_PROM_KEY) && !hasZiying) {
                hasZiying = true;
                countType++;
            } else if (bean.getProm_key().startsWith(PJ_PROM_KEY) && !hasPijiu) {
                hasPijiu = true;
                countType++;
            } else if (bean.getProm_key().startsWith(KJ_PROM_KEY) && !hasKuajing) {
                hasKuajing = true;
                countType++;
            }
        }
        promTypes[0] = hasZiying;
        promTypes[1] = hasPijiu;
        promTypes[2] = hasKuajing;
        promTypes[3] = countType > 1 ? true : false;
        return promTypes;
    }


    @Override
    public void refreshList() {
        if (adapter != null) {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Receives the cart load. Holding the fragment through a weak reference lets it be collected
     * while a request is pending.
     */
    private class CartLoadCallback implements com.android.volley.Response.Listener<String> {

        private WeakReference<GoodsListFragment> fragmentRef;

        @Override
        public void onResponse(String s) {
            handleCartResponse(s);
        }

        public CartLoadCallback(GoodsListFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        public void handleCartResponse(String json) {
            GoodsListFragment fragment = fragmentRef.get();
            // The spinner stops and both collections are cleared before parsing, so a null body or
            // a missing result leaves an empty list with no rows.
            fragment.refreshLayout.setRefreshing(false);
            fragment.activityInfoMap.clear();
            fragment.cartItems.clear();
            fragment.adapter.notifyDataSetChanged();
            if (json != null) {
                com.orhanobut.logger.Logger.i(json);
                JSONObject jsonObject = JsonUtil.getJSONObjectResult(json, true);
                if (jsonObject == null) {
                    // No usable result: only the loading indicator is hidden, and the bottom bar
                    // and tips keep their earlier state.
                    fragment.hideLoading();
                    //没数据

                } else {
                    Gson gson = new Gson();
                    CartListNewVo cartList = gson.fromJson(jsonObject.toString(), CartListNewVo.class);
                    fragment.bindCartData(cartList);
                    // The title decides tips visibility, but the emptyCart branch below sets it
                    // again, so a non-empty cart shows the tips view even with an empty title.
                    if (!TextUtils.isEmpty(fragment.cartTitle)) {
                        fragment.tipsText.setVisibility(View.VISIBLE);
                        fragment.tipsText.setText(fragment.cartTitle);
                    } else {
                        fragment.tipsText.setVisibility(View.GONE);
                    }
                    if (fragment.emptyCart) {
                        fragment.cartBottomLayout.setVisibility(View.GONE);
                        fragment.tipsText.setVisibility(View.GONE);
                    } else {
                        fragment.cartBottomLayout.setVisibility(View.VISIBLE);
                        fragment.tipsText.setVisibility(View.VISIBLE);
                    }
                    // Postage texts and thresholds reach the adapter before the final redraw.
                    fragment.adapter.setPartTips(fragment.ziyingPostage, fragment.pijiuPostage, fragment.kuajingPostage);
                    fragment.adapter.setLimits(fragment.ziyingFreight, fragment.pijiuFreight, fragment.kuajingFreight);
                    fragment.adapter.notifyDataSetChanged();
                    fragment.hideLoading();
                    // Totals run after the redraw, and the event tells other subscribers the cart
                    // content was reloaded.
                    fragment.updateCheckedTotals();
                    de.greenrobot.event.EventBus.getDefault().post(new AddToShoppingCarEvent());
                }
            }
        }
    }

    /**
     * Binds the views, sets the initial title and button labels, and makes this fragment the click
     * listener for select-all, edit, collect and checkout. Pulling down the refresh layout calls
     * loadCart.
     */
    private void initViews(View view) {
        refreshLayout = (SuperSwipeRefreshLayout) view.findViewById(R.id.swipe);
        tipsText = (TextView) view.findViewById(R.id.tv_cart_tips);
        checkoutButton = (TextView) view.findViewById(R.id.tv_checkout);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler);
        checkoutCountLayout = (LinearLayout) view.findViewById(R.id.ll_checkout_count);
        checkoutCountText = (TextView) view.findViewById(R.id.tv_checkout_count);
        discountText = (TextView) view.findViewById(R.id.tv_discount);
        collectButton = (TextView) view.findViewById(R.id.tv_to_collect);
        allCheckBox = (CheckBox) view.findViewById(R.id.chb_all);
        rightButton = (TextView) view.findViewById(R.id.tv_right);
        cartBottomLayout=(RelativeLayout)view.findViewById(R.id.rl_cart_bottom);
        rightButton.setText(getString(R.string.update));
        rightButton.setVisibility(View.VISIBLE);
        TextView titleTextView = (TextView) view.findViewById(R.id.login_title);
        titleTextView.setVisibility(View.VISIBLE);
        titleTextView.setText(getString(R.string.shopping));
        view.findViewById(R.id.ll_all).setOnClickListener(this);
        rightButton.setOnClickListener(this);
        collectButton.setOnClickListener(this);
        checkoutButton.setOnClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        View refreshView = LayoutInflater.from(getActivity()).inflate(R.layout.loading, null);
        refreshLayout.setHeaderView(refreshView);
        refreshLayout.setTargetScrollWithLayout(true);
        refreshLayout.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                loadCart();
            }

            @Override
            public void onPullEnable(boolean enable) {

            }

            @Override
            public void onPullDistance(int distance) {

            }
        });
    }

    /**
     * EventBus delivers this on the main thread because of the onEventMainThread method name; any
     * EditCartEvent reloads the cart.
     */
    public void onEventMainThread(EditCartEvent event) {
        loadCart();
    }

    @Override
    public void onDestroy() {
        // Unregisters before the fragment is destroyed, so no event reaches it afterwards.
        de.greenrobot.event.EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

}
