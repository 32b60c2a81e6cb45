/*
 * Builds backgrounds in code: rounded rectangles with a 1 px border, pressed and normal selectors,
 * a byte count for bitmap drawables, and clickable tag chips added to a FlowLayout. makeTag
 * combines createDrawable and createSelector for each tag.
 */
package com.draranix.pssc.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.draranix.pssc.R;
import com.draranix.pssc.view.FlowLayout;

import java.util.List;
import java.util.Random;

/**
 * Drawable工具类
 *
 */

public class DrawableUtils {

    /**
     * 创建一个GradientDrawable
     *
     * @param color       填充颜色
     * @param strokeColor 边框颜色
     * @param radius      圆角
     * @return
     */
    public static GradientDrawable createDrawable(int color, int strokeColor, int radius) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setGradientType(GradientDrawable.RECTANGLE);//设置矩形
        gradientDrawable.setColor(color);//填充色
        gradientDrawable.setStroke(1, strokeColor);//边框
        // The radius is in pixels; callers such as makeTag convert from dp first.
        gradientDrawable.setCornerRadius(radius);//圆角
        return gradientDrawable;
    }

    /**
     * 创建一个状态选择器
     *
     * @param normal  正常状态Drawable
     * @param pressed 按下状态Drawable
     * @return
     */
    public static StateListDrawable createSelector(Drawable normal, Drawable pressed) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        // A StateListDrawable uses the first state set that matches, so pressed must come before
        // enabled; the empty set last covers disabled views.
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}, pressed);
        stateListDrawable.addState(new int[]{android.R.attr.state_enabled}, normal);
        stateListDrawable.addState(new int[]{}, normal);
        return stateListDrawable;
    }

    /**
     * 获取Drawable的大小
     *
     * @param drawable
     * @return
     */
    public static int getDrawableSize(Drawable drawable) {
        if (drawable == null) {
            return 0;
        }
        // Only a BitmapDrawable is supported; any other non-null drawable fails this cast.
        Bitmap bmp = ((BitmapDrawable) drawable).getBitmap();
        // Both branches give the same count; for example a 100x50 ARGB_8888 bitmap has 400 bytes
        // per row times 50 rows, which is 20000.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            return bmp.getByteCount();
        } else {
            // Pre HC-MR1
            return bmp.getRowBytes() * bmp.getHeight();
        }

    }

    /**
     * 创建标签
     *
     * @param context
     * @param flowLayout
     * @param tags
     */
    public static void makeTag(final Context context, FlowLayout flowLayout, List<String> tags) {
        // Existing children are kept, so each call adds its tags after any already there.
        int margin = UIUtils.dip2px(10);
        flowLayout.setPadding(0, margin, 0, margin);
        flowLayout.setHorizontalSpacing(margin);
        flowLayout.setVerticalSpacing(margin);
        int paddingH = UIUtils.dip2px(5);
        int paddingV = UIUtils.dip2px(4);
        int radius = UIUtils.dip2px(5);

        int strokeColor = 0xFFCECECE;
        // The pressed look is a gray chip with a matching gray border, and all tags share this one
        // drawable.
        final GradientDrawable stroke = createDrawable(0xFFCECECE, strokeColor, radius);

        Random random = new Random();
        for (int i = 0; i < tags.size(); i++) {
            final TextView textView = new TextView(context);

            int color1 = random.nextInt(208) + 32;
            int color2 = random.nextInt(208) + 32;
            int color3 = random.nextInt(208) + 32;

            // Every tag uses the same resource color when not pressed; pressing switches it to the
            // gray stroke drawable.
            int color = UIUtils.getColor(R.color.fragment_daren_tag_bg);
            GradientDrawable bakgDrawable = createDrawable(color, color, radius);
            textView.setBackgroundDrawable(createSelector(bakgDrawable, stroke));

            final String text = tags.get(i);
            textView.setText(text);
            textView.setTextColor(Color.rgb(255, 255, 255));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            textView.setGravity(Gravity.CENTER);
            textView.setPadding(paddingH, paddingV, paddingH, paddingV);
            // Each listener keeps its own tag text, so a tap shows that tag in a toast.
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShowUtil.showToast(context, text);
                }
            });
            flowLayout.addView(textView);
        }
    }
}
