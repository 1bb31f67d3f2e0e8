/*
 * A long press on a wallpaper cell sends message 2 to enter delete mode and consumes the event. On
 * the last, picker cell it returns false, so the press is not consumed.
 */
package com.go.multiplewallpaper;

import android.view.View;
import android.widget.AdapterView;

class WallpaperItemLongClickListener implements AdapterView.OnItemLongClickListener {

    final MultipleWallpaperSettingActivity activity;

    WallpaperItemLongClickListener(MultipleWallpaperSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> arg0, View view, int index, long arg3) {
        if (index == activity.allAdapter.getCount() - 1) {
            return false;
        } else {
            if (activity.handler != null) {
            	activity.handler.sendEmptyMessage(2);
            }
            return true;
        }
    }

}
