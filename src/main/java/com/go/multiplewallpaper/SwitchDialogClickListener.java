/*
 * Acts on one support-dialog button, then closes the dialog. When showAgain is true it also saves
 * needToShow327Dialog under show_327_dialog, the same record DismissDialogClickListener writes, so
 * either button keeps the checkbox choice.
 */
package com.go.multiplewallpaper;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.sytadex.go.launcherex.gowidget.guide.AppInfo;
import com.sytadex.go.launcherex.gowidget.guide.util.AppLaunchHelper;
import com.go.multiplewallpaper.util.LauncherInstallHelper;

/**
 * Button handler for the support dialog. labelId is the button's string resource id. The switch
 * label launches the launcher package, and any other label starts its download.
 */
class SwitchDialogClickListener implements View.OnClickListener {

    final MultipleWallpaperSettingActivity activity;
    private final int labelId;
    private final Context context;
    private final boolean showAgain;
    private final Dialog dialog;

    SwitchDialogClickListener(MultipleWallpaperSettingActivity activity,
            int labelId, Context context, boolean showAgain, Dialog dialog) {
        this.activity = activity;
        this.labelId = labelId;
        this.context = context;
        this.showAgain = showAgain;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The check compares resource ids, so the constructor must receive the same id that was
        // used for the button label.
        if (labelId == R.string.activity_dialog_btn_switch) {
            // The lookup and the launch both use the context passed to the constructor, not the
            // activity.
            AppInfo appInfo = AppLaunchHelper
                    .findAppInfo(context, "com.sytadex.go.launcherex");
            AppLaunchHelper.launch(context, appInfo, "com.sytadex.go.launcherex",
                    context.getPackageName());
        } else {
            LauncherInstallHelper.openLauncherDownload(activity.getApplicationContext());
        }
        // The preference is written after the launch or download request and before the dismiss.
        if (showAgain) {
            SharedPreferences.Editor editor = activity.prefs.edit();
            editor.putBoolean("show_327_dialog", activity.needToShow327Dialog);
            editor.commit();
        }
        dialog.dismiss();
    }
}
