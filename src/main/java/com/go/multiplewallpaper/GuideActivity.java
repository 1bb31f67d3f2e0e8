/*
 * Pass-through activity that starts either the wallpaper setting screen or the guide screen, then
 * finishes itself. The guide is chosen only when more than five minutes have passed since the
 * stored timestamp and the launcher package is not installed. Both targets get the same extras.
 */
package com.go.multiplewallpaper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.sytadex.go.launcherex.gowidget.guide.GuideMainActivity;
import com.go.multiplewallpaper.util.LauncherInstallHelper;

public class GuideActivity extends Activity {
    
    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        boolean isSysList = getIntent().getBooleanExtra("is_sys_list", false);
        
        Intent intent = new Intent();
        boolean isShowGuide;
        int[] imageArray = new int[] { R.drawable.z_guide1, R.drawable.z_guide2,
                R.drawable.z_guide3 };
        intent.setClass(this, MultipleWallpaperSettingActivity.class);
        SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
        long lastOpenTime = prefs.getLong("five_min_mark", 0);
        long now = System.currentTimeMillis();
        // 5 * 60 * 1000 = 300000 ms. The timestamp is refreshed only once the window has expired,
        // so repeated opens within five minutes do not extend it. The first run reads 0, so it
        // always passes.
        if (now - lastOpenTime <= 5 * 60 * 1000) {
            isShowGuide = false;
        } else {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putLong("five_min_mark", now);
            editor.commit();
            isShowGuide = true;
        }
        
        if(isShowGuide && !LauncherInstallHelper.isInstalled(this, "com.sytadex.go.launcherex")) {//如果已经安装了Go桌面，则不用显示教程了
            intent.setClass(this, GuideMainActivity.class);
        }

        intent.putExtra("package_name", getPackageName());
        intent.putExtra("go_launcher_ex_play_url",
                "market://details?id=com.sytadex.go.launcherex&referrer=utm_source%3DGOMultiple%25C2%25AD_Wallpaper%26utm_medium%3DHyperlink%26utm_campaign%3DGOMultiple%25C2%25AD_Wallpaper");
        intent.putExtra("need_to_show", 1001);
        // The three guide drawables and is_sys_list (copied from the incoming intent, default
        // false) are sent to whichever target was chosen.
        intent.putExtra("image_list", imageArray);
        intent.putExtra("is_sys_list", isSysList);

        startActivity(intent);
        finish();
    }
}
