/*
 * Builds three view animations: an icon that flies across the window, a pulse on a praise icon,
 * and a shake loaded from resources. The flying icon goes into a full-window FrameLayout.
 * getAnimLayout adds that layout to the decor view once and finds it again by tag, so every fly
 * animation shares one overlay above the activity's content.
 */
package com.draranix.pssc.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.draranix.pssc.R;

/**
 * 动画：加入购物车的抛物线、点赞、购物车抖动
 */
public class AnimationUtils {

    /**
     * Length of the fly in milliseconds, applied to both the horizontal and the vertical move.
     */
    private static final long ADD_CART_DURATION = 800;

    private static final String ANIM_LAYOUT_TAG = "add_cart_anim_layout";

    /**
     * 加入购物车：在窗口中从start飞到end的图标
     */
    public static void addCartAnim(Activity activity, int[] start, int[] end) {
        // start and end are x,y pairs (index 0 is x, index 1 is y) measured inside the overlay
        // that fills the decor view.
        final ImageView block = new ImageView(activity);
        block.setImageResource(R.mipmap.icon_shopcar_empty_index);
        Animation anim = getAddAnimSet(activity, block, start, end);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hidden when it lands, so the icon does not stay visible at the end point.
                block.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * 把view放到窗口最上层的start位置，开始飞向end的动画（横向匀速，纵向加速）
     */
    public static AnimationSet getAddAnimSet(Activity activity, View view, int[] start, int[] end) {
        ViewGroup animLayout = getAnimLayout(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The margins place the view's top-left corner at start inside the overlay, and the
        // translations below are measured from there.
        params.leftMargin = start[0];
        params.topMargin = start[1];
        animLayout.addView(view, params);

        // Example: start (100, 800) and end (600, 100) move the view 500 px right at constant
        // speed and 700 px up with increasing speed, which bends the path into a curve.
        TranslateAnimation translateX = new TranslateAnimation(0, end[0] - start[0], 0, 0);
        translateX.setInterpolator(new LinearInterpolator());
        translateX.setFillAfter(true);
        TranslateAnimation translateY = new TranslateAnimation(0, 0, 0, end[1] - start[1]);
        translateY.setInterpolator(new AccelerateInterpolator());
        translateY.setFillAfter(true);

        // false keeps each child's own interpolator instead of one shared interpolator, which is
        // what gives the two axes different speeds.
        AnimationSet set = new AnimationSet(false);
        set.setFillAfter(false);
        set.addAnimation(translateX);
        set.addAnimation(translateY);
        // Setting the duration on the AnimationSet passes it down to both children.
        set.setDuration(ADD_CART_DURATION);
        view.startAnimation(set);
        return set;
    }

    /**
     * 点赞：图标放大后还原
     */
    public static Animation getPraiseAnim(ImageView icon) {
        // Scales to 1.5 times about the icon's centre. With one reversed repeat it grows for 300
        // ms and shrinks back for 300 ms, 600 ms in total.
        ScaleAnimation anim = new ScaleAnimation(1f, 1.5f, 1f, 1.5f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(300);
        anim.setRepeatCount(1);
        anim.setRepeatMode(Animation.REVERSE);
        icon.startAnimation(anim);
        return anim;
    }

    /**
     * 购物车抖动
     */
    public static Animation shakeCar() {
        // Only loads the animation; the caller has to start it on a view.
        return android.view.animation.AnimationUtils.loadAnimation(UIUtils.getContext(), R.anim.shake);
    }

    private static ViewGroup getAnimLayout(Activity activity) {
        ViewGroup rootView = (ViewGroup) activity.getWindow().getDecorView();
        View layout = rootView.findViewWithTag(ANIM_LAYOUT_TAG);
        // The first call for a window creates and attaches the overlay, and later calls reuse it.
        if (layout == null) {
            FrameLayout animLayout = new FrameLayout(activity);
            animLayout.setTag(ANIM_LAYOUT_TAG);
            rootView.addView(animLayout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return animLayout;
        }
        return (ViewGroup) layout;
    }
}
