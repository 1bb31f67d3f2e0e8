/*
 * Starts the service with download extras, then polls while idling the main looper, because the
 * transfer runs off it. The served bytes are a fixed pattern, so the file can be compared byte for
 * byte. Both tests read notifications from the service's notification manager and started
 * activities from the shadow application.
 */
package com.sytadex.go.launcherex.gowidget.guide;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.app.resources.StringIds;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * GoDownloadService against a server that the test runs on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Filled with i mod 256, so a truncated or reordered download fails the byte-for-byte
     * comparison.
     */
    private final byte[] apk = new byte[20000];
    private HttpServer server;

    @Before
    public void serve() throws Exception {
        for (int i = 0; i < apk.length; i++) {
            apk[i] = (byte) i;
        }
        // Port 0 lets the system pick a free port; url() reads back the one chosen.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Only this path is served; any other path, such as /missing.apk, matches no context, and
        // the server answers 404.
        server.createContext("/launcher.apk", exchange -> {
            // A fixed length, so the client receives a Content-Length of 20000.
            exchange.sendResponseHeaders(200, apk.length);
            exchange.getResponseBody().write(apk);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private GoDownloadService start(Intent intent) {
        // Runs onCreate and then onStartCommand with flags 0 and start id 1, returning the service
        // instance.
        return Robolectric.buildService(GoDownloadService.class, intent).create().startCommand(0, 1).get();
    }

    private static void await(BooleanSupplier done) throws Exception {
        // Up to 500 rounds of 20 ms, about 10 s. Each round idles the main looper so callbacks
        // posted from the download thread run; the final assert fails if the condition never held.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static List<Notification> notifications(GoDownloadService service) {
        return shadowOf(service.notificationManager).getAllNotifications();
    }

    @Test
    public void downloadsTheFileThenNotifiesAndStartsItsInstall() throws Exception {
        GoDownloadService service = start(new Intent().putExtra("downloadUrl", url("/launcher.apk"))
                .putExtra("downloadFileName", "launcher"));
        // The install activity is the last step, so by then the file and notification are in
        // place.
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        File file = new File(service.downloadDir, "launcher.apk");
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
        assertEquals(Uri.fromFile(file), install.getData());
        // The package-archive MIME type together with the file Uri makes this an install request.
        assertEquals("application/vnd.android.package-archive", install.getType());
        List<Notification> shown = notifications(service);
        assertEquals(1, shown.size());
        // The finished download's notification: text StringIds.b, title the requested file name.
        assertEquals(app.getString(StringIds.b), shadowOf(shown.get(0)).getContentText());
        assertEquals("launcher", shadowOf(shown.get(0)).getContentTitle());
    }

    @Test
    public void aFailingAddressGivesTheFailedNotificationAndEmptyExtrasNothing() throws Exception {
        GoDownloadService service = start(new Intent().putExtra("downloadUrl", url("/missing.apk"))
                .putExtra("downloadFileName", "launcher"));
        // A 404 gives one notification with the failure text, StringIds.c, and no install.
        await(() -> notifications(service).size() == 1
                && app.getString(StringIds.c).equals(shadowOf(notifications(service).get(0)).getContentText()));
        assertNull(shadowOf(app).getNextStartedActivity());

        // A blank URL and no file name should start no transfer.
        GoDownloadService idle = start(new Intent().putExtra("downloadUrl", " "));
        // Gives any background work time to finish before the notifications are counted.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        // The notification manager is shared, so the single entry is the earlier failure, and
        // nothing was added.
        assertEquals("only the failed one", 1, notifications(idle).size());
    }
}
