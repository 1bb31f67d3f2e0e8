/*
 * Loop body for a background thread. It posts a message with code 4 to the activity's auto-scroll
 * handler about every 1.5 seconds, until scrollFinished is set or the thread is interrupted. The
 * first message goes out at once, before the first sleep.
 */
package com.sytadex.go.launcherex.gowidget.guide;

import android.os.Message;

class AutoScrollRunnable implements Runnable {

    final ViewPageGoLockerActivity activity;

    AutoScrollRunnable(ViewPageGoLockerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        while (!activity.scrollFinished) {
            try {
                if (Thread.currentThread().isInterrupted()) {
                    break;
                }
                Message message = new Message();
                message.what = 4;
                activity.autoScrollHandler.sendMessage(message);

                Thread.sleep(1500);
            } catch (InterruptedException ie) {
                // Restores the interrupt flag that the exception cleared.
                Thread.currentThread().interrupt();
                break;
            }
        }
    }

}
