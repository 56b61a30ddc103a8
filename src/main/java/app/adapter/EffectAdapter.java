/*
 * Shows template entries as preview images with names, sizing each image from the screen width and
 * the entry's reported width. populateItemRows does the per-row work: it computes a column width,
 * derives the image height through getVideoHeight, loads the preview with Glide and wires a click
 * that hands the entry to the host screen. The context must be a CategoryActivity, because it is
 * cast to Activity to read display metrics and to CategoryActivity on click.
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

import androidx.recyclerview.widget.RecyclerView;

import app.content.model.TemplateResponse;

import java.util.ArrayList;
import java.util.List;

import galrevia.lyrical.videostatusmaker.Activity.CategoryActivity;
import galrevia.lyrical.videostatusmaker.R;
import common.utils.AppUtils;

public class EffectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public List<TemplateResponse.TemplatePage.TemplateEntry> effectList = new ArrayList<>();
    public Context context;

    public EffectAdapter(Context context, List<TemplateResponse.TemplatePage.TemplateEntry> effectList) {
        this.effectList = effectList;
        this.context = context;
    }

    /**
     * An entry width of exactly 540 gets a box taller than wide (16:9), and any other width gets a
     * wide box (9:16). With selectedImgWidth 500, width 540 gives 500*16/9 = 888 and width 1280
     * gives 500*9/16 = 281, with integer division truncating both.
     */
    private int getVideoHeight(int width, int selectedImgWidth) {

        if (width == 540) {
            return (selectedImgWidth * 16) / 9;

        } else {
            return (selectedImgWidth * 9) / 16;

        }
    }

    private void populateItemRows(EffectViewHolder viewHolder, int position) {
        // Display metrics are read again on every bind.
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // Half the screen width less 16dp in pixels. On a 1080-pixel screen that is 540 minus
        // that value.
        int  selectedImgWidth = (metrics.widthPixels / 2) - AppUtils.dpToPx(context, 16.0F);


        // Only the height is changed. The width stays as the layout sets it.
        ViewGroup.LayoutParams params = viewHolder.effectImageView.getLayoutParams();
        TemplateResponse.TemplatePage.TemplateEntry data = effectList.get(position);
        int videoHeight = getVideoHeight(data.getWidth(), selectedImgWidth);
        params.height = videoHeight;
        viewHolder.effectImageView.setLayoutParams(params);

        // DiskCacheStrategy.ALL caches both the fetched data and the decoded result, so rows that
        // are scrolled back into view can load from disk.
        com.bumptech.glide.request.RequestOptions requestOptions = com.bumptech.glide.request.RequestOptions.diskCacheStrategyOf(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL);


        // The placeholder drawable shows in the row while the preview is loading.
        com.bumptech.glide.Glide.with(context)
                .load(data.getImage_url())
                .placeholder(R.drawable.placehld)
                .apply(requestOptions)
                .into(viewHolder.effectImageView);

        viewHolder.effectNameTextView.setText(data.getName());

        // On click, the entry is read from effectList at the bound position and passed with an
        // empty string as the second argument.
        viewHolder.effectImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((CategoryActivity) context).checkAndOpenVideoPlayerActivity(effectList.get(position), "");
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty rather than throwing.
        return effectList == null ? 0 : effectList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder rawHolder, int position) {
        // onCreateViewHolder only ever creates EffectViewHolder, so this cast always holds.
        populateItemRows((EffectViewHolder) rawHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_home_video_list, parent, false);
        return new EffectViewHolder(view);
    }

    public class EffectViewHolder extends RecyclerView.ViewHolder {
        public ImageView effectImageView;
        public TextView effectNameTextView;

        public EffectViewHolder(View view) {
            super(view);


            effectImageView = view.findViewById(R.id.iv_theme_image);
            effectNameTextView = view.findViewById(R.id.tv_theme_name);
        }
    }

}
