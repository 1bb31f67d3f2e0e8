/*
 * Base view group for a page indicator that holds a page count, current page, progress and
 * listener, and works out a horizontal drag direction while intercepting touches. On ACTION_DOWN
 * it records the raw touch point. On later moves it sets touchState to 2 once the finger has moved
 * right by at least the slop, or to 1 once it has moved left that far, and it keeps that first
 * decision. With interception disabled, every event is intercepted.
 */
package com.sytadex.go.launcherex.gowidget.guide.indicator;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.sytadex.go.launcherex.gowidget.guide.util.DensityUtils;

public class Indicator extends ViewGroup {

    /**
     * Six dp in pixels, computed once when the class loads.
     */
    public static final int touchSlop = DensityUtils.dpToPx(6.0F);

    protected IndicatorListener listener;

    protected int pageCount;

    protected int currentPage;

    protected float progress;

    protected int selectedIndex = 0;

    public boolean interceptEnabled = true;

    /**
     * Raw screen coordinates of the last down; both are -1 until one arrives.
     */
    protected Point touchDownPoint = new Point(-1, -1);

    protected int touchState = 0;

    public Indicator(Context context) {
        super(context);
    }

    public Indicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Indicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

    }

    public void setListener(IndicatorListener listener) {
        this.listener = listener;
    }

    public void setPageCount(int pageCount) {

    }

    public void setCurrentPage(int currentPage) {

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // The superclass result is kept unless interception is turned off.
        boolean result = super.onInterceptTouchEvent(event);

        if (this.interceptEnabled) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchDownPoint.x = (int) event.getRawX();
                    touchDownPoint.y = (int) event.getRawY();
                    touchState = 0;
                    break;
                case MotionEvent.ACTION_MOVE:
                    float x = event.getRawX();
                    if (this.touchState == 0) {
                        // Example: with a slop of 12 and a down at x 100, a move to 112 sets 2, a
                        // move to 88 sets 1, and a move to 105 leaves 0.
                        if (Indicator.touchSlop <= x - this.touchDownPoint.x) {
                            this.touchState = 2;
                        } else if (Indicator.touchSlop <= this.touchDownPoint.x
                                - x) {
                            this.touchState = 1;
                        }
                    }
                    break;
                default:
                    break;
            }
        } else {
            // Claims every event, so the children receive none.
            result = true;
        }

        return result;
    }


}
