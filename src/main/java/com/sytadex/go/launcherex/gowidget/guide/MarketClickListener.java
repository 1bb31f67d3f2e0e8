package com.sytadex.go.launcherex.gowidget.guide;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.sytadex.go.launcherex.gowidget.guide.util.AppLaunchHelper;

class MarketClickListener implements DialogInterface.OnClickListener {
	final GuideMainActivity activity;

	MarketClickListener(GuideMainActivity paramGuideMainActivity) {
		this.activity = paramGuideMainActivity;
	}

	public void onClick(DialogInterface paramDialogInterface, int paramInt) {
		if (!AppLaunchHelper.preferWebDownload(this.activity.getApplicationContext())) {
			Uri localUri = Uri.parse("market://search?q=pname:com.go.launcherpad");
			Intent localIntent = new Intent(Intent.ACTION_VIEW, localUri);
			localIntent.setPackage("com.android.vending");
			localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				this.activity.startActivity(localIntent);
			} catch (ActivityNotFoundException localActivityNotFoundException) {
				AppLaunchHelper.openUrl(this.activity.getApplicationContext(), "http://downloads.example/dynamic/theme/index.html");
			}
		} else {
			AppLaunchHelper.openUrl(this.activity.getApplicationContext(), "http://files.example/dynamic/theme/index.html");
		}
		this.activity.finish();
	}
}
