/*
 * Lays pages side by side, each one view wide, and drives horizontal paging through a BaseScroller
 * that it creates and passes itself to as the scroll callback. Touch events go from
 * onInterceptTouchEvent and onTouchEvent into the scroller's handleTouch. The scroller reports
 * back through the ScrollCallback methods here, which relay each event to the callback given at
 * construction and, on page selection, to the page listener if one is set. computeScroll and
 * dispatchDraw advance the scroller each frame, and while a scroll runs dispatchDraw can draw the
 * children itself with a divider after the current page.
 */
package com.sytadex.go.launcherex.gowidget.guide.scoller;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.sytadex.go.launcherex.gowidget.guide.util.DensityUtils;

public class ScrollerViewGroup extends ViewGroup implements ScrollCallback {

    private BaseScroller scroller;
    
    /**
     * 0 means idle, so touches are left to the children; 1 means this view has claimed the gesture
     * and receives its events in onTouchEvent.
     */
    private int touchState;
    
    private boolean enabled;
    
    /**
     * Receives every scroll event this view gets from its scroller; while it is null those events
     * are dropped.
     */
    private ScrollCallback callback;
    
    private boolean drawDividers;
    
    /**
     * Width of the gap, 10 dp in pixels, painted after the current page; the pages to its right
     * are shifted by the same amount while dividers are drawn.
     */
    private int dividerWidth;
    
    private Paint dividerPaint;
    
    private Rect dividerRect;
    
    private int dividerColor;
    
    private PageListener pageListener;
    
    /**
     * Position of the last ACTION_DOWN seen by onInterceptTouchEvent, in this view's coordinates;
     * move distances are measured from it.
     */
    private float downX;
    
    private float downY;

    public ScrollerViewGroup(Context context, ScrollCallback callback) {
        super(context);
        touchState = 0;
        scroller = null;
        enabled = false;
        this.callback = null;

        drawDividers = false;
        dividerWidth = DensityUtils.dpToPx(10.0F);
        dividerPaint = null;
        dividerRect = null;
        dividerColor = 0xFF000000;

        // Stores the callback and builds the scroller; onSizeChanged and the divider pass read the
        // scroller without a null check.
        initialize(context, callback);
    }

    private void initialize(Context context, ScrollCallback callback) {

        this.callback = callback;
        configure(context);
        createScroller(context);

    }

    private void configure(Context context) {

    }

    private void createScroller(Context context) {
        // Passing this view makes it the scroller's callback, so scroll events arrive at the
        // methods below before they are relayed.
        scroller = new BaseScroller(context, this);
        // Default duration for snapping; smoothScrollToPage passes its own value of 500.
        scroller.setDuration(450);
        scroller.setSnapMode(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean result = true;
        // Masking removes the pointer index bits, so only the base action code is compared.
        int action = (event.getAction()) & MotionEvent.ACTION_MASK;

        // After a drag has been claimed, later moves are intercepted at once without repeating the
        // slop test.
        if (action == MotionEvent.ACTION_MOVE && this.touchState != 0) {
            return result;
        }
        float x = event.getX();
        float y = event.getY();
        switch (action) {
        case MotionEvent.ACTION_DOWN: {
            this.downX = x;
            this.downY = y;
            // A down that arrives while the scroller is still moving claims the gesture at once,
            // so the touch catches the running scroll; a null scroller is treated the same way.
            this.touchState = (this.scroller != null && this.scroller
                    .isStopped()) ? 0 : 1;
            break;
        }
        case MotionEvent.ACTION_MOVE: {
            int deltaX = (int) (x - this.downX);
            int yDiff = Math.abs((int) (y - this.downY));

            // Claims the gesture only when horizontal travel beats both vertical travel and the
            // slop. With slop 8, dx 20 and dy 5 claims it; dx 20 and dy 25 does not. The move is
            // forwarded as ACTION_DOWN.
            if (yDiff < Math.abs(deltaX)
                    && Math.abs(deltaX) > DensityUtils.touchSlop) {
                this.touchState = 1;
                if (this.scroller != null) {
                    this.scroller.handleTouch(event, MotionEvent.ACTION_DOWN);
                }
            }
            break;
        }
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL: {
            this.touchState = 0;
            break;
        }
        }
        // Returning false leaves idle gestures with the children; returning true sends the rest of
        // the gesture to onTouchEvent.
        if (this.touchState == 0) {
            result = false;
        }
        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (this.scroller != null) {
            int action = (event.getAction()) & MotionEvent.ACTION_MASK;
            // Down, move, up and cancel go to the scroller unchanged; any other masked action is
            // ignored.
            switch (action) {
            case MotionEvent.ACTION_DOWN: {
                this.scroller.handleTouch(event, action);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                this.scroller.handleTouch(event, action);
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                this.scroller.handleTouch(event, action);
                // Resetting here lets onInterceptTouchEvent judge the next down from scratch.
                this.touchState = 0;
                break;
            }
            }
        }
        // Always consumes the event, so the gesture keeps coming here even when there is no
        // scroller.
        return true;
    }

    /**
     * Animates to the page at index through the scroller's smoothScrollTo, passing 500 and true;
     * does nothing when there is no scroller.
     */
    public void smoothScrollToPage(int index) {
        if (scroller != null) {
            scroller.smoothScrollTo(index, 500, true);
        }
    }

    public void setSnapMode(int mode) {
        if (scroller != null) {
            scroller.setSnapMode(mode);
        }
    }

    @Override
    public BaseScroller getScroller() {
        return this.scroller;
    }

    @Override
    public void setScroller(BaseScroller scroller) {
        this.scroller = scroller;
    }

    @Override
    public void onScrollStart() {
        if (this.callback != null) {
            this.callback.onScrollStart();
        }
    }

    @Override
    public void onScrollEnd() {
        if (this.callback != null) {
            this.callback.onScrollEnd();
        }
    }

    @Override
    public void onScrollStop() {
        if (this.callback != null) {
            this.callback.onScrollStop();
        }
    }

    @Override
    public void onScrolled(int xpos, int ypos) {
        if (this.callback != null) {
            this.callback.onScrolled(xpos, ypos);
        }
    }

    @Override
    public void onScrollTo(int xpos, int ypos) {
        if (this.callback != null) {
            this.callback.onScrollTo(xpos, ypos);
        }
    }

    /**
     * The selection reaches the callback first, and after that the page listener is told the page
     * has settled.
     */
    @Override
    public void onPageSelected(int index) {
        if (this.callback != null) {
            this.callback.onPageSelected(index);
        }
        if (pageListener != null) {
            pageListener.onPageSettled();
        }
    }

    @Override
    public void computeScroll() {
        // The framework calls this while drawing, which lets the scroller compute its offset for
        // the current frame.
        if (this.scroller != null) {
            this.scroller.computeOffset();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Keeps the scroller's size in step with this view's size.
        this.scroller.setSize(w, h);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Each child is measured with this view's own specs, so a page can be as large as the
        // container; gone children and children without layout params are skipped.
        int childCount = getChildCount();
        for (int i = 0; i < childCount; ++i) {
            View child = getChildAt(i);
            if ((child == null) || (child.getLayoutParams() == null)
                    || (child.getVisibility() == View.GONE)) {
                continue;
            }
            child.measure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        int xPosition = 0;
        // Every page takes the full width of this view and the pages are placed end to end: with a
        // width of 480 and three visible children, the left edges are 0, 480 and 960. Gone
        // children take no slot.
        int childWidth = r - l;
        for (int index = 0; index < childCount; index++) {
            View child = getChildAt(index);
            if (child.getVisibility() == View.GONE)
                continue;

            // The height comes from the measure pass, not from the bounds passed to this method.
            int childHeight = child.getMeasuredHeight();
            child.layout(xPosition, 0, xPosition + childWidth, childHeight);
            xPosition += childWidth;
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {

        if (this.scroller != null) {
            ((AnimatedScroller) this.scroller).updateFrame();
        }

        // When the divider pass has already drawn the children, normal child drawing is skipped so
        // that nothing is drawn twice.
        if (!drawDividers(canvas)) {
            super.dispatchDraw(canvas);
        }

    }

    private boolean drawDividers(Canvas canvas) {

        // Dividers are drawn only while a scroll is under way and there are at least two pages;
        // otherwise the caller draws the children normally.
        if (drawDividers && !scroller.isStopped()) {
            int pageCount = getChildCount();
            if (pageCount > 1) {
                int i;
                if (dividerPaint == null)
                    dividerPaint = new Paint();
                dividerPaint.setColor(dividerColor);
                int scrollX = getScrollX();
                int pageWidth = getWidth();
                int lastPageIndex = pageCount - 1;
                // This is the page under the left edge of the view: with a width of 480 and
                // scrollX 700 it is page 1, so the divider goes after page 1.
                int currentPageIndex = scrollX / pageWidth;
                int pageHeight = getHeight();
                int saveCount = canvas.save();
                for (i = 0; i < pageCount; i++) {
                    View childView = getChildAt(i);
                    // Children are drawn in order, so every child after the current page is drawn
                    // shifted right by the divider width.
                    drawChild(canvas, childView, 0);
                    // There is no divider after the last page, because no page follows it.
                    if (i == currentPageIndex && i != lastPageIndex) {
                        int right = childView.getRight();
                        int top = childView.getTop();
                        if (dividerRect == null)
                            dividerRect = new Rect();
                        dividerRect.set(right, top, right + dividerWidth, top
                                + pageHeight);
                        canvas.drawRect(dividerRect, dividerPaint);
                        // Shifts all later pages right by the divider width, so the gap shows
                        // between the current page and the next one.
                        canvas.translate(dividerWidth, 0);
                    }
                }
                // The shift is undone, so what is drawn after the children is not moved.
                canvas.restoreToCount(saveCount);
                return true;
            }
            return false;
        }

        return false;
    }

    /**
     * The scroller must already exist; this view is passed along with the flag.
     */
    public void setScrollLocked(boolean value) {
        scroller.setScrollLocked(this, value);
    }

    public void setScrollerDuration(int duration) {
        // The value is forwarded as a duration scale, not as an absolute duration.
        scroller.setDurationScale(duration);
    }
    
    
}
