package com.c.a.listener;

import com.d.a.a_2;

/**
 * Empty bodies for all four callbacks, so subclasses override only the ones they need.
 */
public class AnimatorListenerAdapter implements a_2.a_3 {

    @Override
    public void a(a_2 animation) {

    }

    @Override
    public void b(a_2 animation) {

    }

    @Override
    public void c(a_2 animation) {

    }

    @Override
    public void d(a_2 animation) {

    }
}
