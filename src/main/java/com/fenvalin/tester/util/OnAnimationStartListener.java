package com.fenvalin.tester.util;

import android.view.animation.Animation;

/**
 * Simplified listener that only handles the animation start.
 */
public abstract class OnAnimationStartListener implements Animation.AnimationListener {

    /**
     * Subclasses implement only onAnimationStart; end and repeat events are ignored.
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        // nothing
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        // nothing
    }
}
