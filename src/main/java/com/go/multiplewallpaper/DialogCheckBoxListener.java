/*
 * Copies the opt-out checkbox into DialogActivity.notShowAgain on each change. Nothing is stored
 * until a button listener calls saveNotShowAgain.
 */
package com.go.multiplewallpaper;

import android.widget.CompoundButton;

class DialogCheckBoxListener implements CompoundButton.OnCheckedChangeListener {

    final DialogActivity activity;

    DialogCheckBoxListener(DialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        activity.notShowAgain = isChecked;
    }

}
