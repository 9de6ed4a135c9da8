/*
 * Implements the start and repeat callbacks as no-ops, so subclasses, such as the splash fade-out,
 * supply only onAnimationEnd.
 */
package com.fenvalin.tester.util;

import android.view.animation.Animation;

/**
 * Simplified fadeOut/fadeIn listener.
 */
public abstract class OnAnimationEndListener implements Animation.AnimationListener {

    @Override
    public void onAnimationRepeat(Animation animation) {
        // nothing
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // nothing
    }
}
