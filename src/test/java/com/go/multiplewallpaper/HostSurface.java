/*
 * Stands in for the window system's SurfaceHolder so a wallpaper engine can draw in a plain JVM
 * test. lockCanvas clears the backing bitmap to transparent and wraps it in a new Canvas, so each
 * frame starts blank. unlockCanvasAndPost only counts frames and leaves the drawn pixels in bitmap
 * for tests to read. Callbacks and size or format requests have no effect, and getSurface returns
 * null.
 */
package com.go.multiplewallpaper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.Surface;
import android.view.SurfaceHolder;

/**
 * The host's part of a live wallpaper: a surface that the engine draws into, kept as a bitmap.
 */
class HostSurface implements SurfaceHolder {

    /**
     * Read by tests after a post; it holds the last frame drawn.
     */
    final Bitmap bitmap;

    /**
     * The number of unlockCanvasAndPost calls; AppStartTest requires it to be above zero.
     */
    int posts = 0;

    HostSurface(int width, int height) {
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    @Override
    public Canvas lockCanvas() {
        // eraseColor(0) makes every pixel fully transparent, so nothing from the previous frame
        // shows through.
        bitmap.eraseColor(0);
        return new Canvas(bitmap);
    }

    @Override
    public Canvas lockCanvas(Rect dirty) {
        // The dirty rect is ignored; the whole bitmap is cleared and handed out.
        return lockCanvas();
    }

    @Override
    public void unlockCanvasAndPost(Canvas canvas) {
        posts++;
    }

    @Override
    public Rect getSurfaceFrame() {
        // Always matches the bitmap, e.g. 0, 0, 320, 470 for the size the tests use.
        return new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
    }

    @Override
    public Surface getSurface() {
        return null;
    }

    @Override
    public void addCallback(Callback callback) {
    }

    @Override
    public void removeCallback(Callback callback) {
    }

    @Override
    public boolean isCreating() {
        return false;
    }

    @Override
    public void setType(int type) {
    }

    @Override
    public void setFixedSize(int width, int height) {
    }

    @Override
    public void setSizeFromLayout() {
    }

    @Override
    public void setFormat(int format) {
    }

    @Override
    public void setKeepScreenOn(boolean screenOn) {
    }
}
