/*
 * Callbacks DragController calls on each registered listener when a drag starts and ends.
 */
package com.go.multiplewallpaper.drag;

public interface DragListener {
	public void onDragStarted(DropCallback source, Object info, int dragAction);
    public void onDragEnded();
}
