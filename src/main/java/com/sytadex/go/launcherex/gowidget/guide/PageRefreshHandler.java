/*
 * Handler that turns each message with code 4 into a call to the activity's autoScroll on the
 * handler's thread; other codes are ignored.
 */
package com.sytadex.go.launcherex.gowidget.guide;

import android.os.Handler;
import android.os.Message;

class PageRefreshHandler extends Handler {

    final ViewPageGoLockerActivity activity;

    PageRefreshHandler(ViewPageGoLockerActivity activity) {
        this.activity = activity;
    };

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 4:
            activity.autoScroll();
            break;
        }
    }

}
