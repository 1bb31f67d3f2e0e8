package com.sytadex.go.launcherex.gowidget.guide;

import android.view.View;

class GuideClickListener implements View.OnClickListener {
	final GuideMainActivity activity;

	GuideClickListener(GuideMainActivity paramGuideMainActivity) {
		this.activity = paramGuideMainActivity;
	}

	public void onClick(View paramView) {
		this.activity.handleGuideClick();
	}
}
