/*
 * Gives eleven golocker view ids from the generated R class short constant names. The letters do
 * not follow the order of the id names, so look each one up rather than assuming an order.
 */
package com.app.resources;

import com.go.multiplewallpaper.R;

public final class ViewIds {
    public static final int a = R.id.golocker_action;
    public static final int e = R.id.golocker_adv2;
    public static final int f = R.id.golocker_indicators;
    public static final int g = R.id.golocker_image;
    public static final int h = R.id.golocker_page_image;
    public static final int i = R.id.golocker_adv1;
    public static final int j = R.id.golocker_description;
    public static final int k = R.id.golocker_title;
    public static final int l = R.id.golocker_subtitle;
    public static final int m = R.id.golocker_gallery;
    public static final int n = R.id.golocker_pager;
}
