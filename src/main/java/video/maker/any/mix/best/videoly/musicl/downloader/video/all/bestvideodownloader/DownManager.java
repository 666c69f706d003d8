/*
 * Runs a queue of downloads one file at a time and reports each step through Handler messages and
 * a single system notification. addItem appends to the static linkedList and requestDownload
 * starts the item at index 0. Each finished DownloadFileAsync starts the next item from
 * onPostExecute until downloadCount equals the queue size; then the queue and counters are reset.
 * All state is static and shared with DownloadAdapter, which reads linkedList directly. init or
 * getInstance must run before requestDownload, since startNotification and the task use the stored
 * Context.
 */
package video.maker.any.mix.best.videoly.musicl.downloader.video.all.bestvideodownloader;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.LinkedList;

import video.maker.any.mix.best.videoly.musicl.downloader.video.all.bestvideodownloader.common.Common;

public class DownManager {
    public static DownManager downloadManager;
    public static LinkedList<DownItem> linkedList;

    static Handler mHandler;
    static DownloadFileAsync downloadAsync;
    static InterstitialAd mInterstitialAd;

    /**
     * True from the moment a task's onPreExecute runs until the batch ends or a cancel succeeds.
     * While it is true, requestDownload only refreshes the notification.
     */
    private static boolean NOW_DOWNLOAD = false;
    /**
     * Set true for each item in onPreExecute and false on any exception, so at the end of a batch
     * it describes only the last item.
     */
    static boolean isComplete;
    private static Context mContext;
    /**
     * Counts items whose background work has begun, failed ones included, and is compared with the
     * queue size to detect the end of the batch.
     */
    static int downloadCount = 0;
    static String downloadFileName = "VID";
    static boolean isStop = false;
    /**
     * Position in linkedList of the running item, sent as arg1 so the UI can find its row.
     */
    static int itemIndex = 0;

    /**
     * Replaces any existing queue; runs once, so only the first caller's Context is kept.
     */
    private DownManager(Context _con) {
        linkedList = new LinkedList<>();
        downloadManager = this;
        mContext = _con;
    }

    public static void init(Context _con) {
        if (downloadManager == null) {
            downloadManager = new DownManager(_con);
        }
    }

    public static DownManager getInstance(Context _con) {
        if (downloadManager == null) {
            downloadManager = new DownManager(_con);
        }
        return downloadManager;
    }

    public static void setHandler(Handler _h) {
        mHandler = _h;
    }

    public static void addItem(DownItem item) {
        // If the list is null because no instance was made yet, the NullPointerException is caught
        // and a fresh list is created holding just this item.
        try {
            linkedList.addLast(item);
        } catch (Exception e) {
            e.printStackTrace();
            linkedList = new LinkedList<>();
            linkedList.addLast(item);
        }
    }

    /**
     * Starts the first queued item only when nothing is running, and the queue must not be empty
     * or get(0) throws. Items added during a download need no new call, because onPostExecute
     * compares against the current queue size each time. The start notification is posted on every
     * call.
     */
    public static boolean requestDownload() {
        if (!NOW_DOWNLOAD) {
            sendStatus(0, 0, 0);
            DownItem item = linkedList.get(0);
            downloadAsync = new DownloadFileAsync();
            // onPreExecute runs inside execute on this thread, so NOW_DOWNLOAD is already true
            // when execute returns.
            downloadAsync.execute(item.getName(), item.getURL());
            downloadFileName = item.getName();
        }
        try {
            startNotification(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Requires a prior requestDownload, because downloadAsync must be set. isStop makes the read
     * loop stop after its current chunk. The queue and counters are reset only if cancel(true)
     * succeeds.
     */
    public static void cancelIndex() {
        isStop = true;
        if (downloadAsync.cancel(true)) {
            NOW_DOWNLOAD = false;
            startNotification(2);
            linkedList = new LinkedList<>();
            downloadCount = 0;
            itemIndex = 0;
            sendStatus(3, 0, 0);
        }
    }

    //Queued Message
    public static void sendStatus(int _msg, int _arg1, int _arg2) {
        // Codes used here: 0 batch start, 11 content length (arg1 index, arg2 bytes), 12 percent,
        // 13 item done, 1 batch done, 3 cancelled. Handler.sendMessage may be called from the
        // background download thread.
        if (mHandler != null) {
            Message msg = new Message();
            msg.what = _msg;
            msg.arg1 = _arg1;
            msg.arg2 = _arg2;
            mHandler.sendMessage(msg);
        }
    }

    // type: 0 started, 1 complete, 2 canceled, 3 failed
    public static void startNotification(int type) {
        // The id passed to notify never changes, so each call replaces the previous notification.
        // A start raises the stored counter; once the raised value reaches 2 an interstitial loads
        // and the value is not saved, so later starts keep loading until showInterstitial resets
        // it to 0. Example: stored 0 becomes 1 and is saved; the next start computes 2 and loads
        // an ad.
        SharedPreferences sharedpreferences = mContext.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        int countSaved = sharedpreferences.getInt(KEY_COUNT, 0);

        NotificationCompat.Builder mBuilder;
        CharSequence tickerText = "";
        CharSequence titleText = "";
        int smallIcon = R.drawable.icon_download;

        if (type == 0) {
            smallIcon = R.drawable.icon_download;
            titleText = mContext.getResources().getString(R.string.noti_start_download);
            tickerText = linkedList.size() + " videos..";

            if (mContext instanceof MainActivity) {
                ((MainActivity) mContext).showBadge(linkedList.size());
            }

            countSaved = countSaved + 1;

            if (countSaved >= 2) {
                loadFullScreenAd();
            } else
                sharedpreferences.edit().putInt(KEY_COUNT, countSaved).apply();
        } else if (type == 1) {
            smallIcon = R.drawable.icon_download_complete;
            titleText = mContext.getResources().getString(R.string.noti_download_complete);
            showInterstitial();
            tickerText = downloadCount + " videos download";
            statusTextOff();

            if (mContext instanceof MainActivity) {
                ((MainActivity) mContext).hideBadge();
            }
        } else if (type == 2) {
            smallIcon = R.drawable.icon_fail;
            titleText = mContext.getResources().getString(R.string.noti_download_cancel);
            tickerText = "";

            if (mContext instanceof MainActivity) {
                ((MainActivity) mContext).hideBadge();
            }

            statusTextOff();

        } else if (type == 3) {
            smallIcon = R.drawable.icon_fail;
            titleText = mContext.getResources().getString(R.string.noti_download_fail);
            tickerText = "";
            statusTextOff();

            if (mContext instanceof MainActivity) {
                ((MainActivity) mContext).hideBadge();
            }
        }

        mBuilder = new NotificationCompat.Builder(mContext)
                .setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher))
                .setSmallIcon(smallIcon)
                .setContentTitle(titleText)
                .setContentText(tickerText);

        Intent resultIntent = new Intent(mContext, MainActivity.class);
        // addParentStack adds MainActivity's declared parent activities, so back navigation works
        // after the notification is tapped.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(mContext);
        stackBuilder.addParentStack(MainActivity.class);

        stackBuilder.addNextIntent(resultIntent);
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(resultPendingIntent);
        NotificationManager mNotificationManager =
                (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

        mNotificationManager.notify(160604, mBuilder.build());
    }

    private static void statusTextOff() {
        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            @Override
            public void run() {

            }
        }, 2000);
    }

    private static void loadFullScreenAd() {
        mInterstitialAd = new InterstitialAd(mContext);
        mInterstitialAd.setAdUnitId(mContext.getString(R.string.interstitial_full_screen));
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
        mInterstitialAd.setAdListener(new gAdListner());
    }

    private static void showInterstitial() {
        // Nothing happens if no ad has finished loading; the counter is reset only when an ad
        // actually shows.
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();

            SharedPreferences sharedpreferences = mContext.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
            sharedpreferences.edit().putInt(KEY_COUNT, 0).apply();

        }

    }

    private static class gAdListner extends AdListener {
        @Override
        public void onAdLoaded() {

        }
    }

    /**
     * Each instance downloads one item, with par[0] the file name and par[1] the URL.
     */
    private static class DownloadFileAsync extends AsyncTask<String, String, String> {
        /**
         * The lowest percent value that sends the next progress message.
         */
        int compare = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            NOW_DOWNLOAD = true;
            isStop = false;
            isComplete = true;
        }

        @Override
        protected String doInBackground(String... par) {
            downloadCount++;
            String downFolder = Common.getVideoDir(mContext);
            String fN = downFolder + par[0];
            try {
                // The canonical path check rejects names that leave the video folder, such as ones
                // containing '../', and the exception goes to the catch like any other failure.
                if (!isInsideFolder(downFolder, fN)) {
                    throw new IOException("Invalid file name: " + par[0]);
                }
                URL url = new URL(par[1]);
                URLConnection connection = url.openConnection();
                connection.connect();
                // The length comes from this connection and the bytes from a second request opened
                // by openStream. When it is -1 every percent is negative and no progress message
                // passes the check; when it is 0 the division throws and the item is marked
                // failed.
                int lengthOfFile = connection.getContentLength();
                sendStatus(11, itemIndex, lengthOfFile);
                InputStream input = new BufferedInputStream(url.openStream());

                OutputStream output = new FileOutputStream(fN);

                byte data[] = new byte[1024 * 4];

                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // Called directly on this background thread, not through publishProgress;
                    // total is a long, so total * 100 does not overflow. Example: 2,048 of 8,192
                    // bytes gives 25.
                    onProgressUpdate((int) ((total * 100) / lengthOfFile));
                    output.write(data, 0, count);
                    // A cancel takes effect only here, after the current 4 KB chunk is written.
                    if (isStop)
                        break;
                }

                output.flush();
                output.close();
                input.close();
                Log.d("mdown", "flush and close " + fN);
            } catch (Exception e) {
                e.printStackTrace();
                isComplete = false;
            }
            return null;
        }

        // reports progress in steps of 2 percent
        void onProgressUpdate(int progress) {
            // A percent at or past the awaited one sends a message. Percent 0 sends and then waits
            // for 2, 1 is ignored, and 3 after a skipped 2 sends and then waits for 5.
            if (compare <= progress) {
                compare = progress + 2;
                sendStatus(12, itemIndex, progress);
            }
        }

        @Override
        protected void onPostExecute(String unused) {
            // Example with three items: the first two finishes compare 1 and 2 against 3 and start
            // items 1 and 2; the third compares 3 with 3 and ends the batch.
            if (linkedList.size() == downloadCount) {
                if (isComplete) {
                    try {
                        startNotification(1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        startNotification(3);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                sendStatus(1, 0, 0);
                NOW_DOWNLOAD = false;
                linkedList = new LinkedList<>();
                downloadCount = 0;
                itemIndex = 0;

            } else {
                // Reports the finished index first, then starts the next item.
                sendStatus(13, itemIndex, 0);
                itemIndex++;
                DownItem item = linkedList.get(itemIndex);
                downloadAsync = new DownloadFileAsync();
                downloadAsync.execute(item.getName(), item.getURL());
                downloadFileName = item.getName();
            }
        }
    }

    /**
     * Canonical paths resolve '..' and symbolic links. The separator appended to the base keeps a
     * sibling such as 'Videos2' from passing as inside 'Videos', and the folder itself does not
     * count as inside.
     */
    private static boolean isInsideFolder(String folder, String path) throws IOException {
        String base = new File(folder).getCanonicalPath();
        String target = new File(path).getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return target.startsWith(prefix);
    }

    /**
     * Preference file and key holding the counter that decides when interstitial ads load.
     */
    private static final String MyPREFERENCES = "MyPrefs";
    private static final String KEY_COUNT = "download_count";

}
