package com.go.multiplewallpaper;

import android.view.View;

class ChooseClickListener implements View.OnClickListener {
    
    final MultipleWallpaperSettingActivity activity;
    ChooseClickListener(MultipleWallpaperSettingActivity multiplewallpapersettingactivity) {
        this.activity = multiplewallpapersettingactivity;
    }
    
    /**
     * Delegates entirely to saveAndFinish.
     */
    @Override
    public void onClick(View v) {
    	activity.saveAndFinish();
    }
    
}
