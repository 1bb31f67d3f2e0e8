/*
 * Opens DialogActivity for every broadcast it receives, whatever the action. The NEW_TASK flag is
 * needed because a receiver's context is not an activity.
 */
package com.go.multiplewallpaper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class DialogReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent i = new Intent();
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setClass(context, DialogActivity.class);
        context.startActivity(i);
    }

}
