/*
 * Covers two start-up steps that need no user action: the application object sets up its crash
 * reporter, and the settings screen starts analytics on a background thread, then flushes them ten
 * minutes later. The first test reads the private crashReporter field by reflection. The second
 * joins the named thread so the start count is final before it is read. It then moves the main
 * looper's clock to either side of the 600,000 ms mark.
 */
package com.go.multiplewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    @Test
    public void theAppStartsItsCrashReporterWithTheApplicationContext() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MultipleWallpaperApplication);
        // The field is private, so setAccessible must come before get.
        Field field = MultipleWallpaperApplication.class.getDeclaredField("crashReporter");
        field.setAccessible(true);
        // assertSame checks identity: the application object itself must be the stored context.
        assertSame(app, ((org.acra.a) field.get(app)).context);
    }

    @Test
    public void theSettingsScreenStartsAnalyticsAndFlushesItTenMinutesLater() throws Exception {
        WallpaperHost.resetWallpaperManager();
        MultipleWallpaperSettingActivity activity =
                Robolectric.buildActivity(MultipleWallpaperSettingActivity.class).setup().get();
        // join waits for the thread to end; if no thread has that name, nothing is joined and the
        // count check decides.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals("GoogleAnalistThread")) {
                thread.join();
            }
        }
        assertEquals(1, activity.analytics.starts);
        // 599,000 ms is one second short of ten minutes, so no flush has run yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(599000));
        assertEquals(0, activity.analytics.flushes);
        // Two more seconds reach 601,000 ms, past the mark, so exactly one flush has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(1, activity.analytics.flushes);
    }
}
