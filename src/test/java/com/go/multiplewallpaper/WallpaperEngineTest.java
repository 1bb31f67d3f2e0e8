/*
 * Drives MultipleWallpaperEngine through WallpaperHost.attach onto a 320 by 470 HostSurface, then
 * advances main-looper time and reads the pixel at the surface's centre. The engine's page and
 * fade state come from launcher offsets, touch events, its own preview timer and launcher
 * broadcasts. These tests check that state through pageIndex, pageOffset and the manager's limit,
 * and check the drawn result against blend. Because blend recomputes the layered colour from the
 * same alpha steps, assertColour can use a small tolerance instead of hard-coded colours. COLOURS
 * holds the solid colour of each of the six default wallpapers and is shared with
 * WallpaperDataTest.
 */
package com.go.multiplewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;

import com.go.multiplewallpaper.util.db.WallpaperDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperEngineTest {

    /**
     * Entry i is the colour of wallpaper_(i + 1).
     */
    static final int[] COLOURS = { Color.rgb(200, 40, 40), Color.rgb(40, 160, 60), Color.rgb(40, 80, 200),
            Color.rgb(230, 200, 40), Color.rgb(150, 50, 180), Color.rgb(30, 170, 170) };

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * pixel() reads (160, 235), the exact centre of this surface.
     */
    private final HostSurface surface = new HostSurface(320, 470);

    @Before
    public void freshProcess() throws Exception {
        // Each test gets a new manager and does not inherit the limit set by an earlier test.
        WallpaperHost.resetWallpaperManager();
    }

    private static void idle(long ms) {
        // Runs every main-looper task due within ms and moves the clock on, so delayed redraws and
        // timer ticks fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private int pixel() {
        return surface.bitmap.getPixel(160, 235);
    }

    private static void assertColour(int expected, int actual) {
        String message = Integer.toHexString(expected) + " vs " + Integer.toHexString(actual);
        // Up to 3 per channel is allowed, to absorb rounding in alpha compositing.
        assertTrue(message, Math.abs(Color.alpha(expected) - Color.alpha(actual)) <= 3);
        assertTrue(message, Math.abs(Color.red(expected) - Color.red(actual)) <= 3);
        assertTrue(message, Math.abs(Color.green(expected) - Color.green(actual)) <= 3);
        assertTrue(message, Math.abs(Color.blue(expected) - Color.blue(actual)) <= 3);
    }

    /** What the engine draws: page a at alpha 1 - offset, page b over it at alpha offset. */
    private static int blend(int a, int b, float offset) {
        // Alphas are cut to whole 8-bit steps, as a paint alpha would be. For offset 0.4: alphaA =
        // 153/255 = 0.6 and alphaB = 102/255 = 0.4, so out = 0.4 + 0.6 × 0.6 = 0.76 and the result
        // alpha is 194, not opaque.
        float alphaA = (int) ((1 - offset) * 255) / 255f;
        float alphaB = (int) (offset * 255) / 255f;
        // Source-over compositing: b drawn over a; the channel sums below are premultiplied and
        // then divided by out.
        float out = alphaB + alphaA * (1 - alphaB);
        return Color.argb(Math.round(out * 255),
                Math.round((Color.red(b) * alphaB + Color.red(a) * alphaA * (1 - alphaB)) / out),
                Math.round((Color.green(b) * alphaB + Color.green(a) * alphaA * (1 - alphaB)) / out),
                Math.round((Color.blue(b) * alphaB + Color.blue(a) * alphaA * (1 - alphaB)) / out));
    }

    private MultipleWallpaperEngine homeScreen() throws Exception {
        // A non-preview engine, made visible so that it draws.
        MultipleWallpaperEngine engine = WallpaperHost.attach(false, surface);
        engine.onVisibilityChanged(true);
        return engine;
    }

    @Test
    public void firstRunFillsBothTablesWithTheDefaultsAndDrawsTheFirst() throws Exception {
        MultipleWallpaperEngine engine = homeScreen();
        // The first default, wallpaper_1, is drawn before any scrolling.
        assertColour(COLOURS[0], pixel());
        // The selection is loaded, and so filled, when the settings screen refreshes.
        engine.service.wallpaperManager.refreshAll();
        assertEquals(6, engine.service.wallpaperManager.getSelectedWallpapers().size());
        WallpaperDatabase database = new WallpaperDatabase(app);
        database.open();
        for (String table : new String[] { "ScreenCurrentWallpaper", "select_wallpaper" }) {
            Cursor cursor = database.query(table);
            // The table name is the assertion message, so a failure says which table is short.
            assertEquals(table, 6, cursor.getCount());
            cursor.moveToLast();
            assertEquals("wallpaper_6", cursor.getString(cursor.getColumnIndexOrThrow("plug_pic_name")));
            cursor.close();
        }
        database.close();
    }

    @Test
    public void scrollingCrossFadesTheTwoPagesAndWrapsAtTheScreenCount() throws Exception {
        MultipleWallpaperEngine engine = homeScreen();
        // A finger down keeps the engine from snapping while offsets change.
        engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        engine.onOffsetsChanged(0.6f, 0f, 0.25f, 0f, 0, 0);
        // A step of 0.25 gives 1 / 0.25 + 1 = 5 screens, and 0.6 / 0.25 = 2.4 splits into page 2
        // and offset 0.4.
        assertEquals(5, engine.service.wallpaperManager.getLimit());
        assertEquals(2, engine.pageIndex);
        assertEquals(0.4f, engine.pageOffset, 0.001f);
        int posts = surface.posts;
        idle(5);
        // The redraw is delayed: no new post after 5 ms, but the frame is drawn by 15 ms.
        assertEquals(posts, surface.posts);
        idle(10);
        assertColour(blend(COLOURS[2], COLOURS[3], 0.4f), pixel());

        // Three screens: page 2 fades into page 0.
        engine.onOffsetsChanged(1.25f, 0f, 0.5f, 0f, 0, 0);
        idle(20);
        // 1.25 / 0.5 = 2.5 gives page 2 at offset 0.5; the next page, 3, wraps to 0 with three
        // screens.
        assertEquals(3, engine.service.wallpaperManager.getLimit());
        assertColour(blend(COLOURS[2], COLOURS[0], 0.5f), pixel());

        // One screen: one opaque picture whatever the offset.
        engine.onOffsetsChanged(1f, 0f, 2f, 0f, 0, 0);
        idle(20);
        assertEquals(1, engine.service.wallpaperManager.getLimit());
        // A single screen is drawn opaque, so an exact match is expected here.
        assertEquals(COLOURS[0], pixel());

        // A launcher that sets no step (-1): page 0 alone, no fade.
        engine.onOffsetsChanged(0.5f, 0f, -1f, 0f, 0, 0);
        idle(20);
        // Both are reset exactly, not merely rounded.
        assertEquals(0, engine.pageIndex);
        assertEquals(0f, engine.pageOffset, 0f);
        assertEquals(COLOURS[0], pixel());
    }

    @Test
    public void withTheFingerUpTheFadeSnapsToTheNearerPage() throws Exception {
        MultipleWallpaperEngine engine = homeScreen();
        engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        engine.onOffsetsChanged(0.6f, 0f, 0.25f, 0f, 0, 0);
        idle(1000);
        // 1000 ms pass, but with the finger down the offset stays at 0.4.
        assertEquals("no snap under a finger", 0.4f, engine.pageOffset, 0.001f);

        engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        // The offsets are sent again after the finger lifts; this is what starts the snap.
        engine.onOffsetsChanged(0.6f, 0f, 0.25f, 0f, 0, 0);
        idle(35);
        // 0.4 is below 0.5, so the offset eases toward 0, moving 0.02 in 35 ms.
        assertEquals(0.38f, engine.pageOffset, 0.001f);
        idle(1000);
        assertEquals(0f, engine.pageOffset, 0f);
        assertColour(COLOURS[2], pixel());

        // 0.675 / 0.25 = 2.7, offset 0.7, so it snaps up to 1 and page 3 covers page 2 entirely.
        engine.onOffsetsChanged(0.675f, 0f, 0.25f, 0f, 0, 0);
        idle(1000);
        assertEquals(1f, engine.pageOffset, 0f);
        assertColour(COLOURS[3], pixel());
    }

    @Test
    public void previewAdvancesOnItsOwnAndTheHomeScreenDoesNot() throws Exception {
        MultipleWallpaperEngine preview = WallpaperHost.attach(true, surface);
        // Set before becoming visible, to show that visibility restarts the preview at page 0.
        preview.pageIndex = 3;
        preview.onVisibilityChanged(true);
        assertEquals(0, preview.pageIndex);
        idle(1000 + 50 * 10);
        // After a 1 s wait the offset grows by about 0.01 per 50 ms tick, so ten ticks give 0.1.
        assertEquals(0.1f, preview.pageOffset, 0.02f);
        idle(50 * 100);
        // 100 more ticks carry the offset past 1, moving the preview to the next page.
        assertEquals(1, preview.pageIndex);
        // Stops the preview's timer so it cannot draw on the shared surface while the home engine
        // is checked.
        preview.onDestroy();

        MultipleWallpaperEngine home = homeScreen();
        idle(3000);
        assertEquals(0, home.pageIndex);
        assertEquals(0f, home.pageOffset, 0f);
    }

    @Test
    public void previewOpensTheGuideOnlyFiveMinutesAfterTheLastShowing() throws Exception {
        // A mark of now is too recent, so attaching a preview starts nothing.
        app.getSharedPreferences("GuideActivity", 0).edit()
                .putLong("five_min_mark", System.currentTimeMillis()).commit();
        WallpaperHost.attach(true, surface);
        assertNull(shadowOf(app).getNextStartedActivity());

        app.getSharedPreferences("GuideActivity", 0).edit()
                .putLong("five_min_mark", System.currentTimeMillis() - 300001L).commit();
        WallpaperHost.attach(true, surface);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), started.getComponent().getClassName());
        // The guide is told it was opened from the system list.
        assertTrue(started.getBooleanExtra("is_sys_list", false));

        // A home-screen engine opens no guide, even with the old mark.
        WallpaperHost.attach(false, surface);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void launcherBroadcastsSetLimitScreenAndPageAndRedrawOnce() throws Exception {
        MultipleWallpaperEngine engine = homeScreen();
        app.sendBroadcast(new Intent("com.jiubang.intent.action.ACTION_CURRENT_WALLPAPER_NUMBER_AND_CURRENT_SCREEN_INDEX")
                .putExtra("currentScreenNumber", 4).putExtra("currentScreenRealNumber", 3)
                .putExtra("currentScreenIndex", 2));
        // Delivers the broadcast to the receiver on the main looper.
        idle(0);
        assertEquals(4, engine.screenNumber);
        assertEquals(3, engine.realScreenNumber);
        // The limit follows currentScreenRealNumber (3), not currentScreenNumber (4).
        assertEquals(3, engine.service.wallpaperManager.getLimit());
        assertEquals(2, engine.pageIndex);
        assertColour(COLOURS[2], pixel());
        // A refresh stays pending after the broadcast redraw.
        assertTrue(engine.pendingRefresh);

        int posts = surface.posts;
        engine.onOffsetsChanged(0.5f, 0f, 0.25f, 0f, 0, 0);
        idle(1000);
        assertFalse(engine.pendingRefresh);
        // The next offsets change clears the pending refresh without posting another frame.
        assertEquals(posts, surface.posts);

        // The manifest receiver sets the limit, which then trims the page drawn: 3 % 2 = 1.
        app.sendBroadcast(new Intent("com.jiubang.intent.action.ACTION_CURRENT_WALLPAPER_NUMBER")
                .putExtra("currentScreenRealNumber", 2));
        idle(0);
        // This broadcast carries only the real number, which alone sets the limit.
        assertEquals(2, engine.service.wallpaperManager.getLimit());
        app.sendBroadcast(new Intent("com.jiubang.intent.action.ACTION_CURRENT_SCREEN_INDEX")
                .putExtra("currentScreenIndex", 3));
        idle(0);
        assertEquals(3, engine.pageIndex);
        assertColour(COLOURS[1], pixel());
    }
}
