package com.sytadex.go.launcherex.gowidget.guide;

import com.sytadex.go.launcherex.gowidget.guide.util.AppLaunchHelper;

class InstallThread extends Thread {
	final GuideMainActivity activity;
	final AppInfo item;

	InstallThread(GuideMainActivity paramGuideMainActivity, AppInfo paramAppInfo) {
		this.activity = paramGuideMainActivity;
		this.item = paramAppInfo;
	}

	public void run() {
		AppLaunchHelper.launch(this.activity, this.item, "com.sytadex.go.launcherex", this.activity.launcherPackageName);
		activity.finish();
	}
}
