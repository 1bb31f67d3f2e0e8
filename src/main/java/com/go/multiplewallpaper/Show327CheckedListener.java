/*
 * Stores the inverse of the checkbox in needToShow327Dialog, so a ticked box means the dialog
 * should not show again. The dialog's button listeners persist that value.
 */
package com.go.multiplewallpaper;

import android.widget.CompoundButton;

/**
 * 不再提醒按钮监听器
 */
class Show327CheckedListener implements CompoundButton.OnCheckedChangeListener {
    
    final MultipleWallpaperSettingActivity activity;
    
    
    Show327CheckedListener(MultipleWallpaperSettingActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        activity.needToShow327Dialog = !isChecked;
    }

}
