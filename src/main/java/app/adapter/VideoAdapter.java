/*
 * Fills a RecyclerView with a feed of video rows and native-ad slots, choosing the layout from
 * each item's view type. Video rows show shortened counts, a like state and a saved mark. Their
 * save and share taps go through downloadThumb, which either uses a file already in the save
 * folder or starts a PRDownloader download through DownloadData. The isDownloading flag lets only
 * one download run at a time across the adapter, and download callbacks redraw a row only while
 * showsVideo confirms the holder still shows that video. Ad rows request their own native ad when
 * the holder is created.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.downloader.OnDownloadListener;
import com.downloader.OnProgressListener;
import com.downloader.PRDownloader;
import com.downloader.Progress;
import com.downloader.request.DownloadRequest;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;

import app.content.model.FeedResponse;
import app.preferences.AppPreferences;

import galrevia.lyrical.videostatusmaker.Activity.CategoryActivity;
import galrevia.lyrical.videostatusmaker.R;

public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoViewHolder> {


    /**
     * Item view type 1 selects the ad layout, and getItemViewType maps every other value to
     * MENU_ITEM_VIEW_TYPE.
     */
    public static final int UNIFIED_NATIVE_AD_VIEW_TYPE = 1;
    public static final int MENU_ITEM_VIEW_TYPE = 2;
    /**
     * Set by DownloadData when a download starts and cleared in both its completion and error
     * callbacks. While it is set, any further download request only shows a toast.
     */
    public boolean isDownloading;
    /**
     * Kept by reference. showsVideo indexes into it by adapter position, so the caller must notify
     * the adapter after changing it.
     */
    public ArrayList<FeedResponse.FeedPage.FeedItem> dataList;
    public VideoItemListener listener;
    public Context context;

    public VideoAdapter(Context context, ArrayList<FeedResponse.FeedPage.FeedItem> dataList, VideoItemListener listener) {
        this.context = context;
        this.dataList = dataList;
        this.listener = listener;
    }


    @Override
    public int getItemCount() {
        return this.dataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        FeedResponse.FeedPage.FeedItem feedItem = dataList.get(position);
        if (feedItem.getViewType() == UNIFIED_NATIVE_AD_VIEW_TYPE) {

            return UNIFIED_NATIVE_AD_VIEW_TYPE;

        } else {
            return MENU_ITEM_VIEW_TYPE;

        }

    }

    // Shortens counts of a thousand and more to one decimal with a k/M/B... suffix
public String getKandM(String number) {
    // Examples: "999" gives length 2 and falls through to "999". "1500" gives length 3 and index
    // 1, and 1500/1000 formats as "1.5k". "2500000" gives index 2 and "2.5M". Text that is not an
    // int makes parseInt throw NumberFormatException.
    long num = Integer.parseInt(number);
    char[] suffix = { ' ', 'k', 'M', 'B', 'T', 'P', 'E' };
    double value = num;
    // For 0, log10 is negative infinity and the cast gives a large negative length, so "0" is
    // formatted as "0".
    int length = (int)Math.floor(Math.log10(value));
    int index = length / 3;

    // Because the count was parsed as an int, it stays below about 2.1 billion, so index reaches
    // at most 3, the suffix B.
    if (length >= 3 && index < suffix.length) {
        return new DecimalFormat("#0.0").format(
                value / Math.pow(10, index * 3))
                + suffix[index];
    }
    return new DecimalFormat("#,##0").format(num);
}

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // An ad view type builds an AdViewHolder, whose constructor starts one native ad load, so
        // each ad holder created issues its own request. getItemViewType returns only the two
        // types, so the default branch is not reached from this adapter.
        switch (viewType) {
            case UNIFIED_NATIVE_AD_VIEW_TYPE:
                View nativeAdLayoutView = inflater.inflate(R.layout.item_video_nativead, parent, false);
                return new AdViewHolder(nativeAdLayoutView);
            case MENU_ITEM_VIEW_TYPE:
                View menuItemLayoutView = inflater.inflate(R.layout.item_watch_layout, parent, false);
                return new VideoViewHolder(menuItemLayoutView);
            default:
                View view = LayoutInflater.from(context).inflate(R.layout.item_watch_layout, parent, false);
                return new VideoViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(VideoViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case MENU_ITEM_VIEW_TYPE:

                FeedResponse.FeedPage.FeedItem feedItem = dataList.get(position);

                // Any exception while binding, such as a null thumb URL or a count that parseInt
                // rejects, lands in the empty catch below. The rest of the row then keeps whatever
                // the reused holder last showed.
                try {

                    String file = feedItem.getVideo_thumb();
                    String name = file.substring(file.lastIndexOf('/') + 1);
                    // The saved mark uses the last path segment of the thumb URL, which is the
                    // same file name DownloadData saves under. For example, a URL ending in
                    // /clip.mp4 is looked up as clip.mp4 in the save folder.
                    File dPath = new File("/storage/emulated/0/clipster.app/Clipster Saved/" + name);
                    if (dPath.exists()) {
                        holder.iv_icon.setImageResource(R.drawable.saved_green);
                    } else {
                        holder.iv_icon.setImageResource(R.drawable.save);
                    }
                    // A reused holder may still show the progress of another row's download.
                    holder.iv_icon.setVisibility(View.VISIBLE);
                    holder.progressBar.setVisibility(View.INVISIBLE);
                    holder.tvPercentage.setVisibility(View.INVISIBLE);

                    // bind replaces the click listeners on every bind, so they refer to this row's
                    // position and item rather than to the row the holder showed before.
                    holder.bind(position, feedItem, listener, holder);
                    holder.desc_txt.setText(feedItem.getHashtags());
                    holder.tv_like.setText(getKandM(feedItem.getVideo_like()));
                    holder.tv_view.setText(getKandM(feedItem.getVideo_view()));
                    holder.tv_share_count.setText(getKandM(feedItem.getVideo_share_count()));
                    holder.tv_save_count.setText(getKandM(feedItem.getVideo_save_count()));
                    try {
                        // The liked flag is compared as the string "1", with the constant first,
                        // so a null flag counts as not liked.
                        if ("1".equals(feedItem.getLiked())) {
                            holder.iv_like.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_heart_red));
                            // Binding any liked row sets the single shared ISLIKED preference to
                            // true.
                            AppPreferences.getInstance(context).putBoolean(AppPreferences.ISLIKED, true);
                            holder.tv_like.setText(getKandM(feedItem.getVideo_like()));
                        } else {
                            holder.iv_like.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_heart));
                            holder.tv_like.setText(getKandM(feedItem.getVideo_like()));


                        }
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    }


                } catch (Exception e) {
                }
                break;

            case UNIFIED_NATIVE_AD_VIEW_TYPE:

                // Ad rows bind nothing here; their content comes from the load started when the
                // AdViewHolder was created.
                break;

        }

    }


    private void shareVia(String share_via, String path) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType(share_via);
        File file = new File(path);
        // getUriForFile needs a FileProvider whose authority is the package name plus ".Provider"
        // and whose paths cover the file; otherwise it throws IllegalArgumentException.
        Uri contentUri = FileProvider.getUriForFile(context, context.getPackageName() + ".Provider", file);

        shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
        context.startActivity(Intent.createChooser(shareIntent, "Share via"));

    }

    private void DownloadData(String id, final String uri, VideoViewHolder holder, boolean share) {
        File mediaStorage = new File("/storage/emulated/0/clipster.app/Clipster Saved/");
        // The file name is the last path segment of the URL, matching the saved check in
        // onBindViewHolder and downloadThumb.
        String name = uri.substring(uri.lastIndexOf('/') + 1);
        if (this.isDownloading) {
            Toast.makeText(this.context, this.context.getResources().getString(R.string.anotherdownload), Toast.LENGTH_SHORT).show();
            return;
        }
        this.isDownloading = true;
        // Swaps the save icon for a progress bar and percentage, reset to 0 of 100 so a reused bar
        // doesn't show an old value.
        holder.progressBar.setMax(100);
        holder.progressBar.setProgress(0);
        holder.iv_icon.setVisibility(View.INVISIBLE);
        holder.progressBar.setVisibility(View.VISIBLE);
        holder.tvPercentage.setVisibility(View.VISIBLE);
        DownloadRequest downloadRequest = PRDownloader.download(uri, mediaStorage.getPath(), name)

                .build();
        downloadRequest.setOnProgressListener(new OnProgressListener() {
            public void onProgress(Progress downloadProgress) {
                // Integer percent. For example, currentBytes=25 and totalBytes=200 give 2500/200 = 12.
                // Multiplying before dividing keeps small fractions from truncating to 0.
                long progress = (downloadProgress.currentBytes * 100) / downloadProgress.totalBytes;
                System.out.println(progress);
                // Progress is still computed for a row scrolled away, but only a holder that still
                // shows this video is updated.
                if (!showsVideo(holder, uri)) {
                    return;
                }
                holder.tvPercentage.setText(progress + "%");
                holder.progressBar.setProgress((int) progress);
            }
        });

        downloadRequest.start(new OnDownloadListener() {

            public void onDownloadComplete() {
                // The flag is cleared before any check on the row, so a new download is allowed
                // even if this row is no longer visible.
                isDownloading = false;
                if (showsVideo(holder, uri)) {
                    holder.progressBar.setVisibility(View.INVISIBLE);
                    holder.tvPercentage.setVisibility(View.INVISIBLE);
                    holder.iv_icon.setVisibility(View.VISIBLE);
                    holder.iv_icon.setImageResource(R.drawable.saved_green);
                    holder.tv_save_count.setText(holder.tv_save_count.getText().toString());
                }
                // Sharing runs whether or not the row is still shown, opening the chooser on the
                // file just written.
                if (share) {
                    shareVia("video/mp4", mediaStorage.getPath() + "/" + name);
                    holder.tv_share_count.setText(holder.tv_share_count.getText().toString());

                }

            }

            public void onError(com.downloader.Error downloadError) {
                Toast.makeText(VideoAdapter.this.context, "network error", Toast.LENGTH_SHORT).show();
                // Clearing the flag here as well keeps a failed download from blocking all later
                // ones.
                isDownloading = false;
                if (!showsVideo(holder, uri)) {
                    return;
                }
                holder.progressBar.setMax(100);
                holder.progressBar.setProgress(0);
                holder.iv_icon.setVisibility(View.VISIBLE);

                holder.progressBar.setVisibility(View.INVISIBLE);
                holder.tvPercentage.setVisibility(View.INVISIBLE);

            }
        });


    }

    /**
     * Whether the holder still shows the video at uri. Scrolling can reuse the holder of a row
     * whose download is running for another row, and then the download draws nothing on it.
     */
    private boolean showsVideo(VideoViewHolder holder, String uri) {
        // getAdapterPosition returns NO_POSITION when the holder's row can't be resolved, and that
        // counts as not showing. Otherwise, the row's thumb URL must equal the download URL.
        int position = holder.getAdapterPosition();
        return position != RecyclerView.NO_POSITION && uri.equals(dataList.get(position).getVideo_thumb());
    }

    /**
     * Either shares or reports a file already saved, or starts a new download. The share argument
     * selects sharing as the end of either path.
     */
    private void downloadThumb(String id, final String video, final VideoViewHolder holder, boolean share) {

        // Exceptions from file access or a null video URL end in the empty catch at the bottom,
        // with no message.
        try {
            // Nothing happens unless the public DCIM folder .WhatsApp Status exists or can be
            // created. This check runs before the save folder is touched.
            File statusFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), ".WhatsApp Status");
            boolean created = !statusFolder.exists() && statusFolder.mkdirs();
            if (statusFolder.exists() || created) {
                File mediaStorage = new File("/storage/emulated/0/clipster.app/Clipster Saved/");


                String filename = video.substring(video.lastIndexOf('/') + 1);


                boolean isExist = new File("/storage/emulated/0/clipster.app/Clipster Saved/" + filename).exists();
                if (mediaStorage.exists() || mediaStorage.mkdirs()) {
                    // An existing file is shared or reported with a toast and is never downloaded
                    // again.
                    if (isExist) {
                        if (share) {
                            shareVia("video/mp4", "/storage/emulated/0/clipster.app/Clipster Saved/" + filename);


                        } else {
                            Toast.makeText(context, "Already downloaded...", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        DownloadData(id, video, holder, share);

                    }

                } else {
                    mediaStorage.mkdirs();

                }

            }
        } catch (Exception e) {
        }

    }

    public interface VideoItemListener {
        void onItemClick(int position, FeedResponse.FeedPage.FeedItem item, View view);
    }

    /**
     * AdViewHolder reuses this constructor on the ad layout, where any id that layout lacks gives
     * null. onBindViewHolder touches these views only for video rows.
     */
    public class VideoViewHolder extends RecyclerView.ViewHolder {
        public TextView desc_txt, tv_view, tv_share_count, tv_save_count, tv_like;
        public ImageView iv_icon, iv_like, create;
        public TextView tvPercentage;
        public ProgressBar progressBar;

        public VideoViewHolder(View itemView) {
            super(itemView);
            this.desc_txt = itemView.findViewById(R.id.desc_txt);
            this.tv_view = itemView.findViewById(R.id.tv_view);
            this.tv_share_count = itemView.findViewById(R.id.tv_share_count);
            this.tv_save_count = itemView.findViewById(R.id.tv_save_count);
            this.tv_like = itemView.findViewById(R.id.tv_like);
            this.iv_icon = itemView.findViewById(R.id.iv_icon);
            this.iv_like = itemView.findViewById(R.id.iv_like);
            this.tvPercentage = (TextView) itemView.findViewById(R.id.tvPercentage);
            this.progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
            this.create = itemView.findViewById(R.id.create);


        }


        /**
         * Called from onBindViewHolder with holder being this same holder. Each listener captures
         * position and item from the current bind.
         */
        public void bind(int position, FeedResponse.FeedPage.FeedItem item, final VideoItemListener listener, VideoViewHolder holder) {
            itemView.setOnClickListener(view -> listener.onItemClick(position, item, view));
            tv_share_count.setOnClickListener(view -> {

                // The share count doubles as the share button: it downloads the video if needed,
                // then opens the share chooser.
                downloadThumb(item.getId(), item.getVideo_thumb(), holder, true);

            });
            iv_icon.setOnClickListener(view -> {
                downloadThumb(item.getId(), item.getVideo_thumb(), holder, false);
            });

            // A tap sets the red heart and the ISLIKED preference, and shows the item's like count
            // as given rather than through getKandM.
            iv_like.setOnClickListener(view -> {
                if (iv_like.getDrawable() != context.getResources().getDrawable(R.drawable.ic_heart_red)) {
                    holder.iv_like.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_heart_red));
                    AppPreferences.getInstance(context).putBoolean(AppPreferences.ISLIKED, true);
                    holder.tv_like.setText(item.getVideo_like());

                }

            });
            create.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    context.startActivity(new Intent(context, CategoryActivity.class));
                }
            });

        }
    }

    public class AdViewHolder extends VideoViewHolder {
        public LinearLayout nativeAdContainer;
        public UnifiedNativeAd nativeAd;

        public AdViewHolder(View itemView) {
            super(itemView);


            nativeAdContainer = (LinearLayout) itemView.findViewById(R.id.native_ad_container);
            Nativead(itemView);

        }

        private void Nativead(View itemView) {
            // The ad unit id comes from the native_ad_id string resource.
            AdLoader.Builder builder = new AdLoader.Builder(context, context.getResources().getString(R.string.native_ad_id));
            builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                @Override
                public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
                    // The previous ad is destroyed before being replaced, so this holder keeps a
                    // reference only to the latest one.
                    if (nativeAd != null) {
                        nativeAd.destroy();
                    }
                    nativeAd = ad;
                    UnifiedNativeAdView adView = (UnifiedNativeAdView) LayoutInflater.from(context).inflate(R.layout.unifiednativead, null);
                    populateUnifiedNativeAdView(ad, adView);
                    nativeAdContainer.removeAllViews();
                    nativeAdContainer.addView(adView);
                }
            });
            // A failed load leaves the container as it was.
            AdLoader adLoader = builder.withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                }
            }).build();
            adLoader.loadAd(new AdRequest.Builder()
                    .build());
        }
    }

    private void populateUnifiedNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {

        // Each asset view is registered with the ad view before setNativeAd, so the ad can track
        // them.
        adView.setMediaView((MediaView) adView.findViewById(R.id.ad_media));
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        adView.setBodyView(adView.findViewById(R.id.ad_body));
        // Missing body or call-to-action text hides that view with INVISIBLE, which keeps its
        // space, while a missing icon uses GONE and frees the space.
        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }

        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((TextView) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        adView.setNativeAd(nativeAd);

    }
}
