/*
 * Passes a click straight to the setting activity's saveAndFinish, with no checks of its own.
 */
package com.go.multiplewallpaper;

import android.view.View;

class ChooseClickListener implements View.OnClickListener {
    
    final MultipleWallpaperSettingActivity activity;
    ChooseClickListener(MultipleWallpaperSettingActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
    	activity.saveAndFinish();
    }
    
}
