/*
 * Declares what DragController calls on a drop target. It tests whether a drop is accepted and
 * delivers it, reports the drag entering, moving over and leaving the target, and holds a panel
 * id. It also reads the view geometry that places the target on screen.
 */
package com.go.multiplewallpaper.drag;

import android.graphics.Rect;

/**
 * A view that DragController can drop on. The last five methods are View's own.
 */
public interface DropTarget {
	public boolean canAcceptDrop(DropCallback dragCallback, int x, int y, int xOffset,
			int yOffset, DragView dragView, Object dragInfo);

	/**
	 * Unlike the other drag methods, this one also gets the DragEvent, which carries the drag
	 * view's scale when it was let go.
	 */
	public boolean acceptDrop(DropCallback dragCallback, int x, int y, int xOffset,
			int yOffset, DragView dragView, Object dragInfo, DragEvent dragEvent);

	public void onDragEnter(DropCallback dragCallback, int x, int y, int xOffset,
			int yOffset, DragView dragView, Object dragInfo);

	public void onDragOver(DropCallback dragCallback, int x, int y, int xOffset,
			int yOffset, DragView dragView, Object dragInfo);

	public void onDragLeave(DropCallback dragCallback, int x, int y, int xOffset,
			int yOffset, DragView dragView, Object dragInfo);

	public void onDragDrop(DropCallback dragCallback, int x, int y, int xOffset,
			int yOffset, DragView dragView, Object dragInfo);

	public void setPanelId(int id);

	public int getPanelId();

	public int getVisibility();

	public void getHitRect(Rect outRect);

	public int getLeft();

	public int getTop();

	public void getLocationOnScreen(int[] location);
}
