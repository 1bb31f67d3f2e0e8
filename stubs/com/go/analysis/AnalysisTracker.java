/*
 * Stand-in for the analytics tracker. It counts its session start and its flushes and sends
 * nothing anywhere.
 */
package com.go.analysis;

import android.content.Context;

public class AnalysisTracker {

    public final Context context;

    public int starts;

    public int flushes;

    public AnalysisTracker(Context context) {
        this.context = context;
    }

    public void start() {
        starts++;
    }

    public void flush() {
        flushes++;
    }
}
