/*
 * Shows a grid of video templates, each as a cover image sized to half the screen width with the
 * template name beside it. populateItemRows computes the column width from the display and picks a
 * portrait or landscape height from the template's width. It then loads the cover through Glide
 * with disk caching. Tapping a cover passes the template to checkAndOpenVideoPlayerActivity on the
 * hosting CategoryWiseActivity, or otherwise MainActivity, so the context must be one of those
 * two.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.content.model.TemplateResponse;
import galrevia.lyrical.videostatusmaker.Activity.CategoryWiseActivity;
import galrevia.lyrical.videostatusmaker.Activity.MainActivity;
import galrevia.lyrical.videostatusmaker.R;
import common.utils.AppUtils;

public class MainVideoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List<TemplateResponse.TemplatePage.TemplateEntry> effectList = new ArrayList<>();
    public Context context;

    public MainVideoListAdapter(Context context, List<TemplateResponse.TemplatePage.TemplateEntry> effectList) {
        this.effectList = effectList;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_main_video_list, parent, false);
        return new MainVideoViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return effectList == null ? 0 : effectList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder only ever creates MainVideoViewHolder, so this cast holds for every
        // row.
        populateItemRows((MainVideoViewHolder) holder, position);
    }

    private void populateItemRows(MainVideoViewHolder holder, final int position) {

        // Context is cast to Activity to read the display size, so the adapter must be built with
        // an Activity.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // Column width is half the screen width less 16dp converted to pixels; on a
        // 1080-pixel-wide screen the half is 540 before the margin is taken off.
        int thWidth = (displaymetrics.widthPixels / 2) - AppUtils.dpToPx(context, 16.0F);

        ViewGroup.LayoutParams params2 = holder.effectImageView.getLayoutParams();
        TemplateResponse.TemplatePage.TemplateEntry templateEntry = effectList.get(position);

        // Height follows the template's width. For example, a column width of 450 gives 800 for
        // width 540 and 253 for any other width.
        int imgHeight = getVideoHeight(templateEntry.getWidth(), thWidth);
        params2.height = imgHeight;

        holder.effectImageView.setLayoutParams(params2);


        // DiskCacheStrategy.ALL keeps both the source and the resized image on disk, so rows
        // scrolled back into view load from disk.
        com.bumptech.glide.request.RequestOptions requestOptions = com.bumptech.glide.request.RequestOptions.diskCacheStrategyOf(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL);

        com.bumptech.glide.Glide.with(context).load(templateEntry.getImage_url()).placeholder(R.drawable.placehld).apply(requestOptions).into(holder.effectImageView);

        holder.effectNameTextView.setText(templateEntry.getName());

        holder.effectImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any context that is not a CategoryWiseActivity is cast to MainActivity; the
                // empty string goes with the non-null template.
                if (context instanceof CategoryWiseActivity)
                    ((CategoryWiseActivity) context).checkAndOpenVideoPlayerActivity(effectList.get(position), "");
                else
                    ((MainActivity) context).checkAndOpenVideoPlayerActivity(effectList.get(position), "");
            }
        });


    }

    /**
     * Integer division truncates. A width of exactly 540 selects the 16:9 portrait height, and any
     * other width selects the 9:16 landscape height.
     */
    private int getVideoHeight(int orignalWidth, int thWidth) {
        if (orignalWidth == 540) {
            return (16 * thWidth) / 9;
        } else {
            return (9 * thWidth) / 16;
        }
    }


    public class MainVideoViewHolder extends RecyclerView.ViewHolder {

        public ImageView effectImageView;
        public TextView effectNameTextView;
        public CardView cv_adapter_cardView;

        public MainVideoViewHolder(View view) {
            super(view);

            effectImageView = view.findViewById(R.id.iv_theme_image);
            effectNameTextView = view.findViewById(R.id.tv_theme_name);
            cv_adapter_cardView = view.findViewById(R.id.cv_adapter_cardView);
        }
    }
}
