package com.go.multiplewallpaper.drag;

/**
 * Edge scrolling for a drag view: the direction, the edge band in pixels and the view it follows.
 * It is switched on when the drag starts.
 */
public class AutoScroller {
	final boolean horizontal;
	final int edgeSize;
	final DragView dragView;
	boolean enabled = false;

	public AutoScroller(boolean horizontal, int edgeSize, DragView dragView) {
		this.horizontal = horizontal;
		this.edgeSize = edgeSize;
		this.dragView = dragView;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
