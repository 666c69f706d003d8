/*
 * Holds one queued download: the name it is saved under, its source URL, and the status, percent
 * and byte size that DownloadAdapter shows in a list row.
 */
package video.maker.any.mix.best.videoly.musicl.downloader.video.all.bestvideodownloader;

public class DownItem {
    private String url;
    private String filename;
    /**
     * DownloadAdapter reads this as 0 queued, 1 in progress, 2 complete and 3 downloading.
     */
    private int status;
    private int progress;
    private int size;
    private long no;

    public void setName(String data) {
        filename = data;
    }

    public String getName() {
        return filename;
    }

    public void setURL(String data) {
        url = data;
    }

    String getURL() {
        return url;
    }

    public void setStatus(int data) {
        status = data;
    }

    public int getStatus() {
        return status;
    }

    public void setProgress(int data) {
        progress = data;
    }

    public int getProgress() {
        return progress;
    }

    public void setSize(int data) {
        size = data;
    }

    public int getSize() {
        return size;
    }
}
