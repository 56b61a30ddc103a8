/*
 * Shows a grid of status media files, with a play icon on videos and a highlight on files in the
 * multi-select list. The file list and the selection list are the caller's own lists. Tapping any
 * item opens InstaStatusShowActivity with both lists, the saved flag and the tapped position.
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

import galrevia.lyrical.videostatusmaker.Activity.InstaStatusShowActivity;
import galrevia.lyrical.videostatusmaker.R;
import common.utils.AppUtils;

public class WhatsAppViewAdapter extends RecyclerView.Adapter<WhatsAppViewAdapter.WhatsAppViewHolder> {

    public Context context;
    /**
     * Built once, at construction, from AppUtils.saveFolderPath with a trailing slash.
     */
    public String SaveFilePath = AppUtils.saveFolderPath + "/";
    public ArrayList<String> fileArrayList;
    public ArrayList<String> multiselectlist;
    public Boolean saved;


    public WhatsAppViewAdapter(FragmentActivity context, ArrayList<String> fileArrayList, Boolean saved,ArrayList<String> multiselectlist) {
        this.context = context;
        this.fileArrayList = fileArrayList;
        this.saved = saved;
        this.multiselectlist = multiselectlist;
    }

    @Override
    public int getItemCount() {
        // A null file list gives zero rows.
        if (fileArrayList == null) {
            return 0;
        }
        return fileArrayList.size();
    }

    @Override
    public void onBindViewHolder(final WhatsAppViewHolder holder, final int position) {
        // Any path containing ".mp4" anywhere counts as a video and shows the play icon; other
        // paths hide it, which resets reused holders.
        if (fileArrayList.get(position).toString().contains(".mp4")){
            holder.iv_play.setVisibility(View.VISIBLE);

        }else {
            holder.iv_play.setVisibility(View.GONE);
        }
        com.bumptech.glide.Glide.with(context).load(fileArrayList.get(position)).into(holder.pcw);
        try {
            // Selection matches the exact path string: a hit gets the bg drawable, and a miss is
            // reset to fully transparent. The try catches the exception a null multiselectlist
            // raises, leaving the previous background.
            if (multiselectlist.contains(fileArrayList.get(position))){
                holder.select.setBackgroundResource(R.drawable.bg);
            }else {

                holder.select.setBackgroundColor(Color.parseColor("#00FFFFFF"));

            }

        }catch (Exception e){
            e.printStackTrace();
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, InstaStatusShowActivity.class);
                // Extras keys are "data" for all files, "datas" for the selection, then "saved"
                // and "position".
                intent.putStringArrayListExtra("data", fileArrayList);
                intent.putStringArrayListExtra("datas", multiselectlist);
                intent.putExtra("saved", saved);
                intent.putExtra("position", position);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public WhatsAppViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflates from the adapter's context rather than the parent's.
        return new WhatsAppViewHolder(LayoutInflater.from(context).inflate(R.layout.items_whatsapp_view, viewGroup, false));
    }


    public class WhatsAppViewHolder extends RecyclerView.ViewHolder {
        public ImageView pcw,select,iv_play;

        public WhatsAppViewHolder(View view) {
            super(view);
            iv_play=view.findViewById(R.id.iv_play);
            pcw = view.findViewById(R.id.pcw);
            select = view.findViewById(R.id.select);
        }
    }

}
