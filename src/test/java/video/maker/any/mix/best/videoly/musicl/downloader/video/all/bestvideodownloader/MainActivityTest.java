package video.maker.any.mix.best.videoly.musicl.downloader.video.all.bestvideodownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import video.maker.any.mix.best.videoly.musicl.downloader.video.all.bestvideodownloader.common.Common;

/** Jobs of MainActivity that need no download. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity activity;

    @Before
    public void start() {
        DownManager.downloadManager = null;
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void startShowsMainScreenAndQueueBadge() {
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_notice).getVisibility());
        assertEquals("Tubidy", ((TextView) activity.findViewById(R.id.l16)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.et_weburl).getVisibility());
        assertEquals(View.GONE, MainActivity.badge.getVisibility());

        DownManager.addItem(new DownItem());
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(View.VISIBLE, MainActivity.badge.getVisibility());
        assertEquals("1", MainActivity.badge.getText().toString());
    }

    private void openTab(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void videosTabListsTheFolderAndPlaysTheTappedFile() throws Exception {
        File folder = new File(Common.getVideoDir(activity));
        assertTrue(new File(folder, "b.mp4").createNewFile());
        assertTrue(new File(folder, "a.mp4").createNewFile());
        openTab(R.id.videos);

        ListView list = (ListView) activity.findViewById(R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("a.mp4", list.getAdapter().getItem(0));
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
}
