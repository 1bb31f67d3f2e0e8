package com.sytadex.go.launcherex.gowidget.guide.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;

import com.go.multiplewallpaper.util.LauncherInstallHelper;
import com.sytadex.go.launcherex.gowidget.guide.AppInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds and starts the launcher packages, and answers the guide's questions about the device.
 */
public class AppLaunchHelper {

    private static final String[] LAUNCHERS = { "com.sytadex.go.launcherex", "com.go.launcherpad" };

    public static AppInfo findAppInfo(Context context, String packageName) {
        AppInfo info = new AppInfo();
        info.packageName = packageName;
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (launch != null) {
            info.component = launch.getComponent();
            info.found = true;
        }
        return info;
    }

    /**
     * Starts the package's launch activity in a new task, telling it which package sent the user.
     */
    public static void launch(Context context, AppInfo info, String packageName, String fromPackage) {
        if (info == null || !info.found) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setComponent(info.component);
        intent.setPackage(packageName);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("package_name", fromPackage);
        context.startActivity(intent);
    }

    /**
     * Posts the launch to the activity's handler, so it runs after the click has returned.
     */
    public static void launchApp(Activity activity, AppInfo info, String packageName,
            Handler handler) {
        handler.post(new LaunchRunnable(activity, info, packageName));
    }

    public static List<String> getInstalledLaunchers(Context context) {
        List<String> installed = new ArrayList<String>();
        for (String launcher : LAUNCHERS) {
            if (LauncherInstallHelper.isInstalled(context, launcher)) {
                installed.add(launcher);
            }
        }
        return installed;
    }

    /**
     * The launcher runs on Android 4.0 (SDK 14) and later, so only those devices are checked.
     */
    public static boolean needsLauncherCheck() {
        return Build.VERSION.SDK_INT >= 14;
    }

    public static boolean isServiceRunning(Context context, String className) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(100)) {
            if (className.equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The web page is preferred where the store app is not installed.
     */
    public static boolean preferWebDownload(Context context) {
        return !LauncherInstallHelper.isInstalled(context, "com.android.vending");
    }

    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
