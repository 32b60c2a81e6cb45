/*
 * Supplies the contextual action bar for a goods list fragment: starting the mode inflates the
 * cart menu, tapping any item ends the mode, and the fragment is held through a weak reference so
 * this callback does not keep it alive.
 */
package com.draranix.pssc.fragment.cart;

import android.support.v7.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.draranix.pssc.R;
import com.draranix.pssc.fragment.GoodsListFragment;

import java.lang.ref.WeakReference;

public class ShoppingCartActionCallback implements ActionMode.Callback {


    private final WeakReference<GoodsListFragment> fragmentRef;

    public ShoppingCartActionCallback(GoodsListFragment fragment){
        fragmentRef = new WeakReference<>(fragment);
    }

    private GoodsListFragment getFragment(){
        return fragmentRef.get();
    }
    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {

        // When the fragment has been collected, returning false cancels the action mode before it
        // appears.
        if (getFragment() != null) {
            MenuInflater menuInflater = getFragment().getActivity().getMenuInflater();
            menuInflater.inflate(R.menu.menu_shoppingcar, menu);
            return true;
        }
        return false;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        // Every item tap just closes the mode; returning false reports the item as not handled.
        mode.finish();
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        if (getFragment() != null) {

        }
    }
}
