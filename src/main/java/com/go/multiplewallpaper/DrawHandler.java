/*
 * Engine-side handler whose message 1 runs one snap step of the page cross-fade. drawTransition
 * resends message 1 until the offset reaches 0 or 1.
 */
package com.go.multiplewallpaper;

import android.os.Handler;
import android.os.Message;

class DrawHandler extends Handler {
    final MultipleWallpaperEngine engine;

    DrawHandler(MultipleWallpaperEngine engine) {
        super();
        this.engine = engine;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                engine.drawTransition();
                break;
        }
    }
}
