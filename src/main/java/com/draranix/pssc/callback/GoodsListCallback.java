/*
 * Hands a goods list to a listener, either as updated or as freshly loaded.
 */
package com.draranix.pssc.callback;

import com.draranix.pssc.domain.ShoppingGoods;

import java.util.List;

public interface GoodsListCallback {
    public void onGoodsUpdated(List<ShoppingGoods> goods);
    public void onGoodsLoaded(List<ShoppingGoods> goods);
}
