/*
 * Receives a click on a list item as its position and the clicked view.
 */
package com.draranix.pssc.callback;

import android.view.View;

public interface ItemClickListener {
    public void onItemClick(int position, View view);
}
