package com.go.multiplewallpaper.drag;

import android.view.animation.Animation;

/**
 * Removes the drag view once the fling animation of endDrag has run out.
 */
class FlingAnimationListener implements Animation.AnimationListener {
	final DragController controller;

	FlingAnimationListener(DragController controller) {
		this.controller = controller;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		if (controller.dragView != null) {
			controller.dragView.removeLater();
			controller.dragView = null;
		}
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
