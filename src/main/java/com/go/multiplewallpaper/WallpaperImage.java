/*
 * Describes one wallpaper from one of three sources, chosen by the constructor and kept in
 * sourceType: an app resource, a PNG in the app's files directory, or a drawable in another
 * package. getBitmap loads a full-screen copy: scaleToFit scales it to cover the screen and
 * centerCrop trims it to exactly that size. getScaledBitmap loads smaller copies through
 * decodeStream or decodeFile, which subsample while decoding and then go through the same scaling.
 * Each loaded bitmap is cached in a field, so repeated calls return the same object.
 */
package com.go.multiplewallpaper;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.go.multiplewallpaper.util.ScreenMetrics;

import java.io.IOException;
import java.io.InputStream;

public class WallpaperImage {

	/**
	 * Full-screen bitmap from getBitmap, reloaded whenever its width differs from the current
	 * screen width.
	 */
	private Bitmap cachedBitmap = null;
	/**
	 * Caches for getScaledBitmap modes 0 and 1, kept once non-null whatever size is requested
	 * later.
	 */
	private Bitmap thumbnailBitmap = null;
	private Bitmap previewBitmap = null;

	private int sourceType = -1;
	private int resourceId = -1;
	private String filePath = null;
	private String pluginPackageName = null;
	private String pluginDrawableName = null;
	private Context context;
	private int screenWidth;
	private int screenHeight;
	private boolean fromFile = false;

	public WallpaperImage(Context context, int resourceId) {
		this.context = context;
		this.resourceId = resourceId;
		this.sourceType = 0; // 0: resource image, 1: file saved by the user,
								// 2: image from a plugin
	}

	public WallpaperImage(Context context, String filePath) {
		this.context = context;
		this.filePath = filePath;
		this.sourceType = 1;
	}

	public WallpaperImage(Context context, String packageName,
			String drawableName) {
		this.context = context;
		this.pluginPackageName = packageName;
		this.pluginDrawableName = drawableName;
		this.sourceType = 2;
	}

	public Bitmap getBitmap() {
		screenWidth =  ScreenMetrics.getScreenWidth(context);
		screenHeight = ScreenMetrics.getScreenHeight(context);
		// Reload when nothing is cached or the screen width has changed
		if (cachedBitmap == null || cachedBitmap.getWidth() != screenWidth) {
			Bitmap orgBitmap = null;

			switch (sourceType) {
			case 0:
				orgBitmap = BitmapFactory.decodeResource(
						context.getResources(), resourceId);
				break;
			case 1:
				orgBitmap = loadFromFile(filePath);
				break;
			case 2:
				orgBitmap = loadFromPlugin(pluginPackageName, pluginDrawableName);
				break;
			default:
				break;
			}

			// A null orgBitmap, for example from a failed load, gives a null result, which is
			// tried again on the next call.
			cachedBitmap = scaleToFit(orgBitmap, true, screenWidth, screenHeight);
		}
		return cachedBitmap;
	}

	/**
	 * 缩放图片, keep为true，如果原始图片大于长和高大于指定的长和宽，图片不会被拉伸。
	 */
	private Bitmap scaleToFit(Bitmap original, boolean keep, int targetWidth,
			int targetHeight) {
		Bitmap result = null;
		if (original != null) {
			float scale = 1F;
			int bw = original.getWidth();
			int bh = original.getHeight();
			boolean needScale = true;
			// With keep set and a source at least as large on both sides, nothing is scaled and
			// the image is only cropped.
			if (bw >= targetWidth && bh >= targetHeight && keep) {
				needScale = false;
			} else {
				float sx = targetWidth / (float) bw;
				float sy = targetHeight / (float) bh;
				// The larger factor makes the scaled image cover the target on both sides. E.g. a
				// 1000x500 source for a 480x800 screen gives 0.48 and 1.6; 1.6 yields 1600x800,
				// cropped at x 560. Without keep, larger sources are shrunk the same way.
				scale = Math.max(sx, sy);
			}

			Bitmap scaled = original;
			if (needScale) {
				try {
					Matrix matrix = new Matrix();
					matrix.postScale(scale, scale);
					scaled = Bitmap.createBitmap(original, 0, 0,
							original.getWidth(), original.getHeight(), matrix,
							true);
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
					scaled = null;
				}
			}

			result = centerCrop(scaled, targetWidth, targetHeight);

			// Plugin bitmaps belong to the drawable returned by the plugin's Resources, so they
			// are never recycled. Other originals are recycled only when a scaled copy replaced
			// them, even if that copy failed and the result is null; a scale of 1 can hand back
			// the original itself, which is then kept.
			boolean fromPlugin = sourceType == 2;
			if (needScale && !fromPlugin && result != original) {
				original.recycle();
			}
		}

		return result;
	}

	public int getSourceType() {
		return sourceType;
	}

	public int getResourceId() {
		return resourceId;
	}

	public String getFilePath() {
		return filePath;
	}

	private Bitmap loadFromFile(String filePath) {
		Bitmap result = null;

		// File images are stored by name without extension; the path becomes the files directory
		// plus "/" plus the name plus ".png".
		String absolute = context.getFilesDir().getAbsolutePath() + "/"
				+ filePath + ".png";
		try {
			result = BitmapFactory.decodeFile(absolute);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		return result;
	}

	private Bitmap loadFromPlugin(String packageName, String imageName) {
		Bitmap result = null;
		Context targetContext;
		try {
			// Loads the other package's resources; a missing package is caught and gives null.
			targetContext = context.createPackageContext(packageName,
					Context.CONTEXT_IGNORE_SECURITY);
			Resources targetRes = targetContext.getResources();
			int drawableId = targetRes.getIdentifier(imageName, "drawable",
					packageName);
			// getIdentifier returns 0 when no drawable has that name; drawables that are not
			// bitmaps also give null.
			if (drawableId != 0) {
				Drawable drawable = targetRes.getDrawable(drawableId);

				if (drawable instanceof BitmapDrawable) {
					result = ((BitmapDrawable) drawable).getBitmap();
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return result;
	}

	public boolean isFromFile() {
		return fromFile;
	}

	public void setFromFile(boolean fromFile) {
		this.fromFile = fromFile;
	}

	// mode 0 caches into the thumbnail bitmap, mode 1 into the preview bitmap
	public Bitmap getScaledBitmap(int mode, int width, int height) {
		Bitmap bitmap = null;

		// Width and height apply only on the first successful load for each mode; an unknown mode
		// or source type returns null without caching.
		switch (mode) {
		case 0:
			if (thumbnailBitmap == null) {
				switch (sourceType) {
				case 0:
					InputStream is = context.getResources().openRawResource(
							resourceId);
					thumbnailBitmap = this.decodeStream(is, width, height);
					break;
				case 1:
					String filepath = context.getFilesDir().getAbsolutePath()
							+ "/" + filePath + ".png";
					thumbnailBitmap = decodeFile(filepath, width, height);
					break;
				case 2:
					Bitmap org = loadFromPlugin(pluginPackageName,
							pluginDrawableName);
					// Plugin images arrive already decoded, so they are only scaled, without keep,
					// and cropped.
					thumbnailBitmap = scaleToFit(org, false, width, height);
					break;
				default:
					return bitmap;
				}
			}
			bitmap = thumbnailBitmap;
			break;
		case 1:
			if (previewBitmap == null) {
				switch (sourceType) {
				case 0:
					InputStream is = context.getResources().openRawResource(
							resourceId);
					previewBitmap = this.decodeStream(is, width, height);
					break;
				case 1:
					String filepath = context.getFilesDir().getAbsolutePath()
							+ "/" + filePath + ".png";
					previewBitmap = decodeFile(filepath, width, height);
					break;
				case 2:
					Bitmap org = loadFromPlugin(pluginPackageName,
							pluginDrawableName);
					previewBitmap = scaleToFit(org, false, width, height);
					break;
				default:
					return bitmap;
				}
			}
			bitmap = previewBitmap;
			break;
		}

		return bitmap;
	}

	public Bitmap decodeStream(InputStream is, int width, int height) {
		Bitmap bitmap = null;
		if (is != null) {
			BitmapFactory.Options options = null;
			// Subsampling is set up only for positive sizes; otherwise options stays null and the
			// stream decodes at full size.
			if (width > 0 && height > 0) {
				options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				// The mark lets reset rewind after the bounds-only pass, which fills outWidth and
				// outHeight but returns no bitmap.
				is.mark(Integer.MAX_VALUE);
				BitmapFactory.decodeStream(is, null, options);				
				// The sample factor divides the shorter source side by the target size on the same
				// axis; e.g. a 1080x1920 image for width 150 gives 1080 / 150 = 7. A result of 0
				// or 1 means no subsampling, and the decoder may round the factor down to a power
				// of two.
				if(options.outWidth < options.outHeight){
					options.inSampleSize = options.outWidth/width;
				}else{
					options.inSampleSize = options.outHeight/height;
				}
				options.inJustDecodeBounds = false;

				// ARGB_4444 uses two bytes per pixel instead of four, at lower colour depth.
				options.inPreferredConfig = Bitmap.Config.ARGB_4444;
				options.inInputShareable = true;
				options.inPurgeable = true;
			}
			try {
				if (options != null) {
					// The bounds pass read the stream; the decode starts it again from the mark.
					is.reset();
				}
				bitmap = BitmapFactory.decodeStream(is, null, options);				
				is.close();
				// The subsampled bitmap is then scaled to cover width by height and center-cropped
				// to that size.
				bitmap = scaleToFit(bitmap, false, width, height);
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return bitmap;
	}

	public Bitmap decodeFile(String path, int width, int height) {
		Bitmap bitmap = null;
		if (path != null) {
			BitmapFactory.Options options = null;
			// Same two-pass sizing as decodeStream, but each pass reopens the file by path, so no
			// mark or reset is needed.
			if (width > 0 && height > 0) {
				options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(path, options);				
				if(options.outWidth < options.outHeight){
					options.inSampleSize = options.outWidth/width;
				}else{
					options.inSampleSize = options.outHeight/height;
				}
				options.inJustDecodeBounds = false;

				options.inPreferredConfig = Bitmap.Config.ARGB_4444;
				options.inInputShareable = true;
				options.inPurgeable = true;
			}
			try {
				bitmap = BitmapFactory.decodeFile(path, options);
				bitmap = scaleToFit(bitmap, false, width, height);
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			}
		}

		return bitmap;
	}

	public Bitmap centerCrop(Bitmap source, int targetWidth, int targetHeight) {
		Bitmap result = null;
		if (source != null) {
			try {
				int bw = source.getWidth();
				int bh = source.getHeight();

				result = source;
				// Crops only when the source covers the target on both sides; otherwise the source
				// itself is returned uncropped.
				if (bw >= targetWidth && bh >= targetHeight) {
					// The offsets split the excess evenly; e.g. 133x100 to 100x100 gives x = 16
					// and y = 0.
					int x = (bw - targetWidth) / 2;
					int y = (bh - targetHeight) / 2;
					result = Bitmap.createBitmap(source, x, y, targetWidth,
							targetHeight);
				}
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
				result = null;
			}
		}

		return result;
	}
	
	public String getPackageName() {
		return pluginPackageName;
	}

	public String getDrawableName() {
		return pluginDrawableName;
	}	
}
