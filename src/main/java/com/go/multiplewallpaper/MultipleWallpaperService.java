package com.go.multiplewallpaper;

import android.graphics.Paint;
import android.service.wallpaper.WallpaperService;

/**
 * The live wallpaper. Its engine draws the screen pictures that WallpaperManager2 holds.
 */
public class MultipleWallpaperService extends WallpaperService {

    Paint paint;

    boolean isVisible = false;

    WallpaperManager2 wallpaperManager;

    /**
     * Set to drop the next delayed draw; DelayedDrawRunnable clears it.
     */
    boolean skipNextDraw = false;

    @Override
    public void onCreate() {
        super.onCreate();
        wallpaperManager = WallpaperManager2.getInstance(this);
    }

    @Override
    public Engine onCreateEngine() {
        return new MultipleWallpaperEngine(this);
    }
}
