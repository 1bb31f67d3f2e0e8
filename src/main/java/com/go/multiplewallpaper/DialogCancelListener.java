/*
 * Cancel-button handler for DialogActivity: it persists the checkbox choice through
 * saveNotShowAgain, then closes the activity.
 */
package com.go.multiplewallpaper;

import android.view.View;

class DialogCancelListener implements View.OnClickListener {

    final DialogActivity activity;

    DialogCancelListener(DialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.saveNotShowAgain();
        activity.finish();
    }

}
