/*
 * Shows the user's saved videos as a grid of portrait thumbnails and opens the player for the one
 * tapped. Each row is half the screen width minus a 16dp margin wide, with its height always taken
 * from the 540 branch of getVideoHeight. Glide loads each thumbnail from the stored path. A tap
 * calls MyCreationActivity.checkAndOpenVideoPlayerActivity with no template and the file path, so
 * context must be that activity.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import galrevia.lyrical.videostatusmaker.Activity.MyCreationActivity;
import galrevia.lyrical.videostatusmaker.R;
import common.utils.AppUtils;

public class MyCreationVideoAdapter extends RecyclerView.Adapter<MyCreationVideoAdapter.VideoListViewHolder> {

    public Context context;

    public List<String> videosList;

    public MyCreationVideoAdapter(Context mContext, List<String> videosList) {
        this.context = mContext;
        this.videosList = videosList;
    }

    @Override
    public VideoListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.mycreation_video_list, parent, false);
        return new VideoListViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(VideoListViewHolder holder, final int position) {

        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // Context is cast to Activity to read the display size; a column width of 360 gives a
        // height of 640.
        int thWidth = (displaymetrics.widthPixels / 2) - AppUtils.dpToPx(context, 16.0F);

        ViewGroup.LayoutParams params2 = holder.effectImageView.getLayoutParams();
        int imgHeight = getVideoHeight(540, thWidth);
        params2.height = imgHeight;

        holder.effectImageView.setLayoutParams(params2);

        // Glide is given the path string directly and draws a still frame from the video file.
        com.bumptech.glide.Glide.with(context).load(videosList.get(position)).into(holder.effectImageView);

        holder.effectImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MyCreationActivity)context).checkAndOpenVideoPlayerActivity(null, videosList.get(position));
            }
        });

    }

    /**
     * Only the 540 branch is reached from this class; integer division truncates, so a width of
     * 500 gives 888.
     */
    private int getVideoHeight(int orignalWidth, int thWidth) {
        if(orignalWidth == 540){
            return (16 * thWidth) / 9;
        }else{
            return (9 * thWidth) / 16;
        }
    }

    @Override
    public int getItemCount() {
        // Counts the list passed to the constructor, read directly with no null check.
        return videosList.size();
    }

    public class VideoListViewHolder extends RecyclerView.ViewHolder {

        public ImageView effectImageView;

        public VideoListViewHolder(View view) {
            super(view);

            effectImageView = view.findViewById(R.id.iv_theme_image);
        }
    }

}
