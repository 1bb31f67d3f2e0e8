/*
 * Closes a dialog on click. When built with showAgain true, it first stores the activity's
 * needToShow327Dialog flag under show_327_dialog in the activity's prefs.
 */
package com.go.multiplewallpaper;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;

class DismissDialogClickListener implements View.OnClickListener {

    final MultipleWallpaperSettingActivity activity;
    private final boolean showAgain;
    private final Dialog dialog;

    DismissDialogClickListener(MultipleWallpaperSettingActivity activity,
            boolean showAgain, Dialog dialog) {
        this.activity = activity;
        this.showAgain = showAgain;
        this.dialog = dialog;

    }

    @Override
    public void onClick(View v) {
        if (showAgain) {
            SharedPreferences.Editor editor = activity.prefs.edit();
            // needToShow327Dialog is set by Show327CheckedListener to the inverse of its checkbox.
            editor.putBoolean("show_327_dialog", activity.needToShow327Dialog);
            // commit writes synchronously, so the value is stored before the dialog goes away.
            editor.commit();
        }
        dialog.dismiss();
    }
}
