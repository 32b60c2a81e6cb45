/*
 * After each layout, counts the lines that fit both maxLines and the visible height and reports
 * the text after them to the listener. The last reported value is remembered, so repeated layouts
 * with the same overflow don't call back again.
 */
package com.draranix.pssc.view;

import android.content.Context;
import android.text.Layout;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 排版后把放不下的剩余文字通过{@link OnDrawCompleteListener}交给调用方(如显示在下一个TextView里)
 */
public class DarenTextView extends TextView {

    public interface OnDrawCompleteListener {
        void onDrawComplete(String s);
    }

    private OnDrawCompleteListener onDrawCompleteListener;
    /**
     * Last overflow sent; starts null, so the first result, even an empty string, is always
     * reported.
     */
    private String reported;

    public DarenTextView(Context context) {
        super(context);
    }

    public DarenTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnDrawCompleteListener(OnDrawCompleteListener listener) {
        onDrawCompleteListener = listener;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        Layout layout = getLayout();
        if (layout == null || onDrawCompleteListener == null) {
            return;
        }
        // 能完整显示的行数: 受maxLines和可用高度限制
        int available = getHeight() - getCompoundPaddingTop() - getCompoundPaddingBottom();
        int lines = 0;
        // A line counts only if its bottom lies within the padded height: with 5 laid-out lines,
        // maxLines 3 and enough height, lines ends at 3 and the rest starts after the third line.
        while (lines < layout.getLineCount() && lines < getMaxLines()
                && layout.getLineBottom(lines) <= available) {
            lines++;
        }
        CharSequence text = getText();
        String rest = lines == 0 ? text.toString() : text.subSequence(layout.getLineEnd(lines - 1), text.length()).toString();
        if (!rest.equals(reported)) {
            reported = rest;
            onDrawCompleteListener.onDrawComplete(rest);
        }
    }
}
