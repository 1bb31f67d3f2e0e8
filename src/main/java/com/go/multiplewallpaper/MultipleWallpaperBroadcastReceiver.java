/*
 * Updates the limit in the shared WallpaperManager2 from a screen count sent with either of two
 * actions. Both branches read currentScreenRealNumber, and the update is skipped when the extra is
 * absent (default -1).
 */
package com.go.multiplewallpaper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MultipleWallpaperBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if(action.equals("com.jiubang.intent.action.ACTION_CURRENT_WALLPAPER_NUMBER")) {
			WallpaperManager2 wallpaper = WallpaperManager2.getInstance(context);
			// The setting screen later reads this value through getLimit. There, any value outside
			// 1..9 is treated as 9.
			int currentScreenRealNumber = intent.getIntExtra("currentScreenRealNumber", -1);
			if(currentScreenRealNumber != -1) {
				wallpaper.setLimit(currentScreenRealNumber);
			}
		} else if(action.equals("com.jiubang.intent.action.ACTION_CURRENT_WALLPAPER_NUMBER_AND_CURRENT_SCREEN_INDEX")) {
			WallpaperManager2 wallpaper = WallpaperManager2.getInstance(context);
			int currentScreenNumber = intent.getIntExtra("currentScreenNumber", -1);
			int currentScreenRealNumber = intent.getIntExtra("currentScreenRealNumber", -1);
			int currentScreenIndex = intent.getIntExtra("currentScreenIndex", -1);
			if(currentScreenRealNumber != -1) {
				wallpaper.setLimit(currentScreenRealNumber);
			}
		}
	}

}
