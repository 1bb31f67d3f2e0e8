/*
 * Forwards every view click to the GuideMainActivity it holds by calling its handleGuideClick
 * method.
 */
package com.sytadex.go.launcherex.gowidget.guide;

import android.view.View;

class GuideClickListener implements View.OnClickListener {
	final GuideMainActivity activity;

	GuideClickListener(GuideMainActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		this.activity.handleGuideClick();
	}
}
