/*
 * Receives broadcasts about the launcher's screens and pushes the values into the engine. The
 * wallpaper-number broadcast only updates the limit. The two broadcasts that carry a screen index
 * reset the page offset, store the index and counts on the engine, set pendingRefresh and post an
 * immediate redraw. pendingRefresh makes the next onOffsetsChanged skip its own delayed draw and
 * transition.
 */
package com.go.multiplewallpaper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class WallpaperChangeReceiver extends BroadcastReceiver {
    final MultipleWallpaperEngine engine;

    WallpaperChangeReceiver(MultipleWallpaperEngine engine) {
        super();
        this.engine = engine;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("com.jiubang.intent.action.ACTION_CURRENT_WALLPAPER_NUMBER")) {
            WallpaperManager2 wm = WallpaperManager2.getInstance(context);
            // -1 is the missing-extra default and leaves the limit unchanged.
            int screenNumber = intent.getIntExtra(
                    "currentScreenRealNumber",
                    -1);
            if (screenNumber != -1) {
                wm.setLimit(screenNumber);
            }
        } else if (action.equals("com.jiubang.intent.action.ACTION_CURRENT_WALLPAPER_NUMBER_AND_CURRENT_SCREEN_INDEX")) {
            // screenNumber feeds the L5 step 1 / (n - 1) in onOffsetsChanged, while
            // realScreenNumber caps the wallpaper count.
            int wallperNumber = intent.getIntExtra("currentScreenNumber", -1);
            int realwallperNumber = intent.getIntExtra(
                    "currentScreenRealNumber", -1);
            int currentPageIdx = intent.getIntExtra("currentScreenIndex", -1);
            engine.pageOffset = 0;
            if (wallperNumber != -1) {
                engine.screenNumber = wallperNumber;
            }

            if (realwallperNumber != -1) {
                engine.realScreenNumber = realwallperNumber;
                engine.service.wallpaperManager.setLimit(engine.realScreenNumber);
            }

            if (currentPageIdx != -1) {
                engine.pageIndex = currentPageIdx;
            }

            engine.pendingRefresh = true;
            // Removing the runnable before posting keeps at most one pending draw.
            engine.handler.removeCallbacks(engine.drawRunnable);
            engine.handler.post(engine.drawRunnable);
        } else if (action.equals("com.jiubang.intent.action.ACTION_CURRENT_SCREEN_INDEX")) {
            int currentPageIdx = intent.getIntExtra("currentScreenIndex", -1);
            engine.pageOffset = 0;
            if (currentPageIdx != -1) {
                engine.pageIndex = currentPageIdx;
            }

            engine.pendingRefresh = true;
            engine.handler.removeCallbacks(engine.drawRunnable);
            engine.handler.post(engine.drawRunnable);
        }
    }
}
