/*
 * Inflates the Settings layout and writes into its folder label the path Common.getVideoDir
 * returns for this fragment's context. It keeps no state, so the path is read again only when the
 * view is rebuilt.
 */
package video.maker.any.mix.best.videoly.musicl.downloader.video.all.bestvideodownloader.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import video.maker.any.mix.best.videoly.musicl.downloader.video.all.bestvideodownloader.R;
import video.maker.any.mix.best.videoly.musicl.downloader.video.all.bestvideodownloader.common.Common;

/** The Settings tab: shows the folder where downloads are saved. */
public class MenuFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View view = inflater.inflate(R.layout.fragment_menu, container, false);
        ((TextView) view.findViewById(R.id.txt_folder)).setText(Common.getVideoDir(getContext()));
        return view;
    }
}
