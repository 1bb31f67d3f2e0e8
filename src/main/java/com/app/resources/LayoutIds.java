/*
 * Re-exports five layout resource ids from the generated R class as int constants.
 */
package com.app.resources;

import com.go.multiplewallpaper.R;

public final class LayoutIds {
    public static final int b = R.layout.golocker;
    /**
     * Fields b through e all hold the same golocker layout id.
     */
    public static final int c = R.layout.golocker;
    public static final int d = R.layout.golocker;
    public static final int e = R.layout.golocker;
    public static final int f = R.layout.golocker_page;
}
