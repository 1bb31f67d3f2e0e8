/*
 * Runs one drag-and-drop gesture over the DragLayer. startDrag draws the source view into a
 * bitmap, wraps it in a DragView placed over the source and sets isDragging. From then on the
 * layer forwards touches here: ACTION_MOVE moves the DragView and sends enter, over, leave and
 * drop calls to registered DropTargets, and ACTION_UP or ACTION_CANCEL hands the drop to the
 * target under the finger and ends the drag. A drag should start after onInterceptTouchEvent has
 * seen an ACTION_DOWN, because that touch-down point fixes the offset between finger and bitmap.
 * Scratch arrays and rects are shared between methods and reused on every call.
 */
package com.go.multiplewallpaper.drag;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Region;
import android.os.Handler;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class DragController {
	static final String TAG = "Launcher.DragController";
	
	private static final int ACTION_DOWN = MotionEvent.ACTION_DOWN;
	private static final int ACTION_MOVE = MotionEvent.ACTION_MOVE;
	private static final int ACTION_UP = MotionEvent.ACTION_UP;
	private static final int ACTION_CANCEL = MotionEvent.ACTION_CANCEL;
	
	private boolean isDragging;
	/**
	 * Held weakly so the controller does not keep its callback alive; every use re-reads it with
	 * get() and skips the work when that returns null.
	 */
	private WeakReference dragCallbackRef;
	DragView dragView;
	private Context context;
	private Handler handler;
	
	private float touchDownX;
    private float touchDownY;
    private int activePointerId = -1;
    private int currentX;
    private int currentY;
    private int lastX;
    private int lastY;
    
    /**
     * Scratch array shared by startDrag (source position), drop and moveDrag (target-local
     * coordinates); its contents are valid only until the next of these calls.
     */
    private final int[] location = new int[2];
    private Rect visibleRect = new Rect();
    private final Rect tempRect = new Rect();
    private DisplayMetrics displayMetrics = new DisplayMetrics();
    /**
     * clampToVisible returns this array itself, so callers read both entries before clamping
     * again; if the callback has been collected it still holds the previous values.
     */
    private int[] clampedLocation = new int[2];
    
    private DropCallback dropCallback;
    private Object dragInfo;
    private View sourceView;
    private IBinder windowToken;
    /**
     * Order matters: findDropTarget scans from the end, so a later-added target wins where hit
     * rects overlap.
     */
    private ArrayList dropTargets = new ArrayList();
    private ArrayList dragListeners = new ArrayList();
    
    /**
     * Target under the pointer after the last move, used to choose between enter, over and leave
     * calls; cleared on each ACTION_DOWN.
     */
    private DropTarget currentTarget;
    
    private VelocityTracker velocityTracker;
    private Canvas cacheCanvas = new Canvas();
    
    /**
     * Finger position minus the source view's scaled center, set in startDragView and passed to
     * the DragView and to every DropTarget call.
     */
    private int dragOffsetX;
    private int dragOffsetY;
    private boolean animateOnEnd = false;
    private int translateX;
    private int translateY;
    private View unhandledMoveTarget;
    private InputMethodManager inputMethodManager;
    
    /**
     * The callback must be alive here because its context is read at once and kept for system
     * services.
     */
    public DragController(DragCallback dragCallback){
    	dragCallbackRef = new WeakReference<DragCallback>(dragCallback); 
    	context = dragCallback.getDragContext();
    	handler = new Handler();
    	ViewConfiguration.get(context);
    }
    
    /**
     * While a DragView from an earlier drag still exists the request is ignored, so a new drag
     * cannot start until that view has been cleared.
     */
    public void startDrag(View view, DropCallback dropCallback, Object dragInfo, int dragAction){
    	if(dragView != null){
    		return;
    	}
    	startDrag(view, dropCallback, dragInfo, dragAction, null);
    }
    
    /**
     * Does nothing when the callback is gone or the bitmap cannot be allocated; sourceView is
     * assigned before either check.
     */
    public void startDrag(View view, DropCallback dropCallback, Object dragInfo, int dragAction, Rect aSourceScreenRegion){
    	sourceView = view;
    	DragCallback dragCallback = (DragCallback)dragCallbackRef.get();
    	if(dragCallback != null){
    		int screenPos[] = location;
    		// Fills screenPos with the source's top-left as if it were enlarged by the returned
    		// scale about its center.
    		float scale = dragCallback.getDragLayer().calcScaledLocation(view, screenPos);
    		int left = screenPos[0];
    		int top = screenPos[1];
    		
    		Bitmap b = createViewBitmap(view, scale);
    		if(b == null){
    			return;
    		}
    		startDragView(dragCallback, b, scale, left, top, dropCallback, dragInfo, dragAction, null, aSourceScreenRegion);
    	}
    }
    

	private void startDragView(DragCallback dragCallback, Bitmap bp,
			float scale, int left, int top, DropCallback dropCallback,
			Object dragInfo, int dragAction, Point point, Rect aSourceScreenRegion) {
		if (inputMethodManager == null) {
            inputMethodManager = (InputMethodManager)
                    context.getSystemService(Context.INPUT_METHOD_SERVICE);
        }
		inputMethodManager.hideSoftInputFromWindow(windowToken, 0);
		
		// Listeners hear onDragStarted before any drag state is set, so isDragging is still false
		// inside their callbacks.
		for(DragListener dragListener: (ArrayList<DragListener>) dragListeners){
			dragListener.onDragStarted(dropCallback, dragInfo, dragAction);
		}
		
		int centerX;
        int centerY;
        
        // Center of the source as drawn at the given scale; with no source view the bitmap's own
        // center is used.
        if (sourceView != null) {
            centerX = left + (int) (scale * sourceView.getWidth() / 2);
            centerY = top + (int) (scale * sourceView.getHeight() / 2);
        } else {
            centerX = left + bp.getWidth() / 2;
            centerY = top + bp.getHeight() / 2;
        }
        
        // Example: touch-down at x 200 with a scaled center at 180 gives dragOffsetX 20; DragView
        // subtracts this and half the bitmap width, so the copy appears centered over the source
        // instead of jumping to the finger.
        dragOffsetX = (int) (touchDownX - centerX);
        dragOffsetY = (int) (touchDownY - centerY);

        isDragging = true;
        this.dropCallback = dropCallback;
        this.dragInfo = dragInfo;
        
        DragView dragView;
        if(dragCallback == null){
        	dragCallback = (DragCallback)dragCallbackRef.get();
        }
        
        if(dragCallback != null){
            dragView = new DragView(dragCallback.getDragLayer(), context,
                    bp, dragOffsetX, dragOffsetY, 0, 0, bp.getWidth(), bp.getHeight());
            
            this.dragView = dragView;
            // The rect is copied, so later changes to the caller's rect do not reach the DragView.
            if (aSourceScreenRegion != null) {
                dragView.setDragBounds(new Rect(aSourceScreenRegion));
            }
            dragView.startDrag((int)touchDownX, (int)touchDownY);
            // Drag action 0 hides the source view while its copy is dragged.
            if (dragAction == 0 && sourceView != null) {
                sourceView.setVisibility(View.GONE);
            }
        }
        
		
	}

	/**
	 * Renders the view into a new ARGB bitmap enlarged by the scale and a fixed padding, and
	 * returns null when allocation runs out of memory, which makes startDrag abort. Focus and
	 * pressed state are cleared first so the copy shows the view at rest.
	 */
	public Bitmap createViewBitmap(View v, float scale) {
		v.clearFocus();
        v.setPressed(false);

        // The caching flag and background color are changed only for the draw and restored
        // afterwards, even when allocation fails.
        final boolean willNotCache = v.willNotCacheDrawing();
        v.setWillNotCacheDrawing(false);

        final int color = v.getDrawingCacheBackgroundColor();
        v.setDrawingCacheBackgroundColor(0);

        // Example: a 100 by 80 view at scale 1.1 becomes 112 by 92 before scaling and a 123 by 101
        // bitmap after truncation; drawView shifts by half the padding, so the view sits 6 units
        // in from each edge before scaling.
        final int padding = 12;
        
        final int width = v.getWidth() + padding;
        final int height = v.getHeight() + padding;
        
        int scaledWidth = (int)(width * scale);
        int scaledHeight = (int)(height *scale);
        Bitmap bitmap = null;

        try {
            bitmap = Bitmap.createBitmap(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
            
            // The shared cacheCanvas is pointed at each new bitmap; save and restore undo the
            // scale so it does not pile up across calls.
            final Canvas canvas = cacheCanvas;
            canvas.setBitmap(bitmap);
            canvas.save();
            canvas.scale(scale, scale);
            drawView(tempRect, v, canvas, padding, true);
            canvas.restore();
        } catch (OutOfMemoryError e) {
            Log.d(TAG, "failed getViewBitmap(" + v + ")", e);
        }
        v.setWillNotCacheDrawing(willNotCache);
        v.setDrawingCacheBackgroundColor(color);
        return bitmap;
	}
	
	/**
	 * Draws only the view's drawing rect: the translate cancels its scroll offset and adds half
	 * the padding, and the REPLACE clip discards any clip already on the canvas.
	 */
	public static void drawView(Rect clipRect, View v, Canvas canvas,
            int padding, boolean pixelOffsets) {
        v.getDrawingRect(clipRect);
        canvas.save();
        canvas.translate(-v.getScrollX() + padding / 2, -v.getScrollY() + padding / 2);
        canvas.clipRect(clipRect, Region.Op.REPLACE);
        v.draw(canvas);
        canvas.restore();
    }
	
	/**
	 * Consumes every key event while a drag is in progress, so DragLayer then skips its normal key
	 * dispatch.
	 */
	public boolean dispatchKeyEvent(KeyEvent event) {
		return isDragging;
    }
	
	/**
	 * Acts only while dragging, so further calls after a drop do nothing. The source view is set
	 * back to VISIBLE whatever dragAction was used.
	 */
	private void endDrag() {
		if(isDragging){
			isDragging = false;
			if(sourceView != null){
				sourceView.setVisibility(View.VISIBLE);
			}
			
			if(dragListeners != null){
				for(DragListener l : (ArrayList<DragListener>) dragListeners){
					l.onDragEnded();
				}
			}
			
			if(animateOnEnd){
				animateOnEnd = false;
				AnimationSet animationSet = new AnimationSet(true);
				TranslateAnimation translateAnimation;
				int duration = 300000;
				// Example: translateX 600 gives duration 300000 / 600 = 500 ms, an x move of +300
				// (300 with the sign of translateX) and a y move of translateY * 500 / 1000; with
				// translateX 0 the duration stays 300000 and only y moves. Scale and alpha fall to
				// zero over the same duration.
				if(translateX != 0){
					duration = duration / Math.abs(translateX);
					translateAnimation = new TranslateAnimation(0, translateX * 300 / Math.abs(translateX), 0, translateY * duration / 1000);
				}else{
					translateAnimation = new TranslateAnimation(0, 0, 0, translateY * duration / 1000);
				}
				
				translateAnimation.setAnimationListener(new FlingAnimationListener(this));
				translateAnimation.setDuration(duration);
				animationSet.addAnimation(translateAnimation);
				ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 0f, 1f, 0f);
	            scaleAnimation.setDuration(duration);
	            animationSet.addAnimation(scaleAnimation);
	            AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
	            alphaAnimation.setDuration(duration);
	            animationSet.addAnimation(alphaAnimation);
	            dragView.startAnimation(animationSet);
			}else{
				// Removal is posted, so the DragView leaves the layer on a later pass of the
				// message queue; the field is cleared now so a new drag may start.
				if(dragView != null){
					dragView.removeLater();
					dragView = null;
				}
			}
		}
	}
	

	/**
	 * Sees events before the layer's children; returning isDragging makes the layer take over the
	 * rest of the gesture once a drag has started.
	 */
	public boolean onInterceptTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		// Display metrics are refreshed at each gesture start for the off-screen check in
		// moveDrag.
		if(action == ACTION_DOWN){
			updateDisplayMetrics();
		}
		
		int position[] = clampToVisible(event.getX(), event.getY());
        int x = position[0];
        int y = position[1];      
        currentX = x;
        currentY = y;
        
		addMovement(event);
		switch(action){
		case ACTION_DOWN:
			touchDownX = x;
			touchDownY = y;
			
			// A new gesture forgets the previous target, so the first move over any target sends
			// onDragEnter.
			currentTarget = null;
			activePointerId = event.getPointerId(0);
			break;
		case ACTION_CANCEL:
		// Release or cancel drops at the last clamped position and resets pointer tracking; with
		// no drag active, drop only clears lastX and lastY.
		case ACTION_UP:
			drop(event, x, y);
			releaseVelocityTracker();
			activePointerId = -1;
			currentX = currentY = -1;
			break;
		}
		
		return isDragging;
	}

	/**
	 * Forwards focus moves to unhandledMoveTarget when one is set; otherwise reports them as not
	 * handled.
	 */
	public boolean dispatchUnhandledMove(View focused, int direction) {
        return (unhandledMoveTarget != null &&
                unhandledMoveTarget.dispatchUnhandledMove(focused, direction));
    }
	
	/**
	 * The tracker is obtained lazily and recycled on up or cancel, so each gesture starts with
	 * fresh velocity data.
	 */
	private void addMovement(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
    }
	
	private void releaseVelocityTracker(){
		if(velocityTracker != null){
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}
	
	 /**
	  * Receives the gesture only while dragging, and then returns true for every event so the
	  * layer keeps the stream.
	  */
	 public boolean onTouchEvent(MotionEvent event) {
		 if(!isDragging)
				return false;
		 
		 addMovement(event);
		
		final int action = event.getAction();
		int position[] = clampToVisible(event.getX(), event.getY());
        int x = position[0];
        int y = position[1];
        currentX = x;
        currentY = y;
		 
		switch(action){
		case ACTION_DOWN:
			touchDownX = x;
			touchDownY = y;
			activePointerId = event.getPointerId(0);
			break;
		case ACTION_MOVE:
			moveDrag(event, x, y);
			break;
		case ACTION_CANCEL:
		case ACTION_UP:
			drop(event, x, y);
			releaseVelocityTracker();
			activePointerId = -1;
			currentX = currentY = -1;
			break;
		case MotionEvent.ACTION_POINTER_UP:
             handlePointerUp(event);
             break;
		}
		return true;
	 }
	 
	 /**
	  * When the followed pointer is lifted, tracking moves to the other one: lifting index 0
	  * switches to index 1 and vice versa. Touch-down and current positions are re-based there and
	  * the velocity history is cleared so the switch does not register as a jump.
	  */
	 private void handlePointerUp(MotionEvent event) {
         int pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK)
                 >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
         int pointerId = event.getPointerId(pointerIndex);
         if (pointerId == activePointerId) {
             int newPointerIndex = pointerIndex == 0 ? 1 : 0;
             int[] position = clampToVisible(event.getX(newPointerIndex), event.getY(newPointerIndex));
             touchDownX = position[0];
             currentX = (int) touchDownX;
             touchDownY = position[1];
             currentY = (int) touchDownY;
             activePointerId = event.getPointerId(newPointerIndex);
             if (velocityTracker != null) {
                 velocityTracker.clear();
             }
         }
     }
	 
	/**
	 * The previous target gets onDragLeave if the pointer is now over a different one, the target
	 * under the pointer (if any) receives the drop, and then the drag ends; coordinates holds
	 * target-local values after findDropTarget.
	 */
	private void drop(MotionEvent event, int x, int y){
		if(isDragging){
			int coordinates[] = this.location;
			DropTarget dropTarget = findDropTarget(x, y, coordinates);
			lastX = coordinates[0];
			lastY = coordinates[1];
			if(dropTarget != currentTarget){
				if(currentTarget != null){
					currentTarget.onDragLeave(dropCallback, coordinates[0], coordinates[1],
							dragOffsetX, dragOffsetY, dragView, dragInfo);
				}
			}
			dropOnTarget(dropTarget, coordinates);
			
			 endDrag();
		}
		
		// Reset even when no drag was active.
		lastX = -1;
		lastY = -1;
	}
	
	/**
	 * Moves the copy first, then drops at once if the raw screen position has left the display;
	 * otherwise updates the target calls.
	 */
	private void moveDrag(MotionEvent event, int x, int y){
		DragView dragView = this.dragView;
		dragView.moveTo(x, y);
		
		if(displayMetrics != null){
			final int dragX = (int)event.getRawX();
			final int dragY = (int)event.getRawY();
			Rect rect = tempRect;
			rect.set(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels);
			boolean hitsRect = rect.contains(dragX, dragY);
			if(!hitsRect){
				drop(event, x, y);
				return;
			}
		}
		
		final int coordinates[] = this.location;
		DropTarget dropTarget = findDropTarget(x, y, coordinates);
		lastX = coordinates[0];
		lastY = coordinates[1];
		// Over a target, it gets onDragDrop on every move, then onDragOver if it was already
		// current, or the old target's onDragLeave and its own onDragEnter if it is new. Off all
		// targets, the old one gets onDragDrop then onDragLeave.
		if(dropTarget != null){
			dropTarget.onDragDrop(dropCallback, coordinates[0], coordinates[1], dragOffsetX, dragOffsetY, dragView, dragInfo);
			if(currentTarget == dropTarget){
				dropTarget.onDragOver(dropCallback, coordinates[0], coordinates[1], dragOffsetX, dragOffsetY, dragView, dragInfo);
			}else{
				if(currentTarget != null){
					currentTarget.onDragLeave(dropCallback, coordinates[0], coordinates[1], dragOffsetX, dragOffsetY, dragView, dragInfo);
				}
				dropTarget.onDragEnter(dropCallback, coordinates[0], coordinates[1], dragOffsetX, dragOffsetY, dragView, dragInfo);
			}
		}else{
			if(currentTarget != null){
				currentTarget.onDragDrop(dropCallback, coordinates[0], coordinates[1], dragOffsetX, dragOffsetY, dragView, dragInfo);
				currentTarget.onDragLeave(dropCallback, coordinates[0], coordinates[1], dragOffsetX, dragOffsetY, dragView, dragInfo);
			}
		}
		// Null when no target is under the pointer, so the next entry into any target counts as an
		// enter.
		currentTarget = dropTarget;
	}
	
	/**
	 * If the target can accept, acceptDrop's result goes to onDropped, otherwise onDropped gets
	 * false; the target then gets onDragLeave. With no target the drop callback is not called and
	 * false is returned.
	 */
	private boolean dropOnTarget(DropTarget dropTarget, int[] coordinates) {
		if(dropTarget != null){
			DragEvent dragEvent = new DragEvent();
			// The DragEvent carries the copy's current scale to both the target and the drop
			// callback.
			dragEvent.setScale(dragView.getCurrentScale());
			if(dropTarget.canAcceptDrop(dropCallback, coordinates[0], coordinates[1], dragOffsetX, dragOffsetY, dragView, dragInfo)){
				boolean accepted = dropTarget.acceptDrop(dropCallback, coordinates[0], coordinates[1], dragOffsetX, dragOffsetY, dragView, dragInfo, dragEvent);
				dropCallback.onDropped((View)dropTarget, dragInfo, accepted, dragEvent);
			}else{
				dropCallback.onDropped((View)dropTarget, dragInfo, false, dragEvent);
			}
			dropTarget.onDragLeave(dropCallback, coordinates[0], coordinates[1], dragOffsetX, dragOffsetY, dragView, dragInfo);
			return true;
		}
		return false;
	}

	/**
	 * Clamps into the layer's local visible rect with right and bottom exclusive. Example: a rect
	 * 0 to 720 wide turns x 800 into 719 and a negative x into 0.
	 */
	private int[] clampToVisible(float px, float py){
		DragCallback dragCallback = (DragCallback)dragCallbackRef.get();
		if(dragCallback != null){
			dragCallback.getDragLayer().getLocalVisibleRect(visibleRect);
			clampedLocation[0] = (int) Math.max(visibleRect.left, Math.min(px, visibleRect.right - 1));
	        clampedLocation[1] = (int) Math.max(visibleRect.top, Math.min(py, visibleRect.bottom - 1));
		}
		return clampedLocation;
	}
	
	/**
	 * A target counts only if it is VISIBLE and, when the callback is alive, the callback reports
	 * its panel id as visible.
	 */
	private boolean isTargetEnabled(DropTarget dropTarget){
		DragCallback dragCallback;
		
		boolean enable = (dropTarget.getVisibility() == View.VISIBLE);
		if(enable){
			dragCallback = (DragCallback)dragCallbackRef.get();
			if(dragCallback != null){
				enable = dragCallback.isViewVisible(dropTarget.getPanelId());
			}
		}
		return enable;
		
	}
	
	/**
	 * Scans from the last added target down. coordinates first receives each target's origin; on a
	 * hit it is overwritten with the point relative to that origin, so origin (50, 100) and point
	 * (80, 130) give (30, 30). On a miss it keeps the origin of the last enabled target checked.
	 */
	private DropTarget findDropTarget(int x, int y, int[] coordinates) {
		final Rect r = tempRect;
		int token;
		final ArrayList dropTargets = this.dropTargets;
		
		for(token = dropTargets.size() - 1; token >= 0; token --){
			final DropTarget dropTarget = (DropTarget)dropTargets.get(token);
			if(!isTargetEnabled(dropTarget))
				continue;
			
			dropTarget.getHitRect(r);
			getTargetLocation(dropTarget, coordinates);
			// The hit rect is in the parent's coordinates, so it is shifted by the computed origin
			// minus left and top; with DragLayer.getScaleAndOrigin these are equal and the shift
			// is zero.
			r.offset(coordinates[0] - dropTarget.getLeft(), coordinates[1] - dropTarget.getTop());
			if(r.contains(x, y)){
				coordinates[0] = x - coordinates[0];
				coordinates[1] = y - coordinates[1];
				return dropTarget;
			}
		}
		return null;
	}
	
	/**
	 * Uses the drag layer's origin when the target is a View and the callback is alive, else the
	 * target's on-screen location.
	 */
	private void getTargetLocation(DropTarget dropTarget, int[] coordinates) {
		DragCallback dragCallback;
		boolean foundMatrix = false;
		
		if(dropTarget instanceof View && dragCallbackRef != null){
			View view = (View)dropTarget;
			dragCallback = (DragCallback)dragCallbackRef.get();
			if(dragCallback != null){
				dragCallback.getDragLayer().getScaleAndOrigin(view, coordinates);
				foundMatrix = true;
			}
		}
		
		if(!foundMatrix){
			dropTarget.getLocationOnScreen(coordinates);
		}
	}

	/**
	 * Fills displayMetrics with the default display's full size, which moveDrag compares with raw
	 * touch coordinates.
	 */
	private void updateDisplayMetrics() {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(displayMetrics);
    }
	
	/**
	 * Stamps the target with the panel id isTargetEnabled checks. Adding a target twice makes it
	 * scanned twice; removeDropTarget removes only the first occurrence.
	 */
	public void addDropTarget(DropTarget target, int dropId) {
        target.setPanelId(dropId);
        dropTargets.add(target);
    }
	
	public void removeDropTarget(DropTarget dropTarget) {
        dropTargets.remove(dropTarget);
    }
}
