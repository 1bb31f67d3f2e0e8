/*
 * Handles a click by looking up an installed app by package name, launching it through
 * AppLaunchHelper with the activity's handler, and then closing the activity. The second
 * hard-coded package is tried only when the first is not found. If neither is found, nothing
 * happens and the activity stays open.
 */
package com.sytadex.go.launcherex.gowidget.guide;

import android.view.View;

import com.sytadex.go.launcherex.gowidget.guide.util.AppLaunchHelper;

/**
 * Click listener for launching app
 */
class LaunchAppClickListener implements View.OnClickListener {
    
    final GuideMainActivity activity;
    
    LaunchAppClickListener(GuideMainActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View view) {
        String packageName = "com.sytadex.go.launcherex";
        AppInfo info = AppLaunchHelper.findAppInfo(activity, packageName);
        if (info.found) {
            AppLaunchHelper.launchApp(activity, info, packageName,
                    activity.handler);
            activity.finish();
        } else {
            packageName = "com.go.launcherpad";
            info = AppLaunchHelper.findAppInfo(activity, packageName);
            if (info.found) {
                AppLaunchHelper.launchApp(activity, info, packageName,
                        activity.handler);
                activity.finish();
            }
        }

    }
    
}
