package android.app.wallpaper;

/**
 * Host fix: Robolectric 4.18.1's WallpaperManager shadow names this Android 16 class in its
 * method signatures, so on SDK 35 WallpaperManager cannot load without a class of this name.
 */
public final class WallpaperDescription {
}
