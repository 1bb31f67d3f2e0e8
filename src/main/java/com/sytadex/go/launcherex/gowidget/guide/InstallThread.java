/*
 * Thread that calls AppLaunchHelper.launch with the item, this package name and the activity's
 * launcherPackageName, then finishes the activity once that call returns.
 */
package com.sytadex.go.launcherex.gowidget.guide;

import com.sytadex.go.launcherex.gowidget.guide.util.AppLaunchHelper;

class InstallThread extends Thread {
	final GuideMainActivity activity;
	final AppInfo item;

	InstallThread(GuideMainActivity activity, AppInfo item) {
		this.activity = activity;
		this.item = item;
	}

	public void run() {
		AppLaunchHelper.launch(this.activity, this.item, "com.sytadex.go.launcherex", this.activity.launcherPackageName);
		activity.finish();
	}
}
