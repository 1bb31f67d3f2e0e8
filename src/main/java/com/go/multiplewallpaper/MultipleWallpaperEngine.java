/*
 * Live wallpaper engine that cross-fades between one bitmap per launcher screen as the home screen
 * scrolls. Scroll offsets arrive in onOffsetsChanged and become a page index plus a 0 to 1
 * fraction, pageOffset. drawWallpaper then draws page pageIndex at alpha 1 - pageOffset and the
 * next page at alpha pageOffset. After a scroll with no finger down, message 1 runs
 * drawTransition, which nudges pageOffset toward the nearer end until it snaps. Broadcasts through
 * WallpaperChangeReceiver can override the index and counts, while in preview a self-reposting
 * AnimationRunnable plays the fade on its own.
 */
package com.go.multiplewallpaper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.go.multiplewallpaper.util.LauncherInstallHelper;

class MultipleWallpaperEngine extends WallpaperService.Engine {

    
    final MultipleWallpaperService service;

    /**
     * pageIndex may exceed the screen count; both draw methods wrap it by modulo.
     */
    int pageIndex = -1;

    /**
     * Fraction from 0 to 1 of the way from pageIndex to the next page, also used as the next
     * page's alpha weight.
     */
    float pageOffset = 0;

    /**
     * Set by WallpaperChangeReceiver after it posts its own draw; the next onOffsetsChanged
     * consumes it.
     */
    boolean pendingRefresh = false;

    /**
     * screenNumber comes from the screen-index broadcast and replaces the launcher's step in L5
     * mode, while realScreenNumber becomes the wallpaper limit. -1 means no value has been
     * received.
     */
    int screenNumber = -1;
    int realScreenNumber = -1;

    private SurfaceHolder surfaceHolder = null;
    /**
     * A snap is scheduled only when this is ACTION_UP, so a scroll still under a finger is not
     * snapped.
     */
    private int lastTouchAction = MotionEvent.ACTION_UP;

    private float startX = 0;
    private float startY = 0;

    private float xOffset = 0;
    private float xStep = 0;

    public MultipleWallpaperEngine(MultipleWallpaperService service) {
        // Engine is a non-static inner class of WallpaperService, so its constructor needs the
        // enclosing service instance.
        service.super();
        this.service = service;
        pageIndex = 0;
        // The Paint is shared through the service, and its alpha is rewritten before every bitmap
        // draw.
        service.paint = new Paint();
        service.paint.setColor(Color.RED);
        service.paint.setAntiAlias(true);
        service.paint.setStyle(Paint.Style.FILL);
        // The holder is captured once here and reused by both draw methods.
        surfaceHolder = getSurfaceHolder();
    }

    /**
     * Created during construction, so it is bound to the constructing thread's looper. It carries
     * drawRunnable, animationRunnable and message 1, which triggers drawTransition.
     */
    Handler handler = new DrawHandler(this);

    private BroadcastReceiver screenReceiver = new WallpaperChangeReceiver(this);

    final Runnable drawRunnable = new DelayedDrawRunnable(this);

    private final Runnable animationRunnable = new AnimationRunnable(this);

    @Override
    public void onCreate(SurfaceHolder surfaceHolder) {

        super.onCreate(surfaceHolder);

        // The guide opens only when the package check fails, the engine is a preview, and more
        // than 300000 ms (five minutes) have passed since five_min_mark, read as a millisecond
        // time.
        SharedPreferences preferences = service.getSharedPreferences("GuideActivity",
                Context.MODE_PRIVATE);
        long show5MinTime = preferences.getLong("five_min_mark", 0);

        if (!LauncherInstallHelper.isInstalled(service, "com.sytadex.go.launcherex")
                && isPreview() && (System.currentTimeMillis() - show5MinTime > 300000L)) {
            LauncherInstallHelper.isL5Mode(service);
            Intent intent = new Intent();
            // A service has no task of its own, so starting an activity from it needs
            // FLAG_ACTIVITY_NEW_TASK.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("is_sys_list", true);
            intent.setClass(service, GuideActivity.class);
            service.startActivity(intent);
        }

        // Touch events are needed to keep lastTouchAction current.
        setTouchEventsEnabled(true);
        registerScreenReceiver();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending draws, snap steps and animation are removed so no callback runs against a
        // destroyed engine.
        handler.removeCallbacks(drawRunnable);
        handler.removeMessages(1);
        handler.removeCallbacks(animationRunnable);
        service.unregisterReceiver(screenReceiver);
    }

    /**
     * Called from onCreate; the matching unregisterReceiver is in onDestroy.
     */
    public void registerScreenReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.jiubang.intent.action.ACTION_CURRENT_WALLPAPER_NUMBER");
        filter.addAction("com.jiubang.intent.action.ACTION_CURRENT_WALLPAPER_NUMBER_AND_CURRENT_SCREEN_INDEX");
        filter.addAction("com.jiubang.intent.action.ACTION_CURRENT_SCREEN_INDEX");
        service.registerReceiver(screenReceiver, filter);
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        // The service-wide isVisible flag mirrors this engine, and onSurfaceDestroyed clears it.
        service.isVisible = visible;
        if (visible) {
            // Preview restarts the demo fade from page 0 after a one-second pause.
            if (isPreview()) {
                pageIndex = 0;
                pageOffset = 0;
                drawWallpaper();
                // onSurfaceCreated has already started one; only one may run.
                handler.removeCallbacks(animationRunnable);
                handler.postDelayed(animationRunnable, 1000);
            } else {
                // A visible home-screen engine stops the demo animation and, in L5 mode,
                // re-applies the broadcast screen count as the limit.
                handler.removeCallbacks(animationRunnable);
                if (LauncherInstallHelper.isL5Mode(service)) {
                    if (realScreenNumber != -1) {
                        service.wallpaperManager.setLimit(realScreenNumber);
                    }
                }
            }
        }
    }

    @Override
    public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep,
            float yOffsetStep, int xPixelOffset, int yPixelOffset) {
        super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep, xPixelOffset,
                yPixelOffset);

        this.xOffset = xOffset;
        this.xStep = xOffsetStep;

        boolean isL5 = LauncherInstallHelper.isL5Mode(service);
        // In L5 mode the step comes from the broadcast screen count; for 5 screens it is 1 / 4 =
        // 0.25.
        if (isL5 && screenNumber != -1) {
            xOffsetStep = 1.0f / (screenNumber - 1.0f);
        }

        if (!isPreview()) {
            if (isL5 && realScreenNumber != -1) {
                service.wallpaperManager.setLimit(realScreenNumber);
            } else {
                // Without L5 data the limit is derived from the step: 0.25 gives 1 / 0.25 + 1 = 5.
                // A step of 0 gives infinity, which the int cast turns into Integer.MAX_VALUE, so
                // getScreenCount alone decides.
                service.wallpaperManager.setLimit((int) (1f / xOffsetStep + 1));
            }
        }

        // A step of 0 or less (one screen, or none set) or 1/0 (one L5 screen) shows page 0 alone.
        boolean stepped = xOffsetStep > 0 && !Float.isInfinite(xOffsetStep);
        // With a step of 0.25 and an xOffset of 0.6: pageIndex = (int) 2.4 = 2, and pageOffset =
        // (0.6 - 0.5) / 0.25 = 0.4.
        this.pageIndex = stepped ? (int) (xOffset / xOffsetStep) : 0;
        this.pageOffset = stepped ? (xOffset - pageIndex * xOffsetStep) / xOffsetStep : 0;

        // the receiver has already posted drawRunnable, so no further draw is scheduled here.
        if (pendingRefresh) {
            pendingRefresh = false;
            super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep, xPixelOffset,
                    yPixelOffset);
        } else {
            if (!isPreview()) {
                // draw wallpaper with delay
                handler.removeCallbacks(drawRunnable);
                // Removing the pending runnable before the 10 ms post collapses a fast burst of
                // offset changes into one draw.
                handler.postDelayed(drawRunnable, 10L);
            }

            // trigger transition animation
            if (!isL5) {
                // Any queued snap is cancelled on every offset change, so snapping starts 30 ms
                // after the latest one.
                handler.removeMessages(1);
                if (lastTouchAction == MotionEvent.ACTION_UP) {
                    handler.sendEmptyMessageDelayed(1, 30L);
                }
            }
        }

    }

    @Override
    public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Outside preview, a surface change redraws the current page at zero offset, dropping any
        // partial fade.
        if (!isPreview()) {
            pageOffset = 0;
            drawWallpaper();
        }
        super.onSurfaceChanged(holder, format, width, height);
    }

    @Override
    public void onSurfaceCreated(SurfaceHolder holder) {
        super.onSurfaceCreated(holder);

        // A new surface starts at page 0 and, one second later, the demo animation; a visible
        // non-preview engine removes the animation again in onVisibilityChanged.
        pageIndex = 0;
        pageOffset = 0;
        drawWallpaper();
        handler.postDelayed(animationRunnable, 1000);
    }

    @Override
    public void onSurfaceDestroyed(SurfaceHolder holder) {
        super.onSurfaceDestroyed(holder);
        service.isVisible = false;
        // Pending draws and the animation are dropped here, because they would try to lock a
        // canvas on a surface that no longer exists.
        handler.removeCallbacks(drawRunnable);
        handler.removeCallbacks(animationRunnable);
    }

    @Override
    public void onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        int touchAction = event.getAction();
        lastTouchAction = touchAction;
    }

    /**
     * Draws one frame from the current pageIndex and pageOffset without changing either.
     * drawTransition repeats this logic after first moving pageOffset.
     */
    final void drawWallpaper() {
        if (surfaceHolder == null) {
            return;
        }
        Canvas canvas = surfaceHolder.lockCanvas();
        if (canvas != null) {
            // The surface may still hold the last frame; the blend starts from a cleared one.
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            int drawPageIndex = this.pageIndex;
            int drawNextIndex = this.pageIndex + 1;
            int limit = service.wallpaperManager.getLimit();

            // The usable count is the smaller of the available bitmaps and the limit. Zero or less
            // falls back to 5, so the modulo below never divides by zero.
            int screenCount = Math.min(service.wallpaperManager.getScreenCount(), limit);

            if (screenCount <= 0) {
                screenCount = 5;
            }
            // With 3 screens, pageIndex 4 draws page 1 fading into page 2, and pageIndex 2 draws
            // page 2 fading into page 0.
            if (drawPageIndex >= screenCount) {
                drawPageIndex = drawPageIndex % screenCount;
                drawNextIndex = drawNextIndex % screenCount;
            } else if (drawNextIndex >= screenCount) {
                drawNextIndex = drawNextIndex % screenCount;
            }

            Bitmap bm = service.wallpaperManager.getScreenBitmap(drawPageIndex);
            if (bm != null) {
                // A single screen is drawn opaque and its frame is posted at once, so no second
                // bitmap is blended.
                if (screenCount == 1) {
                    service.paint.setAlpha(255);
                } else {
                    // With pageOffset 0.4, this page gets (1 - 0.4) * 255 = 153 and the next page
                    // gets 0.4 * 255 = 102.
                    service.paint.setAlpha((int) ((1 - pageOffset) * 255));
                }
                // A zero-alpha draw would leave the cleared canvas unchanged, so it is skipped.
                if (service.paint.getAlpha() != 0) {
                    canvas.drawBitmap(bm, 0, 0, service.paint);
                }

                if (screenCount == 1) {
                    try {
                        if (surfaceHolder != null && canvas != null) {
                            surfaceHolder.unlockCanvasAndPost(canvas);
                        }
                    } catch (Exception e) {
                        Log.i("MultipleWallpaperService-drawWallpaper", "error:" + e.getMessage());
                    }
                    return;
                }
            }

            // If the first bitmap is null, the next page is still drawn at alpha pageOffset; if
            // both are null, an empty frame is posted.
            bm = service.wallpaperManager.getScreenBitmap(drawNextIndex);
            if (bm != null) {
                service.paint.setAlpha((int) (pageOffset * 255));
                if (service.paint.getAlpha() != 0) {
                    canvas.drawBitmap(bm, 0, 0, service.paint);
                }
            }
            try {
                if (surfaceHolder != null && canvas != null) {
                    surfaceHolder.unlockCanvasAndPost(canvas);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Runs one snap step for message 1. It moves pageOffset 0.02 toward 0 below the 0.5 midpoint,
     * or toward 1 at or above it, clamps the value, then draws the same way drawWallpaper does.
     */
    final void drawTransition() {
        if (surfaceHolder == null) {
            return;
        }
        Canvas canvas = surfaceHolder.lockCanvas();
        if (canvas != null) {
            // The surface may still hold the last frame; the blend starts from a cleared one.
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            int drawPageIndex = this.pageIndex;
            int drawNextIndex = this.pageIndex + 1;
            int limit = service.wallpaperManager.getLimit();
            int screenCount = Math.min(service.wallpaperManager.getScreenCount(), limit);
            if (screenCount <= 0) {
                screenCount = 5;
            }
            if (drawPageIndex >= screenCount) {
                drawPageIndex = drawPageIndex % screenCount;
                drawNextIndex = drawNextIndex % screenCount;
            } else if (drawNextIndex >= screenCount) {
                drawNextIndex = drawNextIndex % screenCount;
            }
            Bitmap bm = service.wallpaperManager.getScreenBitmap(drawPageIndex);
            // modify pageOffset;
            if (pageOffset < 0.5f) {
                pageOffset -= 0.02;
                pageOffset = Math.max(pageOffset, 0f);
            } else {
                pageOffset += 0.02;
                // At 1 the next page is drawn fully while pageIndex stays unchanged; the next
                // offset change recomputes the index.
                pageOffset = Math.min(pageOffset, 1f);
            }
            // Message 1 is resent every 10 ms until an end is reached; from 0.4 that takes about
            // 20 steps, roughly 200 ms.
            if (pageOffset < 1 && pageOffset > 0) {
                handler.sendEmptyMessageDelayed(1, 10L);
            }
            if (bm != null) {
                if (screenCount == 1) {
                    service.paint.setAlpha(255);
                } else {
                    service.paint.setAlpha((int) ((1 - pageOffset) * 255));
                }
                if (service.paint.getAlpha() != 0) {
                    canvas.drawBitmap(bm, 0, 0, service.paint);
                }
                if (screenCount == 1) {
                    try {
                        if (surfaceHolder != null && canvas != null) {
                            surfaceHolder.unlockCanvasAndPost(canvas);
                        }
                    } catch (Exception e) {
                        Log.i("MultipleWallpaperService-drawWallpaper", "error:" + e.getMessage());
                    }
                    return;
                }
            }
            bm = service.wallpaperManager.getScreenBitmap(drawNextIndex);
            if (bm != null) {
                service.paint.setAlpha((int) (pageOffset * 255));
                if (service.paint.getAlpha() != 0) {
                    canvas.drawBitmap(bm, 0, 0, service.paint);
                }
            }
            try {
                if (surfaceHolder != null && canvas != null) {
                    surfaceHolder.unlockCanvasAndPost(canvas);
                }
            } catch (Exception e) {
            }
        }
    }
}
