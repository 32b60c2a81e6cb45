package com.c.a.animation;

import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.d.a.a_2;
import com.d.a.d_2;
import com.d.a.l;

public class SlideScaleAnimator implements PageAnimator {

    /**
     * Every single animation and every set here uses this value, so both halves of a change end
     * together.
     */
    private static final int DURATION = 500;

    /**
     * 创建进入动画，从上到下
     */
    public a_2 createTopEnterAnimator(View target) {

        // Starts one measured height above its place, e.g. height 800 gives translationY -800 to
        // 0. An unmeasured view has height 0 and does not move.
        l anim0 = l.a(target, "translationY", -target.getMeasuredHeight(), 0);

        d_2 set = new d_2();
        set.a(new DecelerateInterpolator());
        anim0.a_(DURATION);
        set.c(DURATION);
        set.a(anim0);
        return set;
    }

    /**
     * 创建推出动画，从上到下
     */
    private a_2 createBottomExitAnimator(View target) {

        // Moves down by its own measured height, ending one height below its place.
        l anim0 = l.a(target, "translationY", 0, target.getMeasuredHeight());
        anim0.a_(DURATION);
        return anim0;
    }

    /**
     * 创建进入动画，从下到上
     */
    private a_2 createBottomEnterAnimator(View target) {

        l anim0 = l.a(target, "translationY", target.getMeasuredHeight(), 0);

        d_2 set = new d_2();
        set.a(new DecelerateInterpolator());
        anim0.a_(DURATION);
        set.c(DURATION);
        set.a(anim0);
        return set;
    }

    /**
     * 创建推出动画，从下到上
     */
    private a_2 createTopExitAnimator(View target) {

        // Mirror of createBottomExitAnimator: moves up by its own measured height.
        l anim0 = l.a(target, "translationY", 0, -target.getMeasuredHeight());
        anim0.a_(DURATION);
        return anim0;
    }

    @Override
    public a_2 getEnterAnimator(View enterView, View exitView) {

        // The exit view slides down while the enter view comes in from above.
        a_2 anim0 = createBottomExitAnimator(exitView);
        a_2 anim1 = createTopEnterAnimator(enterView);

        d_2 set = new d_2();
        set.a(new DecelerateInterpolator());
        set.c(DURATION);
        set.a(anim0, anim1);
        return set;
    }

    @Override
    public a_2 getExitAnimator(View enterView, View exitView) {

        // The reverse of getEnterAnimator: the exit view goes up and the enter view comes up from
        // below.
        a_2 anim0 = createTopExitAnimator(exitView);
        a_2 anim1 = createBottomEnterAnimator(enterView);

        d_2 set = new d_2();
        set.c(DURATION);
        set.a(new DecelerateInterpolator());
        set.a(anim0, anim1);
        return set;
    }

    /**
     * 创建推出动画，从屏幕上方往下拉
     */
    public a_2 createExitAnimator(View target) {

        return createBottomExitAnimator(target);
    }

    /**
     * 创建放大动画
     */
    public a_2 createScaleAnimator(View target) {

        // Grows from 70% to full size on both axes, e.g. a 400 px wide view starts at 280 px.
        l anim0 = l.a(target, "scaleY", 0.7F, 1.0F);
        l anim1 = l.a(target, "scaleX", 0.7F, 1.0F);

        d_2 set = new d_2();
        set.a(new DecelerateInterpolator());
        anim0.a_(DURATION);
        anim1.a_(DURATION);
        set.c(DURATION);
        set.a(anim0, anim1);
        return set;
    }

    @Override
    public a_2 getScaleAnimator(View enterView, View exitView) {

        a_2 anim0 = createExitAnimator(exitView);
        a_2 anim1 = createScaleAnimator(enterView);

        d_2 set = new d_2();
        set.c(DURATION);
        set.a(new DecelerateInterpolator());
        set.a(anim0, anim1);
        return set;
    }
}
