/*
 * Checks the wallpaper data layer under Robolectric with native graphics: deleting rows from the
 * database wrapper, how WallpaperManager2 fills, trims and rebuilds its screen table and its
 * selection table against a limit, and how WallpaperImage loads and sizes bitmaps. Each test first
 * clears the manager singleton, then calls the manager. It then reads rows back through the static
 * names helper, which opens its own database handle. That helper and writePng are also the hooks
 * other tests use to inspect tables and to place picture files where WallpaperImage reads them.
 */
package com.go.multiplewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.go.multiplewallpaper.util.db.WallpaperDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperDataTest {

    /**
     * The application Robolectric builds for the running test; the manager and database are
     * created against it.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private WallpaperManager2 manager;

    @Before
    public void setUp() throws Exception {
        // Must come before getInstance, or getInstance would return the manager cached by an
        // earlier test, with its limit and loaded lists.
        WallpaperHost.resetWallpaperManager();
        manager = WallpaperManager2.getInstance(app);
    }

    /** The plug_pic_name column of a table, in _id order. */
    static List<String> names(String table) {
        // A separate handle, so the read sees what the manager or test committed to the database
        // file; both cursor and database are closed before returning.
        WallpaperDatabase database = new WallpaperDatabase(RuntimeEnvironment.getApplication());
        database.open();
        Cursor cursor = database.query(table);
        List<String> names = new ArrayList<String>();
        while (cursor.moveToNext()) {
            // getColumnIndexOrThrow makes a missing column fail the test instead of yielding index
            // -1.
            names.add(cursor.getString(cursor.getColumnIndexOrThrow("plug_pic_name")));
        }
        cursor.close();
        database.close();
        return names;
    }

    static void writePng(Application app, String name, Bitmap bitmap) throws Exception {
        // The file is name.png in the files directory; WallpaperImage(app, name) reads it from
        // there, as the last test shows. The try block closes the stream even if compress fails.
        try (FileOutputStream out = new FileOutputStream(new File(app.getFilesDir(), name + ".png"))) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void databaseDeletesByPositionAndRebuildsTables() {
        WallpaperDatabase database = new WallpaperDatabase(app);
        database.open();
        String table = "select_wallpaper";
        // Same schema the selection table uses, so insertImage and deleteImage see the columns
        // they expect.
        database.createTable(table, "create table select_wallpaper(_id integer primary key autoincrement, image_type integer, resoure_id integer, path_name text, plug_package_name text, plug_pic_name text );");
        for (String name : new String[] { "a", "b", "c" }) {
            database.insertImage(table, new WallpaperImage(app, "pkg", name));
        }
        // The second argument is a position among the current rows, not an _id: deleting 2 removes
        // "b" and returns 1; two rows remain, so position 3 matches nothing and returns 0 even
        // though "c" still has _id 3.
        assertEquals(1, database.deleteImage(table, 2));
        assertEquals(0, database.deleteImage(table, 3));
        // Closed before names() opens its own handle on the same file.
        database.close();
        assertEquals(List.of("a", "c"), names(table));
    }

    @Test
    public void reloadTrimsTheScreenTableToThePositiveLimitFromTheEnd() throws Exception {
        manager.setLimit(3);
        // reload is private, so it is reached through reflection; setAccessible is required before
        // invoke.
        Method reload = WallpaperManager2.class.getDeclaredMethod("reload");
        reload.setAccessible(true);
        reload.invoke(manager);
        // Six defaults trimmed from the end to the limit of 3: wallpaper_4 to wallpaper_6 go, the
        // first three stay.
        assertEquals(3, manager.getScreenCount());
        assertEquals(List.of("wallpaper_1", "wallpaper_2", "wallpaper_3"), names("ScreenCurrentWallpaper"));
    }

    @Test
    public void refreshAllCopiesUpToTheLimitAndKeepsAnEmptiedSelectionEmpty() {
        manager.setLimit(2);
        manager.refreshAll();
        // The copy stops at the limit: 2 of the 6 defaults.
        assertEquals(2, manager.getAllWallpapers().size());
        manager.setLimit(10);
        manager.refreshAll();
        // With a limit of 10 only the 6 defaults exist, so the count is the smaller of limit and
        // 6.
        assertEquals(6, manager.getAllWallpapers().size());
        assertEquals(6, manager.getSelectedWallpapers().size());

        // This flag records that the user emptied the selection; refreshAll must then not refill
        // it.
        app.getSharedPreferences("MultipleWallpaperSettingActivity", 0).edit()
                .putBoolean("had_delete_all_image", true).commit();
        // release drops what the manager has loaded, so the next refreshAll reads the flag and
        // tables again.
        manager.release();
        manager.refreshAll();
        assertEquals(0, manager.getSelectedWallpapers().size());
        assertEquals(List.of(), names("select_wallpaper"));
    }

    @Test
    public void savingRebuildsTheScreenTableWithoutTheRemovedPictures() {
        manager.refreshAll();
        ArrayList removed = new ArrayList();
        // Index 1 is wallpaper_2, the second default, so it is the one missing from the rebuilt
        // table.
        removed.add(manager.getAllWallpapers().get(1));
        manager.saveScreenWallpapers(removed);
        assertEquals(5, manager.getScreenCount());
        assertEquals(List.of("wallpaper_1", "wallpaper_3", "wallpaper_4", "wallpaper_5", "wallpaper_6"),
                names("ScreenCurrentWallpaper"));
    }

    @Test
    public void imagesLoadFromResourceFileAndPackageAndFitTheirTarget() throws Exception {
        Bitmap resource = new WallpaperImage(app, R.drawable.wallpaper_4).getBitmap();
        // COLOURS is zero-based, so wallpaper_4 is COLOURS[3].
        assertEquals(WallpaperEngineTest.COLOURS[3], resource.getPixel(25, 35));
        // With a first argument of 0 the result has exactly the requested width and height.
        Bitmap resourceThumbnail = new WallpaperImage(app, R.drawable.wallpaper_4).getScaledBitmap(0, 32, 48);
        assertEquals(32, resourceThumbnail.getWidth());
        assertEquals(48, resourceThumbnail.getHeight());
        // The two-string constructor finds the drawable by name in the given package, here the app
        // itself.
        Bitmap thumbnail = new WallpaperImage(app, app.getPackageName(), "wallpaper_4").getScaledBitmap(0, 50, 70);
        assertEquals(50, thumbnail.getWidth());
        assertEquals(70, thumbnail.getHeight());

        WallpaperImage plugin = new WallpaperImage(app, app.getPackageName(), "wallpaper_5");
        Bitmap screen = plugin.getBitmap();
        // Full-size bitmaps come out at 320 by 470, the same size as the engine tests' surface.
        assertEquals(320, screen.getWidth());
        assertEquals(470, screen.getHeight());
        assertEquals(WallpaperEngineTest.COLOURS[4], screen.getPixel(10, 10));
        Bitmap preview = plugin.getScaledBitmap(1, 40, 40);
        // With a first argument of 1 the first scaled bitmap is kept and returned again, whatever
        // size is asked for later.
        assertSame(preview, plugin.getScaledBitmap(1, 80, 80));
        // An unknown name gives null rather than an exception.
        assertNull(new WallpaperImage(app, app.getPackageName(), "missing").getBitmap());

        // Larger than the screen: only cropped about the centre, x 40..359 of the source.
        Bitmap large = Bitmap.createBitmap(400, 600, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(large);
        canvas.drawColor(Color.BLUE);
        canvas.clipRect(0, 0, 100, 600);
        // Only the left strip, source x 0 to 99, is red; the rest stays blue.
        canvas.drawColor(Color.RED);
        writePng(app, "large", large);
        Bitmap cropped = new WallpaperImage(app, "large").getBitmap();
        assertEquals(320, cropped.getWidth());
        assertEquals(470, cropped.getHeight());
        // With a crop offset of 40, cropped x 59 is source x 99, the last red column, and cropped
        // x 61 is source x 101, blue.
        assertEquals(Color.RED, cropped.getPixel(59, 200));
        assertEquals(Color.BLUE, cropped.getPixel(61, 200));
    }
}
