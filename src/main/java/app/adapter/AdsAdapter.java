/*
 * Shows a list of ad entries in a RecyclerView, each row with a remote icon, a name and a click
 * that opens the ad's link. onCreateViewHolder inflates the row layout into an AdViewHolder, and
 * onBindViewHolder fills that holder from adsList by position. The row's progress bar is hidden
 * once the icon has loaded.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.network.ads.AdsResponse;
import com.bumptech.glide.load.engine.GlideException;

import java.util.ArrayList;

import galrevia.lyrical.videostatusmaker.R;

public class AdsAdapter extends RecyclerView.Adapter<AdsAdapter.AdViewHolder> {

    public Context context;
    /**
     * The constructor replaces this empty default with the caller's list reference, so later
     * changes the caller makes to that list are what getItemCount and binding see.
     */
    public ArrayList<AdsResponse.AdItem> adsList = new ArrayList<>();

    public AdsAdapter(Context context, ArrayList<AdsResponse.AdItem> adsList) {
        this.context = context;
        this.adsList = adsList;
    }

    /**
     * Non-static inner class, so each holder keeps a reference to the enclosing adapter.
     */
    public class AdViewHolder extends RecyclerView.ViewHolder {
        public ImageView singal_item;
        public TextView ads_text;
        public ProgressBar progressBar;

        public AdViewHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progressBar);
            singal_item = itemView.findViewById(R.id.ads_singal_item);
            ads_text = itemView.findViewById(R.id.ads_text);
        }
    }

    @Override
    public int getItemCount() {
        return adsList.size();
    }

    @Override
    public void onBindViewHolder(AdViewHolder holder, final int position) {

        // The request is built first so the listener can be attached before into() starts the
        // load.
        com.bumptech.glide.RequestBuilder<Drawable> requestBuilder = com.bumptech.glide.Glide.with(context).load(adsList.get(position).getAds_icon());

        requestBuilder.listener(new com.bumptech.glide.request.RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, com.bumptech.glide.request.target.Target<Drawable> target, boolean firstResource) {
                // Returning false lets Glide carry on with its normal failure handling on the
                // target. The progress bar is not hidden on this path.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, com.bumptech.glide.request.target.Target<Drawable> target, com.bumptech.glide.load.DataSource dataSource, boolean firstResource) {
                // Hides the spinner only once the drawable has arrived. Returning false then lets
                // Glide set the drawable on the ImageView itself.
                holder.progressBar.setVisibility(View.GONE);
                return false;
            }

        });

        requestBuilder.into(holder.singal_item);
        holder.ads_text.setText(adsList.get(position).getAds_name());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The position captured at bind time picks the URL. Any exception from parsing
                    // or starting the activity, such as no app that can view the URI, is caught
                    // and only printed, so the click then does nothing visible.
                    Uri uri = Uri.parse(adsList.get(position).getAds_url());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when context is not an
                    // Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public AdViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Passing the parent with attachToRoot false gives the row the parent's layout params
        // while leaving attachment to RecyclerView.
        View itemView = LayoutInflater.from(context).inflate(R.layout.ads_itms, parent, false);

        return new AdViewHolder(itemView);
    }
}
