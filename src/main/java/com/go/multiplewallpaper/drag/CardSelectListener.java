/*
 * Declares one callback that receives the selected CardLayout and its position.
 */
package com.go.multiplewallpaper.drag;

public interface CardSelectListener {
	public void onCardSelected(CardLayout v, int position);
}
