/*
 * Drives the settings screen end to end: the frame of screen cards, the picture grid with its add
 * cell, drag-to-reorder, edit mode, saving, and the dialogs that depend on the launcher. Each test
 * resets wallpaper state and opens the activity through open(), which sets it up, idles 100 ms and
 * caches the frame and grid views. It then acts through clicks, synthetic touches or lifecycle
 * calls. frameOrder reads the screen list from the activity's wallpaper data rather than from the
 * views, so assertions check the model that gets saved. Counts and names assume the six screen
 * pictures wallpaper_1 to wallpaper_6 present at first open.
 */
package com.go.multiplewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.go.launcher.cropimage.CropImageActivity;
import com.go.multiplewallpaper.drag.CurrentSelectedPicFrame;
import com.go.multiplewallpaper.drag.DragLayer;
import com.sytadex.go.launcherex.gowidget.guide.GoDownloadService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingScreenTest {

    /**
     * A short alias for the package DeviceApps installs.
     */
    static final String LAUNCHER = DeviceApps.LAUNCHER;

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Reassigned by every open(); tests that reopen the screen destroy the previous controller
     * first.
     */
    private ActivityController<MultipleWallpaperSettingActivity> controller;
    private MultipleWallpaperSettingActivity activity;
    private CurrentSelectedPicFrame frame;
    private GridView grid;

    @Before
    public void freshProcess() throws Exception {
        // Runs before each test so wallpaper state from one test does not carry into the next.
        WallpaperHost.resetWallpaperManager();
    }

    private void open(Intent intent) {
        // setup runs create, start, postCreate, resume and visible, so the views are attached and
        // laid out before the lookups below.
        controller = Robolectric.buildActivity(MultipleWallpaperSettingActivity.class, intent).setup();
        activity = controller.get();
        // Runs 100 ms of posted work, which the screen uses to fill its frame and grid.
        idle(100);
        frame = activity.findViewById(R.id.currentSelectedPicFrame);
        grid = activity.findViewById(R.id.allPicGridView);
    }

    private void open() {
        open(new Intent(app, MultipleWallpaperSettingActivity.class));
    }

    /**
     * Advances the main looper's fake clock by ms and runs every message due in that window; no
     * real time passes.
     */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private List<String> frameOrder() {
        List<String> names = new ArrayList<String>();
        // The list holds plain objects, hence the cast to read each picture's drawable name.
        for (Object image : activity.wallpaperData.getAllWallpapers()) {
            names.add(((WallpaperImage) image).getDrawableName());
        }
        return names;
    }

    private void touch(View view, int action, int x, int y) {
        // Down time and event time are both now; the trailing 0 is the meta state.
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Long-presses the card under (x, y) of the drag layer and drags it to each point in turn. */
    private DragLayer drag(int x, int y, int... path) {
        // Coordinates are given to the drag layer, while cardX and cardY measure within the frame.
        DragLayer layer = activity.findViewById(R.id.relativeLayout_drag);
        touch(layer, MotionEvent.ACTION_DOWN, x, y);
        // A second held still passes the long-press timeout, so the drag starts before the first
        // move.
        idle(1000);
        // path is read in x, y pairs, so it must have an even length.
        for (int i = 0; i < path.length; i += 2) {
            touch(layer, MotionEvent.ACTION_MOVE, path[i], path[i + 1]);
        }
        return layer;
    }

    /**
     * Horizontal centre of the card at index, in the frame's own coordinates.
     */
    private int cardX(int index) {
        View card = frame.getChildAt(index);
        return card.getLeft() + card.getWidth() / 2;
    }

    /** Low in the card, below its delete button. */
    private int cardY(int index) {
        View card = frame.getChildAt(index);
        // Five sixths of the way down, e.g. a 60 px card with top 16 gives 16 + 50 = 66.
        return card.getTop() + card.getHeight() * 5 / 6;
    }

    @Test
    public void opensWithOneCardPerScreenPictureAndTheGridPlusItsAddCell() {
        open();
        // Six cards for the six screen pictures; the grid shows those six plus the add cell, so
        // seven.
        assertEquals(6, frame.getChildCount());
        assertEquals(7, grid.getAdapter().getCount());
        // The subtitle carries the limit, nine by default.
        assertTrue(((TextView) activity.findViewById(R.id.currentPicSubtitle)).getText().toString().contains("9"));
        // Nine slots, five to a row: two rows of cards; the grid's seven cells need two rows of four.
        int card = frame.cardHeight;
        // Four cells share 320 px minus 16 of padding and three 6 px gaps: (320 − 16 − 18) / 4 =
        // 286 / 4 = 71 with integer division.
        int cell = (320 - 16 - 3 * 6) / 4;
        assertEquals(2, frame.rowCount);
        // The layer height adds up padding, two card rows with a 6 px gap, 40, padding, and two
        // cell rows with a 6 px gap; with 71 px cells the grid rows alone take 2 × 71 + 6 = 148.
        assertEquals(16 + 2 * card + 6 + 40 + 16 + 2 * cell + 6,
                ((RelativeLayout.LayoutParams) activity.getDragLayer().getLayoutParams()).height);
        assertEquals(2 * cell + 6 + 16 + 40, activity.getDragLayer().getContentHeight());
        assertEquals("the grid block sits under the frame", frame.getBottom(), ((View) grid.getParent()).getTop());

        // The lower limit applies on the next open: only four cards are built and the subtitle
        // shows 4.
        WallpaperManager2.getInstance(app).setLimit(4);
        controller.pause().stop().destroy();
        open();
        assertEquals(4, frame.getChildCount());
        assertTrue(((TextView) activity.findViewById(R.id.currentPicSubtitle)).getText().toString().contains("4"));
    }

    @Test
    public void tappingAGridPictureAddsACardUntilTheFrameIsFull() {
        open();
        // Position 2 is wallpaper_3, already on a card; it is appended again as the seventh card,
        // so repeats are allowed.
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        assertEquals(7, frame.getChildCount());
        assertEquals("wallpaper_3", frameOrder().get(6));

        // At a limit of seven the frame is already full, so the next tap adds nothing and shows
        // the full toast.
        WallpaperManager2.getInstance(app).setLimit(7);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertEquals(7, frame.getChildCount());
        assertEquals(app.getString(R.string.wallpaper_fulled), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void draggingACardOverAnotherSlotReordersTheScreenList() {
        open();
        View first = frame.getChildAt(0);
        // Down on card 0, a move to 10 px left of card 2's centre, then the centre itself twice.
        drag(cardX(0), cardY(0), cardX(2) - 10, cardY(2), cardX(2), cardY(2), cardX(2), cardY(2));
        // reorder renumbers the cards at once: the moved card takes 2, the two it passed 0 and 1.
        assertEquals(2, frame.getChildAt(0).getId());
        assertEquals(0, frame.getChildAt(1).getId());
        assertEquals(1, frame.getChildAt(2).getId());
        // Releasing over slot 2 writes the new order to the model.
        touch(activity.getDragLayer(), MotionEvent.ACTION_UP, cardX(2), cardY(2));
        idle(100);
        assertEquals(List.of("wallpaper_2", "wallpaper_3", "wallpaper_1", "wallpaper_4", "wallpaper_5", "wallpaper_6"),
                frameOrder());
        // The view for wallpaper_1 is the same object, now at index 2, and visible once the drop
        // completes.
        assertSame(first, frame.getChildAt(2));
        assertEquals(View.VISIBLE, first.getVisibility());
    }

    @Test
    public void droppingOffTheFrameLeavesTheOrderAndEndsTheDrag() {
        open();
        View first = frame.getChildAt(0);
        // Moves 5 px right, then 200 px down, off the frame, before releasing.
        DragLayer layer = drag(cardX(0), cardY(0), cardX(0) + 5, cardY(0), cardX(0) + 5, cardY(0) + 200);
        touch(layer, MotionEvent.ACTION_UP, cardX(0) + 5, cardY(0) + 200);
        idle(100);
        assertEquals("wallpaper_1", frameOrder().get(0));
        assertSame(first, frame.getChildAt(0));
        assertEquals(View.VISIBLE, first.getVisibility());
        // Once the floating drag view is removed, two children remain in the layer.
        assertEquals("the drag view is gone", 2, layer.getChildCount());

        // A frame hidden during the drag is no drop target: passing over a slot reorders nothing.
        drag(cardX(0), cardY(0), cardX(0) + 5, cardY(0));
        // The frame is hidden after the drag has begun.
        frame.setVisibility(View.INVISIBLE);
        touch(layer, MotionEvent.ACTION_MOVE, cardX(2), cardY(2));
        touch(layer, MotionEvent.ACTION_MOVE, cardX(2), cardY(2));
        // Card 1 still has id 1, so no renumbering happened.
        assertEquals(1, frame.getChildAt(1).getId());
        touch(layer, MotionEvent.ACTION_UP, cardX(2), cardY(2));
        assertEquals("wallpaper_1", frameOrder().get(0));
    }

    @Test
    public void aCardsDeleteButtonRemovesItFromTheScreenList() {
        open();
        ViewGroup card = (ViewGroup) frame.getChildAt(1);
        // A card's first child is its delete button; pressing it on card 1 removes wallpaper_2 and
        // closes the gap.
        card.getChildAt(0).performClick();
        assertEquals(5, frame.getChildCount());
        assertEquals(List.of("wallpaper_1", "wallpaper_3", "wallpaper_4", "wallpaper_5", "wallpaper_6"), frameOrder());
    }

    @Test
    public void theAddCellPicksCropsAndAddsANewPicture() throws Exception {
        // With this flag set before opening, the grid starts with only the add cell.
        app.getSharedPreferences("MultipleWallpaperSettingActivity", 0).edit()
                .putBoolean("had_delete_all_image", true).commit();
        open();
        assertEquals(1, grid.getAdapter().getCount());
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // The add cell starts a chooser for a result.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, picker.getAction());

        // A solid magenta 640×480 picture, so any pixel of the crop must be magenta.
        Bitmap picked = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        picked.eraseColor(Color.MAGENTA);
        WallpaperDataTest.writePng(app, "picked", picked);
        Uri uri = Uri.fromFile(new File(app.getFilesDir(), "picked.png"));
        // Returning the file's URI as the chooser result makes the activity start the crop for a
        // result.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(uri));

        Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
        ActivityController<CropImageActivity> cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup();
        // Setting up the crop activity runs the whole crop, which has set RESULT_OK by the time
        // setup returns.
        assertEquals(Activity.RESULT_OK, shadowOf(cropper.get()).getResultCode());
        Bitmap written = BitmapFactory.decodeFile(((Uri) crop.getParcelableExtra("output")).getPath());
        // The crop comes out at 320×470, and its centre (160, 235) keeps the source colour.
        assertEquals(320, written.getWidth());
        assertEquals(470, written.getHeight());
        assertEquals(Color.MAGENTA, written.getPixel(160, 235));

        // Handing the crop's own result back completes the add: the grid gains one picture, the
        // flag is cleared and one file is stored.
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, shadowOf(cropper.get()).getResultIntent());
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals(1, ((WallpaperImage) activity.wallpaperData.getSelectedWallpapers().get(0)).getSourceType());
        assertFalse(app.getSharedPreferences("MultipleWallpaperSettingActivity", 0)
                .getBoolean("had_delete_all_image", true));
        assertEquals(1, WallpaperDataTest.names("select_wallpaper").size());
    }

    @Test
    public void editModeDeletesGridPicturesAndBackLeavesIt() throws Exception {
        open();
        // The long-press listener is called directly, so touch timing plays no part.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
        idle(100);
        assertTrue(activity.isEditMode);
        View mark = grid.getChildAt(0).findViewById(R.id.del);
        assertEquals(View.VISIBLE, mark.getVisibility());
        // Position 6, the add cell, shows no delete mark.
        assertEquals(View.GONE, grid.getChildAt(6).findViewById(R.id.del).getVisibility());

        // Deleting position 0 leaves five selected pictures.
        mark.performClick();
        idle(100);
        assertEquals(5, activity.wallpaperData.getSelectedWallpapers().size());

        // In edit mode, back only leaves edit mode and the activity keeps running.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle(100);
        assertFalse(activity.isEditMode);
        assertFalse(activity.isFinishing());
        assertEquals(View.GONE, grid.getChildAt(0).findViewById(R.id.del).getVisibility());

        // Message 2 is sent straight to the activity's handler before the remaining pictures are
        // deleted.
        activity.handler.sendEmptyMessage(2);
        // Deletes the five remaining pictures one at a time, always at position 0, idling so the
        // grid rebinds between clicks.
        for (int left = 5; left > 0; left--) {
            idle(100);
            grid.getChildAt(0).findViewById(R.id.del).performClick();
        }
        idle(100);
        // Emptying the grid sets the flag, so the reopened screen shows only the add cell.
        assertTrue(app.getSharedPreferences("MultipleWallpaperSettingActivity", 0)
                .getBoolean("had_delete_all_image", false));
        controller.pause().stop().destroy();
        open();
        assertEquals(1, grid.getAdapter().getCount());
    }

    @Test
    public void doneSavesTheScreenListForTheEngineAndOpensTheChooser() throws Exception {
        open();
        // A grid picture added, its card deleted and the picture added again stays on the screen.
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        // Steps: add wallpaper_3 as card 6, delete card 6, add wallpaper_3 again, delete card 0
        // (wallpaper_1), leaving 2, 3, 4, 5, 6, 3.
        idle(100);
        ((ViewGroup) frame.getChildAt(6)).getChildAt(0).performClick();
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        idle(100);
        ((ViewGroup) frame.getChildAt(0)).getChildAt(0).performClick();
        assertEquals(6, frame.getChildCount());
        // Done saves the list, finishes the screen and starts the live wallpaper chooser for a
        // result.
        activity.findViewById(R.id.applyButton).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER,
                shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        // The stored names under ScreenCurrentWallpaper must follow the frame order exactly,
        // repeat included.
        assertEquals(List.of("wallpaper_2", "wallpaper_3", "wallpaper_4", "wallpaper_5", "wallpaper_6", "wallpaper_3"),
                WallpaperDataTest.names("ScreenCurrentWallpaper"));

        HostSurface surface = new HostSurface(320, 470);
        MultipleWallpaperEngine engine = WallpaperHost.attach(false, surface);
        engine.onVisibilityChanged(true);
        // A newly attached engine draws from the saved list, whose first entry is wallpaper_2; the
        // centre pixel must be COLOURS[1].
        assertEquals(WallpaperEngineTest.COLOURS[1], surface.bitmap.getPixel(160, 235));
    }

    @Test
    public void doneWithNothingSelectedOnlyToasts() {
        open();
        // Deleting from the last index down keeps the remaining indexes valid as children are
        // removed.
        for (int i = 5; i >= 0; i--) {
            ((ViewGroup) frame.getChildAt(i)).getChildAt(0).performClick();
        }
        activity.findViewById(R.id.applyButton).performClick();
        assertFalse(activity.isFinishing());
        assertEquals(app.getString(R.string.wallpaper_unselected), ShadowToast.getTextOfLatestToast());
        // Nothing is saved, so the six names stored before remain.
        assertEquals(6, WallpaperDataTest.names("ScreenCurrentWallpaper").size());
    }

    @Test
    public void doneWithoutWallpaperScrollShowsTheTipFirstAndStoresItsCheckbox() {
        // With wallpaper_scroll false, Done shows a tip dialog instead of finishing.
        open(new Intent(app, MultipleWallpaperSettingActivity.class).putExtra("wallpaper_scroll", false));
        activity.findViewById(R.id.applyButton).performClick();
        assertFalse(activity.isFinishing());
        Dialog tip = ShadowDialog.getLatestDialog();
        ((CheckBox) tip.findViewById(R.id.dialog_checkbox)).setChecked(true);
        // OK on the tip stores the ticked checkbox as dont_show_again, then finishes.
        tip.findViewById(R.id.dialog_ok).performClick();
        assertTrue(activity.isFinishing());
        assertTrue(activity.getPreferences(0).getBoolean("dont_show_again", false));
    }

    @Test
    public void helpSwapsItsImageAndOffersDownloadOrSwitch() {
        open();
        View help = activity.findViewById(R.id.setting_tips);
        // The default is true, so the help press must have written qa_show_light as false.
        help.performClick();
        assertFalse(activity.getPreferences(0).getBoolean("qa_show_light", true));
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView left = dialog.findViewById(R.id.dialog_activity_ok);
        assertEquals(app.getString(R.string.activity_dialog_btn_download), left.getText().toString());
        // With no store app and no launcher, the left button starts the download service with the
        // download URL.
        left.performClick();
        Intent download = shadowOf(app).getNextStartedService();
        assertEquals(GoDownloadService.class.getName(), download.getComponent().getClassName());
        assertEquals(app.getString(R.string.download_url), download.getStringExtra("downloadUrl"));

        // With a store app the store page opens instead.
        ComponentName store = new ComponentName("com.android.vending", "com.android.vending.Store");
        // Registering an activity for VIEW intents on the market scheme makes the same button open
        // the store page, and no service starts.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(store);
        IntentFilter market = new IntentFilter(Intent.ACTION_VIEW);
        market.addCategory(Intent.CATEGORY_DEFAULT);
        market.addDataScheme("market");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(store, market);
        help.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_activity_ok).performClick();
        assertEquals("market", shadowOf(app).getNextStartedActivity().getData().getScheme());
        assertNull(shadowOf(app).getNextStartedService());

        // Once the launcher is installed, the button reads switch and launches it.
        DeviceApps.install(LAUNCHER, 200, false);
        help.performClick();
        left = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_activity_ok);
        assertEquals(app.getString(R.string.activity_dialog_btn_switch), left.getText().toString());
        left.performClick();
        assertEquals(LAUNCHER, shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void anOldLauncherOnASupportedDeviceIsAskedToUpdateOnce() {
        // Version 168 installed with the HOME filter brings up the update dialog when the screen
        // opens.
        DeviceApps.install(LAUNCHER, 168, true);
        open();
        Dialog update = ShadowDialog.getLatestDialog();
        TextView dismiss = update.findViewById(R.id.dialog_activity_cancel);
        assertEquals("Close", dismiss.getText().toString());
        // Home and back: the saved state keeps the dialog from reopening; the unticked answer stays.
        Bundle saved = new Bundle();
        // The state is saved between pause and stop, as the framework does when going home.
        controller.pause().saveInstanceState(saved).stop().restart().start().resume();
        assertFalse(saved.getBoolean("need_to_show_327_dialog", true));
        dismiss.performClick();
        // Dismissed unticked, show_327_dialog stays true, so the next open shows the dialog again.
        assertTrue(activity.getPreferences(0).getBoolean("show_327_dialog", false));
        controller.pause().stop().destroy();

        open();
        update = ShadowDialog.getLatestDialog();
        assertTrue(update.isShowing());
        ((CheckBox) update.findViewById(R.id.dialog_activity_checkbox)).setChecked(true);
        update.findViewById(R.id.dialog_activity_cancel).performClick();
        // Dismissed with the box ticked, the answer is stored as false.
        assertFalse(activity.getPreferences(0).getBoolean("show_327_dialog", true));
        controller.pause().stop().destroy();

        // Clearing the activity's preferences makes the dialog show again; OK then stores true and
        // starts the download service.
        activity.getPreferences(0).edit().clear().commit();
        open();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_activity_ok).performClick();
        assertTrue(activity.getPreferences(0).getBoolean("show_327_dialog", false));
        assertEquals(GoDownloadService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void backHomeAndTitleReleaseAndFinishWhileRotationKeepsTheList() {
        open();
        ((ViewGroup) frame.getChildAt(0)).getChildAt(0).performClick();
        // recreate destroys and rebuilds the activity as a configuration change does; the deleted
        // card stays deleted.
        controller.recreate();
        activity = controller.get();
        frame = activity.findViewById(R.id.currentSelectedPicFrame);
        assertEquals(5, frame.getChildCount());
        assertEquals("wallpaper_2", frameOrder().get(0));

        // Back finishes the screen and releases the wallpaper lists, so getAllWallpapers returns
        // null.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
        assertNull(activity.wallpaperData.getAllWallpapers());
        open();
        // Home finishes the screen too, and so does the title image, which also leaves the
        // selected list null.
        activity.onKeyDown(KeyEvent.KEYCODE_HOME, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HOME));
        assertTrue(activity.isFinishing());
        open();
        activity.findViewById(R.id.settingTitleImage).performClick();
        assertTrue(activity.isFinishing());
        assertNull(activity.wallpaperData.getSelectedWallpapers());
    }
}
