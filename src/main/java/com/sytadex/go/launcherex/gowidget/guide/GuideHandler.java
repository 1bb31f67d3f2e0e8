/*
 * Acts only on message code 4: it moves the activity's view pager to currentPage while autoScroll
 * is set. Every other code is ignored.
 */
package com.sytadex.go.launcherex.gowidget.guide;

import android.os.Handler;
import android.os.Message;

class GuideHandler extends Handler {
	final GuideMainActivity activity;

	GuideHandler(GuideMainActivity activity) {
		this.activity = activity;
	}

	public void handleMessage(Message message) {
		switch (message.what) {
		case 4:
			if (activity.autoScroll)
				this.activity.viewPager.setCurrentItem(this.activity.currentPage);
			break;
		default:
			break;
		}
	}
}
