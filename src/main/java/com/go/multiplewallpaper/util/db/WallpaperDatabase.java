/*
 * Keeps the picture lists in SQLite, one row per WallpaperImage with its source type, resource id,
 * file path, package name and drawable name. open must run before query, insertImage, deleteImage
 * or createTable, because they all use the db field that open fills and close clears.
 */
package com.go.multiplewallpaper.util.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.go.multiplewallpaper.WallpaperImage;

/**
 * The two picture lists, "ScreenCurrentWallpaper" and "select_wallpaper", each one row a picture
 * in _id order. open and close may be repeated.
 */
public class WallpaperDatabase extends SQLiteOpenHelper {

    /**
     * insertImage writes these same column names, so a rename here must also be made there.
     */
    private static final String COLUMNS = "(_id integer primary key autoincrement, image_type integer, resoure_id integer, path_name text, plug_package_name text, plug_pic_name text );";

    private SQLiteDatabase db;

    public WallpaperDatabase(Context context) {
        super(context, "multiple_wallpaper.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table ScreenCurrentWallpaper" + COLUMNS);
        db.execSQL("create table select_wallpaper" + COLUMNS);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void open() {
        // Reopens only when close has run or the handle was closed elsewhere, so repeated open
        // calls keep one handle.
        if (db == null || !db.isOpen()) {
            db = getWritableDatabase();
        }
    }

    @Override
    public void close() {
        super.close();
        // Clearing the field makes the next open fetch a fresh writable handle.
        db = null;
    }

    public Cursor query(String table) {
        return db.query(table, null, null, null, null, null, "_id");
    }

    public long insertImage(String table, WallpaperImage image) {
        ContentValues values = new ContentValues();
        values.put("image_type", image.getSourceType());
        values.put("resoure_id", image.getResourceId());
        values.put("path_name", image.getFilePath());
        values.put("plug_package_name", image.getPackageName());
        values.put("plug_pic_name", image.getDrawableName());
        return db.insert(table, null, values);
    }

    /**
     * Deletes the n-th row (1-based, in _id order) and returns how many rows went.
     */
    public int deleteImage(String table, int position) {
        // Orders by _id and passes the limit "offset,count" to skip position - 1 rows and take
        // one; for position 3 the limit is "2,1", which picks the third row.
        Cursor cursor = db.query(table, new String[] { "_id" }, null, null, null, null, "_id",
                (position - 1) + ",1");
        try {
            if (!cursor.moveToFirst()) {
                // The position is past the last row, so nothing is deleted.
                return 0;
            }
            // Deletes by the _id that was found, so at most one row goes.
            return db.delete(table, "_id = ?", new String[] { cursor.getString(0) });
        } finally {
            cursor.close();
        }
    }

    public void createTable(String table, String sql) {
        // Dropping first lets sql rebuild the table empty, whether or not it already existed.
        db.execSQL("drop table if exists " + table);
        db.execSQL(sql);
    }
}
