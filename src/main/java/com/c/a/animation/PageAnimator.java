package com.c.a.animation;

import android.view.View;

import com.d.a.a_2;

/**
 * Builds the animations for a page change from the entering and exiting views.
 */
public interface PageAnimator {

    a_2 getEnterAnimator(View enterView, View exitView);

    a_2 getExitAnimator(View enterView, View exitView);

    a_2 getScaleAnimator(View enterView, View exitView);

}
