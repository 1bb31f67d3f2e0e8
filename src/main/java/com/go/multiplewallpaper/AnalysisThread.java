/*
 * Creates the activity's analytics tracker off the main thread and starts it. Any throwable is
 * printed instead of thrown, so a failure only ends this thread.
 */
package com.go.multiplewallpaper;

import com.go.analysis.AnalysisTracker;

/**
 * 数据统计线程
 */
class AnalysisThread extends Thread {
    final MultipleWallpaperSettingActivity activity;

    AnalysisThread(MultipleWallpaperSettingActivity activity, String s) {
        super(s);
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            activity.analytics = new AnalysisTracker(activity);
            if (activity.analytics != null) {
            	activity.analytics.start();
            	// Message code 1 is the flush request handled in SettingHandler; 600000 ms is ten
            	// minutes.
            	activity.handler.sendEmptyMessageDelayed(1, 600000L);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
