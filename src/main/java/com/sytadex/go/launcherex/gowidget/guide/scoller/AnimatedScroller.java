package com.sytadex.go.launcherex.gowidget.guide.scoller;

import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

/**
 * The clock of a scroll animation: when it started, how long it runs and how it eases.
 */
public abstract class AnimatedScroller {

    protected Interpolator defaultInterpolator = new DecelerateInterpolator(1.5F);

    /**
     * Duration in ms of a snap to a page.
     */
    protected int duration = 450;

    private Interpolator interpolator;

    private long startTime;

    private int animationDuration;

    private boolean animating = false;

    public void setDuration(int duration) {
        this.duration = duration;
    }

    protected void startAnimation(int duration, Interpolator interpolator) {
        this.startTime = AnimationUtils.currentAnimationTimeMillis();
        this.animationDuration = Math.max(1, duration);
        this.interpolator = interpolator;
        this.animating = true;
    }

    protected void stopAnimation() {
        animating = false;
    }

    protected boolean isAnimating() {
        return animating;
    }

    /**
     * Eased progress from 0 to 1 of the running animation; reaching 1 ends it.
     */
    protected float animationProgress() {
        float t = (AnimationUtils.currentAnimationTimeMillis() - startTime) / (float) animationDuration;
        if (t >= 1.0F) {
            animating = false;
            return 1.0F;
        }
        return interpolator.getInterpolation(t);
    }

    /**
     * Called once a frame before the pages are drawn.
     */
    public abstract void updateFrame();
}
