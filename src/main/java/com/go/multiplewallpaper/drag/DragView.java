/*
 * Draws the dragged bitmap inside the DragLayer and follows the finger. startDrag adds it to the
 * layer with positioned DragLayoutParams, moveTo rewrites their x and y and requests a layout, and
 * removeLater posts its removal; the bitmap is recycled once the view is detached, after which
 * onDraw draws nothing.
 */
package com.go.multiplewallpaper.drag;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

public class DragView extends View implements DragCallbacks{
	
	private Point dragPoint = null;
    private Rect dragBounds = null;
    private float initialScale = 1f;
    private float currentScale = 1f;
    private Paint paint;
    
	private Bitmap bitmap;
	private int halfWidth;
	private int halfHeight;
	private int touchOffsetX;
	private int touchOffsetY;
	
	DragLayer dragLayer = null;
	private DragLayoutParams dragParams;
	
	AutoScroller scroller;
	
	/**
	 * Returns null until startDrag sets dragParams, so the layer's addView falls back to default
	 * params.
	 */
	@Override
	public ViewGroup.LayoutParams getLayoutParams() {
        return getDragParams();
    }
    
    public DragView(DragLayer dragLayer, Context context, Bitmap bp ,
            int touchX, int touchY, int left, int top, int width, int height) {
    	super(context);
    	this.dragLayer = dragLayer;
    	this.bitmap = bp;
    	halfWidth = bp.getWidth() / 2;
    	halfHeight = bp.getHeight() / 2;
    	
    	touchOffsetX = touchX;
    	touchOffsetY = touchY;
    	
    	scroller = new AutoScroller(false, 110, this);
	}
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(bitmap.getWidth(), bitmap.getHeight());
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
    	final float scale = currentScale;
    	Bitmap b = bitmap;
    	if (b == null || b.isRecycled()) {
    		return;
    	}
    	
    	// Scales about the bitmap's center: width 100 at scale 0.8 translates by 10 before
    	// scaling.
    	if (scale < 0.999f) {
            final float width = b.getWidth();
            final float px = (width - width * scale) / 2f;
            canvas.translate(px, px);
            canvas.scale(scale, scale);
        }
    	
        canvas.drawBitmap(b, 0, 0, paint);
    }
    
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        bitmap.recycle();
        bitmap = null;
    }

    /**
     * initialScale stays at 1 in this class, so every call sets currentScale to 1; with
     * initialScale 2 and progress 0.5 it would be 0.75.
     */
    @Override
    public void updateScale(float progress, float max) {
    	currentScale = ((initialScale - 1f) * progress + 1f) / initialScale;
        invalidate();
    }

    public void setDragBounds(Rect bounds) {
        dragBounds = bounds;
    }
    
    @Override
    public void onDragStart(){
    	
    }
    
    @Override
    public void onDragEnd(){
    	
    }
    
    /**
     * Example: touch x 200, offset 20 and half-width 60 give a left edge of 120, so the bitmap is
     * centered on x 180.
     */
    public void startDrag(int x, int y){
    	x = x - touchOffsetX - halfWidth;
    	y = y - touchOffsetY - halfHeight;
    	dragLayer.addView(this);
    	
    	DragLayoutParams lp = new DragLayoutParams(0, 0);
    	lp.width = bitmap.getWidth();
        lp.height = bitmap.getHeight();
        lp.x = x;
        lp.y = y;
        lp.positioned = true;
        
        setLayoutParams(lp);
        dragParams = lp;
		currentScale = 1f / initialScale;
		scroller.setEnabled(true);
    }
    
	void moveTo(int x, int y) {
    	DragLayoutParams lp = dragParams;
        lp.x = x - touchOffsetX - halfWidth;
        lp.y = y - touchOffsetY - halfHeight;
        dragLayer.requestLayout();
    }
    
    void removeLater(){
    	post(new RemoveDragViewTask(this));
    }
    
    public DragLayoutParams getDragParams(){
    	return dragParams;
    }
    
    public float getCurrentScale(){
    	return currentScale;
    }
}
