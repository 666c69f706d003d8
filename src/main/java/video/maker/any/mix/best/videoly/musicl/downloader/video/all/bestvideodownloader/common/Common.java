/*
 * Finds the folder downloads are saved in and guesses a file extension from a URL or path.
 * getVideoDir returns a directory string ending in a slash, so callers can append a file name
 * directly. The two check methods test a fixed list of extensions in order, and the first match
 * wins.
 */
package video.maker.any.mix.best.videoly.musicl.downloader.video.all.bestvideodownloader.common;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class Common {

    public static boolean NOW_LOADING = false;
    public static String SITE = "";

    public static String getVideoDir(Context _c) {
        String rtn = "";
        // Prefers a folder on external storage and falls back to the app's internal files
        // directory only if the external attempt throws. Both branches build the path the same
        // way, so it always ends with '/'.
        try {
            File f = new File(Environment.getExternalStorageDirectory() + "/HD Video Downloader/");
            if (!f.exists()) {
                f.mkdir();
            }
            rtn = (Environment.getExternalStorageDirectory() + "/HD Video Downloader/");
        } catch (Exception e) {
            File f = new File(_c.getFilesDir().getPath() + "/HD Video Downloader/");
            if (!f.exists()) {
                f.mkdir();
            }
            rtn = (_c.getFilesDir().getPath() + "/HD Video Downloader/");
        }
        return rtn;
    }

    public static String checkVideoExtension(String path) {

        // matches must fit the whole string, and each unescaped dot matches any character, so the
        // extension may appear anywhere, not only at the end. Order settles ties: 'a.mp4?f=.3gp'
        // gives .3gp. Anything unmatched is treated as .mp4.
        if (path.matches(".*.3gp.*")) {
            return ".3gp";
        } else if (path.matches(".*.mp4.*")) {
            return ".mp4";
        } else if (path.matches(".*.flac.*")) {
            return ".flac";
        } else if (path.matches(".*.ogg.*")) {
            return ".ogg";
        } else if (path.matches(".*.wma.*")) {
            return ".wma";
        } else if (path.matches(".*.ape.*")) {
            return ".ape";
        } else if (path.matches(".*.avi.*")) {
            return ".avi";
        } else if (path.matches(".*.mp3.*")) {
            return ".mp3";
        } else if (path.matches(".*.wmv.*")) {
            return ".wmv";
        } else if (path.matches(".*.wma.*")) {
            return ".wma";
        } else if (path.matches(".*.mpg.*")) {
            return ".mpg";
        } else if (path.matches(".*.flv.*")) {
            return ".flv";
        } else if (path.matches(".*.mkv.*")) {
            return ".mkv";
        } else if (path.matches(".*.swf.*")) {
            return ".swf";
        } else if (path.matches(".*.mov.*")) {
            return ".mov";
        } else
            return ".mp4";
    }

    public static String checkAvailableDownload(String path) {

        // Same scan over a shorter list without mp3, ogg, wma, ape or avi; returns the marker
        // 'novideo' when nothing matches.
        if (path.matches(".*.3gp.*")) {
            return ".3gp";
        } else if (path.matches(".*.mp4.*")) {
            return ".mp4";
        } else if (path.matches(".*.flac.*")) {
            return ".flac";
        } else if (path.matches(".*.wmv.*")) {
            return ".wmv";
        } else if (path.matches(".*.mpg.*")) {
            return ".mpg";
        } else if (path.matches(".*.flv.*")) {
            return ".flv";
        } else if (path.matches(".*.mkv.*")) {
            return ".mkv";
        } else if (path.matches(".*.swf.*")) {
            return ".swf";
        } else if (path.matches(".*.mov.*")) {
            return ".mov";
        } else
            return "novideo";
    }
}
