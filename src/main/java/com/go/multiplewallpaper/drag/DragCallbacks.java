package com.go.multiplewallpaper.drag;

/**
 * Steps of a drag that the dragged view itself is told of.
 */
public interface DragCallbacks {
	public void updateScale(float progress, float max);

	public void onDragStart();

	public void onDragEnd();
}
