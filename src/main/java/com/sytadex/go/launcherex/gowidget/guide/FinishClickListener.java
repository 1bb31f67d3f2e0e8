/*
 * Dialog listener that finishes the GuideMainActivity it holds, whichever dialog button is
 * pressed.
 */
package com.sytadex.go.launcherex.gowidget.guide;

import android.content.DialogInterface;

class FinishClickListener implements DialogInterface.OnClickListener {
	final GuideMainActivity activity;

	FinishClickListener(GuideMainActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		this.activity.finish();
	}
}
