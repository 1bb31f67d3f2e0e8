/*
 * Dialog listener that opens a Play Store search for a fixed package name, bound to the Play Store
 * app. When AppLaunchHelper.preferWebDownload says so, it opens a web page instead. It then
 * finishes the activity.
 */
package com.sytadex.go.launcherex.gowidget.guide;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.sytadex.go.launcherex.gowidget.guide.util.AppLaunchHelper;

class MarketClickListener implements DialogInterface.OnClickListener {
	final GuideMainActivity activity;

	MarketClickListener(GuideMainActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		if (!AppLaunchHelper.preferWebDownload(this.activity.getApplicationContext())) {
			Uri uri = Uri.parse("market://search?q=pname:com.go.launcherpad");
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			// Binding the intent to the Play Store package makes a device without that app throw
			// ActivityNotFoundException, which falls back to a web page.
			intent.setPackage("com.android.vending");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				this.activity.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				AppLaunchHelper.openUrl(this.activity.getApplicationContext(), "http://downloads.example/dynamic/theme/index.html");
			}
		} else {
			AppLaunchHelper.openUrl(this.activity.getApplicationContext(), "http://files.example/dynamic/theme/index.html");
		}
		this.activity.finish();
	}
}
