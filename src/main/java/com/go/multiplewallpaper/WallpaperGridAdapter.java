/*
 * Feeds a grid of wallpaper thumbnails: one tile per WallpaperImage, plus a trailing add tile. A
 * tile's delete badge shows only in delete mode. Each badge gets a DeleteClickListener bound to
 * its index, which calls back into removeItem and reads the shared items, store and context
 * fields.
 */
package com.go.multiplewallpaper;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

public class WallpaperGridAdapter extends BaseAdapter {
	ArrayList items = null;
	WallpaperManager2 store = null;
	Context context;
	private boolean deleteMode = false;
	/**
	 * Static, so every adapter shares it and each new adapter overwrites it.
	 */
	private static int thumbnailSize = 0;

	public WallpaperGridAdapter(Context context, ArrayList items) {
		this.context = context;
		this.items = items;
		this.store = WallpaperManager2.getInstance(context);
		
		Resources res = context.getResources();
		int columnNum = res.getInteger(R.integer.all_column_num);
		int totalHorizontalMagin = res.getDimensionPixelSize(R.dimen.all_layout_left_magin) * 2;
		int totalPadding = res.getDimensionPixelSize(R.dimen.all_column_padding) * (columnNum - 1);
		// Splits the crop width into equal columns after margins and gaps, minus 2 pixels; e.g.
		// width 720, margin 10, padding 5 and 3 columns give (720 - 20 - 10) / 3 - 2 = 228.
		thumbnailSize = (MultipleWallpaperSettingActivity.cropWidth - totalHorizontalMagin - totalPadding)
			/ columnNum - 2;
	}

	@Override
	public int getCount() {
		// One extra slot for the add tile, which getView draws at index items.size().
		return items.size() + 1;
	}

	@Override
	public Object getItem(int index) {
		return null;
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		RelativeLayout view;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = (RelativeLayout) inflater
					.inflate(R.layout.mix_image, null);
		} else {
			view = (RelativeLayout) convertView;
		}
		ImageView iv = (ImageView) view
				.findViewById(R.id.small_wallpaper);
		ImageView del = (ImageView) view.findViewById(R.id.del);
		if (deleteMode) {
			del.setVisibility(View.VISIBLE);
		} else {
			del.setVisibility(View.GONE);
		}
		// Rebound on every call because a recycled view may now show a different index.
		del.setOnClickListener(new DeleteClickListener(this, index));

		Bitmap bitmap = null;
		// 添加 item
		if (index == items.size()) {
			del.setVisibility(View.GONE);
			Drawable d = context.getResources().getDrawable(
					R.drawable.add);
			Bitmap addBmp = ((BitmapDrawable) d).getBitmap();
			// The add icon is scaled to the same square size as the thumbnails.
			bitmap = Bitmap.createScaledBitmap(addBmp, thumbnailSize, thumbnailSize, false);
		} else {
			if (deleteMode)
				del.setVisibility(View.VISIBLE);
			// Mode 1 caches into the image's preview bitmap, so later calls reuse the size from
			// the first successful load.
			bitmap = ((WallpaperImage) items.get(index))
					.getScaledBitmap(1, thumbnailSize, thumbnailSize);
		}

		if (iv != null) {
			iv.setImageBitmap(bitmap);
		}

		return view;
	}

	public ArrayList getItems() {
		return this.items;
	}

	public void addItem(WallpaperImage image) {
		items.add(image);
		notifyDataSetInvalidated();
	}

	public WallpaperImage removeItem(int index) {
		WallpaperImage image = (WallpaperImage) items.remove(index);
		notifyDataSetInvalidated();
		return image;
	}

	/**
	 * Only mode 1 enables the badges; visible tiles change on their next getView, since this does
	 * not notify the grid.
	 */
	public void setDeleteMode(int mode) {
		if (mode == 1) {
			deleteMode = true;
		} else {
			deleteMode = false;
		}
	}
}
