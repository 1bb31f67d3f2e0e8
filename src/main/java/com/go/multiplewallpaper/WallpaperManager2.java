/*
 * Keeps the app-wide wallpaper lists and mirrors them into two database tables,
 * ScreenCurrentWallpaper and select_wallpaper. getInstance builds one shared instance whose
 * constructor loads the screen list, seeding six default drawables when the table is empty.
 * refreshAll must run before saveScreenWallpapers. refreshAll fills allWallpapers with fresh
 * copies of the screen list up to the limit and reloads the selection; saveScreenWallpapers then
 * rebuilds the screen list from allWallpapers. Every database access opens and closes the
 * WallpaperDatabase around it.
 */
package com.go.multiplewallpaper;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;

import com.go.multiplewallpaper.util.db.WallpaperDatabase;

import java.util.ArrayList;
import java.util.Iterator;

public class WallpaperManager2 {
	private Context context;

	/**
	 * Held statically with the Context of its first caller, which every later getInstance call
	 * ignores.
	 */
	private static WallpaperManager2 instance;
	private WallpaperDatabase database = null;
	private ArrayList screenWallpapers = null;
	/**
	 * 所有能看到的图片,如果有布局上的限制，大小和screenWallpapers 可能不相等
	 */
	private ArrayList allWallpapers = null;
	private ArrayList selectedWallpapers = null;

	private static final String[] DEFAULT_WALLPAPERS = new String[] {
			"wallpaper_1", "wallpaper_2", "wallpaper_3", "wallpaper_4",
			"wallpaper_5", "wallpaper_6" };
	/**
	 * Defaults to -1 and changes only through setLimit; refreshAll treats values above 9 like
	 * those of 0 or below.
	 */
	private int limit = -1;

	public static synchronized WallpaperManager2 getInstance(Context context) {
		if (instance == null) {
			instance = new WallpaperManager2(context);
		}
		return instance;
	}

	private WallpaperManager2(Context context) {
		this.context = context;
		this.reload();
	}

	private void reload() {
		if (database == null) {
			database = new WallpaperDatabase(context);
		}

		if (screenWallpapers == null) {
			screenWallpapers = new ArrayList();
		} else {
			screenWallpapers.clear();
		}

		loadSelection(context, "ScreenCurrentWallpaper", screenWallpapers);
		if (limit > 0 && limit < screenWallpapers.size()) {
			trimToLimit(limit, screenWallpapers, "ScreenCurrentWallpaper");
		}
	}

	private void loadFromTable(Context context,
			WallpaperDatabase wallpaperDatabase, String table, ArrayList holder) {
		WallpaperImage image = null;

		wallpaperDatabase.open();
		Cursor cursor = wallpaperDatabase.query(table);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					int imageType = cursor.getInt(cursor
							.getColumnIndexOrThrow("image_type"));
					// Each row becomes a WallpaperImage by image_type. Type 0 reads resoure_id;
					// type 1 reads path_name and is marked as from a file; type 2 reads the plugin
					// package and drawable names. Other types are skipped.
					switch (imageType) {
					case 0:
						int resourceId = cursor
								.getInt(cursor
										.getColumnIndexOrThrow("resoure_id"));
						image = new WallpaperImage(context, resourceId);
						holder.add(image);
						break;
					case 1:
						String filePath = cursor
								.getString(cursor
										.getColumnIndexOrThrow("path_name"));
						image = new WallpaperImage(context, filePath);
						image.setFromFile(true);
						holder.add(image);
						break;
					case 2:
						String packageName = cursor
								.getString(cursor
										.getColumnIndexOrThrow("plug_package_name"));
						String drawableName = cursor
								.getString(cursor
										.getColumnIndexOrThrow("plug_pic_name"));
						image = new WallpaperImage(context, packageName,
								drawableName);
						holder.add(image);
						break;
					default:
						break;
					}

				} while (cursor.moveToNext());
			}
		}
		cursor.close();
		wallpaperDatabase.close();
	}

	public void refreshAll() {
		
		if (allWallpapers == null) {
			allWallpapers = new ArrayList();
		} else {
			allWallpapers.clear();
		}
		
		// Limits above 9 copy every screen wallpaper; e.g. limit 4 with six screen wallpapers
		// stops after four copies, while limit 12 copies all six.
		int tempLimit = this.limit;
		if (tempLimit > 9)
			tempLimit = 0;
		
		int index = -1;
		Iterator iterator = screenWallpapers.iterator();
		while (iterator.hasNext()) {
			// index counts the copies already made, so the loop breaks once tempLimit items are
			// in.
			if (tempLimit > 0 && (index + 1) >= tempLimit) {
				break;
			}
			index++;
			WallpaperImage item = (WallpaperImage) iterator.next();
			// Fresh instances carry the source fields but none of the original's cached bitmaps.
			switch (item.getSourceType()) {
			case 0:
				int resourceId = item.getResourceId();
				WallpaperImage newItem = new WallpaperImage(context, resourceId);
				allWallpapers.add(newItem);
				break;
			case 1:
				String filePath = item.getFilePath();
				newItem = new WallpaperImage(context, filePath);
				newItem.setFromFile(true);
				allWallpapers.add(newItem);
				break;
			case 2:
				String packageName = item.getPackageName();
				String drawableName = item.getDrawableName();
				newItem = new WallpaperImage(context, packageName, drawableName);
				allWallpapers.add(newItem);
				break;
			default:
				break;
			}

		}

		if (selectedWallpapers == null) {
			selectedWallpapers = new ArrayList();
		} else {
			selectedWallpapers.clear();
		}
		loadSelection(context, "select_wallpaper", selectedWallpapers);
		
		SharedPreferences setting = context.getSharedPreferences("MultipleWallpaperSettingActivity", Context.MODE_PRIVATE);
		boolean hadDeleteAll = setting.getBoolean("had_delete_all_image", false);
		// DeleteClickListener sets this flag when the last selected image is deleted. The
		// selection is then emptied and the select_wallpaper table recreated through createTable
		// with its schema.
		if (hadDeleteAll) {
			selectedWallpapers.clear();
			String table = "select_wallpaper";
			database.open();
			String sql = "create table select_wallpaper(_id integer primary key autoincrement, image_type integer, resoure_id integer, path_name text, plug_package_name text, plug_pic_name text );";
			database.createTable(table, sql);
			database.close();
		}
	}

	// Removes the rows beyond the limit, starting from the last one
	private void trimToLimit(int limit, ArrayList wallpapers, String TableName) {
		ArrayList dbBreak = new ArrayList();
		// Positions beyond the limit are collected 1-based, e.g. limit 4 of 6 gives 5 and 6.
		for (int i = 1; i <= wallpapers.size(); i++) {
			if (i > limit)
				dbBreak.add(Integer.valueOf(i));
		}

		int count = dbBreak.size();
		if (count > 0) {
			// Walks from the highest position down, so removing from the list does not shift
			// positions still to be removed; each position is also used as the row id.
			for (int i = count - 1; i >= 0; i--) {
				int pos = ((Integer) dbBreak.get(i)).intValue();
				if (database == null) {
					database = new WallpaperDatabase(context);
				}
				database.open();
				int removeCount = removeWallpaper(TableName, pos);
				if (removeCount > 0) {
					wallpapers.remove(pos - 1);
				}
				database.close();
			}
		}
	}

	private void loadSelection(Context context, String table,
			ArrayList selection) {
		WallpaperImage image = null;
		if (database == null) {
			database = new WallpaperDatabase(context);
		}

		// Loads only into an empty list. If the table has no rows, the six default names become
		// plugin images of this app's own package and are written to the table.
		if (selection.size() == 0) {
			database.open();
			Cursor c = database.query(table);

			if (c != null && c.moveToFirst()) {
				loadFromTable(context, database, table, selection);
			} else {
				buildDefaults(context, DEFAULT_WALLPAPERS, selection);

				if (selection != null && selection.size() != 0) {
					for (int i = 0; i < selection.size(); i++) {
						image = (WallpaperImage) selection.get(i);
						database.insertImage(table, image);
					}
				}
			}
			if (c != null) {
				c.close();
			}
			database.close();
		}
	}

	private void buildDefaults(Context cxt, String[] names, ArrayList holder) {
		for (String name : names) {
			// Uses this app's own package, so the defaults load through loadFromPlugin from the
			// app's own drawables.
			String pn = context.getPackageName();
			WallpaperImage image = new WallpaperImage(cxt, pn, name);
			holder.add(image);
		}
	}

	public void saveScreenWallpapers(ArrayList wallpapers) {
		WallpaperImage image = null;
		if (database == null) {
			database = new WallpaperDatabase(context);
		}

		database.open();

		// The screen table is rebuilt with its schema via createTable before it is refilled.
		screenWallpapers.clear();
		String table = "ScreenCurrentWallpaper";
		
		String sql = "create table ScreenCurrentWallpaper(_id integer primary key autoincrement, image_type integer, resoure_id integer, path_name text, plug_package_name text, plug_pic_name text );";
		database.createTable(table, sql);

		// The given wallpapers are removed from allWallpapers, matched by equals, so the screen
		// list becomes the remaining ones.
		if (wallpapers != null) {
			for (int i = 0; i < wallpapers.size(); i++) {
				WallpaperImage wallpaper = (WallpaperImage) wallpapers.get(i);
				this.allWallpapers.remove(wallpaper);
			}
		}

		Iterator iterator = this.allWallpapers.iterator();
		while (iterator.hasNext()) {
			image = (WallpaperImage) iterator.next();

			switch (image.getSourceType()) {
			case 0:
				int resourceId = image.getResourceId();
				WallpaperImage newImage = new WallpaperImage(context, resourceId);
				screenWallpapers.add(newImage);
				break;
			case 1:
				String filePath = image.getFilePath();
				newImage = new WallpaperImage(context, filePath);
				newImage.setFromFile(image.isFromFile());
				screenWallpapers.add(newImage);
				break;
			case 2:
				String packageName = image.getPackageName();
				String drawableName = image.getDrawableName();
				newImage = new WallpaperImage(context, packageName, drawableName);
				screenWallpapers.add(newImage);
				break;
			default:
				break;
			}
			// The row is written from the allWallpapers entry, while screenWallpapers holds a
			// fresh copy.
			database.insertImage("ScreenCurrentWallpaper", image);
		}
		database.close();
	}

	public int getScreenCount() {
		// -1 signals that no screen list exists.
		return screenWallpapers != null ? screenWallpapers.size() : -1;
	}

	public Bitmap getScreenBitmap(int position) {
		if (screenWallpapers != null && screenWallpapers.size() > 0) {
			// Out-of-range positions and an empty list give null instead of throwing.
			if (position >= 0 && position < screenWallpapers.size()) {
				WallpaperImage image = (WallpaperImage) screenWallpapers
						.get(position);
				// Loads and caches a bitmap sized to the current screen.
				return image.getBitmap();
			}
		}
		return null;
	}

	public ArrayList getAllWallpapers() {
		return this.allWallpapers;
	}

	public ArrayList getSelectedWallpapers() {
		return selectedWallpapers;
	}

	public int getLimit() {
		return limit;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public void addWallpaper(String table, WallpaperImage image) {
		// A null table or image is ignored.
		if (table == null || image == null) {
			return;
		}
		if (database == null) {
			database = new WallpaperDatabase(context);
		}
		database.open();
		database.insertImage(table, image);
		database.close();
	}

	/**
	 * Returns the number of rows deleteImage reports, or 0 for a null table; callers check it
	 * before updating their lists.
	 */
	public int removeWallpaper(String table, int id) {
		int count = 0;
		if (table == null) {
			return count;
		}
		if (database == null) {
			database = new WallpaperDatabase(context);
		}
		database.open();
		count = database.deleteImage(table, id);
		database.close();

		return count;
	}

	/**
	 * Clears and drops the lists built by refreshAll; screenWallpapers and the singleton stay, so
	 * refreshAll must run again before saveScreenWallpapers or the getters are used.
	 */
	public void release() {
		if (this.allWallpapers != null) {
			this.allWallpapers.clear();
			this.allWallpapers = null;
		}

		if (selectedWallpapers != null) {
			selectedWallpapers.clear();
			selectedWallpapers = null;
		}
	}
}
