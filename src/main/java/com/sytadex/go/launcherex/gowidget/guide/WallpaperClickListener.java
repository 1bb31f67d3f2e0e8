/*
 * View listener that, unless skipWallpaperSetting is set, takes the launch intent of
 * launcherPackageName and points its component at the named wallpaper-setting class under this
 * activity's own package, then starts it. The activity finishes either way.
 */
package com.sytadex.go.launcherex.gowidget.guide;

import android.content.Intent;
import android.view.View;

class WallpaperClickListener implements View.OnClickListener {
	final GuideMainActivity activity;

	WallpaperClickListener(GuideMainActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		if (!this.activity.skipWallpaperSetting) {
			Intent intent = this.activity.getPackageManager().getLaunchIntentForPackage(this.activity.launcherPackageName);
			intent.setClassName(this.activity, "com.go.multiplewallpaper.MultipleWallpaperSettingActivity");
			this.activity.startActivity(intent);
		}
		this.activity.finish();
	}
}
