/*
 * Handles the help button. The first time only, it sets the tips image to the z_qa_help drawable
 * and records that. It then opens the support dialog with a switch button if the checked package
 * is installed, or a download button if it is not, each paired with cancel.
 */
package com.go.multiplewallpaper;

import android.content.SharedPreferences;
import android.view.View;

import com.go.multiplewallpaper.util.LauncherInstallHelper;

class HelpClickListener implements View.OnClickListener {

    final MultipleWallpaperSettingActivity activity;

    HelpClickListener(MultipleWallpaperSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // showLightQaHelp is saved as false under qa_show_light, so the image swap and write
        // happen only once.
        if (activity.showLightQaHelp) {
            activity.tipsImage.setImageResource(R.drawable.z_qa_help);
            activity.showLightQaHelp = false;

            SharedPreferences.Editor editor = activity.prefs.edit();
            editor.putBoolean("qa_show_light", activity.showLightQaHelp);
            editor.commit();
        }

        if (LauncherInstallHelper.isInstalled(activity, "com.sytadex.go.launcherex")) {
            // 已安装golauncherex
            activity.showDialog(activity, R.string.support_tips,
                    R.string.activity_dialog_btn_switch, R.string.cancel, false);
        } else {
            // 未安装
            activity.showDialog(activity, R.string.support_tips,
                    R.string.activity_dialog_btn_download, R.string.cancel, false);
        }
    }
}
