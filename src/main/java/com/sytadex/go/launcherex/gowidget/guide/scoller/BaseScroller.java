package com.sytadex.go.launcherex.gowidget.guide.scoller;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Interpolator;

import com.sytadex.go.launcherex.gowidget.guide.util.DensityUtils;

/**
 * Scrolls the pages of its callback's view: a drag moves them with the finger, lifting snaps to
 * the nearest page or, fast enough, flings one page on; a snap animates from startOffset to
 * finalX. Positions are pixels; currX and startX are page indices.
 */
public class BaseScroller extends AnimatedScroller {

    protected ScrollCallback callback;

    private final View view;

    private final TouchVelocityTracker velocityTracker;

    private final int minFlingVelocity;

    private final int maxFlingVelocity;

    protected boolean circularEnabled = false;

    protected Drawable background;

    protected int viewWidth;

    /**
     * Page count, and the width of all pages together.
     */
    protected int period;

    protected int pageRange;

    /**
     * Scroll range a drag may reach, and 1 / its length for the scroll progress.
     */
    protected int leftBound;

    protected int rightBound;

    protected float invRange;

    /**
     * Where the scroll progress 0 lies, as a fraction of a page.
     */
    protected float offsetFraction = 0;

    /**
     * 0 at rest, 1 dragging, 2 animating from startOffset to finalX, 3 touched but not yet past
     * the touch slop.
     */
    protected int mode = 0;

    protected int startOffset;

    protected int finalX;

    protected int startX;

    protected int currX;

    private int scrollX;

    private float downX;

    private int snapMode = 1;

    private boolean scrollLocked = false;

    private boolean selectPage = true;

    public BaseScroller(Context context, ScrollCallback callback) {
        this(context, callback, null);
    }

    public BaseScroller(Context context, ScrollCallback callback,
            TouchVelocityTracker velocityTracker) {
        this.callback = callback;
        this.view = callback instanceof View ? (View) callback : null;
        this.velocityTracker = velocityTracker != null ? velocityTracker : new TouchVelocityTracker();
        ViewConfiguration configuration = ViewConfiguration.get(context);
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    /**
     * 0 leaves the pages where the finger lifts; any other mode snaps to a page.
     */
    public void setSnapMode(int snapMode) {
        this.snapMode = snapMode;
    }

    public void setDurationScale(int duration) {
        setDuration(duration);
    }

    public void setScrollLocked(View owner, boolean locked) {
        scrollLocked = locked;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public void setSize(int width, int height) {
        viewWidth = width;
        period = view instanceof ViewGroup ? ((ViewGroup) view).getChildCount() : 1;
        pageRange = period * width;
        leftBound = 0;
        // A circular scroller's bounds span the whole period, as wrapX takes them.
        rightBound = circularEnabled ? pageRange : Math.max(0, pageRange - width);
        invRange = rightBound > leftBound ? 1.0F / (rightBound - leftBound) : 0;
    }

    public boolean isStopped() {
        return mode == 0;
    }

    /**
     * True on the last page.
     */
    public boolean isFinished() {
        return currX >= period - 1;
    }

    public int getCurrentIndex() {
        return currX;
    }

    /**
     * Hook for a touch-down, before a running scroll is stopped.
     */
    public void onTouchDown(float x) {
    }

    public void handleTouch(MotionEvent event, int action) {
        if (scrollLocked || viewWidth <= 0) {
            return;
        }
        switch (action) {
        case MotionEvent.ACTION_DOWN:
            // A touch that catches a running scroll, or a move that the group forwards as a down
            // (past the slop already), drags at once.
            boolean dragNow = mode == 2 || event.getActionMasked() != MotionEvent.ACTION_DOWN;
            velocityTracker.clear();
            velocityTracker.addMovement(event);
            onTouchDown(event.getX());
            stopScroll();
            downX = event.getX();
            startOffset = scrollX;
            startX = currX;
            mode = 3;
            if (dragNow) {
                startDrag();
            }
            break;
        case MotionEvent.ACTION_MOVE:
            velocityTracker.addMovement(event);
            if (mode == 3 && Math.abs(event.getX() - downX) > DensityUtils.touchSlop) {
                startDrag();
            }
            if (mode == 1) {
                scrollTo(getClampedX(startOffset + (int) (downX - event.getX())));
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (mode == 3) {
                mode = 0;
            }
            if (mode != 1) {
                return;
            }
            velocityTracker.addMovement(event);
            velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
            float velocity = velocityTracker.getXVelocity();
            int page = (int) Math.floor(scrollX / (float) viewWidth);
            if (velocity < -minFlingVelocity) {
                page++;
            } else if (velocity <= minFlingVelocity) {
                page = Math.round(scrollX / (float) viewWidth);
            }
            selectPage = true;
            if (snapMode == 0) {
                finishScroll();
            } else {
                startScrollDefault(page, duration);
            }
            break;
        }
    }

    private void startDrag() {
        mode = 1;
        if (callback != null) {
            callback.onScrollStart();
        }
    }

    public void smoothScrollTo(int index, int duration, boolean selectPage) {
        this.selectPage = selectPage;
        startX = currX;
        startScrollDefault(index, duration);
    }

    protected boolean startScrollDefault(int index, int duration) {
        return startScroll(clampIndex(index), duration, defaultInterpolator);
    }

    /**
     * Animates to page index over duration ms.
     */
    public boolean startScroll(int index, int duration, Interpolator interpolator) {
        if (viewWidth <= 0) {
            return false;
        }
        if (mode == 0 && callback != null) {
            callback.onScrollStart();
        }
        mode = 2;
        startOffset = scrollX;
        setFinalX(index * viewWidth);
        startAnimation(duration, interpolator);
        if (callback != null) {
            callback.onScrollTo(finalX, 0);
        }
        updateFrame();
        return true;
    }

    public void stopScroll() {
        if (mode == 2) {
            stopAnimation();
            mode = 0;
            if (callback != null) {
                callback.onScrollStop();
            }
        }
    }

    protected void setFinalX(int finalX) {
        this.finalX = normalizeX(finalX);
    }

    protected int clampIndex(int index) {
        return Math.max(0, Math.min(index, period - 1));
    }

    /**
     * A resting position: between the first and the last page.
     */
    protected int normalizeX(int x) {
        return Math.max(0, Math.min(x, pageRange - viewWidth));
    }

    /**
     * A dragged position: inside the bounds.
     */
    protected int getClampedX(int x) {
        return Math.max(leftBound, Math.min(x, rightBound));
    }

    /**
     * Moves an animating scroll on to the current time; true while it runs.
     */
    public boolean computeOffset() {
        if (mode != 2) {
            return false;
        }
        float progress = animationProgress();
        scrollTo(startOffset + Math.round((finalX - startOffset) * progress));
        if (!isAnimating()) {
            finishScroll();
        }
        return true;
    }

    @Override
    public void updateFrame() {
        if (mode == 2 && view != null) {
            view.postInvalidateOnAnimation();
        }
    }

    private void scrollTo(int x) {
        scrollX = x;
        currX = Math.round(x / (float) viewWidth);
        if (view != null) {
            view.scrollTo(x, 0);
        }
        if (callback != null) {
            callback.onScrolled(x, 0);
        }
    }

    private void finishScroll() {
        mode = 0;
        startX = currX;
        if (callback != null) {
            callback.onScrollEnd();
            if (selectPage) {
                callback.onPageSelected(getCurrentIndex());
            }
        }
    }
}
