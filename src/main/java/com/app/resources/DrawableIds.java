/*
 * Re-exports four drawable resource ids from the generated R class as int constants holding the
 * same values.
 */
package com.app.resources;

import com.go.multiplewallpaper.R;

public final class DrawableIds {
    public static final int a = R.drawable.title_golocker;
    public static final int b = R.drawable.indicator;
    public static final int c = R.drawable.notify_download;
    public static final int f = R.drawable.golocker_default;
}
