/*
 * Checks rules that need no running activity: how Common maps a URL to an extension, which URLs
 * count as downloadable videos, and what DownloadAdapter writes into a row's size and percent
 * fields.
 */
package video.maker.any.mix.best.videoly.musicl.downloader.video.all.bestvideodownloader;

import static org.junit.Assert.assertEquals;
import static video.maker.any.mix.best.videoly.musicl.downloader.video.all.bestvideodownloader.common.Common.checkAvailableDownload;
import static video.maker.any.mix.best.videoly.musicl.downloader.video.all.bestvideodownloader.common.Common.checkVideoExtension;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedList;

import video.maker.any.mix.best.videoly.musicl.downloader.video.all.bestvideodownloader.common.DownloadAdapter;

/** The rules the jobs rest on: the URL type checks and what a download row shows. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    @Test
    public void videoExtensionTakesTheFirstMatchAndADotMatchesAnyCharacter() {
        // The URL holds both mp4 and 3gp, yet .3gp is returned, so the order of the checks wins
        // over position in the URL. xmp4 gives .mp4 because the dot matches any character.
        assertEquals(".3gp", checkVideoExtension("http://a/v.mp4?f=3gp"));
        assertEquals(".mp4", checkVideoExtension("http://a/xmp4"));
        assertEquals(".mp3", checkVideoExtension("http://a/song.mp3"));
        assertEquals(".mov", checkVideoExtension("http://a/v.mov"));
        // A URL with no known extension falls back to .mp4.
        assertEquals(".mp4", checkVideoExtension("http://a/page.html"));
    }

    @Test
    public void availableDownloadKnowsVideoTypesOnly() {
        assertEquals(".3gp", checkAvailableDownload("http://a/v.mp4?f=3gp"));
        assertEquals(".flv", checkAvailableDownload("http://a/v.flv"));
        // For audio and for pages the answer is novideo, though checkVideoExtension gave .mp3 and
        // .mp4 for the same kinds of URL.
        assertEquals("novideo", checkAvailableDownload("http://a/song.mp3"));
        assertEquals("novideo", checkAvailableDownload("http://a/page.html"));
    }

    private static DownItem item(int size, int status, int progress) {
        DownItem item = new DownItem();
        item.setName("v" + size);
        item.setSize(size);
        item.setStatus(status);
        item.setProgress(progress);
        return item;
    }

    @Test
    public void rowsShowSizeUnitsAndStatus() {
        // A fresh list replaces the static queue, so items left by other tests cannot shift the
        // positions.
        DownManager.linkedList = new LinkedList<>();
        DownManager.addItem(item(3072, 0, 0));
        DownManager.addItem(item(5242880, 1, 40));
        DownManager.addItem(item(1610612736, 2, 100));
        DownManager.addItem(item(0, 1, 100));
        DownloadAdapter adapter = new DownloadAdapter(RuntimeEnvironment.getApplication(), DownManager.linkedList);
        // Sizes use binary units: 3072/1024 = 3KB, 5242880/1048576 = 5.00MB, 1610612736/1073741824
        // = 1.50GB. Status 0 shows In queue and 2 shows COMPLETE. Status 1 shows 40/100 at 40 but
        // COMPLETE at 100.
        String[][] rows = {{"3KB", "In queue"}, {"5.00MB", "40/100"}, {"1.50GB", "COMPLETE"}, {"0KB", "COMPLETE"},
                {"0KB", "DOWNLOADING"}};
        for (int i = 0; i < rows.length; i++) {
            View row = adapter.getView(i, null, null);
            assertEquals(rows[i][0], ((TextView) row.findViewById(R.id.txt_size)).getText().toString());
            assertEquals(rows[i][1], ((TextView) row.findViewById(R.id.txt_percent)).getText().toString());
        }
    }
}
