package com.go.multiplewallpaper.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.go.multiplewallpaper.R;
import com.sytadex.go.launcherex.gowidget.guide.GoDownloadService;

/**
 * Whether the launcher package is installed, which version, and how to get it.
 */
public class LauncherInstallHelper {

    private static final String LAUNCHER = "com.sytadex.go.launcherex";

    private static final String STORE_PAGE = "market://details?id=com.sytadex.go.launcherex&referrer=utm_source%3DGOMultiple%25C2%25AD_Wallpaper%26utm_medium%3DHyperlink%26utm_campaign%3DGOMultiple%25C2%25AD_Wallpaper";

    public static boolean isInstalled(Context context, String packageName) {
        return getVersionCode(context, packageName) != -1;
    }

    /**
     * The package's version code, or -1 when it is not installed.
     */
    public static int getVersionCode(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }

    /**
     * L5 mode: the installed launcher is version 169 or later, which broadcasts its screen count.
     */
    public static boolean isL5Mode(Context context) {
        return getVersionCode(context, LAUNCHER) >= 169;
    }

    /**
     * Supported: the device's home screen is the launcher, so it drives the per-screen wallpaper.
     */
    public static boolean isSupportedDevice(Context context) {
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        ResolveInfo info = context.getPackageManager().resolveActivity(home, 0);
        return info != null && info.activityInfo != null
                && LAUNCHER.equals(info.activityInfo.packageName);
    }

    /**
     * Opens the launcher's store page; with no store app, GoDownloadService fetches the APK.
     */
    public static void openLauncherDownload(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_PAGE));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        } else {
            Intent download = new Intent(context, GoDownloadService.class);
            download.putExtra("downloadUrl", context.getString(R.string.download_url));
            download.putExtra("downloadFileName", LAUNCHER);
            context.startService(download);
        }
    }
}
