package com.sytadex.go.launcherex.gowidget.guide;

import android.content.DialogInterface;

class FinishClickListener implements DialogInterface.OnClickListener {
	final GuideMainActivity activity;

	FinishClickListener(GuideMainActivity paramGuideMainActivity) {
		this.activity = paramGuideMainActivity;
	}

	public void onClick(DialogInterface paramDialogInterface, int paramInt) {
		this.activity.finish();
	}
}
