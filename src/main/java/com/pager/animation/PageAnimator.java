/*
 * Supplies one animator per page transition, each built from the incoming view and the outgoing
 * view.
 */
package com.pager.animation;

import android.view.View;

import com.nineoldandroids.animation.Animator;

public interface PageAnimator {

    Animator getEnterAnimator(View enterView, View exitView);

    Animator getExitAnimator(View enterView, View exitView);

    Animator getScaleAnimator(View enterView, View exitView);

}
