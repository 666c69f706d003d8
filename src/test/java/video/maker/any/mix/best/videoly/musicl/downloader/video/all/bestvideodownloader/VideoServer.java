/*
 * Serves test downloads over HTTP from its own threads while the test thread drives Robolectric's
 * main looper. Each video handler reads the hold latch between the two halves of its body, which
 * is how a test pauses a download at 50% and later releases it. stop opens the latch so held
 * handlers can end. waitFor and notificationTitle are the static helpers tests use to step the
 * looper and read the app's download notification.
 */
package video.maker.any.mix.best.videoly.musicl.downloader.video.all.bestvideodownloader;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Test helper: a local HTTP server on 127.0.0.1 that serves /video.mp4 (video/mp4, SIZE bytes) and
 * /page.html, and answers 404 to anything else. While hold is closed, a video response stops after
 * its first half.
 */
class VideoServer {
    /**
     * 512000 bytes shows as 500KB in binary units; each half is 256000.
     */
    static final int SIZE = 512000;
    /**
     * It starts at count 0, so responses run straight through unless a test sets a closed latch.
     * It is volatile so handler threads see the latch a test assigns.
     */
    volatile CountDownLatch hold = new CountDownLatch(0);
    private final HttpServer server;

    VideoServer() throws IOException {
        // Port 0 lets the system pick a free port, which url reads back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Daemon threads keep a handler still waiting on hold from keeping the JVM alive.
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r);
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/video.mp4", exchange -> {
            exchange.getResponseHeaders().set("Content-Type", "video/mp4");
            exchange.sendResponseHeaders(200, SIZE);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(new byte[SIZE / 2]);
                out.flush();
                // The wait is bounded at 10 seconds, so a latch that is never released still lets
                // the response finish.
                hold.await(10, TimeUnit.SECONDS);
                out.write(new byte[SIZE / 2]);
            } catch (IOException | InterruptedException e) {
                // the client went away
            }
        });
        server.createContext("/page.html", exchange -> {
            exchange.getResponseHeaders().set("Content-Type", "text/html");
            // A length of -1 sends the headers with no body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
    }

    String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    void stop() {
        // The latch is opened first so held handlers finish before the server stops.
        hold.countDown();
        server.stop(0);
    }

    /** Runs the main looper until done holds, for up to 10 seconds. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idling the main looper runs the messages that download threads post, so handlers and
            // views update between checks.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    /** Title of DownManager's notification, or null. */
    static String notificationTitle(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(160604);
        return notification == null ? null : String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE));
    }
}
