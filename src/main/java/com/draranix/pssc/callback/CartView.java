package com.draranix.pssc.callback;

import com.draranix.pssc.domain.CartListNewVo;

import java.util.List;

/**
 * Contract for the cart screen. Positions index a promotion class and the goods inside that class,
 * while updateItemCount is keyed by SKU id.
 */
public interface CartView {
    void updateQuantity(int promClassPosition, int goodsPosition, int quantity);
    void updateItemCount(String skuId, int count);
    void showLoading2();
    void hideLoading2();
    void showError(String errorMsg);
    void showMessage(String message);
    void showPromClasses(List<CartListNewVo.ZiyingBean.ListBean.PromListBean.PromClassBean> promClasses);
    void showPromGoods(String promClassId, List<CartListNewVo.ZiyingBean.ListBean.PromListBean.PromClassBean.PromGoodsBean> promGoods);
    void onCartEmpty();
}
