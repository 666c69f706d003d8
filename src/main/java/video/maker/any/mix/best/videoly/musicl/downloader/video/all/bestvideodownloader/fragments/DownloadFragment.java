/*
 * Builds the Downloads tab: a list whose adapter is given DownManager's static queue, a cancel
 * button, and a main-looper handler handed to DownManager. DownManager's messages arrive in
 * handleMessage. There they update the queued item at the index in arg1, and then the whole list
 * is redrawn. The list and the handler both read DownManager.linkedList, so rows change only when
 * one of these messages is handled.
 */
package video.maker.any.mix.best.videoly.musicl.downloader.video.all.bestvideodownloader.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import video.maker.any.mix.best.videoly.musicl.downloader.video.all.bestvideodownloader.DownItem;
import video.maker.any.mix.best.videoly.musicl.downloader.video.all.bestvideodownloader.DownManager;
import video.maker.any.mix.best.videoly.musicl.downloader.video.all.bestvideodownloader.MainActivity;
import video.maker.any.mix.best.videoly.musicl.downloader.video.all.bestvideodownloader.R;
import video.maker.any.mix.best.videoly.musicl.downloader.video.all.bestvideodownloader.common.DownloadAdapter;

/**
 * The Downloads tab: lists DownManager's queue and applies its messages (see
 * DownManager.sendStatus) to the queued items.
 */
public class DownloadFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_download, container, false);
        // The cast needs MainActivity as the host; any other activity throws ClassCastException
        // here.
        final MainActivity activity = (MainActivity) getActivity();
        final DownloadAdapter adapter = new DownloadAdapter(activity, DownManager.linkedList);
        ((ListView) view.findViewById(R.id.list)).setAdapter(adapter);

        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guard keeps cancelIndex from running on an empty queue, so a tap with
                // nothing queued does nothing.
                if (DownManager.linkedList.size() > 0)
                    DownManager.cancelIndex();
            }
        });

        // Each onCreateView installs a new handler bound to this view's adapter. It runs on the
        // main looper, so the item setters and the redraw happen on the UI thread whatever thread
        // sends.
        DownManager.setHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // arg1 is the item's index; an index no longer in the list (the queue was
                // replaced) is passed over.
                if (msg.what >= 11 && msg.arg1 < DownManager.linkedList.size()) {
                    DownItem item = DownManager.linkedList.get(msg.arg1);
                    // Codes 11 and 12 carry the total size and the progress in arg2, and both mark
                    // the item as running (status 1). Code 13 marks it finished (status 2), which
                    // a row shows as COMPLETE.
                    if (msg.what == 11) {
                        item.setSize(msg.arg2);
                        item.setStatus(1);
                    } else if (msg.what == 12) {
                        item.setProgress(msg.arg2);
                        item.setStatus(1);
                    } else if (msg.what == 13) {
                        item.setStatus(2);
                    }
                } else if (msg.what == 1) {
                    activity.switchVideoAfterDownload();
                }
                // This runs for every message, including a stale index or an unmatched code, so
                // the list is redrawn each time.
                adapter.notifyDataSetChanged();
            }
        });
        return view;
    }
}
