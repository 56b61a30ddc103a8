/*
 * Shows thumbnails for a list of file paths, marking ".mp4" paths with a play icon and
 * highlighting paths found in multiselectlist. Rows and taps behave as in DownloadedStatusAdapter,
 * with three differences: saved comes from the constructor, Glide loads without extra request
 * options, and the "datas" extra carries multiselectlist itself.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import common.utils.AppUtils;
import galrevia.lyrical.videostatusmaker.Activity.StatusShowActivity;
import galrevia.lyrical.videostatusmaker.R;

public class StatusAdapter extends RecyclerView.Adapter<StatusAdapter.StatusViewHolder> {
    public ArrayList<String> multiselectlist;
    public String SaveFilePath = AppUtils.saveFolderPath + "/";
    public Context context;
    public ArrayList<String> fileArrayList;
    /**
     * This value goes into every tap's intent as the "saved" extra; this adapter does not
     * otherwise read it.
     */
    public Boolean saved;

    public class StatusViewHolder extends RecyclerView.ViewHolder {
        public ImageView iv_play;
        public ImageView pcw;
        public ImageView select;

        public StatusViewHolder(View view) {
            super(view);
            this.iv_play = (ImageView) view.findViewById(R.id.iv_play);
            this.pcw = (ImageView) view.findViewById(R.id.pcw);
            this.select = (ImageView) view.findViewById(R.id.select);
        }
    }

    /**
     * The activity becomes the Context for Glide, the inflater and startActivity, so the adapter
     * should not outlive it.
     */
    public StatusAdapter(FragmentActivity context, ArrayList<String> fileArrayList, Boolean saved, ArrayList<String> multiselectlist) {
        this.context = context;
        this.fileArrayList = fileArrayList;
        this.saved = saved;
        this.multiselectlist = multiselectlist;
    }

    @Override
    public int getItemCount() {
        if (this.fileArrayList == null) {
            return 0;
        }
        return this.fileArrayList.size();
    }

    @Override
    public void onBindViewHolder(StatusViewHolder holder, final int position) {
        // This is a substring test: "a.mp4.png" shows the play icon and "A.MP4" does not.
        if (this.fileArrayList.get(position).toString().contains(".mp4")) {
            holder.iv_play.setVisibility(View.VISIBLE);
        } else {
            holder.iv_play.setVisibility(View.GONE);
        }

        // With no request options, Glide picks its transformation from the ImageView's scale type.
        com.bumptech.glide.Glide.with(this.context).load(this.fileArrayList.get(position)).into(holder.pcw);

        try {
            // A null multiselectlist throws here; the catch logs it and leaves whatever background
            // the recycled view had.
            if (this.multiselectlist.contains(this.fileArrayList.get(position))) {
                holder.select.setBackgroundResource(R.drawable.bg);
            } else {
                holder.select.setBackgroundColor(Color.parseColor("#00FFFFFF"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               Intent intent = new Intent(StatusAdapter.this.context, StatusShowActivity.class);
               intent.putStringArrayListExtra("data", StatusAdapter.this.fileArrayList);
               // Receivers get the current selection list under "datas", not a separate download
               // list.
               intent.putStringArrayListExtra("datas", StatusAdapter.this.multiselectlist);
               intent.putExtra("saved", StatusAdapter.this.saved);
               // This is the index captured when the row was bound, not a live adapter position.
               intent.putExtra("position", position);
               StatusAdapter.this.context.startActivity(intent);
           }
        });
    }

    @Override
    public StatusViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new StatusViewHolder(LayoutInflater.from(this.context).inflate(R.layout.items_whatsapp_view, viewGroup, false));
    }
}
