package video.maker.any.mix.best.videoly.musicl.downloader.video.all.bestvideodownloader.fragments;

import android.support.v4.app.Fragment;

public class DownloadFragment extends Fragment {
}
