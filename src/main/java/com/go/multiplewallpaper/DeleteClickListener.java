/*
 * Handles a tap on a grid tile's delete badge. It removes the item from the adapter's list and
 * deletes the matching row from the select_wallpaper table. When a row was deleted and the list is
 * now empty, it records that in shared preferences.
 */
package com.go.multiplewallpaper;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

class DeleteClickListener implements View.OnClickListener {
	final WallpaperGridAdapter adapter;
	private final int position;

	DeleteClickListener(WallpaperGridAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		adapter.removeItem(position);

		if (adapter.store == null) {
			adapter.store = WallpaperManager2.getInstance(adapter.context);
		}
		// The row id passed is the grid position plus one, so position 0 deletes id 1.
		int count = adapter.store.removeWallpaper("select_wallpaper", position + 1);
		if (count > 0 && adapter.items.size() <= 0) {
			 SharedPreferences setting = adapter.context.getSharedPreferences("MultipleWallpaperSettingActivity", Context.MODE_PRIVATE);
			 if(!setting.getBoolean("had_delete_all_image", false)) {
				 SharedPreferences.Editor editor = setting.edit();
				 editor.putBoolean("had_delete_all_image", true).commit();
			 }
		}
	}
}
