/*
 * OK-button handler for DialogActivity. When the flag is set (launcher installed), it looks up the
 * launcher's app info and launches it, passing this app's package name. Otherwise it opens the
 * launcher download using the application context. Either way, it then persists the opt-out choice
 * and finishes the activity.
 */
package com.go.multiplewallpaper;

import android.view.View;

import com.sytadex.go.launcherex.gowidget.guide.AppInfo;
import com.sytadex.go.launcherex.gowidget.guide.util.AppLaunchHelper;
import com.go.multiplewallpaper.util.LauncherInstallHelper;

class DialogOkListener implements View.OnClickListener {

    final DialogActivity activity;
    private final boolean switchToLauncher;

    DialogOkListener(DialogActivity activity, boolean switchToLauncher) {
        this.activity = activity;
        this.switchToLauncher = switchToLauncher;
    }

    @Override
    public void onClick(View v) {
        if (switchToLauncher) {
            AppInfo appInfo = AppLaunchHelper.findAppInfo(activity, "com.sytadex.go.launcherex");
            AppLaunchHelper.launch(activity, appInfo, "com.sytadex.go.launcherex", activity.getPackageName());
        } else {
            LauncherInstallHelper.openLauncherDownload(activity.getApplicationContext());
        }
        activity.saveNotShowAgain();
        activity.finish();
    }

}
