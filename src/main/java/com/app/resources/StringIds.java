/*
 * Re-exports nine string resource ids from the generated R class as int constants. They cover
 * download progress messages, the golocker promo text and the no-store notice.
 */
package com.app.resources;

import com.go.multiplewallpaper.R;

public final class StringIds {
    public static final int a = R.string.download_start;
    public static final int b = R.string.download_done;
    public static final int c = R.string.download_failed;
    public static final int d = R.string.downloading;
    public static final int e = R.string.download_running;
    public static final int f = R.string.golocker_get;
    public static final int g = R.string.golocker_description;
    public static final int h = R.string.golocker_title;
    public static final int n = R.string.no_store;
}
