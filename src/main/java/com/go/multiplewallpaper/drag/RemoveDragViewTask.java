/*
 * Runnable posted by DragView.removeLater; when run it removes that view from its DragLayer.
 */
package com.go.multiplewallpaper.drag;

class RemoveDragViewTask implements Runnable{
	
	final DragView dragView;
	RemoveDragViewTask(DragView dragView){
		this.dragView = dragView;
	}
	
    @Override
    public void run() {
    	dragView.dragLayer.removeView(dragView);
    }

}
