/*
 * Shows template entries in a list where a null element in effectList stands for a loading row at
 * that position. getItemViewType picks the view type from whether the element is null,
 * onCreateViewHolder inflates either the preview card or the loading layout, and onBindViewHolder
 * dispatches on holder class to populateItemRows or showLoadingView. Preview rows take their
 * height from the screen width and the entry's width. Clicks hand the entry to the host, so the
 * context must be a CategoryWiseActivity.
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

import app.content.model.TemplateResponse;

import java.util.ArrayList;
import java.util.List;

import galrevia.lyrical.videostatusmaker.Activity.CategoryWiseActivity;
import galrevia.lyrical.videostatusmaker.R;
import common.utils.AppUtils;

public class EffectLoadingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public List<TemplateResponse.TemplatePage.TemplateEntry> effectList = new ArrayList<>();
    public Context context;
    /**
     * View type ids. getItemViewType and onCreateViewHolder must agree on these values.
     */
    public final int VIEW_TYPE_ITEM = 0;
    public final int VIEW_TYPE_LOADING = 1;

    public EffectLoadingAdapter(Context context, List<TemplateResponse.TemplatePage.TemplateEntry> effectList) {
        this.effectList = effectList;
        this.context = context;
    }

    /**
     * Width 540 gets a 16:9 box taller than wide, and any other width gets a 9:16 box. If the
     * computed column width is 492, an entry of width 540 gets 492*16/9 = 874 and any other gets
     * 492*9/16 = 276, both truncated.
     */
    private int getVideoHeight(int width, int selectedImgWidth) {

        if (width == 540) {
            return (selectedImgWidth * 16) / 9;
        } else {
            return (selectedImgWidth * 9) / 16;
        }
    }

    private void populateItemRows(CardEffectViewHolder viewHolder, int position) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // Half the display width, less 16dp converted to pixels.
        int  selectedImgWidth = (metrics.widthPixels / 2) - AppUtils.dpToPx(context, 16.0F);


        ViewGroup.LayoutParams params = viewHolder.effectImageView.getLayoutParams();
        // Only reached for non-null entries, because null positions get the loading view type and
        // are bound by showLoadingView.
        TemplateResponse.TemplatePage.TemplateEntry data = effectList.get(position);
        int videoHeight = getVideoHeight(data.getWidth(), selectedImgWidth);
        params.height = videoHeight;
        viewHolder.effectImageView.setLayoutParams(params);

        // Caches both the fetched data and the decoded image on disk.
        com.bumptech.glide.request.RequestOptions requestOptions = com.bumptech.glide.request.RequestOptions.diskCacheStrategyOf(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL);


        com.bumptech.glide.Glide.with(context)
                .load(data.getImage_url())
                .placeholder(R.drawable.placehld)
                .apply(requestOptions)
                .into(viewHolder.effectImageView);

        viewHolder.effectNameTextView.setText(data.getName());

        // On click, the entry at the bound position goes to the CategoryWiseActivity with an empty
        // string as the second argument.
        viewHolder.effectImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((CategoryWiseActivity) context).checkAndOpenVideoPlayerActivity(effectList.get(position), "");
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so in that case getItemViewType and binding are never asked
        // for a position.
        return effectList == null ? 0 : effectList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null element becomes a loading row and any other element becomes a card. For example,
        // a list of ten entries followed by null shows a spinner row at position 10.
        return effectList.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    /**
     * The position is unused. Every loading row shows the same raw resource, loaded by Glide into
     * the holder's ImageView.
     */
    private void showLoadingView(LoadingViewHolder viewHolder, int position) {
        // Loading animation is displayed
        com.bumptech.glide.Glide.with(context).load(R.raw.loading).into(viewHolder.progressBar);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatch is by holder class, not view type, so a holder of any other class would be left
        // unbound.
        if (holder instanceof CardEffectViewHolder) {
            populateItemRows((CardEffectViewHolder) holder, position);
        } else if (holder instanceof LoadingViewHolder) {
            showLoadingView((LoadingViewHolder) holder, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any viewType other than VIEW_TYPE_ITEM yields a loading row.
        if (viewType == VIEW_TYPE_ITEM) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_home_video_list, parent, false);
            return new CardEffectViewHolder(itemView);
        } else {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading, parent, false);
            return new LoadingViewHolder(itemView);
        }
    }

    public class LoadingViewHolder extends RecyclerView.ViewHolder {
        /**
         * Despite the name, this is an ImageView that displays the loading resource.
         */
        public ImageView progressBar;

        public LoadingViewHolder(View view) {
            super(view);
            progressBar = view.findViewById(R.id.progressBar);
        }
    }

    public class CardEffectViewHolder extends RecyclerView.ViewHolder {
        public ImageView effectImageView;
        public TextView effectNameTextView;
        /**
         * Found here but not used by populateItemRows.
         */
        public CardView cv_adapter_cardView;

        public CardEffectViewHolder(View view) {
            super(view);
            effectImageView = view.findViewById(R.id.iv_theme_image);
            effectNameTextView = view.findViewById(R.id.tv_theme_name);
            cv_adapter_cardView = view.findViewById(R.id.cv_adapter_cardView);
        }
    }

}
