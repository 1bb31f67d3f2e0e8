/*
 * Registers a fake installed package with Robolectric's package manager shadow, so app code that
 * looks up packages, version codes or launchable activities finds it. Each install adds a
 * PackageInfo with the given versionCode and one activity, <package>.Main, with a MAIN/LAUNCHER
 * filter. When home is true, HOME and DEFAULT are added so the activity also resolves as a home
 * screen. Tests call it before building the activity that does the lookup.
 */
package com.go.multiplewallpaper;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * Other apps on the device: installs a package with a launch activity, as the home screen if asked.
 */
public class DeviceApps {

    /**
     * The package the app looks for; SettingScreenTest reuses it through its own LAUNCHER alias.
     */
    public static final String LAUNCHER = "com.sytadex.go.launcherex";

    public static void install(String packageName, int versionCode, boolean home) {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // SettingScreenTest installs 168 for its old-launcher case and 200 everywhere else.
        info.versionCode = versionCode;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        pm.installPackage(info);
        // The component is only registered with the shadow, which resolves intents against it by
        // name.
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        if (home) {
            filter.addCategory(Intent.CATEGORY_HOME);
            // DEFAULT goes along with HOME because startActivity only matches implicit intents to
            // filters that carry CATEGORY_DEFAULT.
            filter.addCategory(Intent.CATEGORY_DEFAULT);
        }
        pm.addIntentFilterForActivity(main, filter);
    }
}
