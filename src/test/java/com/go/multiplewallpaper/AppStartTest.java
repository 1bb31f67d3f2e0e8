/*
 * Walks the app the way a user does on first start and writes each screen as a PNG, with native
 * graphics mode so drawn windows hold real pixels. The loop resolves the launch intent from the
 * package manager and builds the activity it names. It idles the main looper so posted work runs,
 * renders the decor view, takes the next intent that activity started, then tears the activity
 * down. It stops when no intent with a component follows. The wallpaper part attaches an engine to
 * a HostSurface through WallpaperHost and saves the bitmap the engine drew into.
 */
package com.go.multiplewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The start: opens the launcher entry from the manifest, follows every activity it starts and
 * writes each window to target/start/; then runs the live wallpaper for one offset change and
 * writes its frame.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    /**
     * Relative to the working directory the tests run from; created at the start of the test.
     */
    private static final File OUT = new File("target/start");

    @Test
    public void startsTheAppAndTheWallpaper() throws Exception {
        // mkdirs does nothing when the folder already exists, and the output streams overwrite, so
        // reruns replace the earlier PNGs.
        OUT.mkdirs();
        WallpaperHost.resetWallpaperManager();
        android.app.Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        List<String> shown = new ArrayList<String>();
        // A null intent, or one without a component (an implicit chooser intent, say), ends the
        // walk because there is no class to build.
        while (intent != null && intent.getComponent() != null) {
            // asSubclass throws ClassCastException if the started component is not an Activity,
            // which fails the test at this point.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            // Runs the messages that create and resume posted, so the captured window and the next
            // started intent reflect them.
            shadowOf(Looper.getMainLooper()).idle();
            Activity activity = controller.get();
            shown.add(type.getSimpleName());
            // The running count prefixes the file name so the PNGs sort in the order the screens
            // appeared, e.g. 1-GuideActivity.png.
            write(activity.getWindow().getDecorView(), shown.size() + "-" + type.getSimpleName());
            // Read before the activity is destroyed; it yields the next intent this activity
            // passed to startActivity, or null.
            intent = shadowOf(activity).getNextStartedActivity();
            controller.pause().stop().destroy();
        }
        // The launcher entry must be GuideActivity, and it must lead on, so at least two screens
        // are written.
        assertEquals("GuideActivity", shown.get(0));
        assertTrue(shown.size() > 1);

        // The same 320×470 frame that SettingScreenTest uses for the engine and for cropped
        // pictures.
        HostSurface surface = new HostSurface(320, 470);
        MultipleWallpaperEngine engine = WallpaperHost.attach(false, surface);
        engine.onVisibilityChanged(true);
        // With xOffsetStep 0.25 there are five page stops (0, 0.25, 0.5, 0.75, 1); 0.6 lies
        // between 0.5 and 0.75, so the wallpaper sits between two pages.
        engine.onOffsetsChanged(0.6f, 0f, 0.25f, 0f, 0, 0);
        // Advances the fake clock 20 ms so any frame the engine scheduled after the offset change
        // gets drawn.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        try (FileOutputStream out = new FileOutputStream(new File(OUT, "wallpaper.png"))) {
            surface.bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        engine.onDestroy();
        // Checked after onDestroy; it only requires that at least one frame was posted at some
        // point.
        assertTrue(surface.posts > 0);
    }

    /**
     * Renders a view tree off-screen into a PNG named after the screen. Width and height are
     * floored at 1 because createBitmap throws on a zero dimension, which a window that was never
     * laid out would have.
     */
    private static void write(View window, String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, window.getWidth()), Math.max(1, window.getHeight()),
                Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(OUT, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
