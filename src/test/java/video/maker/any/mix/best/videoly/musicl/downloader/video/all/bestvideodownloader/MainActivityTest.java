/*
 * Exercises MainActivity's screen jobs under Robolectric with no download: the tiles, the address
 * bar, refresh, home, back, the tabs and the WebView callbacks. Each test clears DownManager's
 * static manager and Common.SITE and builds a fresh activity. It then acts on real views and
 * checks the shadow WebView's last loaded URL, the latest alert, view visibility and the
 * SharedPreferences counters.
 */
package video.maker.any.mix.best.videoly.musicl.downloader.video.all.bestvideodownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import video.maker.any.mix.best.videoly.musicl.downloader.video.all.bestvideodownloader.common.Common;

/** Jobs of MainActivity that need no download. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity activity;
    private WebView web;
    private EditText address;

    @Before
    public void start() {
        DownManager.downloadManager = null;
        // Common.SITE is static and set by onPageFinished. Clearing it keeps one test's page from
        // changing how refresh behaves in the next.
        Common.SITE = "";
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        web = activity.mWebView;
        address = (EditText) activity.findViewById(R.id.et_weburl);
    }

    private String loaded() {
        return shadowOf(web).getLastLoadedUrl();
    }

    private static String alertMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void startShowsMainScreenAndQueueBadge() {
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_notice).getVisibility());
        assertEquals("Tubidy", ((TextView) activity.findViewById(R.id.l16)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.et_weburl).getVisibility());
        assertEquals(View.GONE, MainActivity.badge.getVisibility());

        // The badge is a static view set when an activity is set up, so an item is queued and a
        // second activity is built to show the count 1.
        DownManager.addItem(new DownItem());
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(View.VISIBLE, MainActivity.badge.getVisibility());
        assertEquals("1", MainActivity.badge.getText().toString());
    }

    private void openTab(int id) {
        activity.findViewById(id).performClick();
        // Tab switches go through the main looper, so it is idled before the new fragment's views
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void videosTabListsTheFolderAndPlaysTheTappedFile() throws Exception {
        // b.mp4 is created before a.mp4, so a.mp4 at position 0 shows the list is sorted by name.
        File folder = new File(Common.getVideoDir(activity));
        assertTrue(new File(folder, "b.mp4").createNewFile());
        assertTrue(new File(folder, "a.mp4").createNewFile());
        openTab(R.id.videos);

        ListView list = (ListView) activity.findViewById(R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("a.mp4", list.getAdapter().getItem(0));
        // Position 1 is b.mp4 after sorting, and the started intent views it as video through a
        // URI ending in its name.
        shadowOf(list).performItemClick(1);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("video/*", intent.getType());
        assertTrue(intent.getData().toString().endsWith("/b.mp4"));
    }

    @Test
    public void settingsTabShowsTheDownloadFolder() {
        openTab(R.id.settings);
        assertEquals(Common.getVideoDir(activity),
                ((TextView) activity.findViewById(R.id.txt_folder)).getText().toString());
    }

    @Test
    public void goLoadsAnAddressOrASearchAndWarnsForBlockedSites() {
        InputMethodManager keyboard = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        String[][] cases = {
                {"cats", "http://www.google.com/m?q=cats"},
                {"funny cats", "http://www.google.com/m?q=funny%20cats"},
                {"https://a.org/x", "https://a.org/x"},
                {"example.com", "http://example.com"},
                {"a.b/c", "http://www.google.com/m?q=a.b%2Fc"},
        };
        for (String[] typed : cases) {
            // The keyboard is shown before each Go, so finding it hidden afterwards proves the Go
            // action hid it.
            keyboard.showSoftInput(address, 0);
            address.setText(typed[0]);
            address.onEditorAction(EditorInfo.IME_ACTION_GO);
            assertEquals(typed[1], loaded());
            assertFalse(shadowOf(keyboard).isSoftInputVisible());
        }
        // The two blocked hosts each raise their own alert and load nothing, so the last loaded
        // URL stays the final case's.
        address.setText("m.youtube.com");
        address.onEditorAction(EditorInfo.IME_ACTION_GO);
        assertEquals(activity.getString(R.string.alert_youtube), alertMessage());
        address.setText("dailymotion.com");
        address.onEditorAction(EditorInfo.IME_ACTION_GO);
        assertEquals(activity.getString(R.string.alert_wanning), alertMessage());
        assertEquals(cases[cases.length - 1][1], loaded());
    }

    @Test
    public void tilesLoadTheirSitesAndTurnTheStartAppCounter() {
        String[] sites = {"https://www.facebook.com", "https://www.instagram.com", "https://www.tumblr.com",
                "https://www.vine.co", "http://www.funnyordie.com", "http://vuclip.com", "https://m.liveleak.com",
                "http://www.goplay.com", "http://m.break.com", "http://videos.sapo.pt", "https://tune.pk",
                "http://vshow.me", "https://cartoonhd.cc", "http://m.ndtv.com/video", "https://www.reddit.com",
                "http://www.tubidy.mobi"};
        // Each tile click steps this counter. The expected (i+2)%3 reads 2, 0, 1, 2 … after the
        // first, second, third and fourth clicks.
        SharedPreferences prefs = activity.getSharedPreferences("bestvideodownloaderstartapp", Context.MODE_PRIVATE);
        for (int i = 0; i < sites.length; i++) {
            // Tiles have ids l1 to l16, looked up by name, so tile i+1 is matched to sites[i].
            activity.findViewById(activity.getResources().getIdentifier("l" + (i + 1), "id", activity.getPackageName()))
                    .performClick();
            assertEquals(sites[i], loaded());
            assertEquals((i + 2) % 3, prefs.getInt("counter", -1));
        }
    }

    @Test
    public void refreshReloadsTheTypedAddressExceptOnYoutube() {
        address.setText("example.com");
        activity.findViewById(R.id.layout_refresh).performClick();
        assertEquals("http://example.com", loaded());
        address.setText("https://example.org");
        activity.findViewById(R.id.layout_refresh).performClick();
        assertEquals("https://example.org", loaded());

        // While Common.SITE holds the blocked site's address, refresh loads nothing, and the
        // previous URL stays the last loaded.
        Common.SITE = "https://m.youtube.com/";
        address.setText("example.net");
        activity.findViewById(R.id.layout_refresh).performClick();
        assertEquals("https://example.org", loaded());
    }

    @Test
    public void pageEventsMoveTheNoticeProgressAndAddress() {
        WebViewClient client = shadowOf(web).getWebViewClient();
        // Starting a page hides the notice and banner and shows the bar. Finishing copies the URL
        // into the address field and Common.SITE and makes the bar INVISIBLE, not GONE.
        client.onPageStarted(web, "http://example.com/", null);
        assertEquals(View.GONE, visibility(R.id.layout_notice));
        assertEquals(View.GONE, visibility(R.id.startAppBanner));
        assertEquals(View.VISIBLE, visibility(R.id.prg));
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 50);
        assertEquals(50, ((ProgressBar) activity.findViewById(R.id.prg)).getProgress());
        client.onPageFinished(web, "http://example.com/");
        assertEquals("http://example.com/", address.getText().toString());
        assertEquals("http://example.com/", Common.SITE);
        assertEquals(View.INVISIBLE, visibility(R.id.prg));

        // A commit of about:blank brings the notice and banner back; starting the blocked site
        // raises its alert and keeps the notice shown.
        client.onPageCommitVisible(web, "about:blank");
        assertEquals(View.VISIBLE, visibility(R.id.layout_notice));
        assertEquals(View.VISIBLE, visibility(R.id.startAppBanner));
        client.onPageStarted(web, "https://m.youtube.com/", null);
        assertEquals(activity.getString(R.string.alert_youtube), alertMessage());
        assertEquals(View.VISIBLE, visibility(R.id.layout_notice));
    }

    @Test
    public void homeBringsTheNoticeBackAndClearsTheBrowser() {
        shadowOf(web).getWebViewClient().onPageStarted(web, "http://example.com/", null);
        address.setText("http://example.com/");
        activity.findViewById(R.id.layout_home).performClick();
        assertEquals(View.VISIBLE, visibility(R.id.layout_notice));
        assertEquals("", address.getText().toString());
        assertEquals("", loaded());
        assertTrue(shadowOf(web).wasClearCacheCalled());
        assertTrue(shadowOf(web).wasClearHistoryCalled());
    }

    @Test
    public void backGoesBackInTheBrowserThenCloses() {
        // Back goes back once while the WebView has history, and finishes the activity only when
        // it has none.
        shadowOf(web).setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        shadowOf(web).setCanGoBack(false);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void everyThirdTabClickLoadsTheInterstitialThatTheNextShows() {
        // The first two tab clicks load no ad and the third loads the interstitial. The fourth, to
        // the browser, shows it (isLoaded turns false) and brings the browser content back over
        // the fragment container. After four clicks the counter reads 1.
        openTab(R.id.videos);
        openTab(R.id.downloads);
        assertFalse(activity.mInterstitialAd.isLoaded());
        openTab(R.id.settings);
        assertTrue(activity.mInterstitialAd.isLoaded());

        openTab(R.id.browser);
        assertFalse(activity.mInterstitialAd.isLoaded());
        assertEquals(View.VISIBLE, visibility(R.id.browsercontent));
        assertEquals(View.GONE, visibility(R.id.container));
        assertEquals(View.VISIBLE, visibility(R.id.v_browser));
        assertEquals(1, activity.getSharedPreferences("bestvideodownloader", Context.MODE_PRIVATE).getInt("counter", -1));
    }
}
