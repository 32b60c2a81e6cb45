package com.draranix.pssc.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.draranix.pssc.R;

/**
 * 带有白色圆角的Dialog，通过默认实现控制了圆角效果，如果要自定义背景，请覆盖{@link R.style#RoundCornerDialogStyle}中的background属性
 */
public class RoundCornerDialog extends Dialog {
    
    /**
     * @param context 上下文
     * @param layout  对话框的布局
     */
    public RoundCornerDialog(Context context, int layout) {
        // Theme 0 selects RoundCornerDialogStyle, which supplies the rounded white background.
        this(context, 0, layout);
    }
    
    /**
     * @param context 上下文
     * @param layout  对话框的视图对象
     */
    public RoundCornerDialog(Context context, View layout) {
        this(context, 0, layout);
    }
    
    /**
     * @param context 上下文
     * @param theme   主题,为0时使用默认主题
     * @param layout  对话框的布局
     */
    public RoundCornerDialog(Context context, int theme, int layout) {
        // A nonzero theme replaces the default style, so the rounded background then comes only
        // from that theme.
        super(context, theme == 0 ? R.style.RoundCornerDialogStyle : theme);
        this.setContentView(layout);
    }
    
    /**
     * @param context 上下文
     * @param theme   主题,为0时使用默认主题,{@link RoundCornerDialog#RoundCornerDialog(Context, int)}
     * @param layout  对话框的视图对象
     */
    public RoundCornerDialog(Context context, int theme, View layout) {
        super(context, theme == 0 ? R.style.RoundCornerDialogStyle : theme);
        this.setContentView(layout);
    }
}
