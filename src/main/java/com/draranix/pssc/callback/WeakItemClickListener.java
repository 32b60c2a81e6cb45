/*
 * Forwards item clicks to a SearchFragment held through a WeakReference, and drops the click once
 * the fragment has been collected.
 */
package com.draranix.pssc.callback;

import android.view.View;

import com.draranix.pssc.fragment.SearchFragment;

import java.lang.ref.WeakReference;

public class WeakItemClickListener implements ItemClickListener {
    private final WeakReference<SearchFragment> callbackRef;

    public WeakItemClickListener(SearchFragment sf){
        callbackRef = new WeakReference<SearchFragment>(sf);
    }

    @Override
    public void onItemClick(int position, View view) {
        SearchFragment callback = callbackRef.get();
        if (callback != null) {
            // The fragment's method takes the view first and the position second.
            callback.onItemClick(view, position);
        }
    }
}
