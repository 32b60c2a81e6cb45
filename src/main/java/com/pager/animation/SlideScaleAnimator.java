/*
 * Builds vertical slide and scale transitions between two page views, each lasting DURATION
 * milliseconds with deceleration. getEnterAnimator pushes the old page down while the new one
 * drops in from above. getExitAnimator pushes the old page up while the new one rises from below.
 * getScaleAnimator pushes the old page down while the new one grows from 70% to full size.
 * Distances come from getMeasuredHeight, so views must already be measured; an unmeasured view
 * with height 0 does not move.
 */
package com.pager.animation;

import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

public class SlideScaleAnimator implements PageAnimator {

    /**
     * Milliseconds; setting a duration on an AnimatorSet also applies it to each child animation.
     */
    private static final int DURATION = 500;

    /**
     * 创建进入动画，从上到下
     */
    public Animator createTopEnterAnimator(View target) {

        // For a page measured 800 px tall, translationY goes from -800 to 0, so the page starts
        // one full height above its final place.
        ObjectAnimator anim0 = ObjectAnimator.ofFloat(target, "translationY", -target.getMeasuredHeight(), 0);

        AnimatorSet set = new AnimatorSet();
        set.setInterpolator(new DecelerateInterpolator());
        anim0.setDuration(DURATION);
        set.setDuration(DURATION);
        set.playTogether(anim0);
        return set;
    }

    /**
     * 创建推出动画，从上到下
     */
    private Animator createBottomExitAnimator(View target) {

        // Moves the view down by its own height, from 0 to +height.
        ObjectAnimator anim0 = ObjectAnimator.ofFloat(target, "translationY", 0, target.getMeasuredHeight());
        anim0.setDuration(DURATION);
        return anim0;
    }

    /**
     * 创建进入动画，从下到上
     */
    private Animator createBottomEnterAnimator(View target) {

        ObjectAnimator anim0 = ObjectAnimator.ofFloat(target, "translationY", target.getMeasuredHeight(), 0);

        AnimatorSet set = new AnimatorSet();
        set.setInterpolator(new DecelerateInterpolator());
        anim0.setDuration(DURATION);
        set.setDuration(DURATION);
        set.playTogether(anim0);
        return set;
    }

    /**
     * 创建推出动画，从下到上
     */
    private Animator createTopExitAnimator(View target) {

        ObjectAnimator anim0 = ObjectAnimator.ofFloat(target, "translationY", 0, -target.getMeasuredHeight());
        anim0.setDuration(DURATION);
        return anim0;
    }

    @Override
    public Animator getEnterAnimator(View enterView, View exitView) {

        // The outgoing and incoming animations run together, so the old page leaves downward as
        // the new page arrives from above.
        Animator anim0 = createBottomExitAnimator(exitView);
        Animator anim1 = createTopEnterAnimator(enterView);

        AnimatorSet set = new AnimatorSet();
        set.setInterpolator(new DecelerateInterpolator());
        set.setDuration(DURATION);
        set.playTogether(anim0, anim1);
        return set;
    }

    @Override
    public Animator getExitAnimator(View enterView, View exitView) {

        // The mirror of getEnterAnimator: the old page leaves upward while the new page enters
        // from below.
        Animator anim0 = createTopExitAnimator(exitView);
        Animator anim1 = createBottomEnterAnimator(enterView);

        AnimatorSet set = new AnimatorSet();
        set.setDuration(DURATION);
        set.setInterpolator(new DecelerateInterpolator());
        set.playTogether(anim0, anim1);
        return set;
    }

    /**
     * 创建推出动画，从屏幕上方往下拉
     */
    public Animator createExitAnimator(View target) {

        return createBottomExitAnimator(target);
    }

    /**
     * 创建放大动画
     */
    public Animator createScaleAnimator(View target) {

        // Scale starts at 0.7, so the page appears at 70% of its size and grows to full size
        // around its pivot.
        ObjectAnimator anim0 = ObjectAnimator.ofFloat(target, "scaleY", 0.7F, 1.0F);
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(target, "scaleX", 0.7F, 1.0F);

        AnimatorSet set = new AnimatorSet();
        set.setInterpolator(new DecelerateInterpolator());
        anim0.setDuration(DURATION);
        anim1.setDuration(DURATION);
        set.setDuration(DURATION);
        set.playTogether(anim0, anim1);
        return set;
    }

    @Override
    public Animator getScaleAnimator(View enterView, View exitView) {

        // createExitAnimator is createBottomExitAnimator, so the old page still slides down while
        // the new one scales up.
        Animator anim0 = createExitAnimator(exitView);
        Animator anim1 = createScaleAnimator(enterView);

        AnimatorSet set = new AnimatorSet();
        set.setDuration(DURATION);
        set.setInterpolator(new DecelerateInterpolator());
        set.playTogether(anim0, anim1);
        return set;
    }
}
