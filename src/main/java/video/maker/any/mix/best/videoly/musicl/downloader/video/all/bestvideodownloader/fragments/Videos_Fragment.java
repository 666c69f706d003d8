/*
 * Builds the Videos tab from one listing of the download folder. The names are sorted and shown in
 * a plain text list. A tap turns the chosen file into a content URI through FileProvider and asks
 * another app to view it as video. One sorted array backs both the adapter and the click listener,
 * so a row position names the file shown in that row. Files added later appear only when the view
 * is rebuilt.
 */
package video.maker.any.mix.best.videoly.musicl.downloader.video.all.bestvideodownloader.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.Arrays;

import video.maker.any.mix.best.videoly.musicl.downloader.video.all.bestvideodownloader.R;
import video.maker.any.mix.best.videoly.musicl.downloader.video.all.bestvideodownloader.common.Common;

/** The Videos tab: the files in the download folder by name; a tap opens one in the player. */
public class Videos_Fragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout's root is the ListView itself, so the inflated view is cast and returned as
        // is.
        ListView list = (ListView) inflater.inflate(R.layout.fragment_videos, container, false);
        final File folder = new File(Common.getVideoDir(getContext()));
        // File.list returns null when the folder is missing or cannot be listed, and the empty
        // array then gives an empty list instead of a crash.
        String[] names = folder.list();
        final String[] files = names == null ? new String[0] : names;
        Arrays.sort(files);
        list.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, files));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // getUriForFile needs a FileProvider with the package name plus .files as its
                // authority, sharing a path that holds the file; otherwise it throws
                // IllegalArgumentException.
                intent.setDataAndType(FileProvider.getUriForFile(getContext(),
                        getContext().getPackageName() + ".files", new File(folder, files[position])), "video/*");
                // Without this read grant the receiving app could not open the content URI.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(intent);
            }
        });
        return list;
    }
}
