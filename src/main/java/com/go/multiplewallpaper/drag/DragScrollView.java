/*
 * A ScrollView whose scrolling can be switched off. While disabled it neither intercepts nor
 * handles touches, so they pass to children or back to the parent, and any fling runs at zero
 * velocity. The flag starts false and changes only through setScrollDisabled.
 */
package com.go.multiplewallpaper.drag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class DragScrollView extends ScrollView {
	
	private boolean scrollDisabled = false;

	public DragScrollView(Context context, AttributeSet attrs){
		super(context, attrs);
	}
	
	@Override
    public boolean onTouchEvent(MotionEvent event) {
        if (scrollDisabled) {
            // Do not handle any touch events.
            return false;
        }
        return super.onTouchEvent(event);
    }
	
	public void setScrollDisabled(boolean disabled) {
        scrollDisabled = disabled;
    }
	
	@Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (scrollDisabled) {
            // Do not handle any touch events (including subviews).
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }
	
	@Override
    public void fling(int velocityY) {
        if (scrollDisabled) {
            // Either remain stationary or stop moving immediately.
            super.fling(0);
            return;
        }
        super.fling(velocityY);
    }
}
