/*
 * Click handler that turns the activity's autoPlay flag on before openMarket runs, so that call
 * sees the new value.
 */
package com.sytadex.go.launcherex.gowidget.guide;

import android.view.View;

class EnableAutoScrollClickListener implements View.OnClickListener {

    final ViewPageGoLockerActivity activity;

    EnableAutoScrollClickListener(ViewPageGoLockerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.autoPlay = true;
        activity.openMarket();
    }

}
