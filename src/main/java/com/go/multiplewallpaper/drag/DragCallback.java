package com.go.multiplewallpaper.drag;

import android.content.Context;

/**
 * The screen that hosts a drag: its context, its drag layer, and whether a view id is showing.
 */
public interface DragCallback {
	public Context getDragContext();

	public DragLayer getDragLayer();

	public boolean isViewVisible(int viewId);
}
