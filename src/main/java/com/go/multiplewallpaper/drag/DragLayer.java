/*
 * Hosts the drag: when a DragController is attached, key, touch and unhandled-move events go to it
 * first, and its scale helpers place the drag bitmap and targets. onLayout puts a
 * CurrentSelectedPicFrame at the top, a LinearLayout below it with a height from getContentHeight,
 * and any child with positioned DragLayoutParams, such as a DragView, at its x and y. setPicSource
 * must be called before layout, since getContentHeight reads it.
 */
package com.go.multiplewallpaper.drag;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.go.multiplewallpaper.MultipleWallpaperSettingActivity;
import com.go.multiplewallpaper.R;
import com.go.multiplewallpaper.WallpaperManager2;

import java.util.ArrayList;

public class DragLayer extends FrameLayout {
	
	DragController dragController;
	private final int[] screenLocation = new int[2];
    private WallpaperManager2 picSource;
    private Context context;
	
	public DragLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public void setDragController(DragController controller) {
        dragController = controller;
    }
	
	public void setPicSource(WallpaperManager2 picSource){
    	this.picSource = picSource;
    }
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (this.dragController != null) {
			// If the controller consumes the key while dragging, the || skips the normal dispatch
			// entirely.
			return dragController.dispatchKeyEvent(event) || super.dispatchKeyEvent(event); 
		}
		else {
			return super.dispatchKeyEvent(event);
			
		}
			
	}
	
	@Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragController != null ?
                dragController.onInterceptTouchEvent(ev) : super.onInterceptTouchEvent(ev); 
    }
	
	@Override
    public boolean onTouchEvent(MotionEvent ev) {
        return dragController != null ? dragController.onTouchEvent(ev) : super.onTouchEvent(ev);
    }
	
	@Override
    public boolean dispatchUnhandledMove(View focused, int direction) {
        return dragController != null ?
                dragController.dispatchUnhandledMove(focused, direction) :
                super.dispatchUnhandledMove(focused, direction);
    }
	
	/**
	 * Zeroes xy first, though calcScaleAndLocation overwrites both entries anyway.
	 */
	public float getScaleAndOrigin(View descendent, int[] xy) {
        xy[0] = 0;
        xy[1] = 0;

        return calcScaleAndLocation(descendent, xy);
    }
	
	/**
	 * Writes the descendant's left and top, relative to its parent, into xy and returns a fixed
	 * scale of 1.1; the incoming xy values are ignored.
	 */
	public float calcScaleAndLocation(View descendant, int[] xy){
		int w = descendant.getWidth();
        int h = descendant.getHeight();
        float scale;
        float[] pt = {xy[0], xy[1]};
        pt[0] = descendant.getLeft() - w * 0.100000024f / 2f;
        pt[1] = descendant.getTop() - h * 0.100000024f / 2f;
        scale = 1.1f;

        xy[0] = Math.round(descendant.getLeft());
        xy[1] = Math.round(descendant.getTop());
        return scale;
	}
	
	/**
	 * Returns 1.1 and the top-left of the view enlarged about its center. Example: left 100 and
	 * width 200 give 100 - 200 * 0.100000024 / 2, which rounds to 90.
	 */
	public float calcScaledLocation(View descendant, int[] xy){
		int w = descendant.getWidth();
        int h = descendant.getHeight();
        float scale;
        float[] pt = {xy[0], xy[1]};
        pt[0] = descendant.getLeft() - w * 0.100000024f / 2f;
        pt[1] = descendant.getTop() - h * 0.100000024f / 2f;
        scale = 1.1f;

        xy[0] = Math.round(pt[0]);
        xy[1] = Math.round(pt[1]);
        return scale;
	}
	
	/**
	 * Child order matters: mWidth and mHeight are set only by a CurrentSelectedPicFrame, so a
	 * LinearLayout seen before one is laid out with zero width and top. Children handled by
	 * neither branch keep the bounds super.onLayout gave them.
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
         final int childCount = getChildCount();
        int mWidth = 0;
        int mHeight = 0;

        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);

            if(child == null) {
                continue;
            }
            
            if(child instanceof CurrentSelectedPicFrame){
            	CurrentSelectedPicFrame childFrame = (CurrentSelectedPicFrame)child;
            	mWidth = MultipleWallpaperSettingActivity.cropWidth;
            	// Example: cardHeight 150, rowCount 2 and topMargin 10 give a frame 320 high at
            	// the top.
            	mHeight = childFrame.cardHeight * childFrame.rowCount + childFrame.topMargin * 2;
            	View v = getChildAt(i);
               v.layout(0, mHeight - mHeight, mWidth, mHeight); 
            }
          
           
            else if(child instanceof LinearLayout){
            	int margin = context.getResources().getDimensionPixelSize(R.dimen.all_layout_left_magin);
            	
            	child.layout(margin, mHeight, mWidth - margin, mHeight + getContentHeight());
            }else {
                LayoutParams genericLp =
                        (FrameLayout.LayoutParams) child.getLayoutParams();
                    if (genericLp instanceof DragLayoutParams) {
                        DragLayoutParams lp = (DragLayoutParams)genericLp;
                        if (lp.positioned) {
                            child.layout(lp.x, lp.y, lp.x + lp.width, lp.y + lp.height);
                        }
                    }
            }
        }

        getLocationInWindow(screenLocation);
	}
	
	/**
	 * Rows are the selected count plus one, divided by the column count and rounded up: 5 selected
	 * with 3 columns gives 2 rows, 6 gives 3. With no list the count is -1, so rows are 0. Example
	 * card size: cropWidth 720, margin 20, padding 10 and 3 columns give (720 - 40 - 20) / 3 =
	 * 220.
	 */
	public int getContentHeight(){
		Resources res = context.getResources();
        int titleHeight = res.getDimensionPixelSize(R.dimen.middle_title_layout_height);
        int cardTopMargin = res.getDimensionPixelSize(R.dimen.all_layout_top_magin);
        int cardRowMargin = res.getDimensionPixelSize(R.dimen.all_row_magin);
        
        int cardMargin = res.getDimensionPixelSize(R.dimen.all_layout_left_magin);
        int cardPadding = res.getDimensionPixelSize(R.dimen.all_column_padding);
        int cardCloumnCount = res.getInteger(R.integer.all_column_num);
        ArrayList selectedPics = picSource.getSelectedWallpapers();
        int selectedPicCount = (selectedPics == null ? -1 : selectedPics.size());
        int addPicCount = selectedPicCount + 1;
        int rowCount = addPicCount  / cardCloumnCount;
        if(addPicCount % cardCloumnCount != 0){
        	rowCount ++;
        }
        int cardSize = (MultipleWallpaperSettingActivity.cropWidth - cardMargin * 2 - (cardCloumnCount - 1) * cardPadding) / cardCloumnCount;
        int totalContentHeight = cardSize * rowCount + cardRowMargin * (rowCount - 1) + cardTopMargin *2 + titleHeight;
        return totalContentHeight;
	}
	
	@Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }
}
