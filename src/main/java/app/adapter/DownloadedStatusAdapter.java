/*
 * Binds a list of file paths to a grid of Glide thumbnails. Paths containing ".mp4" get a play
 * icon, and paths also in multiselectlist get a highlight. Tapping any row starts
 * StatusShowActivity with the whole path list, downloadedarraylist, the saved flag and the tapped
 * index. The lists are held by reference, so a caller that changes them must call the adapter's
 * notify methods.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import common.utils.AppUtils;
import galrevia.lyrical.videostatusmaker.Activity.StatusShowActivity;
import galrevia.lyrical.videostatusmaker.R;

public class DownloadedStatusAdapter extends RecyclerView.Adapter<DownloadedStatusAdapter.DownloadedStatusViewHolder> {

    public ArrayList<String> downloadedarraylist;
    public String SaveFilePath = AppUtils.saveFolderPath + "/";
    public Context context;
    public ArrayList<String> fileArrayList;
    public Boolean saved;
    public ArrayList<String> multiselectlist;

    public DownloadedStatusAdapter(Context context, ArrayList<String> fileArrayList, ArrayList<String> downloadedarraylist, ArrayList<String> multiselectlist) {
        this.context = context;
        this.fileArrayList = fileArrayList;
        this.downloadedarraylist = downloadedarraylist;
        this.multiselectlist = multiselectlist;
    }

    @Override
    public int getItemCount() {
        // A null list shows an empty grid instead of throwing, and onBindViewHolder is then never
        // called.
        if (this.fileArrayList == null) {
            return 0;
        }
        return this.fileArrayList.size();
    }

    @Override
    public void onBindViewHolder(DownloadedStatusViewHolder holder, final int position) {
        // This is a plain substring test, so "clip.mp4" and "a.mp4.jpg" both get the play icon
        // while "clip.MP4" does not.
        if (this.fileArrayList.get(position).toString().contains(".mp4")) {
            holder.iv_play.setVisibility(View.VISIBLE);
        } else {
            holder.iv_play.setVisibility(View.GONE);
        }

        // RGB_565 uses two bytes per pixel instead of four. RESOURCE caches the decoded,
        // center-cropped thumbnail on disk, so a rebind skips decoding the full file.
        com.bumptech.glide.request.RequestOptions requestOptions = new com.bumptech.glide.request.RequestOptions().format(com.bumptech.glide.load.DecodeFormat.PREFER_RGB_565).centerCrop().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESOURCE);
        com.bumptech.glide.Glide.with(this.context).load(this.fileArrayList.get(position)).apply(requestOptions).into(holder.pcw);
        try {
            // Paths match by equal string. A null multiselectlist throws here; the catch logs it,
            // and the selector keeps the background the recycled view had.
            if (this.multiselectlist.contains(this.fileArrayList.get(position))) {
                holder.select.setBackgroundResource(R.drawable.bg);
            } else {
                // Alpha 00 makes the selector fully transparent, which clears a highlight left on
                // a recycled view.
                holder.select.setBackgroundColor(Color.parseColor("#00FFFFFF"));
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        // The listener keeps this bind's position, so a list change without notifying the adapter
        // opens the wrong index.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DownloadedStatusAdapter.this.context, StatusShowActivity.class);
                intent.putStringArrayListExtra("data", DownloadedStatusAdapter.this.fileArrayList);
                intent.putStringArrayListExtra("datas", DownloadedStatusAdapter.this.downloadedarraylist);
                intent.putExtra("saved", DownloadedStatusAdapter.this.saved);
                intent.putExtra("position", position);
                DownloadedStatusAdapter.this.context.startActivity(intent);
            }
        });
    }

    @Override
    public DownloadedStatusViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only so the layout params resolve.
        return new DownloadedStatusViewHolder(LayoutInflater.from(this.context).inflate(R.layout.items_whatsapp_view, viewGroup, false));
    }

    public class DownloadedStatusViewHolder extends RecyclerView.ViewHolder {
        public ImageView iv_play;
        public ImageView pcw;
        public ImageView select;

        public DownloadedStatusViewHolder(View view) {
            super(view);
            this.iv_play = (ImageView) view.findViewById(R.id.iv_play);
            this.pcw = (ImageView) view.findViewById(R.id.pcw);
            this.select = (ImageView) view.findViewById(R.id.select);
        }
    }
}
