/*
 * Shows local media files as square thumbnails in a RecyclerView and reports taps to the hosting
 * Gallery activity by position. Each cell is sized to a third of the screen width at bind time,
 * and Glide loads the file path with a placeholder until the image is ready.
 */
package app.grid.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import java.util.List;

import app.core.ui.grid.util.ScreenUtils;
import galrevia.lyrical.videostatusmaker.R;
import galrevia.lyrical.videostatusmaker.media_gallry.Gallery;

public class MediaAdapter extends RecyclerView.Adapter<MediaAdapter.MediaViewHolder> {

    public List<String> mediaList;

    public List<Boolean> selected;
    public Activity activity;

    public class MediaViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;

        public MediaViewHolder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.iv_thumb);

        }
    }


    public MediaAdapter(Activity activity, List<String> mediaList, List<Boolean> selected) {


        this.mediaList = mediaList;

        this.activity = activity;

        this.selected = selected;

    }

    @Override
    public MediaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_image, parent, false);

        return new MediaViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MediaViewHolder holder, final int position) {


        // Width and height both take a third of the screen width, so cells are square; on a
        // 1080-pixel-wide screen each is 360 by 360.
        holder.thumbnail.getLayoutParams().width = ScreenUtils.getScreenWidth(activity)/3;
        holder.thumbnail.getLayoutParams().height = ScreenUtils.getScreenWidth(activity)/3;


        /**
         *      Load images from SdCard from the media path using Glide
         */

        String media = mediaList.get(position);


        RequestBuilder requestBuilder = Glide.with(activity)
                .load("file://"+media).placeholder(R.drawable.placeholder)
                .centerCrop();

        requestBuilder.into(holder.thumbnail);


        // The listener captures the position from this bind; the cast requires the activity passed
        // in to be a Gallery, otherwise a tap throws ClassCastException.
        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ((Gallery)activity).clickedOnImageSelectionAdapter(position);
            }
        });

    }

    @Override
    public int getItemViewType(int position) {

        // Returning the position makes every row its own view type, so a holder is only reused for
        // the same position.
        return position;
    }

    @Override
    public int getItemCount() {
        return mediaList.size();
    }


}
