/*
 * A DataSetObserver whose handleDataChange does nothing unless a subclass overrides it.
 */
package com.pager.observer;

import android.database.DataSetObserver;

public class AdapterDataObserver extends DataSetObserver {

    public void handleDataChange() {

    }

}
