/*
 * Runs real downloads under Robolectric. Each test queues a URL through MainActivity's download
 * dialog, the app fetches it from a VideoServer on the loopback address, and waitFor steps the
 * main looper until the queue, list, files or notification reach the expected state. The server's
 * hold latch freezes a video body halfway. That lets a test look at a running download, queue
 * another behind it or cancel it. DownManager's static manager and handler are cleared before each
 * test, and some tests install a handler of their own.
 */
package video.maker.any.mix.best.videoly.musicl.downloader.video.all.bestvideodownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static video.maker.any.mix.best.videoly.musicl.downloader.video.all.bestvideodownloader.VideoServer.notificationTitle;
import static video.maker.any.mix.best.videoly.musicl.downloader.video.all.bestvideodownloader.VideoServer.waitFor;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import video.maker.any.mix.best.videoly.musicl.downloader.video.all.bestvideodownloader.common.Common;

/** Downloads from a local server, queued from the download dialog as a user queues them. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    private MainActivity activity;
    private VideoServer server;

    @Before
    public void start() throws Exception {
        // DownManager keeps these in static fields, so both are cleared before the new activity is
        // built instead of carrying over from the previous test.
        DownManager.downloadManager = null;
        DownManager.setHandler(null);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        server = new VideoServer();
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Opens the dialog for url, types name and presses Download. */
    private void download(String url, String name) {
        activity.showDownloadDialog(true, url);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_save)).setText(name);
        // Going through the name field and the Download button runs the dialog's own naming and
        // queueing, as a tap would.
        dialog.findViewById(R.id.layout_download).performClick();
    }

    private ListView openDownloadsTab() throws InterruptedException {
        activity.findViewById(R.id.downloads).performClick();
        // The tab appears through a fragment transaction, so the looper runs until downloads_frag
        // exists before its list is looked up.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("downloads_frag") != null);
        return (ListView) activity.findViewById(R.id.list);
    }

    private static String rowText(ListView list, int position, int id) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void downloadsTabFollowsTheQueueThenShowsVideos() throws Exception {
        ListView list = openDownloadsTab();
        // first keeps the latch that holds the first response, because hold is replaced before
        // that latch is released.
        CountDownLatch first = server.hold = new CountDownLatch(1);
        download(server.url("/video.mp4"), "clip");
        // The server sends 256000 of 512000 bytes and then waits, so progress stalls near 50.
        // Reaching 40 shows the download is running and held.
        waitFor(() -> DownManager.linkedList.get(0).getProgress() >= 40);
        assertEquals("clip.mp4", rowText(list, 0, R.id.txt_name));
        assertEquals("500KB", rowText(list, 0, R.id.txt_size));
        // The exact percent depends on timing, so only its digits-over-100 form is checked.
        assertTrue(rowText(list, 0, R.id.txt_percent).matches("[0-9]+/100"));
        assertEquals("Download started", notificationTitle(activity));

        download(server.url("/video.mp4"), "clip2");
        assertEquals("In queue", rowText(list, 1, R.id.txt_percent));
        assertEquals("2", MainActivity.badge.getText().toString());
        // A new closed latch is set before the first is released, so the second response also
        // stops halfway once it starts.
        server.hold = new CountDownLatch(1);
        first.countDown();
        waitFor(() -> DownManager.linkedList.get(1).getProgress() >= 40);
        assertEquals(2, DownManager.linkedList.get(0).getStatus());

        server.hold.countDown();
        // After the last download the app moves to the Videos tab, and that fragment being added
        // marks the queue's work as done.
        waitFor(() -> {
            Fragment videos = activity.getSupportFragmentManager().findFragmentByTag("videos_frag");
            return videos != null && videos.isAdded();
        });
        assertEquals(0, list.getAdapter().getCount());
        // Both files hold all 512000 bytes, so each held response was finished after its release.
        assertEquals(VideoServer.SIZE, new File(Common.getVideoDir(activity), "clip.mp4").length());
        assertEquals(VideoServer.SIZE, new File(Common.getVideoDir(activity), "clip2.mp4").length());
        assertEquals("Download complete", notificationTitle(activity));
        assertEquals(View.GONE, MainActivity.badge.getVisibility());
    }

    @Test
    public void cancelStopsTheRunningDownload() throws Exception {
        ListView list = openDownloadsTab();
        server.hold = new CountDownLatch(1);
        download(server.url("/video.mp4"), "");
        waitFor(() -> DownManager.linkedList.get(0).getProgress() >= 40);

        // This is DownloadFragment's cancel button acting on the held item. The list empties and
        // the notification reports the cancel.
        activity.findViewById(R.id.cancel).performClick();
        waitFor(() -> list.getAdapter().getCount() == 0);
        assertEquals("Download cancelled", notificationTitle(activity));
        assertEquals(View.GONE, MainActivity.badge.getVisibility());
    }

    @Test
    public void dialogCancelsOrQueuesUnderItsDefaultNameAndAFailureIsTold() throws Exception {
        activity.showDownloadDialog(true, server.url("/missing.mp4"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.layout_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(0, DownManager.linkedList.size());

        download(server.url("/missing.mp4"), "");
        // /missing.mp4 gets a 404. The empty field's hint is the generated name (HVD_, digits,
        // .mp4), and the queued item takes that name.
        String hint = dialogHint();
        assertTrue(hint.matches("HVD_[0-9]+\\.mp4"));
        assertEquals(hint, DownManager.linkedList.get(0).getName());
        waitFor(() -> DownManager.linkedList.isEmpty());
        assertEquals("Download failed", notificationTitle(activity));
        assertEquals(View.GONE, MainActivity.badge.getVisibility());
    }

    @Test
    public void aNameThatLeavesTheFolderFails() throws Exception {
        // The name ../x would leave the download folder, so the download must fail and no x.mp4
        // may appear in the parent folder.
        download(server.url("/video.mp4"), "../x");
        waitFor(() -> DownManager.linkedList.isEmpty());
        assertEquals("Download failed", notificationTitle(activity));
        assertFalse(new File(Common.getVideoDir(activity), "../x.mp4").exists());
    }

    @Test
    public void progressIsReportedInTwoPercentSteps() throws Exception {
        List<Integer> steps = new ArrayList<>();
        // This handler replaces the fragment's one, which is never created here because the tab is
        // not opened, and it keeps only progress reports (code 12).
        DownManager.setHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 12) {
                    steps.add(msg.arg2);
                }
            }
        });
        download(server.url("/video.mp4"), "steps");
        waitFor(() -> DownManager.linkedList.isEmpty());
        // Progress 0, 2, 4 … 100 makes 51 reports; hold is open here, so the body arrives without
        // a pause.
        assertEquals(51, steps.size());
        for (int i = 0; i < steps.size(); i++) {
            assertEquals(2 * i, (int) steps.get(i));
        }
    }

    @Test
    public void secondBatchLoadsAFullScreenAdThatItsEndShows() throws Exception {
        SharedPreferences prefs = activity.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        download(server.url("/missing.mp4"), "first");
        waitFor(() -> DownManager.linkedList.isEmpty());
        assertEquals(1, prefs.getInt("download_count", 0));

        // Even the failed first download counted (1). The second loads the ad when queued, its end
        // shows the ad, and the count restarts at 0.
        download(server.url("/video.mp4"), "second");
        assertTrue(DownManager.mInterstitialAd.isLoaded());
        waitFor(() -> DownManager.linkedList.isEmpty());
        assertFalse(DownManager.mInterstitialAd.isLoaded());
        assertEquals(0, prefs.getInt("download_count", 0));
    }

    private String dialogHint() {
        return ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edt_save)).getHint().toString();
    }

    @Test
    public void aVideoResourceOpensTheDialogAndOtherLinksLoad() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        WebViewClient client = shadowOf(activity.mWebView).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(activity.mWebView, server.url("/page.html")));
        assertEquals(server.url("/page.html"), shadowOf(activity.mWebView).getLastLoadedUrl());

        client.onLoadResource(activity.mWebView, server.url("/video.mp4"));
        long end = System.currentTimeMillis() + 10000;
        // This loop sleeps without idling the main looper, unlike waitFor, so the message for the
        // video stays pending while a second resource arrives.
        while (!activity.downloadHandler.hasMessages(0)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
        // the page loads another candidate before the message is handled
        client.onLoadResource(activity.mWebView, server.url("/other.3gp"));
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        // Once the looper runs, the dialog offers the first candidate's .mp4 name, not the .3gp
        // seen after it.
        assertTrue(dialogHint().endsWith(".mp4"));
    }

    @Test
    public void aVideoLinkAsksForStorageThenOpensTheDialog() throws Exception {
        // Storage is not granted here, so a video link makes the activity ask with request code 1
        // and shows no dialog yet.
        shadowOf(activity.mWebView).getWebViewClient().shouldOverrideUrlLoading(activity.mWebView, server.url("/video.mp4"));
        waitFor(() -> shadowOf(activity).getLastRequestedPermission() != null);
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertNull(ShadowDialog.getLatestDialog());
        shadowOf(activity.mWebView).getWebViewClient().onLoadResource(activity.mWebView, server.url("/other.3gp"));

        // Answering request 1 with a grant opens the dialog for the earlier .mp4 link, not for the
        // .3gp loaded meanwhile.
        activity.onRequestPermissionsResult(1, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_GRANTED});
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(dialogHint().endsWith(".mp4"));
    }
}
