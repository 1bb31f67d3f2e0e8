/*
 * Extends BaseScroller so that paging wraps around. A target position past either bound is moved
 * back inside by one page range, and the current index wraps by one period. Each scroll starts
 * along the shorter way round. With two or more pages, the scroller never reports itself finished.
 * Setting a background turns looping on; clearing it turns looping off and drops the callback.
 */
package com.sytadex.go.launcherex.gowidget.guide.scoller;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.animation.Interpolator;

class CircularScroller extends BaseScroller {
    boolean loopEnabled = true;

    public CircularScroller(Context context, ScrollCallback scrollCallback,
            TouchVelocityTracker touchVelocityTracker) {
        super(context, scrollCallback, touchVelocityTracker);
        this.circularEnabled = true;
    }

    /**
     * Wraps by a single period only: with period 4, -1 becomes 3 and 4 becomes 0, but -5 becomes
     * -1.
     */
    static final int wrapIndex(int index, int period) {
        if (index < 0) {
            index += period;
        } else if (index >= period) {
            index -= period;
        }

        return index;
    }

    public CircularScroller(Context context,
            ScrollCallback scrollCallback) {
        this(context, scrollCallback, null);
    }

    @Override
    public void onTouchDown(float x) {
        // Unless the scroller is already centred, a touch down stops the scroll and moves the
        // bounds half a view to the left. With viewWidth 480 and pageRange 1920, leftBound becomes
        // -240, rightBound 1680 and invRange 1/1920.
        if (pageRange > 0 && offsetFraction != 0.5F) {
            stopScroll();
            offsetFraction = 0.5F;
            leftBound = -viewWidth / 2;
            rightBound = pageRange + leftBound;
            invRange = rightBound > leftBound ? (1.0F / (rightBound - leftBound))
                    : 0;
        }
    }

    @Override
    protected void setFinalX(int finalX) {
        int wrappedX = wrapX(finalX);
        // In mode 2 the start offset moves by the same amount as the wrapped target, so the two
        // stay the same distance apart.
        if (mode == 2)
            startOffset += (wrappedX - finalX);
        super.setFinalX(wrappedX);
    }

    @Override
    protected int clampIndex(int index) {
        index = super.clampIndex(index);

        // Any index still outside 0 to period - 1 becomes 0.
        return index < 0 || index >= period ? 0 : index;
    }

    @Override
    protected int normalizeX(int x) {
        // With two or more pages, x is left unchanged; with fewer pages the base rule applies.
        return (period < 2) ? super.normalizeX(x) : x;
    }

    /**
     * Shifts x by one page range: with bounds -240 and 1680 and a range of 1920, 1700 becomes -220
     * and -300 becomes 1620.
     */
    int wrapX(int x) {
        if (x < leftBound)
            x += pageRange;
        else if (x >= rightBound)
            x -= pageRange;

        return x;
    }

    @Override
    protected boolean startScrollDefault(int dx, int duration) {
        return startScroll(dx, duration, defaultInterpolator);
    }

    @Override
    protected int getClampedX(int x) {
        return x;
    }

    @Override
    public boolean startScroll(int startX, int dx, Interpolator interpolator) {
        // Takes the shorter way round. If the new start is more than half a period from the
        // current one, it is moved one period toward it: with period 4 and a current start of 0, a
        // start of 3 becomes -1.
        if ((startX > this.startX && ((startX - this.startX) * 2) > this.period))
            startX -= this.period;
        else if ((startX < this.startX)
                && (((this.startX - startX) * 2) > this.period))
            startX += this.period;
        return super.startScroll(startX, dx, interpolator);
    }

    @Override
    public int getCurrentIndex() {
        return wrapIndex(currX, period);
    }

    @Override
    public boolean isFinished() {
        return (period < 2) ? super.isFinished() : false;
    }

    @Override
    public void setBackground(Drawable background) {
        super.setBackground(background);

        if (this.background != null) {
            loopEnabled = true;
        } else {
            callback = null;
            loopEnabled = false;
        }
    }
}
