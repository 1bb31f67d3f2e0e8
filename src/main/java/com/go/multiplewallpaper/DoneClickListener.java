/*
 * Handles the Done button of the setting screen. It first leaves delete mode, then either shows a
 * tip dialog or saves the chosen screen wallpapers and finishes. The tip dialog's checkbox and OK
 * button are wired to DontShowAgainCheckedListener and DoneConfirmClickListener, which reach the
 * activity back through this listener. needsRefresh is shared by all three and doubles as the
 * stored dont_show_again flag.
 */
package com.go.multiplewallpaper;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Toast;

class DoneClickListener implements View.OnClickListener {
    
    final MultipleWallpaperSettingActivity activity;
    DoneClickListener(MultipleWallpaperSettingActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View view) {
        String errorTip = activity.resources.getString(R.string.wallpaper_unselected);
        SharedPreferences preferences = activity.getPreferences(Context.MODE_PRIVATE);
        // dont_show_again is read from the activity-private preferences with a default of false,
        // so the tip keeps showing until the confirm path saves true.
        activity.needsRefresh = preferences.getBoolean("dont_show_again", false);
        // Message 3 makes SettingHandler turn delete mode off before anything is saved.
        if (activity.isEditMode && activity.handler != null) {
            activity.handler.sendEmptyMessage(3);
        }
        // The tip is skipped when wallpaperScroll is set or the user has already opted out.
        if (!activity.wallpaperScroll && !activity.needsRefresh) { 
            Dialog dialog = new Dialog(activity, R.style.Dialog);
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View dialogView = inflater.inflate(R.layout.tip_dialog, null);
            CheckBox dialogCheckBox = (CheckBox) dialogView.findViewById(R.id.dialog_checkbox);
            dialogCheckBox.setOnCheckedChangeListener(new DontShowAgainCheckedListener(this));
            Button dialogConfirmButton = (Button) dialogView.findViewById(R.id.dialog_ok);
            dialogConfirmButton.setOnClickListener(new DoneConfirmClickListener(this, errorTip));
            dialog.setContentView(dialogView);
            dialog.show();
        } else {
            // Null data, a null list or an empty list all count as nothing selected, and then only
            // the toast is shown.
            if (activity.wallpaperData == null || activity.wallpaperData.getAllWallpapers() == null
                    || activity.wallpaperData.getAllWallpapers().size() == 0) {
                Toast.makeText(activity, errorTip, Toast.LENGTH_SHORT).show();
            } else {
                activity.wallpaperData
                        .saveScreenWallpapers(activity.removedPics);
                activity.promptLiveWallpaper();
                activity.finish();
                activity.wallpaperData.release();
            }
        }
    }
}
