/*
 * An EditText subclass that adds nothing beyond the two standard constructors.
 */
package com.draranix.pssc.huanxin.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 输入框(聊天与搜索共用), 只用到EditText本身的功能
 */
public class PasteEditText extends EditText {

    public PasteEditText(Context context) {
        super(context);
    }

    /**
     * Used when the view is inflated from an XML layout.
     */
    public PasteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
