/*
 * GoodsListCallback that reaches its GoodsListFragment only through a WeakReference, so holding
 * this callback does not keep the fragment from being collected. onGoodsUpdated first checks that
 * the fragment is still alive, and onGoodsLoaded passes its list on to refreshGoods.
 */
package com.draranix.pssc.callback;

import com.draranix.pssc.domain.ShoppingGoods;
import com.draranix.pssc.fragment.GoodsListFragment;

import java.lang.ref.WeakReference;
import java.util.List;

public class WeakGoodsListCallback implements GoodsListCallback {

    private final WeakReference<GoodsListFragment> fragmentRef;

    public WeakGoodsListCallback(GoodsListFragment fragment) {
        fragmentRef = new WeakReference<>(fragment);
    }

    @Override
    public void onGoodsUpdated(List<ShoppingGoods> goods) {
        GoodsListFragment goodsListFragment = fragmentRef.get();
        if (goodsListFragment != null) {
        }
    }

    private void refreshGoods(List<ShoppingGoods> goods) {
    }

    @Override
    public void onGoodsLoaded(List<ShoppingGoods> goods) {
        refreshGoods(goods);
    }
}
