/*
 * Implements all four animator callbacks as empty methods, so a subclass overrides only the events
 * it needs.
 */
package com.pager.listener;

import com.nineoldandroids.animation.Animator;

public class AnimatorListenerAdapter implements Animator.AnimatorListener {

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {

    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
