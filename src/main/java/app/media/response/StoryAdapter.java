/*
 * Binds a list of story items to cells and lets each cell open, download, share or delete its
 * item. onBindViewHolder checks whether the local copy exists to choose between tv_download and
 * llshare, then attaches click handlers. The download handler calls downloaddate, which runs a
 * PRDownloader request alongside a progress dialog and a status notification, and on success swaps
 * the same two views. The dialog, its percentage label and the notification texts are adapter
 * fields, so each new download replaces the ones left by the previous call.
 */
package app.media.response;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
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

import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.request.DownloadRequest;

import java.io.File;
import java.util.ArrayList;

import galrevia.lyrical.videostatusmaker.Insta.ShowInstaCreationActivity;
import galrevia.lyrical.videostatusmaker.R;
import common.utils.AppUtils;

/**
 * Downloads, shares and deletes a local copy of each story item. The copy is named "story_" plus
 * the id, with ".mp4" for media type 2 and ".png" for anything else, under AppUtils.downloadPath. Every
 * handler rebuilds that same name, so any change to it must be made in all of them.
 */
public class StoryAdapter extends RecyclerView.Adapter<StoryAdapter.StoryViewHolder> {
    public Context context;
    public ArrayList<StoryItem> storyItemModelList;
    /**
     * Progress dialog from the latest downloaddate call; it is replaced on every call and
     * dismissed when that download completes or fails.
     */
    public Dialog customDialog;
    public ProgressBar pb;
    /**
     * Percentage label inside the current dialog; it is made visible when the download starts or
     * resumes and rewritten on every progress event.
     */
    public TextView txtpercentage;

    /**
     * Fixed id used both as the PendingIntent request code and as the notification id, so every
     * download posts into, and overwrites, the same notification.
     */
    public int DOWNLOAD_NOTIFICATION_ID = 150;
    /**
     * Title and body last written to the notification; they are set at start, on completion and on
     * failure.
     */
    public String contentTitle, statusText;

    /**
     * Cleared when a download completes or fails.
     */
    public boolean isDownloading;


    /**
     * Keeps the caller's list by reference, so later changes to it appear after a notify call; a
     * null list counts as zero items.
     */
    public StoryAdapter(Context context, ArrayList<StoryItem> storyItemModelList) {
        this.context = context;
        this.storyItemModelList = storyItemModelList;
    }

    /**
     * Asks the media scanner to rescan one path so the media store matches the file's current
     * state; the delete handler calls it after removing a file, and the completion callback does
     * nothing.
     */
    public void callBroadCast(final String path) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null, new MediaScannerConnection.OnScanCompletedListener() {
            public void onScanCompleted(String path, Uri uri) {
            }
        });
    }

    /**
     * Returns a builder bound to the downloader_channel id. On Android 8.0 and later,
     * notifications on a channel show only after that channel is created, so it is created first
     * and named after the app. Creating a channel that already exists only updates it, so calling
     * this once per download does no harm.
     */
    private androidx.core.app.NotificationCompat.Builder createNotificationBuilder() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String string = context.getString(R.string.app_name);
            NotificationChannel notificationChannel = new NotificationChannel(
                    "downloader_channel", string, NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setLightColor(Color.BLUE);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }
        return new androidx.core.app.NotificationCompat.Builder(
                context, "downloader_channel");
    }


    /**
     * Downloads url into directory/imagename behind a non-cancelable progress dialog and an
     * ongoing notification. On success it hides tv_download and shows llshare in the cell that
     * started it. Callers pass the same story_ file name the bind step checks, so the cell keeps
     * its downloaded state after it is rebound.
     */
    public void downloaddate(final String url, String directory, String imagename, final TextView tv_download, final LinearLayout llshare) {
        customDialog = new Dialog(context);
        LayoutInflater li = LayoutInflater.from(context);
        View promptsView = li.inflate(R.layout.progress_dialog, null);
        txtpercentage = promptsView.findViewById(R.id.txtpercentage);
        pb = promptsView.findViewById(R.id.pb);
        // With cancel turned off, back and outside touches cannot close the dialog; only the
        // completion or error callback dismisses it.
        customDialog.setCancelable(false);
        customDialog.setContentView(promptsView);

        if (customDialog != null) {
            // Showing a dialog over a finishing activity can fail, so the dialog is skipped in
            // that case; the cast requires the adapter's context to be an Activity.
            if (!customDialog.isShowing() && !((Activity) context).isFinishing()) {
                customDialog.show();
            }
        }

        final androidx.core.app.NotificationManagerCompat notificationManagerCompat = androidx.core.app.NotificationManagerCompat.from(context);
        contentTitle = "Start downloading";
        Intent intent = new Intent();
        PendingIntent pending = PendingIntent.getActivity(context, DOWNLOAD_NOTIFICATION_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        final androidx.core.app.NotificationCompat.Builder notificationBuilder = createNotificationBuilder();
        notificationBuilder.setContentIntent(pending);

        notificationBuilder.setTicker("Start downloading from the server");
        // Ongoing with auto-cancel off, so the user cannot swipe the notification away while the
        // download runs; both flags are reversed on completion or error.
        notificationBuilder.setOngoing(true);
        notificationBuilder.setAutoCancel(false);
        notificationBuilder.setSmallIcon(android.R.drawable.stat_sys_download);
        notificationBuilder.setContentTitle(contentTitle);
        // Indeterminate bar until the first progress event supplies real byte counts.
        notificationBuilder.setProgress(100, 0, true);

        notificationManagerCompat.notify(DOWNLOAD_NOTIFICATION_ID, notificationBuilder.build());

        // Builds the request only; the transfer begins at start below, after all listeners are
        // attached.
        DownloadRequest prDownloader = PRDownloader.download(url, directory, imagename).build();
        prDownloader.setOnStartOrResumeListener(new OnStartOrResumeListener() {
            @Override
            public void onStartOrResume() {
                // Only reveals the label; its text comes from the progress listener.
                txtpercentage.setVisibility(View.VISIBLE);
            }
        });

        prDownloader.setOnPauseListener(new OnPauseListener() {
            @Override
            public void onPause() {
            }
        });

        prDownloader.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel() {
            }
        });

        prDownloader.setOnProgressListener(new OnProgressListener() {
            @Override
            public void onProgress(com.downloader.Progress downloadProgress) {
                // Uses long arithmetic so the times-100 product cannot overflow int. Integer
                // division truncates, e.g. currentBytes 2,500,000 and totalBytes 10,000,000 give 25,
                // and currentBytes 999 with totalBytes 1,000 gives 99.
                long progress = (downloadProgress.currentBytes * 100L / downloadProgress.totalBytes);
                // Switches the bar to determinate with a maximum of 100, so the computed value
                // reads directly as a percentage.
                notificationBuilder.setProgress(100, (int) progress, false);

                notificationBuilder.setContentText(String.valueOf(progress) + "%");
                // Each progress event re-posts under the same id, replacing the notification's
                // previous state rather than stacking new ones.
                notificationManagerCompat.notify(DOWNLOAD_NOTIFICATION_ID, notificationBuilder.build());
                txtpercentage.setText(progress + "%");


            }
        });


        // Both onDownloadComplete and onError leave the notification dismissible and clear
        // isDownloading; only success changes the cell's views.
        prDownloader.start(new OnDownloadListener() {
            @Override
            public void onDownloadComplete() {
                Toast.makeText(context, "Download Complete", Toast.LENGTH_SHORT).show();

                contentTitle = "Downloaded";
                statusText = "Done";


                notificationBuilder.setContentTitle(contentTitle);
                notificationBuilder.setSmallIcon(android.R.drawable.stat_sys_download_done);
                notificationBuilder.setOngoing(false);
                notificationBuilder.setAutoCancel(true);
                notificationBuilder.setContentText(statusText);
                // A maximum of zero removes the progress bar from the finished notification.
                notificationBuilder.setProgress(0, 0, false);
                notificationManagerCompat.notify(DOWNLOAD_NOTIFICATION_ID, notificationBuilder.build());
                isDownloading = false;
                if (customDialog != null) {
                    if (customDialog.isShowing()) {
                        customDialog.dismiss();
                    }
                }

                // Uses the view references captured when the download was clicked, so the cell
                // that started the download is the one switched to llshare.
                llshare.setVisibility(View.VISIBLE);
                tv_download.setVisibility(View.GONE);
            }

            @Override
            public void onError(com.downloader.Error error) {
                // The dialog is dismissed here too, so a failed download does not leave the
                // non-cancelable dialog on screen; the cell's views stay as they were, so
                // tv_download remains visible.
                if (customDialog != null) {
                    if (customDialog.isShowing()) {
                        customDialog.dismiss();
                    }
                }
                statusText = "Failed";
                Toast.makeText(context, "Download Failed", Toast.LENGTH_SHORT).show();

                contentTitle = "Download Failed";

                notificationBuilder.setContentTitle(contentTitle);
                notificationBuilder.setSmallIcon(android.R.drawable.stat_notify_error);
                notificationBuilder.setOngoing(false);
                notificationBuilder.setAutoCancel(true);
                notificationBuilder.setContentText(statusText);
                notificationBuilder.setProgress(0, 0, false);
                notificationManagerCompat.notify(DOWNLOAD_NOTIFICATION_ID, notificationBuilder.build());
                isDownloading = false;
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty rather than throwing.
        return storyItemModelList == null ? 0 : storyItemModelList.size();
    }

    @Override
    public void onBindViewHolder(StoryViewHolder holder, final int position) {
        final StoryItem currentStoryItem = storyItemModelList.get(position);
        final StoryViewHolder viewHolder = holder;
        // An exception while reading the thumbnail data, such as a missing image_versions2 or an
        // empty candidates list, is printed and the cell is left without a thumbnail; binding then
        // carries on with the file check and click handlers.
        try {
            // Media type 2 is handled as video: the play icon shows and the .mp4 name is used in
            // every handler below. Any other value is handled as an image with the .png name.
            if (currentStoryItem.getMedia_type() == 2) {
                viewHolder.iv_play.setVisibility(View.VISIBLE);
            } else {
                viewHolder.iv_play.setVisibility(View.GONE);
            }

            // The thumbnail is always the first image candidate, even for videos.
            com.bumptech.glide.Glide.with(context).load(currentStoryItem.getImage_versions2().getCandidates().get(0).getUrl())
                    .into(viewHolder.pcw);

        } catch (Exception e) {
            e.printStackTrace();
        }
        File fileC;

        // Rebuilds the local path the download handler writes to, so the file's presence decides
        // which controls the cell shows.
        if (currentStoryItem.getMedia_type() == 2) {
            fileC = new File(AppUtils.downloadPath + "story_" + currentStoryItem.getId() + ".mp4");


        } else {
            fileC = new File(AppUtils.downloadPath, "story_" + currentStoryItem.getId() + ".png");
        }

        // Both branches set both views because holders are recycled; setting only one would leave
        // the previous item's state showing.
        if (fileC.exists()) {
            viewHolder.llshare.setVisibility(View.VISIBLE);
            viewHolder.tv_download.setVisibility(View.GONE);
        } else {
            viewHolder.tv_download.setVisibility(View.VISIBLE);
            viewHolder.llshare.setVisibility(View.GONE);
        }


        // Opens ShowInstaCreationActivity with a VIDEO Uri that points to the local file when it
        // exists, otherwise to the remote URL. Only the remote case also adds the id under name
        // and the media type under imgvid.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mainIntent;
                if (currentStoryItem.getMedia_type() == 2) {
                    if (!(new File(AppUtils.downloadPath + "story_" + currentStoryItem.getId() + ".mp4")).exists()) {
                        mainIntent = new Intent(context, ShowInstaCreationActivity.class);
                        mainIntent.putExtra("VIDEO", Uri.parse(currentStoryItem.getVideo_versions().get(0).getUrl()));
                        mainIntent.putExtra("name", currentStoryItem.getId());
                        mainIntent.putExtra("imgvid", currentStoryItem.getMedia_type());

                    } else {
                        mainIntent = new Intent(context, ShowInstaCreationActivity.class);

                        mainIntent.putExtra("VIDEO", Uri.parse(AppUtils.downloadPath + "story_" + currentStoryItem.getId() + ".mp4"));

                    }
                } else {
                    if (!(new File(AppUtils.downloadPath + "story_" + currentStoryItem.getId() + ".png")).exists()) {
                        mainIntent = new Intent(context, ShowInstaCreationActivity.class);
                        // Images send the same first candidate used for the thumbnail, still under
                        // the VIDEO key.
                        mainIntent.putExtra("VIDEO", Uri.parse(currentStoryItem.getImage_versions2().getCandidates().get(0).getUrl()));
                        mainIntent.putExtra("name", currentStoryItem.getId());
                        mainIntent.putExtra("imgvid", currentStoryItem.getMedia_type());

                    } else {
                        mainIntent = new Intent(context, ShowInstaCreationActivity.class);

                        mainIntent.putExtra("VIDEO", Uri.parse(AppUtils.downloadPath + "story_" + currentStoryItem.getId() + ".png"));

                    }
                }


                context.startActivity(mainIntent);
            }
        });

        // Shares the local copy as a content Uri from the package's .Provider FileProvider.
        // getUriForFile throws when the file's path is outside the provider's configured paths.
        // The handler is reachable through llshare, which is shown only once the file exists.
        viewHolder.shareinsta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                File fileC;
                if (storyItemModelList.get(position).getMedia_type() == 2) {
                    intent.setType("video/mp4");

                    fileC = new File(AppUtils.downloadPath + "story_" + currentStoryItem.getId() + ".mp4");
                    intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context,
                            context.getPackageName() + ".Provider",
                            fileC));

                } else {
                    intent.setType("image/*");
                    fileC = new File(AppUtils.downloadPath + "story_" + currentStoryItem.getId() + ".png");
                    intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context,
                            context.getPackageName() + ".Provider",
                            fileC));

                }

                context.startActivity(Intent.createChooser(intent, "Share Video!"));
            }
        });


        // Asks for confirmation first. On yes it deletes the local copy if present, rescans its
        // path, rebinds the list and puts this cell back to showing tv_download.
        viewHolder.deleteinsta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final androidx.appcompat.app.AlertDialog.Builder builder1 = new androidx.appcompat.app.AlertDialog.Builder(context);
                builder1.setMessage(R.string.collage_lib_delete_message);
                builder1.setPositiveButton(R.string.yes, (dialog, which) -> {

                    File file;
                    if (storyItemModelList.get(position).getMedia_type() == 2) {
                        file = new File(AppUtils.downloadPath + "story_" + currentStoryItem.getId() + ".mp4");
                    } else {
                        file = new File(AppUtils.downloadPath + "story_" + currentStoryItem.getId() + ".png");
                    }

                    // The existence check stops a missing file from triggering a rescan; the views
                    // and toast below still update either way.
                    if (file.exists()) {
                        file.delete();
                        callBroadCast(String.valueOf(file));
                    }

                    // Rebinding every cell makes each one re-check its file; the two lines after
                    // it set this holder straight away as well.
                    notifyDataSetChanged();
                    viewHolder.tv_download.setVisibility(View.VISIBLE);
                    viewHolder.llshare.setVisibility(View.GONE);


                    Toast.makeText(context, context.getResources().getString(R.string.photo_delete), Toast.LENGTH_SHORT).show();

                });
                builder1.setNegativeButton(R.string.no, (dialog, which) -> dialog.dismiss());
                // Not cancelable, so the dialog closes only through yes or no.
                builder1.setCancelable(false);
                builder1.show();
            }
        });

        // Downloads the first video version for type 2 and the first image candidate otherwise,
        // into the file name that bind, share and delete all look for.
        viewHolder.tv_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentStoryItem.getMedia_type() == 2) {
                    String videoUrl = currentStoryItem.getVideo_versions().get(0).getUrl();
                    downloaddate(videoUrl, AppUtils.downloadPath, "story_" + currentStoryItem.getId() + ".mp4", viewHolder.tv_download, viewHolder.llshare);
                } else {
                    String videoUrl = currentStoryItem.getImage_versions2().getCandidates().get(0).getUrl();
                    downloaddate(videoUrl, AppUtils.downloadPath, "story_" + currentStoryItem.getId() + ".png", viewHolder.tv_download, viewHolder.llshare);

                }
            }
        });

    }

    @Override
    public StoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with attachToRoot false lets RecyclerView add the view to the parent itself.
        View itemView = inflater.inflate(R.layout.items_instaview, parent, false);

        return new StoryViewHolder(itemView);
    }

    /**
     * Looks up each cell's views once per holder, so binding does not search the layout on every
     * rebind.
     */
    public static class StoryViewHolder extends RecyclerView.ViewHolder {
        public ImageView pcw, iv_play, shareinsta, deleteinsta;
        public TextView tv_download;
        public LinearLayout llshare;

        public StoryViewHolder(View itemView) {
            super(itemView);
            tv_download = itemView.findViewById(R.id.tv_download);
            pcw = itemView.findViewById(R.id.pcw);
            iv_play = itemView.findViewById(R.id.iv_play);
            llshare = itemView.findViewById(R.id.llshare);
            shareinsta = itemView.findViewById(R.id.shareinsta);
            deleteinsta = itemView.findViewById(R.id.deleteinsta);
        }
    }
}
