/*
 * Main-thread message handler of the setting activity. Code 1 flushes the analytics tracker, code
 * 2 turns the adapter's delete mode on and code 3 turns it off, keeping isEditMode in step. Other
 * codes are ignored, and a null adapter leaves isEditMode unchanged.
 */
package com.go.multiplewallpaper;

import android.os.Handler;
import android.os.Message;

class SettingHandler extends Handler {
    final MultipleWallpaperSettingActivity activity;

    SettingHandler(MultipleWallpaperSettingActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 1:
                // A failed flush is printed, so the message loop keeps running.
                try {
                    if (activity.analytics != null) {
                    	activity.analytics.flush();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                if (activity.allAdapter != null) {
                	activity.allAdapter.setDeleteMode(1);
                	activity.allAdapter.notifyDataSetChanged();
                	activity.isEditMode = true;
                }
                break;
            case 3:
                if (activity.allAdapter != null) {
                	activity.allAdapter.setDeleteMode(0);
                	activity.allAdapter.notifyDataSetChanged();
                	activity.isEditMode = false;
                }
                break;
            default:
                break;
        }
    }
}
