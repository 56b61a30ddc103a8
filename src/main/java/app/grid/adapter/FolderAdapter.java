/*
 * Binds folder rows for a RecyclerView: each row shows a folder name and a thumbnail that Glide
 * loads from a local file path. The two lists are read at the same position, so bitmapList must
 * hold one path for each entry in folderNames.
 */
package app.grid.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import java.util.List;

import galrevia.lyrical.videostatusmaker.R;

public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.FolderViewHolder> {

    public List<String> folderNames;
    public List<String> bitmapList;


    public Activity activity;



    public class FolderViewHolder extends RecyclerView.ViewHolder {
        public TextView title, count;
        public ImageView thumbnail;

        public FolderViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.tv_title);
            count = view.findViewById(R.id.count);
            thumbnail = view.findViewById(R.id.iv_thumb);

        }
    }


    public FolderAdapter(Activity activity, List<String> folderNames, List<String> bitmapList) {


        this.folderNames = folderNames;
        this.bitmapList = bitmapList;


        this.activity = activity;

    }

    @Override
    public FolderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_folder, parent, false);

        return new FolderViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(FolderViewHolder holder, final int position) {

        holder.title.setText(folderNames.get(position));
        /**
         *      Load images from SdCard from the media path using Glide
         */
        RequestBuilder requestBuilder = Glide.with(activity)
                .load("file://"+bitmapList.get(position))
                .centerCrop();

        // Glide is bound to the activity, so the load follows its lifecycle, and the
        // centre-cropped image replaces whatever the recycled view showed.
        requestBuilder.into(holder.thumbnail);

    }


    @Override
    public int getItemCount() {
        // The count comes from folderNames alone; a shorter bitmapList throws
        // IndexOutOfBoundsException when a later row binds.
        return folderNames.size();
    }

}
