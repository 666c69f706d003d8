/*
 * Shows the download queue in a list, each row giving an item's name, formatted size, a progress
 * bar and a status text. The adapter keeps no list of its own and reads DownManager.linkedList on
 * every call. So notifyDataSetChanged after queue changes is enough, and the list empties when the
 * manager replaces the queue at the end of a batch. Rows are recycled through a ViewHolder stored
 * as the view tag.
 */
package video.maker.any.mix.best.videoly.musicl.downloader.video.all.bestvideodownloader.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.LinkedList;

import video.maker.any.mix.best.videoly.musicl.downloader.video.all.bestvideodownloader.DownItem;
import video.maker.any.mix.best.videoly.musicl.downloader.video.all.bestvideodownloader.DownManager;
import video.maker.any.mix.best.videoly.musicl.downloader.video.all.bestvideodownloader.R;

public class DownloadAdapter extends BaseAdapter {
    Context mContext;
    private LayoutInflater mInflater;

    public DownloadAdapter(Context _con, LinkedList<DownItem> onlineList) {
        mContext = _con;
        mInflater = LayoutInflater.from(_con);
    }

    @Override
    public int getCount() {
        // Follows the shared queue, which the manager may swap for an empty list at any time.
        return DownManager.linkedList.size();
    }

    @Override
    public Object getItem(int position) {
        return DownManager.linkedList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
         ViewHolder holder;

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_download, null);

            holder = new ViewHolder();
            holder.iv = (ImageView) convertView.findViewById(R.id.iv);

            holder.name = (TextView) convertView.findViewById(R.id.txt_name);
            holder.size = (TextView) convertView.findViewById(R.id.txt_size);
            holder.percent = (TextView) convertView.findViewById(R.id.txt_percent);

            holder.prg = (ProgressBar) convertView.findViewById(R.id.prg);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        DownItem item;
        // If the queue shrank between getCount and this call, get throws and a placeholder row
        // with status 3 is shown instead.
        try {
            item = DownManager.linkedList.get(position);
        } catch (Exception e) {
            item = new DownItem();
            item.setName("Now downloading..");
            item.setStatus(3);
        }

        holder.name.setText(item.getName());

        // Status 0 shows an empty bar, 1 the stored percent with COMPLETE at 100, 2 a full bar, 3
        // a full bar labelled DOWNLOADING. Other values set only the name and leave the recycled
        // row's bar and texts as they were.
        switch (item.getStatus()) {
            case 0:
                holder.prg.setProgress(0);
                holder.size.setText(sizeConverter(String.valueOf(item.getSize())));
                holder.percent.setText("In queue");
                break;
            case 1:
                holder.prg.setProgress(item.getProgress());
                holder.size.setText(sizeConverter(String.valueOf(item.getSize())));

                if (item.getProgress() != 100) {
                    holder.percent.setText(item.getProgress() + "/100");
                } else {
                    holder.percent.setText("COMPLETE");
                }
                break;
            case 2:
                holder.size.setText(sizeConverter(String.valueOf(item.getSize())));
                holder.prg.setProgress(100);
                holder.percent.setText("COMPLETE");
                break;
            case 3:
                holder.size.setText(sizeConverter(String.valueOf(item.getSize())));
                holder.prg.setProgress(100);
                holder.percent.setText("DOWNLOADING");
                break;
        }

        return convertView;
    }

    private String sizeConverter(String sz) {
        // The size is in bytes: below 1,048,576 it shows whole kilobytes, below 1,073,741,824
        // megabytes to two places, otherwise gigabytes. Example: 5,242,880 gives 5.00MB and
        // 512,000 gives 500KB. String.format uses the default locale, so the decimal mark may be a
        // comma.
        float fl = Float.parseFloat(sz);
        String result = "";

        if (fl < 1048576) {
            result = String.format("%.0fKB", fl / 1024);
        } else if (fl < 1073741824) {
            result = String.format("%.2fMB", fl / 1024 / 1024);
        } else {
            result = String.format("%.2fGB", fl / 1024 / 1024 / 1024);
        }

        return result;
    }

    private static class ViewHolder {
        ImageView iv;
        TextView name;
        TextView size;
        TextView percent;
        ProgressBar prg;
    }
}
