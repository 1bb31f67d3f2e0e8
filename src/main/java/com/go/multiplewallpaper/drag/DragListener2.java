package com.go.multiplewallpaper.drag;

/**
 * Told by CurrentSelectedPicFrame when a card is picked up, removed, moved or let go.
 */
public interface DragListener2 {
	public void onDragStarted(int viewId);

	public void moveToRemoved(int index);

	public void onItemMoved(int from, int to);

	public void onDragEnded();
}
