/*
 * Text field that shows the right-hand compound drawable from its layout as a clear button only
 * while it has focus and holds text, and empties the field when that area is tapped. The
 * constructor captures the left and right drawables and strips the right one. Focus and text
 * changes then decide whether it is put back, using the hasFocus flag that onFocusChange keeps.
 */
package com.draranix.pssc.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * An EditText with clear button
 */
public class ClearEditText extends EditText implements TextWatcher, View.OnFocusChangeListener {
    private Drawable leftDrawable;
    /**
     * If this was null at construction, setClearButton and onFocusChange retry with whatever right
     * drawable is set at that moment.
     */
    private Drawable clearDrawable;
    /**
     * Mirrors the latest onFocusChange value; setClearButton does nothing while it is false.
     */
    private boolean hasFocus = false;
    /**
     * Touch X
     */
    private int touchX = 0;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(attrs);
    }

    private void initAttributes(AttributeSet attrs) {
        try {
            // getCompoundDrawables is ordered left, top, right, bottom, so index 0 is the left
            // drawable and index 2 the right; setupDrawables drops top and bottom.
            leftDrawable = getCompoundDrawables()[0];
            this.clearDrawable = getCompoundDrawables()[2];
            setupDrawables();
        } catch (Exception ex){
            ex.printStackTrace();
        }
    }

    private void setupDrawables(){
        try {
            // Hides the clear icon until focus and text call for it.
            setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, null, null);
            bindListeners();
        } catch (Exception ex){
            ex.printStackTrace();
        }
    }

    private void bindListeners(){
        try {
            setOnFocusChangeListener(this);
            this.addTextChangedListener(this);
        } catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        setClearButton(s);
    }

    /**
     * 设置清理工具
     */
    public void setClearButton(CharSequence s) {
        if (hasFocus) {
            if (TextUtils.isEmpty(s)) {
                setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, null, null);
            } else {
                if (clearDrawable == null) {
                    clearDrawable = getCompoundDrawables()[2];
                }
                setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, clearDrawable, null);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    touchX = (int) event.getX();
                    // A release counts as a tap on the icon when it lies within the right compound
                    // padding and the icon is showing; e.g. width 400 and right padding 60 accept
                    // x from 340 up.
                    if (getCompoundDrawables()[2] != null && (getWidth() - touchX) <= getCompoundPaddingRight()) {
                        if (!TextUtils.isEmpty(getText().toString())) {
                            // setText already triggers onTextChanged; the explicit call hides the
                            // icon as well.
                            setText("");
                            setClearButton("");
                        }
                    }
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // The event still reaches EditText, so normal cursor and focus handling run for every
        // touch.
        return super.onTouchEvent(event);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        try {
            this.hasFocus = hasFocus;
        } catch (Exception ex){
            ex.printStackTrace();
        }
        // Gaining focus with text present shows the clear icon; losing focus or an empty field
        // hides it.
        if (hasFocus && !TextUtils.isEmpty(getText().toString())) {
            if (clearDrawable == null) {
                clearDrawable = getCompoundDrawables()[2];
            }
            setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, clearDrawable, null);
        } else {
            setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, null, null);
        }
    }

}
