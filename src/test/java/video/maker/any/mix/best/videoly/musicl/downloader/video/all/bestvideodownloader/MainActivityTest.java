package video.maker.any.mix.best.videoly.musicl.downloader.video.all.bestvideodownloader;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
}
