/*
 * Deferred wallpaper redraw posted by the engine and the receiver. A set skipNextDraw flag on the
 * service swallows exactly one run and is cleared by it.
 */
package com.go.multiplewallpaper;

class DelayedDrawRunnable implements Runnable {

    final MultipleWallpaperEngine engine;

    DelayedDrawRunnable(MultipleWallpaperEngine engine) {
        this.engine = engine;
    }

    public void run() {
        if (engine.service.skipNextDraw) {
            engine.service.skipNextDraw = false;
            return;
        }
        engine.drawWallpaper();
    }
}
