/*
 * Loop body for a background thread. While the activity's running flag is set, it sleeps two
 * seconds and then posts a message with code 4 to the message handler. The flag is checked only
 * before each sleep, so one message can still follow its clearing.
 */
package com.sytadex.go.launcherex.gowidget.guide;

import android.os.Message;

class PeriodicMessageRunnable implements Runnable {

    final GuideMainActivity activity;

    PeriodicMessageRunnable(GuideMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        while (activity.running) {
            try {
                if (Thread.currentThread().isInterrupted()) {
                    break;
                }
                Thread.sleep(2000);

                Message message = new Message();
                message.what = 4;
                activity.messageHandler.sendMessage(message);

            } catch (InterruptedException ie) {
                Thread.currentThread().interrupt();
                break;
            }
        }
    }

}
