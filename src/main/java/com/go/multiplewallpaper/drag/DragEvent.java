package com.go.multiplewallpaper.drag;

/**
 * What a drop carries besides its position: the drag view's scale when it was let go.
 */
public class DragEvent {
	public float scale = 1f;

	public void setScale(float scale) {
		this.scale = scale;
	}
}
