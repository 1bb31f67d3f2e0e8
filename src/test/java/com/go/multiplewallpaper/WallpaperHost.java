package com.go.multiplewallpaper;

import android.service.wallpaper.WallpaperService;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;

/**
 * Plays the wallpaper host: creates the service from the manifest, asks it for its engine, tells
 * the engine whether it is a preview and hands it its surface, then creates it.
 */
class WallpaperHost {

    static MultipleWallpaperEngine attach(boolean preview, HostSurface surface) throws Exception {
        MultipleWallpaperService service = Robolectric.setupService(MultipleWallpaperService.class);
        MultipleWallpaperEngine engine = (MultipleWallpaperEngine) service.onCreateEngine();

        Class<?> wrapperClass = Class.forName(WallpaperService.class.getName() + "$IWallpaperEngineWrapper");
        Field unsafeField = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
        unsafeField.setAccessible(true);
        Object unsafe = unsafeField.get(null);
        Object wrapper = unsafe.getClass().getMethod("allocateInstance", Class.class).invoke(unsafe, wrapperClass);
        set(wrapper, wrapperClass, "mIsPreview", preview);
        set(engine, WallpaperService.Engine.class, "mIWallpaperEngine", wrapper);
        set(engine, MultipleWallpaperEngine.class, "surfaceHolder", surface);

        engine.onCreate(surface);
        engine.onSurfaceCreated(surface);
        return engine;
    }

    /**
     * WallpaperManager2 is a process-wide singleton; each test starts from a new one.
     */
    static void resetWallpaperManager() throws Exception {
        set(null, WallpaperManager2.class, "instance", null);
    }

    private static void set(Object target, Class<?> owner, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }
}
