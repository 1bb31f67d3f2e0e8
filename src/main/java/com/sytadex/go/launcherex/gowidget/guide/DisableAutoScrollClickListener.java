/*
 * Click handler that turns the activity's autoPlay flag off before openMarket runs, so that call
 * sees the new value.
 */
package com.sytadex.go.launcherex.gowidget.guide;

import android.view.View;

class DisableAutoScrollClickListener implements View.OnClickListener {

    final ViewPageGoLockerActivity activity;

    DisableAutoScrollClickListener(ViewPageGoLockerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.autoPlay = false;
        activity.openMarket();
    }

}
