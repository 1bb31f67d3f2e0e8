package com.sytadex.go.launcherex.gowidget.guide;

import android.os.Handler;
import android.os.Message;

class GuideHandler extends Handler {
	final GuideMainActivity activity;

	GuideHandler(GuideMainActivity paramGuideMainActivity) {
		this.activity = paramGuideMainActivity;
	}

	public void handleMessage(Message paramMessage) {
		switch (paramMessage.what) {
		case 4:
			if (activity.autoScroll)
				this.activity.viewPager.setCurrentItem(this.activity.currentPage);
			break;
		default:
			break;
		}
	}
}
