/*
 * Receives a drop's result: the target view, drag info, whether it was accepted, and the event.
 */
package com.go.multiplewallpaper.drag;

import android.view.View;

public interface DropCallback {
	public void onDropped(View source, Object info, boolean success, DragEvent dragEvent);
}
