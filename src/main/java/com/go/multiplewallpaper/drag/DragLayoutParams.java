/*
 * Frame layout params with an explicit x and y, which DragLayer applies only once positioned is
 * true.
 */
package com.go.multiplewallpaper.drag;

import android.widget.FrameLayout;

public class DragLayoutParams extends FrameLayout.LayoutParams {
	public boolean positioned;
    public int x;
    public int y;

    public DragLayoutParams(int w, int h) {
        super(w, h);
        this.positioned = false;
    }
}
