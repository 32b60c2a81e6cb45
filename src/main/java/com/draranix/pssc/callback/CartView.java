package com.draranix.pssc.callback;

import com.draranix.pssc.domain.CartListNewVo;

import java.util.List;

/**
 * Contract for the cart screen. position is the index of a goods row in the adapter's flat row
 * list, and updateItemCount takes the new quantity as text.
 */
public interface CartView {
    void updateQuantity(int maxQuantity, int quantity, int position);
    void updateItemCount(String quantity, int position);
    void updateCheckedTotals();
    void showCannotExchangeDialog();
    void collectGoods(String goodsIds);
    void deleteCartItems(String recIds);
    void showPromClasses(List<CartListNewVo.ZiyingBean.ListBean.PromListBean.PromClassBean> promClasses);
    void showPromGoods(String promClassId, List<CartListNewVo.ZiyingBean.ListBean.PromListBean.PromClassBean.PromGoodsBean> promGoods);
    void refreshList();
}
