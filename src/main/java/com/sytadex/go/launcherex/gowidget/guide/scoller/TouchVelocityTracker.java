package com.sytadex.go.launcherex.gowidget.guide.scoller;

import android.view.MotionEvent;

/**
 * Calculates the x and y velocity of a tracked touch event.
 */
public class TouchVelocityTracker {

    /**
     * Ring buffers of 10 samples; index always points at the newest.
     */
    final float[] xs = new float[10];
    final float[] ys = new float[10];
    final long[] times = new long[10];

    int index;
    float xVelocity;
    float yVelocity;

    /**
     * Clear all touch motion event history
     */
    public void clear() {
        // Long.MIN_VALUE marks a slot empty; positions and index are kept. A newest slot marked
        // empty yields zero velocity.
        final long[] times = this.times;
        for (int i = 0; i < 10; i++) {
            times[i] = Long.MIN_VALUE;
        }
    }

    public void addMovement(MotionEvent ev) {
        final int count = ev.getHistorySize();

        // Advances before writing, so each call uses 1 + history size slots. A batch larger than
        // 10 overwrites its own oldest points.
        if (++this.index >= 10) {
            this.index = 0;
        }

        for (int i = 0; i < count; ++i) {
            this.xs[this.index] = ev.getHistoricalX(i);
            this.ys[this.index] = ev.getHistoricalY(i);
            this.times[this.index] = ev.getHistoricalEventTime(i);

            if (++this.index >= 10) {
                this.index = 0;
            }
        }

        // The current point is written last, so index ends on it.
        this.xs[this.index] = ev.getX();
        this.ys[this.index] = ev.getY();
        this.times[this.index] = ev.getEventTime();
    }

    /**
     * Compute the current velocity based on the points that have been
     * collected.
     * 
     * @param units The units you would like the velocity in. A value of 1
     *            provides pixels per millisecond, 1000 provides pixels per
     *            second, etc.
     * @param maxVelocity The maximum velocity that can be computed by this
     *            method. The value must be positive.
     */
    public void computeCurrentVelocity(int units, float maxVelocity) {
        final float[] xs = this.xs;
        final float[] ys = this.ys;
        final long[] times = this.times;
        final int lastIndex = index;

        int oldestIndex;
        if (times[lastIndex] != Long.MIN_VALUE) {
            // Only samples within 200 ms of the newest are used.
            float oldestTime = times[lastIndex] - 200;
            int old = ((lastIndex + 10) - 1) % 10;
            oldestIndex = lastIndex;

            // Walks backward while samples are in the window, stopping before it reaches the
            // newest slot again. An empty slot, marked by MIN_VALUE, ends the walk.
            for (; times[old] >= oldestTime && old != lastIndex; oldestIndex = old, old = ((old + 10) - 1) % 10)
                ;
        } else {
            oldestIndex = lastIndex;
        }

        final float oldestXPos = xs[oldestIndex];
        final float oldestYPos = ys[oldestIndex];
        final long oldestEventTime = times[oldestIndex];
        float vx = 0.0F;
        float vy = 0.0F;
        // Inclusive count from oldest to newest, modulo 10. Example: oldest 8 and newest 1 give
        // (1-8+10)%10+1 = 4.
        int sampleCount = (lastIndex - oldestIndex + 10) % 10 + 1;
        // the newest sample is left out once there are more than three
        if (sampleCount > 3) {
            sampleCount--;
        }
        // Every estimate is measured from the oldest sample. Samples sharing its timestamp are
        // skipped.
        for (int i = 1; i < sampleCount; i++) {
            final int nextIndex = (oldestIndex + i) % 10;

            int duration = (int) (times[nextIndex] - oldestEventTime);

            if (duration == 0) {
                continue;
            }

            // Pixels per ms times units. Example: 30 px over 20 ms with units 1000 gives 1500.
            float newVx = ((xs[nextIndex] - oldestXPos) / duration) * units;

            // Each new estimate is averaged with the previous one, halving the weight of earlier
            // ones. A previous value of zero is replaced, not averaged.
            if (vx != 0) {
                newVx = (newVx + vx) * 0.5f;
            }

            float newVy = ((ys[nextIndex] - oldestYPos) / duration) * units;

            if (vy != 0) {
                newVy = (newVy + vy) * 0.5f;
            }

            vx = newVx;
            vy = newVy;
        }

        // Clamps to ±maxVelocity and keeps the sign. With max 8000, -9000 becomes -8000.
        this.xVelocity = vx < 0.0f ? Math.max(vx, -maxVelocity) : Math.min(vx,
                maxVelocity);
        this.yVelocity = vy < 0.0f ? Math.max(vy, -maxVelocity) : Math.min(vy,
                maxVelocity);
    }

    /**
     * Retrieve the last computed X velocity. You must call
     * {@link #computeCurrentVelocity(int, float) computeCurrentVelocity()}
     * prior to calling this method.
     * 
     * @return The previously computed X velocity.
     */
    public float getXVelocity() {
        return this.xVelocity;
    }

    /**
     * Retrieve the last computed Y velocity. You must call
     * {@link #computeCurrentVelocity(int, float) computeCurrentVelocity()}
     * prior to calling this method.
     * 
     * @return The previously computed Y velocity.
     */
    public float getYVelocity() {
        return this.yVelocity;
    }
}
