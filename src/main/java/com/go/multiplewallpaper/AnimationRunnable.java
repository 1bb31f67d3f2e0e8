/*
 * Self-reposting preview animation step that runs on the engine's handler every 50 ms and rolls
 * the page over when the fade completes.
 */
package com.go.multiplewallpaper;

class AnimationRunnable implements Runnable {

    final MultipleWallpaperEngine engine;

    AnimationRunnable(MultipleWallpaperEngine engine) {
        this.engine = engine;
    }

    public void run() {
        // A NaN offset would stay NaN after the addition, so it is reset first.
        if (Float.isNaN(engine.pageOffset)) {
            engine.pageOffset = 0;
        }
        // A step of 0.01 every 50 ms gives one full cross-fade in 100 steps, about five seconds.
        engine.pageOffset += 0.01f;
        if (engine.pageOffset >= 1f) {
            engine.pageIndex++;
            engine.pageOffset = 0;
        }
        engine.drawWallpaper();
        engine.handler.postDelayed(this, 50L);
    }
}
