package com.sytadex.go.launcherex.gowidget.guide;

import android.content.Intent;
import android.view.View;

class WallpaperClickListener implements View.OnClickListener {
	final GuideMainActivity activity;

	WallpaperClickListener(GuideMainActivity paramGuideMainActivity) {
		this.activity = paramGuideMainActivity;
	}

	public void onClick(View paramView) {
		if (!this.activity.skipWallpaperSetting) {
			Intent localIntent = this.activity.getPackageManager().getLaunchIntentForPackage(this.activity.launcherPackageName);
			localIntent.setClassName(this.activity, "com.go.multiplewallpaper.MultipleWallpaperSettingActivity");
			this.activity.startActivity(localIntent);
		}
		this.activity.finish();
	}
}
