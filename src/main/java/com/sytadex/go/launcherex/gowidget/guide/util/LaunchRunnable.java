/*
 * Holds one launch request that AppLaunchHelper.launchApp posts to a handler. When it runs, it
 * starts the target package and names this activity's own package as the sender.
 */
package com.sytadex.go.launcherex.gowidget.guide.util;

import android.app.Activity;

import com.sytadex.go.launcherex.gowidget.guide.AppInfo;

class LaunchRunnable implements Runnable {

    final Activity activity;
    private final AppInfo info;
    private final String packageName;

    LaunchRunnable(Activity activity, AppInfo info, String packageName) {
        this.activity = activity;
        this.info = info;
        this.packageName = packageName;
    }

    @Override
    public void run() {
        AppLaunchHelper.launch(activity, info, packageName, activity.getPackageName());
    }

}
