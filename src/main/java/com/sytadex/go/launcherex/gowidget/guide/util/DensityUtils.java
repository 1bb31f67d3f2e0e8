package com.sytadex.go.launcherex.gowidget.guide.util;

import android.content.res.Resources;

/**
 * Density conversions from the system display metrics, so no Context is needed.
 */
public class DensityUtils {

    /**
     * Distance in pixels a finger may travel before a touch counts as a drag.
     */
    public static final int touchSlop = dpToPx(8.0F);

    public static int dpToPx(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5F);
    }
}
