/*
 * OK button of the tip dialog. With at least one wallpaper present it saves the selection, prompts
 * for the live wallpaper, finishes the activity, releases the data and then persists the checkbox
 * choice as dont_show_again. With no wallpaper it only toasts the given message and does not
 * dismiss the dialog.
 */
package com.go.multiplewallpaper;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Toast;

class DoneConfirmClickListener implements View.OnClickListener {
    
    DoneClickListener parent;
    private final String message;
    DoneConfirmClickListener(DoneClickListener doneClickListener, String message) {
        this.parent = doneClickListener;
        this.message = message;
    }
    
    @Override
    public void onClick(View v) {
        if (parent.activity.wallpaperData == null || parent.activity.wallpaperData.getAllWallpapers() == null
                || parent.activity.wallpaperData.getAllWallpapers().size() == 0) {
            Toast.makeText(parent.activity, message, Toast.LENGTH_SHORT).show();
        } else {
            parent.activity.wallpaperData
                    .saveScreenWallpapers(parent.activity.removedPics);
            parent.activity.promptLiveWallpaper();
            parent.activity.finish();
            parent.activity.wallpaperData.release();
            SharedPreferences.Editor editor = parent.activity.getPreferences(Context.MODE_PRIVATE).edit();
            // The flag is written only on the save path, so an empty selection never records the
            // opt-out.
            editor.putBoolean("dont_show_again", parent.activity.needsRefresh);
            editor.commit();
        }
    }
    
}
