/*
 * A Dialog subclass whose three constructors pass their arguments straight to Dialog and whose
 * onCreate only defers to the superclass, so it adds no behaviour of its own.
 */
package com.draranix.pssc.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

/**
 * 框架级别的Dialog
 */
public class BaseDialog extends Dialog {
    public BaseDialog(Context context) {
        super(context);
    }
    
    public BaseDialog(Context context, int theme) {
        super(context, theme);
    }
    
    protected BaseDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
