/*
 * Covers the two ways the app points users to the launcher. One is the launcher entry, which shows
 * a guide or goes straight to settings; the other is a broadcast-triggered prompt offering a
 * download or a switch. entry() builds GuideActivity from the real launch intent, requires it to
 * finish within five seconds and returns the intent it started. prompt() sends the check
 * broadcast, idles so the receiver runs, and builds the DialogActivity that the receiver starts.
 * State carries between calls through shared preferences, so the order of calls within a test
 * matters.
 */
package com.go.multiplewallpaper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.sytadex.go.launcherex.gowidget.guide.GoDownloadService;
import com.sytadex.go.launcherex.gowidget.guide.GuideMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class EntryAndPromptTest {

    /**
     * Each test method gets a new instance and Robolectric gives it a fresh application, so
     * preferences and installed packages start empty.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private Intent entry() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Measured in wall-clock time around setup: blocking the main thread for 5,000,000,000 ns
        // (five seconds) or more fails the test.
        long start = System.nanoTime();
        Activity activity = Robolectric.buildActivity(GuideActivity.class, launch).setup().get();
        assertTrue("the entry does not hold the main thread", System.nanoTime() - start < 5000000000L);
        // The entry screen only routes, so it must have finished itself by the end of setup.
        assertTrue(activity.isFinishing());
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void entryShowsTheGuideOncePerFiveMinutesAndOnlyWithoutTheLauncher() {
        // First entry on a fresh install with no launcher present: the guide is shown and a
        // five-minute mark is stored.
        Intent guide = entry();
        assertEquals(GuideMainActivity.class.getName(), guide.getComponent().getClassName());
        assertEquals(app.getPackageName(), guide.getStringExtra("package_name"));
        assertTrue(guide.getStringExtra("go_launcher_ex_play_url").startsWith("market://details?id=com.sytadex.go.launcherex"));
        assertEquals(1001, guide.getIntExtra("need_to_show", 0));
        assertArrayEquals(new int[] { R.drawable.z_guide1, R.drawable.z_guide2, R.drawable.z_guide3 },
                guide.getIntArrayExtra("image_list"));
        // The stored mark must be the current time, within a minute, because the next entry
        // compares against it.
        long mark = app.getSharedPreferences("GuideActivity", 0).getLong("five_min_mark", 0);
        assertTrue(System.currentTimeMillis() - mark < 60000);

        // A second entry straight after finds the mark under five minutes old, so it skips the
        // guide and goes to settings.
        assertEquals(MultipleWallpaperSettingActivity.class.getName(), entry().getComponent().getClassName());

        // A zero mark puts the five minutes long past. Settings still follows once the launcher is
        // installed, which shows the guide also depends on the launcher being absent.
        app.getSharedPreferences("GuideActivity", 0).edit().putLong("five_min_mark", 0).commit();
        DeviceApps.install(DeviceApps.LAUNCHER, 200, false);
        assertEquals(MultipleWallpaperSettingActivity.class.getName(), entry().getComponent().getClassName());
    }

    /**
     * getPreferences is keyed by the activity class, so the showing count and the opt-out carry
     * over between the dialogs built by each call.
     */
    private DialogActivity prompt() {
        // The action string must match the receiver's filter exactly as written here.
        app.sendBroadcast(new Intent("com.sytadex.go.launhcerex.action.check_golauncherex_exist"));
        // Broadcasts are delivered on the main looper; idling runs the receiver so it can start
        // the dialog.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(DialogActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<DialogActivity> controller = Robolectric.buildActivity(DialogActivity.class, started).setup();
        return controller.get();
    }

    @Test
    public void promptOffersTheDownloadAndFromTheFourthShowingItsOptOut() {
        // Showings one to three keep the opt-out checkbox hidden, and cancel closes each one.
        for (int showing = 1; showing <= 3; showing++) {
            DialogActivity dialog = prompt();
            assertEquals(View.GONE, dialog.findViewById(R.id.dialog_activity_checkbox).getVisibility());
            dialog.findViewById(R.id.dialog_activity_cancel).performClick();
            assertTrue(dialog.isFinishing());
        }
        // The fourth showing reveals the checkbox; ticking it and pressing OK stores the opt-out
        // and starts the download service.
        DialogActivity fourth = prompt();
        CheckBox optOut = fourth.findViewById(R.id.dialog_activity_checkbox);
        assertEquals(View.VISIBLE, optOut.getVisibility());
        optOut.setChecked(true);
        fourth.findViewById(R.id.dialog_activity_ok).performClick();
        assertTrue(fourth.isFinishing());
        assertTrue(fourth.getPreferences(0).getBoolean("not_show_again", false));
        assertEquals(4, fourth.getPreferences(0).getInt("dialog_show_count", 0));
        Intent download = shadowOf(app).getNextStartedService();
        assertEquals(GoDownloadService.class.getName(), download.getComponent().getClassName());

        // Once opted out, the fifth dialog finishes at once without counting itself, so the count
        // stays at 4.
        DialogActivity fifth = prompt();
        assertTrue("opted out: the prompt closes at once", fifth.isFinishing());
        assertEquals(4, fifth.getPreferences(0).getInt("dialog_show_count", 0));
    }

    @Test
    public void promptSwitchesToAnInstalledLauncher() {
        // With the launcher present, the message becomes the switch text and OK launches the
        // launcher and passes this app's package name.
        DeviceApps.install(DeviceApps.LAUNCHER, 200, false);
        DialogActivity dialog = prompt();
        assertEquals(app.getString(R.string.activity_dialog_msg_switch),
                ((TextView) dialog.findViewById(R.id.dialog_activity_msg)).getText().toString());
        dialog.findViewById(R.id.dialog_activity_ok).performClick();
        Intent launched = shadowOf(app).getNextStartedActivity();
        assertEquals(DeviceApps.LAUNCHER, launched.getComponent().getPackageName());
        assertEquals(app.getPackageName(), launched.getStringExtra("package_name"));
        // The default is true, so this only passes if the key was written as false.
        assertFalse(dialog.getPreferences(0).getBoolean("not_show_again", true));
    }
}
