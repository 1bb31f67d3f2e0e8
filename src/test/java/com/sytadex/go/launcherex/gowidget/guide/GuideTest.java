/*
 * Covers GuideMainActivity's paging, buttons and dialogs, and ViewPageGoLockerActivity's
 * auto-scrolling promo pager, store links, toasts and the alarm set on destroy. Installed packages
 * are simulated with DeviceApps.install, and each launch is read back from the shadow
 * application's queue of started activities. Some of this work runs on real-time timers or
 * background threads, so those tests sleep in real time and then idle the main looper, or poll
 * isFinishing.
 */
package com.sytadex.go.launcherex.gowidget.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.app.resources.StringIds;
import com.app.resources.ViewIds;
import com.go.multiplewallpaper.DeviceApps;
import com.go.multiplewallpaper.MultipleWallpaperSettingActivity;
import com.go.multiplewallpaper.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GuideTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private static void idle() {
        // Runs main-looper tasks already due without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ActivityController<GuideMainActivity> guide(boolean fromSystemList) {
        // The three drawables become the guide's pages; is_sys_list selects the behaviour checked
        // in the wallpaper-button test.
        Intent intent = new Intent(app, GuideMainActivity.class)
                .putExtra("package_name", app.getPackageName())
                .putExtra("image_list", new int[] { R.drawable.z_guide1, R.drawable.z_guide2, R.drawable.z_guide3 })
                .putExtra("is_sys_list", fromSystemList);
        // setup() carries the activity through create, start, resume and visible.
        return Robolectric.buildActivity(GuideMainActivity.class, intent).setup();
    }

    @Test
    public void guidePagesAdvanceEveryTwoSecondsWhileAutoScrollHolds() throws Exception {
        ActivityController<GuideMainActivity> controller = guide(false);
        GuideMainActivity activity = controller.get();
        assertEquals(3, activity.viewPager.getAdapter().getCount());
        // Paging runs on real time, not the looper clock, so the test really waits; 2.6 s allows
        // one 2 s step.
        Thread.sleep(2600);
        idle();
        assertEquals(1, activity.viewPager.getCurrentItem());
        // currentPage is already 2 while the pager shows item 1.
        assertEquals(2, activity.currentPage);
        activity.autoScroll = false;
        // With autoScroll off, message 4 leaves the pager at item 1.
        activity.messageHandler.sendEmptyMessage(4);
        idle();
        assertEquals(1, activity.viewPager.getCurrentItem());
        activity.autoScroll = true;
        activity.messageHandler.sendEmptyMessage(4);
        activity.messageHandler.sendEmptyMessage(4);
        idle();
        // Two messages with autoScroll on move 1 to 2, then wrap to 0 after the third page.
        assertEquals(0, activity.viewPager.getCurrentItem());
        controller.pause().stop().destroy();
        // Tearing down the activity clears running.
        assertFalse(activity.running);
    }

    @Test
    public void guideButtonOffersTheStoreOrTheWebPageOrFinishes() {
        GuideMainActivity activity = guide(false).get();
        activity.findViewById(R.id.guide_button).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // With no store installed, the positive button opens the web page and finishes.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("http://files.example/dynamic/theme/index.html", shadowOf(app).getNextStartedActivity().getDataString());
        assertTrue(activity.isFinishing());

        // Once the store package is installed, the same button opens a store search aimed at that
        // package.
        DeviceApps.install("com.android.vending", 1, false);
        activity = guide(false).get();
        activity.findViewById(R.id.guide_button).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent market = shadowOf(app).getNextStartedActivity();
        assertEquals("market://search?q=pname:com.go.launcherpad", market.getDataString());
        assertEquals("com.android.vending", market.getPackage());

        activity = guide(false).get();
        activity.findViewById(R.id.guide_button).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void guideButtonOpensAnInstalledLauncherAndFinishes() throws Exception {
        // With this launcher installed at version 200, the guide button opens it without a dialog,
        // off the main thread; hence the real-time polling of isFinishing for up to 2 s.
        DeviceApps.install(DeviceApps.LAUNCHER, 200, false);
        GuideMainActivity activity = guide(false).get();
        activity.findViewById(R.id.guide_button).performClick();
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            Thread.sleep(20);
        }
        assertTrue(activity.isFinishing());
        Intent launched = shadowOf(app).getNextStartedActivity();
        assertEquals(DeviceApps.LAUNCHER, launched.getComponent().getPackageName());
        // The launcher is told which package sent it.
        assertEquals(app.getPackageName(), launched.getStringExtra("package_name"));
    }

    @Test
    public void launchButtonOpensTheFirstLauncherFoundAndOnlyThenFinishes() {
        GuideMainActivity activity = guide(false).get();
        // With no launcher installed, the button does nothing and the activity stays open.
        activity.findViewById(R.id.guide_launch).performClick();
        idle();
        assertFalse(activity.isFinishing());

        DeviceApps.install("com.go.launcherpad", 1, false);
        activity.findViewById(R.id.guide_launch).performClick();
        idle();
        assertTrue(activity.isFinishing());
        assertEquals("com.go.launcherpad", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());

        // With both launchers installed, DeviceApps.LAUNCHER is chosen over the other.
        DeviceApps.install(DeviceApps.LAUNCHER, 1, false);
        activity = guide(false).get();
        activity.findViewById(R.id.guide_launch).performClick();
        idle();
        assertEquals(DeviceApps.LAUNCHER, shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void wallpaperButtonOpensTheSettingsUnlessOpenedFromTheSystemList() {
        GuideMainActivity activity = guide(false).get();
        activity.findViewById(R.id.guide_wallpaper).performClick();
        assertEquals(MultipleWallpaperSettingActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());

        activity = guide(true).get();
        activity.findViewById(R.id.guide_wallpaper).performClick();
        // Opened from the system list, the button only finishes.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void promoPagerCountsItsPagesScrollsToTheEndAndOpensTheStore() {
        ActivityController<ViewPageGoLockerActivity> controller =
                Robolectric.buildActivity(ViewPageGoLockerActivity.class).setup();
        ViewPageGoLockerActivity activity = controller.get();
        // Holds the auto-scroll still while the dots are counted.
        activity.scrollFinished = true;
        LinearLayout indicators = activity.findViewById(ViewIds.f);
        assertEquals("the 't' value is no page", 3, indicators.getChildCount());
        int current = 0;
        for (int i = 0; i < 3; i++) {
            current += indicators.getChildAt(i).isEnabled() ? 0 : 1;
        }
        assertEquals("only the current page's indicator is disabled", 1, current);

        activity.scrollFinished = false;
        // Each autoScroll call moves one step until it sets scrollFinished.
        while (!activity.scrollFinished) {
            activity.autoScroll();
        }
        android.support.v4.view.ViewPager pager = activity.findViewById(ViewIds.n);
        assertEquals(31, pager.getCurrentItem());
        // Item 31 maps to dot 31 % 3 = 1, which is the only disabled one.
        assertFalse(indicators.getChildAt(31 % 3).isEnabled());
        assertTrue(indicators.getChildAt(0).isEnabled());

        ViewGroup page = (ViewGroup) pager.getChildAt(0);
        // Tapping the visible page opens the store, finishes and stops autoPlay.
        page.getChildAt(0).performClick();
        Intent store = shadowOf(app).getNextStartedActivity();
        assertTrue(store.getDataString().startsWith("market://details?id=com.jiubang.goscreenlock"));
        assertTrue(activity.isFinishing());
        assertFalse(activity.autoPlay);

        controller.pause().stop().destroy();
        AlarmManager alarms = (AlarmManager) app.getSystemService(android.content.Context.ALARM_SERVICE);
        // The alarm scheduled on destroy carries a PendingIntent; its saved intent holds the check
        // action.
        Intent check = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals("com.sytadex.go.launhcerex.action.check_golauncherex_exist", check.getAction());
    }

    @Test
    public void theHostOpensThePromoPagerWhoseFirstStepShowsAPagePictureInStepWithItsDot() throws Exception {
        ComponentName promo = new ComponentName(app, ViewPageGoLockerActivity.class);
        // The page must be exported for the host to open it.
        assertTrue(app.getPackageManager().getActivityInfo(promo, 0).exported);
        ActivityController<ViewPageGoLockerActivity> controller =
                Robolectric.buildActivity(ViewPageGoLockerActivity.class, new Intent().setComponent(promo)).create();
        ViewPageGoLockerActivity activity = controller.get();
        android.support.v4.view.ViewPager pager = activity.findViewById(ViewIds.n);
        // The first auto-scroll step comes before the first layout.
        for (int i = 0; i < 200 && pager.getCurrentItem() != 16; i++) {
            Thread.sleep(10);
            idle();
        }
        activity.scrollFinished = true;
        assertEquals(0, pager.getWidth());
        // Width exists only after the activity has been made visible and laid out.
        controller.start().resume().visible();
        idle();
        int width = pager.getWidth();
        assertTrue(width > 0);
        // Item 16 maps to dot 16 % 3 = 1.
        assertFalse(((LinearLayout) activity.findViewById(ViewIds.f)).getChildAt(16 % 3).isEnabled());
        int[] pictures = { R.drawable.golocker_1, R.drawable.golocker_2, R.drawable.golocker_3 };
        int inView = 0;
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // Distance from the scroll position in page widths; for example, a shift of -1 is item
            // 15, whose picture is pictures[15 % 3] = golocker_1.
            int shift = (page.getLeft() - pager.getScrollX()) / width;
            inView += shift == 0 ? 1 : 0;
            assertEquals(pictures[(16 + shift) % 3],
                    shadowOf(page.findViewById(ViewIds.h).getBackground()).getCreatedFromResId());
        }
        assertEquals("page 16 is in view", 1, inView);
    }

    @Test
    public void promoPagerToastsWhileDownloadingAndWithoutAStore() {
        ViewPageGoLockerActivity activity = Robolectric.buildActivity(ViewPageGoLockerActivity.class).setup().get();
        activity.scrollFinished = true;
        // startActivity now throws when no activity resolves, so with no store the click falls
        // back to the StringIds.n toast and auto-play continues.
        shadowOf(app).checkActivities(true);
        activity.findViewById(ViewIds.a).performClick();
        assertEquals(app.getString(StringIds.n), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.autoPlay);

        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, GoDownloadService.class);
        // A GoDownloadService listed as running makes the click show StringIds.e instead and keeps
        // the page open.
        shadowOf((ActivityManager) app.getSystemService(android.content.Context.ACTIVITY_SERVICE))
                .setServices(List.of(running));
        activity.findViewById(ViewIds.a).performClick();
        assertEquals(app.getString(StringIds.e), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
