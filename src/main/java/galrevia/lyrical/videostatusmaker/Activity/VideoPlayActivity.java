/*
 * Plays a template's preview video, lets the user save or share that video, and downloads and
 * unpacks the template archive before opening the create screen. The template comes from
 * selectedEffectClass, or, when a notification has set Notification_Receive.video_id, from a
 * server call by that id. With no template the screen plays the video from the intent's URL and
 * offers share and delete instead. Saved copies are found by matching the template name against
 * paths in the videos directory, and a match switches the save button to its saved state. Playback
 * runs through setupExoplayer, FindOutputVideoTask and setExoPlayer. The create button runs
 * through the permission and network checks to downloadFile, VideoDownloadTask and
 * LoadTemplateTask, which fills the static template lists.
 */
package galrevia.lyrical.videostatusmaker.Activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.coolerfall.download.DownloadManager;
import com.coolerfall.download.OkHttpDownloader;
import com.downloader.OnDownloadListener;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultAllocator;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.util.Util;

import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.sasank.roundedhorizontalprogress.RoundedHorizontalProgressBar;

import okhttp3.OkHttpClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Random;

import app.content.model.TemplateResponse;
import app.content.model.TextField;
import app.content.model.VideoTemplate;
import app.files.JsonFiles;
import app.files.ZipExtractor;
import app.network.CountResponse;
import app.network.RetrofitClient;
import app.network.VideoApi;
import app.util.NetworkUtils;
import common.utils.AppUtils;

import retrofit2.Callback;
import retrofit2.Response;

import org.json.JSONArray;
import org.json.JSONObject;

import galrevia.lyrical.videostatusmaker.Application;
import galrevia.lyrical.videostatusmaker.R;
import galrevia.lyrical.videostatusmaker.Utils.BaseActivity;
import galrevia.lyrical.videostatusmaker.prem.Notification_Receive;

/**
 * Per-screen state lives in instance fields and the template contents in static fields, so what
 * LoadTemplateTask reads stays reachable through the class after this screen finishes.
 */
public class VideoPlayActivity extends BaseActivity {


    public LinearLayout createVideoBtn;
    /**
     * Holds the "texts" array of the last template file that LoadTemplateTask parsed; jsonObject
     * below holds that whole file.
     */
    public static JSONArray textsJsonArray;
    public LinearLayout creation_delete, creation_share;
    /**
     * imageArray and imageArraytemp get one entry per image, plus a trailing "text" marker when
     * the template has texts. imageheight and imagewidth get one entry per image only, so the
     * first two lists can be one entry longer.
     */
    public static ArrayList<String> imageArray = new ArrayList<>();
    public static ArrayList<TextField> textsArrayList = new ArrayList<>();
    public static ArrayList<Integer> imageheight = new ArrayList<>();
    public static ArrayList<Integer> imagewidth = new ArrayList<>();
    public static JSONObject jsonObject;
    /**
     * Reset to "false" on every open and replaced by the template's "image_multiple_hightwidth"
     * string when LoadTemplateTask reads it, so it keeps the string form rather than a boolean.
     */
    public static String multipalheightwidth = "false";
    /**
     * Name taken from the asset URL by AppUtils.getFileName. It names both the archive in the
     * download directory and the template's folder in the extract directory, so it must be set
     * from the same template before downloadFile runs.
     */
    public static String fileName = "";
    public static ArrayList<String> settextarraylist = new ArrayList<>();
    public static ArrayList<String> imageArraytemp = new ArrayList<>();
    public FileDownloadTask downloadTask;
    /**
     * File that FileDownloadTask writes the preview video to. The cancel and error paths delete
     * it, and a successful download turns its path into videoUrl.
     */
    public File filename;
    public Dialog downloadDialog, createdialog;
    public TextView download_progrestext, download_progrestext222;
    public RoundedHorizontalProgressBar downloadProgress, downloadProgress222;
    public DownloadManager downloadManager;
    public ImageView ads;
    /**
     * Passed to downloadManager.cancel whenever either dialog is dismissed; any exception from
     * that call is printed and ignored.
     */
    public int fileDownloadingId;
    public LinearLayout viewBtn;
    public TemplateResponse.TemplatePage.TemplateEntry effectClass;
    public ProgressBar loaderView;
    public PlayerView playerView;
    public SimpleExoPlayer simpleExoPlayer;
    public MediaSource mediaSource;
    /**
     * Paths of the files in the videos directory that pass the video-type and size test; filled by
     * getdownloadedvideos and searched by template name.
     */
    public ArrayList<String> downloadedVideos = new ArrayList<>();
    public TrackSelector trackSelector;
    public VideoDownloadTask downloadFile;
    public SharedPreferences.Editor editor;

    /**
     * Request id returned by PRDownloader's start, so the create dialog's cancel button can stop
     * that request.
     */
    public int downloadid;
    public Handler adHandler = new android.os.Handler();
    public UnifiedNativeAd nativeAd;
    public TextView adstext;
    public TextView adslayout;
    /**
     * Seek target used by setExoPlayerListeners; the shown code only ever assigns 0 to the
     * position, so each setup starts from the beginning.
     */
    public int currentWindow = 0;
    /**
     * Default duration, kept until LoadTemplateTask copies the template's getDuration() into it.
     */
    public static int videoDuration = 23;
    /**
     * Completion handlers check this: true lets a finished download be used, and false makes it
     * discarded. It starts true, both cancel buttons set it true, and only VideoDownloadTask's
     * discard branch sets it false.
     */
    public boolean flagstop = true;
    public AdView adView;
    public Handler downloadHandler = new Handler();
    public TextView savecount, sharecount, savedcount, videoview;
    public LinearLayout cv_share, cv_save, cv_saved;
    public SharedPreferences prefs;
    /**
     * Guards the one-time reveal of the action buttons on the first READY state.
     */
    public boolean isVideoStarted = false;
    public long playbackPosition = 0;
    /**
     * Set only when a notification opened this screen; onBackPressed reads it and clears it.
     */
    public boolean checkback = false;
    /**
     * At different times this holds the intent URL, the template's remote URL, a saved file's path
     * or an extracted output.mp4 path; share and delete both act on it.
     */
    public String videoUrl = "";
    /**
     * True while a download started by the share button is pending, so FileDownloadTask shares the
     * file when it finishes.
     */
    public Boolean isshare = false;
    public ImageView ib_icon_back;
    /**
     * paused follows onPause and onResume. VideoDownloadTask uses it to choose between opening the
     * create screen at once and leaving openAfterDownload for the next onResume.
     */
    public Boolean paused = false, openAfterDownload = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_video_play);
        // Views must be bound before anything below touches createVideoBtn, cv_save or the
        // counters.
        FindByID();
        // These lists are static and shared with later screens. They are emptied here and again
        // by each LoadTemplateTask, so they hold the one template last loaded.
        clearTemplateLists();
        // Cleared along with the lists, so a flag left by a previously loaded template does not
        // carry over.
        multipalheightwidth = "false";

        // Scanned before the template is chosen, so the name match below can tell whether this
        // template's video is already saved.
        getdownloadedvideos();

        prefs = getSharedPreferences("TIME_PREFS",
                MODE_PRIVATE);

        // NativeDialog draws a random index from this list on each tap, so the ad button is wired
        // only when the list has entries at this point.
        if (MainMenuActivity.adsList != null && MainMenuActivity.adsList.size() > 0) {
            NativeDialog();
            adstext = (TextView) findViewById(R.id.adstext);
            adstext.setVisibility(View.VISIBLE);
        }
        // A nonzero id means a notification opened this screen; the template is then fetched by
        // that id instead of taken from selectedEffectClass.
        int videoId = Notification_Receive.video_id;

        if (videoId == 0) {
            effectClass = selectedEffectClass;
            // With no template (effectClass null) this intent URL is what gets played, shared and
            // deleted; with a template it is replaced below.
            videoUrl = getIntent().getStringExtra(AppUtils.EXTRA_VIDEO_URL);

            // Both dialogs and their DownloadManager are built only when effectClass is set, so a
            // null template leaves them null.
            setDownloadDialog();
            setCreateDialog();
            // Counts a view (type 1) for this template; the reply refreshes the same four counters
            // that are set just below.
            CountViewShareSave(1);
            try {
                // getKandM turns the server's count strings into short labels, for example "1500"
                // into "1.5k". A null effectClass throws here, and the counters keep their layout
                // text.
                savecount.setText(getKandM(effectClass.getVideo_save_count()));
                sharecount.setText(getKandM(effectClass.getVideo_share_count()));
                savedcount.setText(getKandM(effectClass.getVideo_save_count()));
                videoview.setText(getKandM(effectClass.getVideo_view()));
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            boolean flagvideofound = false;

            try {
                // Matches by substring: any saved file whose path contains the template name
                // counts as this template's video. The loop does not break on a match, so each
                // matching file repeats these steps and the last one decides videoUrl.
                for (int k = 0; k < downloadedVideos.size(); k++) {

                    {
                        if (downloadedVideos.get(k)
                                .contains(this.effectClass.getName())) {

                            flagvideofound = true;

                            try {
                                this.videoUrl = downloadedVideos.get(k);

                                cv_save.setVisibility(View.GONE);
                                cv_saved.setVisibility(View.VISIBLE);

                                // setExoPlayer streams the template's remote video through the
                                // proxy whenever effectClass is set, so videoUrl here decides what
                                // share and delete use, not what plays.
                                setExoPlayer();

                                if (this.effectClass != null) {
                                    // Sets fileName the way downloadFile needs it. When the
                                    // template's folder holds an extracted output.mp4, that file
                                    // replaces the saved copy as videoUrl.
                                    fileName = AppUtils.getFileName(this.effectClass.getAsset_url());
                                    String path = AppUtils.getExtractDir(this) + fileName;
                                    File dir = new File(path);

                                    if (dir.exists()) {
                                        // listFiles returns null when the path exists but is not a
                                        // readable directory; the resulting NullPointerException
                                        // is caught below and ends the loop.
                                        File[] files = dir.listFiles();
                                        for (File file : files) {
                                            if (file.getName().equals("output" + ".mp4")) {
                                                videoUrl = file.getAbsolutePath();
                                                break;
                                            }
                                        }
                                    }
                                }
                            } catch (NullPointerException e) {
                                // A null anywhere in these steps stops the search with
                                // flagvideofound already true, so setupExoplayer is skipped.
                                break;
                            }
                        }
                    }
                }
            } catch (NullPointerException e) {
                // a missing template name ends the search with the result so far
            }
            if (flagvideofound == false) {

                // No saved copy, or no template at all, goes through setupExoplayer; for a null
                // template that plays videoUrl and shows share and delete.
                setupExoplayer(effectClass);
            }

        } else {
            NotificationVideo(videoId);
            // Cleared at once so the next normal open of this screen does not fetch the same
            // notification template again.
            Notification_Receive.video_id = 0;
            // Marks a notification launch, so onBackPressed can open MainActivity when
            // Notification_Receive.ischecked is set.
            checkback = true;
        }

        adslayout = (TextView) findViewById(R.id.adslayout);
        // The banner is built in code and added to banner_container; when it fails to load, the
        // R.id.ads view is hidden.
        adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(getResources().getString(R.string.banner_ad_id));
        LinearLayout layout = (LinearLayout) findViewById(R.id.banner_container);
        layout.addView(adView);
        AdRequest adRequest = new AdRequest.Builder().build();

        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                findViewById(R.id.ads).setVisibility(View.GONE);
            }
        });

        createVideoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onStartButtonTap();
            }
        });
        ib_icon_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        cv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses downloadedVideos as last scanned. Unlike the share handler it does not
                // rescan first, and a match only switches the buttons and shows a toast.
                boolean flagvideofound = false;
                for (int k = 0; k < downloadedVideos.size(); k++) {

                    if (downloadedVideos.get(k)
                            .contains(effectClass.getName())) {
                        videoUrl = downloadedVideos.get(k);
                        flagvideofound = true;
                        Toast.makeText(VideoPlayActivity.this, "Video Downloaded", Toast.LENGTH_SHORT).show();
                        cv_save.setVisibility(View.GONE);
                        cv_saved.setVisibility(View.VISIBLE);
                        break;
                    }

                }

                // The preview is fetched from the template's URL: videoUrl may be the extracted
                // output.mp4, a local path.
                if (flagvideofound == false) {
                    newDownload(effectClass.getVideo_url());
                }
            }
        });
        cv_saved.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(VideoPlayActivity.this, "Video Downloaded", Toast.LENGTH_SHORT).show();

            }
        });
        cv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Set before the search so that, when no saved copy exists, FileDownloadTask's
                // onPostExecute shares the file once the download finishes.
                isshare = true;

                boolean flagvideofound = false;
                // Rescans the videos directory so a copy saved since onCreate is found.
                getdownloadedvideos();
                for (int k = 0; k < downloadedVideos.size(); k++) {

                    if (downloadedVideos.get(k)
                            .contains(effectClass.getName())) {
                        isshare = false;
                        videoUrl = downloadedVideos.get(k);
                        flagvideofound = true;
                        // With a saved copy the video is shared right away and a share (type 2) is
                        // counted; no download starts.
                        onShareButtonClicked();
                        CountViewShareSave(2);
                        break;
                    }

                }

                if (flagvideofound == false) {
                    newDownload(effectClass.getVideo_url());
                }
            }
        });
        creation_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onCreationshareClicked();
            }
        });
        creation_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deletion needs confirmation: only bt_yes calls onDeleteButtonClicked, after
                // closing the dialog.
                final Dialog dialog = new Dialog(VideoPlayActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.dialog_delete);
                dialog.findViewById(R.id.bt_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                dialog.findViewById(R.id.bt_yes).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        onDeleteButtonClicked();
                    }
                });
                dialog.show();

            }
        });
    }

    /**
     * Starts a new FileDownloadTask for the preview video. The field keeps only the latest task,
     * which is the one the download dialog's cancel button stops.
     */
    public void newDownload(String url) {
        downloadTask = new FileDownloadTask(this);
        downloadTask.execute(url);
    }

    public void setExoPlayerListeners() {
        // Only onPlayerStateChanged does any work; the other callbacks are empty or pass to the
        // interface defaults.
        simpleExoPlayer.addListener(new Player.EventListener() {
            @Override
            public void onTimelineChanged(Timeline timeline, int reason) {
                Player.EventListener.super.onTimelineChanged(timeline, reason);
            }

            @Override
            public void onSeekProcessed() {

            }

            @Override
            public void onLoadingChanged(boolean isLoading) {

            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {

            }

            @Override
            public void onPlaybackSuppressionReasonChanged(int playbackSuppressionReason) {
                Player.EventListener.super.onPlaybackSuppressionReasonChanged(playbackSuppressionReason);
            }

            @Override
            public void onIsPlayingChanged(boolean isPlaying) {
                Player.EventListener.super.onIsPlayingChanged(isPlaying);
            }


            @Override
            public void onRepeatModeChanged(int repeatMode) {

            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

            }

            @Override
            public void onPositionDiscontinuity(int reason) {

            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

                // Any exception raised while handling a state change is swallowed.
                try {
                    if (simpleExoPlayer != null) {
                        switch (playbackState) {
                            case Player.STATE_BUFFERING:
                                // The loader shows while buffering and hides on READY; ENDED
                                // leaves it as it was.
                                loaderView.setVisibility(View.VISIBLE);
                                break;
                            // At the end the player goes back to the start of the current window
                            // and stays paused until played again.
                            case Player.STATE_ENDED:
                                if (simpleExoPlayer == null) {
                                    return;
                                }
                                playbackPosition = 0;
                                simpleExoPlayer.seekTo(
                                        currentWindow, playbackPosition);
                                simpleExoPlayer.setPlayWhenReady(false);
                                resetVideoPlaying();

                                break;
                            case Player.STATE_READY:

                                // Runs once per activity: the first READY with a template reveals
                                // the create, view, share and save buttons, then hides save again
                                // if a saved file matches the template name. A null template never
                                // reveals them, so the share and delete layout from setupExoplayer
                                // stays.
                                if (!isVideoStarted && effectClass != null) {
                                    isVideoStarted = true;
                                    createVideoBtn.setVisibility(View.VISIBLE);
                                    viewBtn.setVisibility(View.VISIBLE);
                                    cv_share.setVisibility(View.VISIBLE);
                                    cv_save.setVisibility(View.VISIBLE);
                                    for (int k = 0; k < downloadedVideos.size(); k++) {

                                        if (downloadedVideos.get(k)
                                                .contains(effectClass.getName())) {
                                            cv_save.setVisibility(View.GONE);
                                        }
                                    }

                                }
                                loaderView.setVisibility(View.GONE);

                                break;
                        }
                    }
                } catch (Exception e) {

                }
            }


            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

            }

            @Override
            public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

            }
        });
        // The player was already prepared in setExoPlayer; this seek and second prepare
        // (resetPosition true, resetState false) restart loading with the listener attached.
        simpleExoPlayer.seekTo(currentWindow, playbackPosition);
        simpleExoPlayer.prepare(mediaSource, true, false);
    }

    /**
     * Builds a new player for the current source and attaches it to playerView. The URL is
     * videoUrl when there is no template, and otherwise the proxy URL for the template's remote
     * video, so in that case the source does not follow videoUrl.
     */
    public void setExoPlayer() {
        String proxyUrl = videoUrl;
        // Call_cache runs first so that a missing video URL shows its "Data Not Found!" dialog.
        // The same failure here then leaves the player unset behind that dialog.
        if (effectClass != null) {
            Call_cache();
            try {
                proxyUrl = Application.getProxy(this)
                        .getProxyUrl(effectClass.getVideo_url());
            } catch (NullPointerException e) {
                return;
            }
        }
        // A short buffer: playback may start after 500 ms of media, resumes after a rebuffer at
        // 1024 ms, and the buffer is held near 1024 ms. A target of -1 bytes lets the size follow
        // the selected tracks, and the time thresholds take priority over size.
        DefaultLoadControl loadControl = new DefaultLoadControl.Builder()
                .setAllocator(new DefaultAllocator
                        (true, 16))
                .setBufferDurationsMs(1024, 1024, 500, 1024)
                .setTargetBufferBytes(-1)
                .setPrioritizeTimeOverSizeThresholds(true).createDefaultLoadControl();


        try {
            // The bandwidth meter given to adaptive selection always reports 0 and has no transfer
            // listener, so selection never sees a measured bitrate.
            trackSelector = new DefaultTrackSelector(
                    new AdaptiveTrackSelection.Factory(
                            new BandwidthMeter() {
                                @Override
                                public void addEventListener(Handler eventHandler, BandwidthMeter.EventListener eventListener) {

                                }



                                @Override
                                public void removeEventListener(BandwidthMeter.EventListener eventListener) {

                                }

                                @Override
                                public TransferListener getTransferListener() {
                                    return null;
                                }

                                public long getBitrateEstimate() {
                                    return 0;
                                }
                            }));
            // A previous player instance gets stop() and release() before the field is replaced.
            // onBackPressed makes the same pair of calls.
            if (simpleExoPlayer != null) {

                simpleExoPlayer.stop();
                simpleExoPlayer.release();

            }

            // Any exception while building the selector or player is swallowed, and the steps
            // below then use whatever simpleExoPlayer holds.
            simpleExoPlayer = ExoPlayerFactory.newSimpleInstance(VideoPlayActivity.this, trackSelector,
                    loadControl);

        } catch (Exception e) {
        }

        // Sources come from DefaultDataSourceFactory with the "videoplayer" user agent and the
        // default extractors, so both local paths and http(s) URLs load.
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(

                this, Util.getUserAgent(this, "videoplayer"));

        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        mediaSource = new ExtractorMediaSource(Uri.parse(proxyUrl), dataSourceFactory, extractorsFactory,
                null, null);

        playerView.setPlayer(simpleExoPlayer);
        simpleExoPlayer.prepare(mediaSource, true, false);
        // REPEAT_MODE_ALL together with play-when-ready loops the preview as soon as it is ready.
        simpleExoPlayer.setRepeatMode(Player.REPEAT_MODE_ALL);
        simpleExoPlayer.setPlayWhenReady(true);
        // Listeners are added last; setExoPlayerListeners then seeks and prepares a second time.
        setExoPlayerListeners();
    }

    @Override
    public void onResume() {
        super.onResume();

        // When the static MainActivity.homebtn flag is set, it is consumed here and this screen
        // finishes instead of resuming.
        if (MainActivity.homebtn) {
            MainActivity.homebtn = false;
            finish();
        } else {
            paused = false;

            // This is set by a finished zip download. The create screen opens once the template is
            // read, and the flag is cleared.
            if (openAfterDownload) {
                new LoadTemplateTask().execute();
                openAfterDownload = false;
            }
        }

    }

    @Override
    public void onBackPressed() {
        // Playback stops first; the DownloadManager and the player are released only when a player
        // exists.
        pauseVideoPlaying();
        if (simpleExoPlayer != null) {
            simpleExoPlayer.setPlayWhenReady(false);

            if (downloadManager != null) {
                downloadManager.release();
            }
            if (simpleExoPlayer != null) {
                simpleExoPlayer.stop();
                simpleExoPlayer.release();

            }
        }
        // Only a notification launch (checkback) with Notification_Receive.ischecked set opens
        // MainActivity before finishing; checkback is cleared so this happens once.
        if (Notification_Receive.ischecked == true) {
            if (checkback == true) {
                checkback = false;
                Intent back = new Intent(VideoPlayActivity.this, MainActivity.class);
                startActivity(back);
            }
        }
        finish();

    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onPause() {
        // openAfterDownload is cleared here, so only a download that finishes while paused leaves
        // it set for the next onResume.
        paused = true;
        openAfterDownload = false;
        super.onPause();

        pauseVideoPlaying();
    }


    @Override
    public void onDestroy() {
        // The native ad and the player are released before the activity goes away, however it
        // closes. Both handlers drop their pending callbacks so nothing runs after destruction.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        if (simpleExoPlayer != null) {
            simpleExoPlayer.release();
        }
        super.onDestroy();
        adHandler.removeCallbacksAndMessages(null);
        downloadHandler.removeCallbacksAndMessages(null);
    }


    /**
     * Binds the views the rest of the class uses; it must run after setContentView.
     */
    private void FindByID() {
        loaderView = findViewById(R.id.pb_loader);
        playerView = findViewById(R.id.pv_video_player);
        createVideoBtn = findViewById(R.id.create_button);
        creation_delete = findViewById(R.id.creation_delete);
        creation_share = findViewById(R.id.creation_share);
        viewBtn = findViewById(R.id.view_button);
        cv_share = findViewById(R.id.cv_share);
        cv_save = findViewById(R.id.cv_save);
        cv_saved = findViewById(R.id.cv_saved);
        videoview = findViewById(R.id.videoview);
        sharecount = findViewById(R.id.sharecount);
        savecount = findViewById(R.id.savecount);
        savedcount = findViewById(R.id.savedcount);
        ib_icon_back = findViewById(R.id.ib_icon_back);

    }

    /**
     * Both the read and the write storage permission must be granted. Nothing is requested here;
     * onStartButtonTap only shows a toast when either is missing.
     */
    @SuppressLint("Range")
    private boolean checkStoragePermission() {
        int readResult = androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int writeResult = androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        return readResult == PackageManager.PERMISSION_GRANTED &&
                writeResult == PackageManager.PERMISSION_GRANTED;
    }

    public void onStartButtonTap() {
        Boolean writeStorage = checkStoragePermission();

        if (writeStorage) {
            // With no network a dialog offers a retry; tapping its layout closes it and runs the
            // whole check again, permission included.
            Boolean status = NetworkUtils.GetNetworkStatus(this);
            if (status) {
                downloadFile();
            } else {
                {
                    final Dialog dialog = new Dialog(this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.setContentView(R.layout.dialog_nointernet);
                    LinearLayout linearLayout = dialog.findViewById(R.id.dialog_ll);
                    linearLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            onStartButtonTap();
                        }
                    });
                    dialog.show();

                }
            }
        } else {
            Toast.makeText(this, getString(R.string.no_permission_text), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Asks the server to count a use of the template and ignores the reply, pauses playback, then
     * either reads an already extracted template or downloads its archive first. A null
     * effectClass does nothing.
     */
    public void downloadFile() {
        if (effectClass != null) {
            RetrofitClient.getClient().create(VideoApi.class).videoCount
                    (effectClass.getId())
                    .enqueue(new Callback<CountResponse>() {
                        @Override
                        public void onResponse(retrofit2.Call<CountResponse> call, Response<CountResponse> response) {

                        }

                        @Override
                        public void onFailure(retrofit2.Call<CountResponse> call, Throwable throwable) {
                        }
                    });
            if (simpleExoPlayer != null) {
                simpleExoPlayer.setPlayWhenReady(false);
            }

            // fileName must already hold the asset's file name. It is set from the asset URL by
            // FindOutputVideoTask or by the downloaded-video match. An existing extract directory
            // skips the download; LoadTemplateTask then opens the create screen.
            String path = AppUtils.getExtractDir(VideoPlayActivity.this) + fileName;
            File dir = new File(path);

            if (dir.exists()) {
                new LoadTemplateTask().execute();
            } else {
                pauseVideoPlaying();
                createdialog.show();
                // The archive goes to the download directory under fileName. getAsset_size() is
                // stored in the task, while the progress shown comes from the downloader's byte
                // counts.
                downloadFile = new VideoPlayActivity.VideoDownloadTask(effectClass.getAsset_url(), AppUtils.getDownloadDir(VideoPlayActivity.this) + fileName, download_progrestext, effectClass.getAsset_size(), downloadProgress, createdialog);
                downloadFile.execute();
            }
        }
    }

    /**
     * Builds the non-cancelable archive dialog with its progress views and cancel button. It also
     * replaces downloadManager, and both callers run it after setDownloadDialog, so the manager
     * built here is the one kept.
     */
    public void setCreateDialog() {

        if (effectClass != null) {

            DownloadManager.Builder options = new DownloadManager.Builder();
            options.context(VideoPlayActivity.this);
            options.downloader(OkHttpDownloader.create(new OkHttpClient.Builder().build()));
            options.threadPoolSize(3);
            downloadManager = options.build();


            createdialog = new Dialog(this);
            createdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            createdialog.setContentView(R.layout.zipdownload_dialog);
            createdialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            createdialog.setCanceledOnTouchOutside(false);
            createdialog.setCancelable(false);
            // Any dismissal, including the one after a finished download, passes fileDownloadingId
            // to downloadManager.cancel.
            createdialog.setOnDismissListener(new android.content.DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    try {
                        downloadManager.cancel(fileDownloadingId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            ((TextView) createdialog.findViewById(R.id.tv_effect_name)).setText(this.effectClass.getName());

            downloadProgress = createdialog.findViewById(R.id.rh_progress_bar);
            download_progrestext = createdialog.findViewById(R.id.download_progress);

            // Cancel closes the dialog, resets the progress views, sets flagstop to true, cancels
            // the AsyncTask and stops the PRDownloader request by downloadid.
            createdialog.findViewById(R.id.bt_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    createdialog.cancel();
                    downloadProgress.setProgress(0);
                    download_progrestext.setText("00%");
                    flagstop = true;
                    downloadFile.cancel(true);
                    com.downloader.PRDownloader.cancel(downloadid);
                }
            });
        }
    }

    /**
     * Formats a count string as a short label; exp is the decimal exponent and exp / 3 picks the
     * unit. "1500" gives exp 3, index 1 and "1.5k"; "2500000" gives exp 6, index 2 and "2.5M";
     * "999" gives exp 2 and falls through to "999". A null or non-numeric string makes parseInt
     * throw NumberFormatException.
     */
    public String getKandM(String value) {
        int num = Integer.parseInt(value);
        final char[] units = {' ', 'k', 'M', 'B', 'T', 'P', 'E'};
        double nnum = num;

        // For 0, log10 is negative infinity and the cast gives Integer.MIN_VALUE; for a negative
        // count it is NaN and the cast gives 0. Both fail the exp >= 3 test and end in the plain
        // format.
        int exp = (int) Math.floor(Math.log10(nnum));
        int unitsInd = exp / 3;
        // An int tops out near 2.1 billion, exp 9 and index 3, so the unit bound is never reached
        // and the largest label is "2.1B". DecimalFormat rounds half-even, so "1250" becomes
        // "1.2k".
        if (exp >= 3 && unitsInd < units.length) {
            return new DecimalFormat("#0.0").format(nnum / Math.pow(10, unitsInd * 3)) + "" + (units[unitsInd]);
        }
        // Counts under 1000, and negative counts, use the grouped integer format, so "-5000"
        // prints as "-5,000".
        return new DecimalFormat("#,##0").format(num);
    }

    @SuppressLint("StaticFieldLeak")
    public class VideoDownloadTask extends AsyncTask<String, String, String> {
        public String VideoPath, DownloadVideoPath;
        public TextView txtProgress;
        public RoundedHorizontalProgressBar downloadProgress;
        public int videosize;
        public Dialog createdialog;

        public VideoDownloadTask(String videoPath, String downloadVideoPath, TextView txtProgress, int videosize, RoundedHorizontalProgressBar downloadProgress, Dialog createdialog) {
            DownloadVideoPath = downloadVideoPath;
            VideoPath = videoPath;
            this.txtProgress = txtProgress;
            this.videosize = videosize;
            this.downloadProgress = downloadProgress;
            this.createdialog = createdialog;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public String doInBackground(String... params) {

            // The request names the same directory and fileName that make up DownloadVideoPath,
            // which is the path onDownloadComplete checks for.
            com.downloader.request.DownloadRequest downloadRequest =
                    com.downloader.PRDownloader.download
                            (VideoPath, AppUtils.getDownloadDir(VideoPlayActivity.this), fileName)
                            .build();
            downloadRequest.setOnStartOrResumeListener(new com.downloader.OnStartOrResumeListener() {
                @Override
                public void onStartOrResume() {
                }
            });
            downloadRequest.setOnPauseListener(new com.downloader.OnPauseListener() {
                @Override
                public void onPause() {
                }
            });
            downloadRequest.setOnCancelListener(new com.downloader.OnCancelListener() {
                @Override
                public void onCancel() {
                }
            });
            downloadRequest.setOnProgressListener(new com.downloader.OnProgressListener() {
                @Override
                public void onProgress(com.downloader.Progress progress) {

                    // currentBytes is divided by totalBytes as doubles and the result is cast to int,
                    // so it is truncated. If totalBytes were 0, the quotient would be infinity or NaN,
                    // and the cast would give Integer.MAX_VALUE or 0.
                    double percentage = ((double) progress.currentBytes / (double) progress.totalBytes) * 100;
                    VideoDownloadTask.this.downloadProgress.setProgress((int) percentage);
                    txtProgress.setText((int) percentage + "%");

                }
            });

            // doInBackground returns as soon as the request is started. The cancel button later
            // passes downloadid to PRDownloader.cancel.
            downloadid = downloadRequest.start(new OnDownloadListener() {
                @Override
                public void onDownloadComplete() {
                    File path = new File(DownloadVideoPath);
                    // flagstop must be true for the archive to be used; otherwise the file is
                    // deleted, the progress is reset, flagstop is set to false and the dialog
                    // closes.
                    if (path.exists() && flagstop == true) {
                        try {

                            String extractPath = AppUtils.getExtractDir(VideoPlayActivity.this);
                            // Extracts into a folder named fileName inside the extract directory,
                            // the folder downloadFile and LoadTemplateTask look for, then deletes
                            // the archive. An extraction error is swallowed before the dismiss, so
                            // the dialog stays open.
                            ZipExtractor.unZipDirectory(DownloadVideoPath, extractPath + fileName + File.separator);
                            new File(DownloadVideoPath).delete();
                            // While paused only the flag is set and the real onResume opens the
                            // create screen; otherwise onResume is called directly, so
                            // LoadTemplateTask starts now.
                            if (paused) {
                                openAfterDownload = true;
                                createdialog.dismiss();

                            } else {
                                openAfterDownload = true;
                                createdialog.dismiss();
                                onResume();
                            }
                        } catch (Exception e) {
                        }
                    } else if (new File(DownloadVideoPath).exists()) {
                        flagstop = false;
                        downloadProgress.setProgress(0);
                        txtProgress.setText("0 %");
                        new File(DownloadVideoPath).delete();
                        createdialog.dismiss();
                    }
                }

                @Override
                public void onError(com.downloader.Error error) {
                    File file = new File(DownloadVideoPath);
                    if (file.exists()) {
                        file.delete();
                    }
                    Toast.makeText(VideoPlayActivity.this, "network error", Toast.LENGTH_SHORT).show();
                    createdialog.dismiss();
                }
            });
            return null;
        }

        @Override
        public void onPostExecute(String s) {
        }
    }

    /**
     * Clears play-when-ready and keeps the current position.
     */
    public void pauseVideoPlaying() {
        if (simpleExoPlayer != null) {
            simpleExoPlayer.setPlayWhenReady(false);
        }
    }

    /**
     * Same effect as pauseVideoPlaying; it does not seek.
     */
    public void resetVideoPlaying() {
        if (simpleExoPlayer != null) {
            simpleExoPlayer.setPlayWhenReady(false);
        }
    }

    /**
     * Fetches one template by notification id and, on a good reply, sets it up the way onCreate
     * sets up a selected template. A code other than 200, a false status, or any exception while
     * handling the reply shows the same error dialog, whose button opens MainActivity and finishes
     * this screen.
     */
    private void NotificationVideo(int id) {
        try {
            RetrofitClient.getClient().create(VideoApi.class).Notification
                    (Application.MYSECRET, id).enqueue(new Callback<TemplateResponse>() {
                @Override
                public void onResponse(retrofit2.Call<TemplateResponse> call, Response<TemplateResponse> response) {
                    try {
                        if (response.code() == 200) {

                            // A 200 reply still shows the error dialog when isStatus() is false or
                            // response.isSuccessful() is false. The dialog's button leads to MainActivity.
                            if (!response.body().isStatus() || !response.isSuccessful()) {
                                final Dialog servererrorDialog = new Dialog(VideoPlayActivity.this);

                                servererrorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                servererrorDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                servererrorDialog.setContentView(R.layout.dialog_keyerror);
                                Button tryagain = servererrorDialog.findViewById(R.id.tryagain);
                                tryagain.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        try {
                                            if (servererrorDialog.isShowing() && !isFinishing()) {
                                                servererrorDialog.dismiss();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        Intent intent = new Intent(VideoPlayActivity.this, MainActivity.class);
                                        startActivity(intent);

                                        finish();
                                    }
                                });
                                if (!isFinishing() && !servererrorDialog.isShowing()) {
                                    servererrorDialog.show();
                                }
                            } else {
                                // Only the first entry of the returned list is used. An empty list
                                // throws, which the outer catch turns into the error dialog; a
                                // null list leaves the screen with no template or player.
                                if (response.body().getData().getDatass() != null) {

                                    TemplateResponse.TemplatePage.TemplateEntry effectClass = response.body().getData().getDatass().get(0);
                                    // The fetched entry is stored in the field before anything
                                    // else, since CountViewShareSave, setExoPlayer and both
                                    // dialogs read the field.
                                    VideoPlayActivity.this.effectClass = effectClass;
                                    try {
                                        videoUrl = effectClass.getVideo_url();
                                        CountViewShareSave(1);
                                        try {
                                            savecount.setText(getKandM(effectClass.getVideo_save_count()));
                                            sharecount.setText(getKandM(effectClass.getVideo_share_count()));
                                            savedcount.setText(getKandM(effectClass.getVideo_save_count()));
                                            videoview.setText(getKandM(effectClass.getVideo_view()));
                                        } catch (NullPointerException e) {
                                            e.printStackTrace();
                                        }
                                        // The same saved-copy search as in onCreate, against the
                                        // template just fetched.
                                        boolean flagvideofound = false;
                                        try {
                                            for (int k = 0; k < downloadedVideos.size(); k++) {

                                                {
                                                    if (downloadedVideos.get(k)
                                                            .contains(VideoPlayActivity.this.effectClass.getName())) {

                                                        flagvideofound = true;

                                                        try {
                                                            videoUrl = downloadedVideos.get(k);

                                                            cv_save.setVisibility(View.GONE);
                                                            cv_saved.setVisibility(View.VISIBLE);

                                                            setExoPlayer();

                                                            if (VideoPlayActivity.this.effectClass != null) {
                                                                fileName = AppUtils.getFileName(VideoPlayActivity.this.effectClass.getAsset_url());
                                                                String path = AppUtils.getExtractDir(VideoPlayActivity.this) + fileName;
                                                                File dir = new File(path);

                                                                if (dir.exists()) {
                                                                    File[] files = dir.listFiles();
                                                                    for (File file : files) {
                                                                        if (file.getName().equals("output" + ".mp4")) {
                                                                            videoUrl = file.getAbsolutePath();

                                                                            break;
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        } catch (NullPointerException e) {
                                                            break;
                                                        }
                                                    }
                                                }
                                            }
                                        } catch (NullPointerException e) {
                                            // a missing template name ends the search with the result so far
                                        }

                                        if (flagvideofound == false) {
                                            setupExoplayer(effectClass);
                                        }


                                        // Here the dialogs are built after the player setup, once
                                        // effectClass holds the fetched template.
                                        setDownloadDialog();
                                        setCreateDialog();

                                    } catch (NullPointerException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        } else {

                            final Dialog servererrorDialog = new Dialog(VideoPlayActivity.this);

                            servererrorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            servererrorDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            servererrorDialog.setContentView(R.layout.dialog_keyerror);
                            Button tryagain = servererrorDialog.findViewById(R.id.tryagain);
                            tryagain.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        if (servererrorDialog.isShowing() && !isFinishing()) {
                                            servererrorDialog.dismiss();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    Intent intent = new Intent(VideoPlayActivity.this, MainActivity.class);
                                    startActivity(intent);

                                    finish();
                                }
                            });
                            if (!isFinishing() && !servererrorDialog.isShowing()) {
                                servererrorDialog.show();
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();

                        final Dialog servererrorDialog = new Dialog(VideoPlayActivity.this);

                        servererrorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        servererrorDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        servererrorDialog.setContentView(R.layout.dialog_keyerror);
                        Button tryagain = servererrorDialog.findViewById(R.id.tryagain);
                        tryagain.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    if (servererrorDialog.isShowing() && !isFinishing()) {
                                        servererrorDialog.dismiss();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                Intent intent = new Intent(VideoPlayActivity.this, MainActivity.class);
                                startActivity(intent);

                                finish();
                            }
                        });
                        if (!isFinishing() && !servererrorDialog.isShowing()) {
                            servererrorDialog.show();
                        }
                    }
                }

                // A failed call leaves the screen with no template, no player and no dialogs.
                @Override
                public void onFailure(retrofit2.Call<TemplateResponse> call, Throwable throwable) {
                }
            });
        } catch (NullPointerException e) {
            e.printStackTrace();

        }
    }

    /**
     * Builds the non-cancelable dialog that shows FileDownloadTask's progress with its own views,
     * plus a DownloadManager that setCreateDialog then replaces.
     */
    public void setDownloadDialog() {

        if (effectClass != null) {

            DownloadManager.Builder options = new DownloadManager.Builder();
            options.context(VideoPlayActivity.this);
            options.downloader(OkHttpDownloader.create(new OkHttpClient.Builder().build()));
            options.threadPoolSize(3);
            downloadManager = options.build();


            downloadDialog = new Dialog(this);
            downloadDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            downloadDialog.setContentView(R.layout.download_dialog);
            downloadDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            downloadDialog.setCanceledOnTouchOutside(false);
            downloadDialog.setCancelable(false);
            downloadDialog.setOnDismissListener(new android.content.DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    try {
                        downloadManager.cancel(fileDownloadingId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            ((TextView) downloadDialog.findViewById(R.id.tv_effect_name)).setText(this.effectClass.getName());

            downloadProgress222 = downloadDialog.findViewById(R.id.rh_progress_bar);
            download_progrestext222 = downloadDialog.findViewById(R.id.download_progress);

            downloadDialog.findViewById(R.id.bt_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    flagstop = true;
                    // flagstop is set before cancel(true). The cancelled task then skips
                    // onPostExecute and drops its partial file in onCancelled.
                    downloadTask.cancel(true);
                    downloadDialog.cancel();
                    downloadProgress222.setProgress(0);
                    download_progrestext222.setText("00%");
                }
            });
        }
    }

    /**
     * Downloads the template's preview video over HttpURLConnection into a file named from the
     * template and shows progress in the download dialog. Afterwards it saves or shares the file
     * depending on isshare. It returns null on success or cancel, and an error message otherwise.
     */
    public class FileDownloadTask extends AsyncTask<String, Integer, String> {

        public Context context;
        /**
         * Partial wake lock, so the CPU stays awake during the download while the screen is off.
         */
        public PowerManager.WakeLock mWakeLock;

        public FileDownloadTask(Context context) {
            this.context = context;
        }

        @Override
        public String doInBackground(String... sUrl) {
            InputStream input = null;
            FileOutputStream output = null;
            HttpURLConnection connection = null;
            try {
                // Only the first URL argument is used.
                URL url = new URL(sUrl[0]);
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();

                // A non-200 reply stops here with a message such as "Server returned HTTP 404 Not
                // Found", which onPostExecute shows as a download error.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return "Server returned HTTP " + connection.getResponseCode()
                            + " " + connection.getResponseMessage();
                }

                // Content-Length, or -1 when the server does not send it; with -1 no progress is
                // published.
                int fileLength = connection.getContentLength();

                input = connection.getInputStream();

                try {
                    // The target is named from the template name through
                    // AppUtils.getDownloadFilePath and stored in the activity's filename field,
                    // which the cleanup paths use.
                    filename = new File(AppUtils.getDownloadFilePath(VideoPlayActivity.this, VideoPlayActivity.this.effectClass.getName()));
                    output = new FileOutputStream(filename);
                } catch (Exception e) {
                    return e.toString();
                }

                byte data[] = new byte[4096];
                long total = 0;
                int count;
                // Copies in 4096-byte chunks. Progress is total * 100 / fileLength in long
                // arithmetic, so 1,048,576 of 4,194,304 bytes gives 25. A server sending more than
                // it announced yields values over 100, which onProgressUpdate caps.
                while ((count = input.read(data)) != -1) {
                    // Cancellation is checked once per chunk; returning null here still runs the
                    // finally block, which closes the output and disconnects.
                    if (isCancelled()) {
                        input.close();
                        return null;
                    }
                    total += count;
                    if (fileLength > 0) {
                        publishProgress((int) (total * 100 / fileLength));
                    }
                    output.write(data, 0, count);
                }
            } catch (Exception e) {
                // Any exception becomes its toString() as the result, so onPostExecute takes the
                // error path.
                return e.toString();
            } finally {
                try {
                    if (output != null) {
                        output.close();
                    }
                    if (input != null) {
                        input.close();
                    }
                } catch (IOException ignored) {
                }

                if (connection != null) {
                    connection.disconnect();
                }
            }
            return null;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                    getClass().getName());
            // The wake lock is held from here until onPostExecute, or onCancelled after a cancel.
            mWakeLock.acquire();
            downloadDialog.show();

        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onProgressUpdate(Integer... progress) {
            try {
                // Values above 100 set the bar to 100 and leave the text unchanged.
                if (progress[0] <= 100) {
                    downloadProgress222.setProgress(progress[0]);

                    download_progrestext222.setText(progress[0] + "%");
                } else {
                    downloadProgress222.setProgress(100);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            super.onProgressUpdate(progress);
        }

        // A cancelled download never reaches onPostExecute: its partial file is dropped here.
        @Override
        public void onCancelled() {
            mWakeLock.release();
            if (filename != null) {
                filename.delete();
            }
        }

        @Override
        public void onPostExecute(String result) {
            mWakeLock.release();
            // A non-null result is an error: the partial file is deleted, the dialog closes and
            // the message is shown.
            if (result != null) {
                try {
                    if (filename.exists()) {
                        filename.delete();
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                downloadDialog.cancel();
                Toast.makeText(context, "Download error: " + result, Toast.LENGTH_LONG).show();
            } else {
                if (flagstop == true) {
                    Toast.makeText(context, "File downloaded", Toast.LENGTH_SHORT).show();

                    try {
                        // Uri.fromFile(...).getPath() gives back the file's path; a null filename
                        // throws here and videoUrl stays as it was.
                        videoUrl = Uri.fromFile(filename).getPath();
                    } catch (NullPointerException e) {

                    }

                    // A download started by the share button is shared at once and counted as both
                    // a share (2) and a save (3); one started by the save button counts as a save
                    // only. Either way the save button switches to saved and the dialog closes.
                    if (isshare) {
                        cv_save.setVisibility(View.GONE);
                        cv_saved.setVisibility(View.VISIBLE);

                        onShareButtonClicked();
                        CountViewShareSave(2);
                        CountViewShareSave(3);

                        downloadProgress222.setProgress(0);
                        download_progrestext222.setText("00%");
                        downloadDialog.cancel();

                        downloadProgress222.setProgress(0);
                        download_progrestext222.setText("00%");

                    } else {
                        cv_save.setVisibility(View.GONE);
                        cv_saved.setVisibility(View.VISIBLE);
                        CountViewShareSave(3);
                        downloadProgress222.setProgress(0);
                        download_progrestext222.setText("00%");
                        downloadDialog.cancel();
                    }
                } else {
                    // With flagstop false the downloaded file is deleted and a failure toast is
                    // shown.
                    try {
                        if (filename.exists()) {
                            filename.delete();
                            Toast.makeText(context, "Download Failed", Toast.LENGTH_SHORT).show();
                        }
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }

                }

            }
        }
    }

    /**
     * Empties all six static template lists; onCreate and LoadTemplateTask call it so no entries
     * from an earlier template remain.
     */
    public static void clearTemplateLists() {
        imageArray.clear();
        textsArrayList.clear();
        imagewidth.clear();
        imageheight.clear();
        settextarraylist.clear();
        imageArraytemp.clear();
    }

    /**
     * Fills the static template lists from the extracted directory of the current template on a
     * background thread, then opens the create screen.
     */
    public class LoadTemplateTask extends AsyncTask<Void, Void, Void> {

        /**
         * Runs on the main thread before doInBackground, so the lists are empty when filling
         * starts.
         */
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            clearTemplateLists();
        }

        @Override
        public Void doInBackground(Void... params) {

            // Runs on a background thread: fileName is set again from the asset URL, and
            // videoDuration takes the template's duration.
            videoDuration = effectClass.getDuration();
            fileName = AppUtils.getFileName(effectClass.getAsset_url());
            String path = AppUtils.getExtractDir(VideoPlayActivity.this) + fileName;
            File dir = new File(path);

            if (dir.exists()) {
                File[] files = dir.listFiles();
                for (File file : files) {
                    // Each file whose name contains "system_log" is parsed as the template JSON.
                    // If several match, the later one replaces jsonObject and adds its texts to
                    // the same list; a parse error skips that file.
                    if (file.getName().contains("system_log")) {
                        try {
                            VideoPlayActivity.jsonObject = new JSONObject(JsonFiles.readJsonFile(file.getAbsolutePath()));

                            textsJsonArray = jsonObject.getJSONArray("texts");
                            for (int i = 0; i < textsJsonArray.length(); i++) {
                                // The loop variable shadows the static jsonObject only inside the
                                // loop; the static field keeps the whole file.
                                JSONObject jsonObject = textsJsonArray.getJSONObject(i);

                                // Each text entry needs label, value, type and text_transform; a
                                // missing key throws and stops reading that file's remaining
                                // texts.
                                TextField field = new TextField();
                                field.setLabel(jsonObject.getString("label"));
                                field.setValue(jsonObject.getString("value"));
                                field.setType(jsonObject.getString("type"));
                                field.setText_transform(jsonObject.getString("text_transform"));
                                textsArrayList.add(field);
                            }
                        } catch (Throwable throwable) {
                        }
                    }

                }
                try {

                    // Images come from the static jsonObject, the last file parsed above; when
                    // none was parsed here, it still holds what an earlier load left, or null.
                    // Each image adds its path under the template folder to both image lists, and
                    // its h and w to the size lists.
                    JSONArray imagesJsonArray = jsonObject.getJSONArray("images");
                    for (int i = 0; i < imagesJsonArray.length(); i++) {
                        JSONObject jsonObject = imagesJsonArray.getJSONObject(i);
                        String label = jsonObject.getString("name");
                        imageArray.add(path + "/" + label);
                        imageheight.add(jsonObject.getInt("h"));
                        imagewidth.add(jsonObject.getInt("w"));
                        imageArraytemp.add(path + "/" + label);

                    }
                    // The "text" marker follows the images only when texts were read, so two
                    // images and one text give imageArray [path/a, path/b, "text"] while
                    // imageheight and imagewidth have two entries.
                    if (textsArrayList.size() > 0) {
                        imageArray.add("text");
                        imageArraytemp.add("text");

                    }
                    // A missing key or any earlier error in this block leaves multipalheightwidth
                    // at its previous value, "false" unless an earlier load changed it.
                    multipalheightwidth = jsonObject.getString("image_multiple_hightwidth");

                } catch (Exception e) {
                }

            }
            return null;
        }

        /**
         * Runs on the main thread after filling, even when the folder was missing or unreadable,
         * and hands the template to checkAndOpenCreateVideoActivity.
         */
        @Override
        public void onPostExecute(Void result) {
            checkAndOpenCreateVideoActivity(effectClass);
        }
    }

    /**
     * Looks for an extracted output.mp4 in the template's folder on a background thread, setting
     * fileName as it goes, then builds the player on the main thread.
     */
    public class FindOutputVideoTask extends AsyncTask<Void, Void, Void> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Void doInBackground(Void... params) {


            if (effectClass != null) {
                fileName = AppUtils.getFileName(effectClass.getAsset_url());
                String path = AppUtils.getExtractDir(VideoPlayActivity.this) + fileName;
                File dir = new File(path);

                if (dir.exists()) {
                    File[] files = dir.listFiles();
                    for (File file : files) {
                        // Only an exact "output.mp4" name counts. When found, videoUrl becomes its
                        // absolute path; otherwise it keeps the template's remote URL set by
                        // setupExoplayer.
                        if (file.getName().equals("output" + ".mp4")) {
                            videoUrl = file.getAbsolutePath();

                            break;
                        }
                    }

                }

            }

            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            setExoPlayer();
        }
    }

    /**
     * Shows the animated ad button; each tap opens a dialog for one randomly chosen entry of
     * MainMenuActivity.adsList.
     */
    private void NativeDialog() {
        ads = (ImageView) findViewById(R.id.adss);

        ads.setVisibility(View.VISIBLE);
        Animation startAnimation = AnimationUtils.loadAnimation(this, R.anim.adanim);
        this.ads.startAnimation(startAnimation);
        this.ads.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                View dialogView = getLayoutInflater().inflate(R.layout.nativedialog, null);
                ImageView ads_media = dialogView.findViewById(R.id.ads_media);
                ImageView ads_icon = dialogView.findViewById(R.id.ads_icon);
                TextView ads_name = dialogView.findViewById(R.id.ads_name);
                TextView installbtn = dialogView.findViewById(R.id.installbtn);
                ImageView closead = dialogView.findViewById(R.id.closead);
                AlertDialog.Builder builder = new AlertDialog.Builder(VideoPlayActivity.this);
                builder.setView(dialogView);
                builder.setCancelable(true);
                // The dialog is shown before Glide loads the images, which fill in once loaded.
                final AlertDialog dialog = builder.create();
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                if (!isFinishing()) {
                    dialog.show();
                }
                // One index is drawn per tap and reused for the media, icon, name and both click
                // targets, so all of them refer to the same ad.
                Random r = new Random();
                int random = r.nextInt(MainMenuActivity.adsList.size());

                com.bumptech.glide.Glide.with(VideoPlayActivity.this).load(MainMenuActivity.adsList.get(random).getAds_media()).into(ads_media);
                com.bumptech.glide.Glide.with(VideoPlayActivity.this).load(MainMenuActivity.adsList.get(random).getAds_icon()).into(ads_icon);
                ads_name.setText(MainMenuActivity.adsList.get(random).getAds_name());
                closead.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!isFinishing()) {
                            dialog.dismiss();
                        }

                    }
                });
                ads_media.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        try {

                            // The ad URL opens in whatever app handles ACTION_VIEW; if none can,
                            // the exception is printed and the dialog stays open.
                            Uri uri = Uri.parse(MainMenuActivity.adsList.get(random).getAds_url());
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            if (!isFinishing()) {
                                dialog.dismiss();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
                installbtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        try {

                            Uri uri = Uri.parse(MainMenuActivity.adsList.get(random).getAds_url());
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            if (!isFinishing()) {
                                dialog.dismiss();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });

            }
        });
    }

    /**
     * Binds a UnifiedNativeAd to its view: registers the asset views, fills the headline, hides
     * the missing parts, and calls setNativeAd last, once every asset view is set.
     */
    private void populateUnifiedNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {

        adView.setMediaView((MediaView) adView.findViewById(R.id.ad_media));
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        // A missing body or call to action is made INVISIBLE and keeps its space; a missing icon
        // is GONE.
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

    /**
     * Shares whatever videoUrl holds; on a screen opened without a template, that is the video
     * from the intent.
     */
    public void onCreationshareClicked() {
        shareVideoWIthShareIntent(videoUrl);
    }

    /**
     * Builds a long deep link from AppUtils.DEEP_LINK_PREFIX and the template id, asks Firebase
     * Dynamic Links for a short form, and shares the video together with that short link.
     */
    public void onShareButtonClicked() {

        com.google.firebase.dynamiclinks.DynamicLink.Builder builder = com.google.firebase.dynamiclinks.FirebaseDynamicLinks.getInstance().createDynamicLink();
        builder.setLink(Uri.parse(AppUtils.DEEP_LINK_PREFIX + effectClass.getId().toString()));
        builder.setDomainUriPrefix("https://links.example");
        builder.setAndroidParameters(new com.google.firebase.dynamiclinks.DynamicLink.AndroidParameters.Builder().build());
        Uri dynamicLinkUri = builder.buildDynamicLink().getUri();

        com.google.firebase.dynamiclinks.DynamicLink.Builder shortLinkBuilder = com.google.firebase.dynamiclinks.FirebaseDynamicLinks.getInstance().createDynamicLink();
        shortLinkBuilder.setLongLink(dynamicLinkUri);
        shortLinkBuilder.buildShortDynamicLink(com.google.firebase.dynamiclinks.ShortDynamicLink.Suffix.SHORT).addOnCompleteListener(this, new com.google.android.gms.tasks.OnCompleteListener<com.google.firebase.dynamiclinks.ShortDynamicLink>() {
            @Override
            public void onComplete(com.google.android.gms.tasks.Task<com.google.firebase.dynamiclinks.ShortDynamicLink> task) {
                // Sharing with the short link happens only when task.isSuccessful() holds. Otherwise only the
                // failure listener below can share.
                if (task.isSuccessful()) {
                    Uri shortLink = task.getResult().getShortLink();

                    shareVideoWIthDeeplinkShareIntent(videoUrl, shortLink.toString());

                }

                task.addOnFailureListener(new com.google.android.gms.tasks.OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {

                        shareVideoWIthShareIntent(videoUrl);


                    }
                });
            }
        });

    }

    /**
     * Deletes the file at videoUrl if it exists and returns RESULT_OK either way before finishing.
     */
    public void onDeleteButtonClicked() {
        File file = new File(this.videoUrl);

        if (file.exists()) {
            file.delete();
        }

        setResult(Activity.RESULT_OK, new Intent());
        finish();
    }

    /**
     * Rebuilds downloadedVideos from the videos directory. Only files that AppUtils.isVideoFile
     * accepts and that are larger than 1024 bytes are kept; a missing or unreadable directory
     * makes listFiles return null and leaves the list empty.
     */
    private void getdownloadedvideos() {
        File[] videoFiles = null;

        try {
            downloadedVideos.clear();
            File directory = new File(AppUtils.getVideosDir
                    (this));

            videoFiles = directory.listFiles();
            for (File file : videoFiles) {
                if (AppUtils.isVideoFile(file.getPath())) {
                    if (file.length() > 1024) {
                        downloadedVideos.add(file.getPath());
                    }
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }


    }

    /**
     * Calls getProxyUrl only to see whether it throws, and discards the returned URL. On a
     * NullPointerException a non-cancelable "Data Not Found!" alert is shown, whose OK opens
     * CategoryActivity and finishes this screen.
     */
    public void Call_cache() {
        try {


            Application.getProxy(VideoPlayActivity.this)
                    .getProxyUrl(effectClass.getVideo_url());

        } catch (NullPointerException e) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Data Not Found!").setCancelable(false).setPositiveButton("OK", new android.content.DialogInterface.OnClickListener() {
                @Override
                public void onClick(android.content.DialogInterface dialog, int which) {
                    Intent intent = new Intent(VideoPlayActivity.this, CategoryActivity.class);
                    startActivity(intent);
                    finish();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    /**
     * Reports an event for the current template and shows the counts the server returns. Call
     * sites pass 1 when a template is shown, 2 after a share and 3 after a save completes. A null
     * effectClass throws before the call, so nothing is sent.
     */
    private void CountViewShareSave(int countType) {
        try {
            RetrofitClient.getClient().create(VideoApi.class)
                    .Count(Application.MYSECRET, Integer.parseInt(this.effectClass.getId()), countType).enqueue
                    (new Callback<CountResponse<VideoTemplate>>() {
                        @Override
                        public void onResponse(retrofit2.Call<CountResponse<VideoTemplate>> call, Response<CountResponse<VideoTemplate>> response) {
                            try {
                                // Counters are refreshed only for a 200 reply. An unparseable
                                // count throws NumberFormatException, which the outer catch
                                // prints, and that stops the rest of the update.
                                if (response.code() == 200) {
                                    if (response.isSuccessful()) {
                                        VideoTemplate data = response.body().getData();
                                        try {
                                            savecount.setText(getKandM(data.getVideo_save_count()));
                                            sharecount.setText(getKandM(data.getVideo_share_count()));
                                            savedcount.setText(getKandM(data.getVideo_save_count()));
                                            videoview.setText(getKandM(data.getVideo_view()));
                                        } catch (NullPointerException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(retrofit2.Call<CountResponse<VideoTemplate>> call, Throwable th) {
                        }
                    });
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooses the screen's mode. Without a template it shows share and delete, hides create, view
     * and save, and plays videoUrl directly. With one it needs a network: videoUrl becomes the
     * template's remote URL and FindOutputVideoTask finishes the setup.
     */
    public void setupExoplayer(TemplateResponse.TemplatePage.TemplateEntry templateEntry) {
        if (templateEntry == null) {
            creation_delete.setVisibility(View.VISIBLE);
            creation_share.setVisibility(View.VISIBLE);
            createVideoBtn.setVisibility(View.GONE);
            viewBtn.setVisibility(View.GONE);
            cv_saved.setVisibility(View.GONE);
            cv_save.setVisibility(View.GONE);
            setExoPlayer();
        } else {
            Boolean status = NetworkUtils.GetNetworkStatus(this);
            if (status) {
                videoUrl = templateEntry.getVideo_url();
                creation_delete.setVisibility(View.GONE);
                creation_share.setVisibility(View.GONE);
                new FindOutputVideoTask().execute();
            } else {
                final Dialog dialog = new Dialog(this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.dialog_nointernet);
                // Back and outside taps cannot close the no-network dialog; the only way out is
                // tapping its layout, which retries with the same template.
                dialog.setCancelable(false);
                LinearLayout linearLayout = dialog.findViewById(R.id.dialog_ll);
                linearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        setupExoplayer(templateEntry);
                    }
                });
                dialog.show();
            }
        }
    }

}
