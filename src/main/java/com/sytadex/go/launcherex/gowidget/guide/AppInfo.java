/*
 * Plain holder for a component, its package name, and whether it was found.
 */
package com.sytadex.go.launcherex.gowidget.guide;

import android.content.ComponentName;

public class AppInfo {
    public ComponentName component;
    public String packageName;
    public boolean found;
}
