/*
 * Shows one entry from a list of file paths passed in the intent. An entry with .mp4 in its path
 * plays on loop in an ExoPlayer view, and any other entry appears as an image loaded by Glide. The
 * player lives in a static field, so a new video screen releases the one an earlier screen left
 * behind. onPause, onBackPressed and onDestroy then pause or release it. Share wraps the file in a
 * FileProvider URI and opens a chooser. Delete removes the file, drops it from the in-memory list
 * and closes the screen.
 */
package galrevia.lyrical.videostatusmaker.Activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;

import common.utils.AppUtils;

import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.TransferListener;

import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;

import java.io.File;
import java.util.ArrayList;

import galrevia.lyrical.videostatusmaker.R;
import galrevia.lyrical.videostatusmaker.Utils.BaseActivity;

public class InstaStatusShowActivity extends BaseActivity {
    /**
     * Static, so it outlives a single screen. Every lifecycle method below acts on whatever player
     * it holds at that moment, which may have been made by another instance.
     */
    public static SimpleExoPlayer simpleExoPlayer;
    public String SaveFilePath;
    public ImageView back;
    public Context context;
    public ImageView delete;
    public DefaultHttpDataSourceFactory dataSourceFactory;
    public ExtractorsFactory extractorsFactory;
    public ImageView image;
    public ArrayList<String> imagelist = new ArrayList<>();
    public ArrayList<String> downloadlist = new ArrayList<>();
    public boolean isVideoStarted = false;
    public MediaSource mediaSource;
    public PlayerView playerView;
    public int position;
    public Boolean saved;
    public ImageView share;
    public TrackSelector trackSelector;
    /**
     * Both stay 0 in this code, so every seek below goes to the start of the first window.
     */
    public int currentWindow = 0;
    public long playbackPosition = 0L;

    @Override
    @SuppressLint("ResourceAsColor")
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_insta_status_show);
        this.imagelist = getIntent().getStringArrayListExtra("data");
        this.downloadlist = getIntent().getStringArrayListExtra("datas");
        // Everything below works on imagelist.get(position), the entry picked by the "position"
        // extra from the "data" list.
        this.position = getIntent().getIntExtra("position", -1);
        this.saved = getIntent().getBooleanExtra("saved", false);
        this.context = this;
        this.image = (ImageView) findViewById(R.id.image);
        this.share = (ImageView) findViewById(R.id.share);
        this.delete = (ImageView) findViewById(R.id.delete);
        this.back = (ImageView) findViewById(R.id.back);
        this.playerView = (PlayerView) findViewById(R.id.video);
        // A path counts as video when ".mp4" appears anywhere in it, not only at the end. The
        // share button repeats this same test.
        if (this.imagelist.get(this.position).contains(".mp4")) {
            // Pauses and releases a player left over from an earlier instance before a new one
            // replaces it.
            SimpleExoPlayer previousPlayer = simpleExoPlayer;
            if (previousPlayer != null) {
                previousPlayer.setPlayWhenReady(false);
                previousPlayer.release();
            }
            try {
                // The bandwidth meter given to adaptive selection reports an estimate of 0 and
                // keeps no listeners, so selection gets no bandwidth data from it.
                this.trackSelector = new DefaultTrackSelector(new AdaptiveTrackSelection.Factory(new BandwidthMeter() {
                    @Override
                    public void addEventListener(Handler handler, BandwidthMeter.EventListener listener) {
                    }

                    @Override
                    public TransferListener getTransferListener() {
                        return null;
                    }

                    @Override
                    public void removeEventListener(BandwidthMeter.EventListener listener) {
                    }

                    public long getBitrateEstimate() {
                        return 0;
                    }
                }));
                // The new player goes into the static field, so this instance's onPause, onDestroy
                // and onBackPressed act on it.
                simpleExoPlayer = ExoPlayerFactory.newSimpleInstance(this.context, this.trackSelector);
            } catch (Exception e) {
            }
            // HTTP requests for remote entries carry the user agent exoplayer_video.
            this.dataSourceFactory = new DefaultHttpDataSourceFactory("exoplayer_video");
            this.extractorsFactory = new DefaultExtractorsFactory();
            Uri parse = Uri.parse(this.imagelist.get(this.position));
            // Local files are read directly, anything else is fetched over HTTP
            if (new File(parse.toString()).exists()) {
                // The local branch uses a DefaultDataSourceFactory, which can read file paths; the
                // HTTP branch reuses the two factories built just above.
                this.mediaSource = new ExtractorMediaSource(parse, new DefaultDataSourceFactory(this.context, "ua"), new DefaultExtractorsFactory(), null, null);
            } else {
                this.mediaSource = new ExtractorMediaSource(parse, this.dataSourceFactory, this.extractorsFactory, null, null);
            }
            this.playerView.setPlayer(simpleExoPlayer);
            SimpleExoPlayer player = simpleExoPlayer;
            // prepare(source, true, false) resets the position to the start but keeps the player
            // state. setExoPlayerListeners below seeks to 0 and prepares the same source again.
            player.prepare(this.mediaSource, true, false);
            // REPEAT_MODE_ALL restarts the single item each time it finishes, so the clip loops.
            player.setRepeatMode(Player.REPEAT_MODE_ALL);
            simpleExoPlayer.setPlayWhenReady(true);
            // Must follow the assignments above, because the listener setup dereferences
            // simpleExoPlayer and reuses mediaSource.
            setExoPlayerListeners();
            // The image is hidden and the player view shown; the else branch does the reverse.
            this.image.setVisibility(View.GONE);
            this.playerView.setVisibility(View.VISIBLE);
        } else {
            this.playerView.setVisibility(View.GONE);
            // For an image entry, a player left by an earlier screen is paused but not released
            // here.
            SimpleExoPlayer player = simpleExoPlayer;
            if (player != null) {
                player.setPlayWhenReady(false);
            }
            this.image.setVisibility(View.VISIBLE);
        }
        this.back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InstaStatusShowActivity.this.onBackPressed();
            }
        });
        this.SaveFilePath = AppUtils.saveFolderPath + "/";
        this.share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (InstaStatusShowActivity.this.imagelist.get(InstaStatusShowActivity.this.position).contains(".mp4")) {
                    // Pauses the video so it stops playing behind the share chooser.
                    InstaStatusShowActivity.simpleExoPlayer.setPlayWhenReady(false);
                    InstaStatusShowActivity.this.shareVideoWIthShareIntent(InstaStatusShowActivity.this.imagelist.get(InstaStatusShowActivity.this.position));
                    return;
                }
                try {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("image/*");
                    // The authority is the package name plus ".Provider". getUriForFile throws
                    // when no FileProvider with that authority covers the file, and the catch
                    // below absorbs it for images.
                    intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(InstaStatusShowActivity.this.context, InstaStatusShowActivity.this.context.getPackageName() + ".Provider", new File(InstaStatusShowActivity.this.imagelist.get(InstaStatusShowActivity.this.position))));
                    InstaStatusShowActivity.this.context.startActivity(Intent.createChooser(intent, "Share Image"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        this.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deletes the file, removes the entry from this screen's list and finishes, so the
                // shortened list is not shown again here.
                new File(InstaStatusShowActivity.this.imagelist.get(InstaStatusShowActivity.this.position)).delete();
                Toast.makeText(InstaStatusShowActivity.this.context, " item deleted", Toast.LENGTH_SHORT).show();
                InstaStatusShowActivity.this.imagelist.remove(InstaStatusShowActivity.this.position);
                InstaStatusShowActivity.this.finish();
            }
        });
        // Runs for both kinds of entry. For a video the image view is already hidden, so the
        // loaded picture stays out of sight.
        Glide.with(this.context).load(Uri.fromFile(new File(this.imagelist.get(this.position)))).into(this.image);
    }

    @Override
    public void onDestroy() {
        // Pauses and releases the player, however the screen closes; onBackPressed also stops it.
        SimpleExoPlayer player = simpleExoPlayer;
        if (player != null) {
            player.setPlayWhenReady(false);
            player.release();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Only pauses: the player keeps its position, and onResume does not start it again.
        SimpleExoPlayer player = simpleExoPlayer;
        if (player != null) {
            player.setPlayWhenReady(false);
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // stop comes before release; finish then leads through onDestroy as well.
        SimpleExoPlayer player = simpleExoPlayer;
        if (player != null) {
            player.stop();
            simpleExoPlayer.release();
        }
        finish();
    }

    /**
     * Only playback state changes are acted on. The other callbacks are empty or pass to
     * the listener interface's defaults.
     */
    public void setExoPlayerListeners() {
        simpleExoPlayer.addListener(new Player.EventListener() {
            @Override
            public void onLoadingChanged(boolean isLoading) {
            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
            }

            @Override
            public void onPositionDiscontinuity(int reason) {
            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {
            }

            @Override
            public void onSeekProcessed() {
            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
            }

            @Override
            public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroupArray, TrackSelectionArray trackSelections) {
            }

            @Override
            public void onIsPlayingChanged(boolean isPlaying) {
                Player.EventListener.super.onIsPlayingChanged(isPlaying);
            }

            @Override
            public void onPlaybackSuppressionReasonChanged(int playbackSuppressionReason) {
                Player.EventListener.super.onPlaybackSuppressionReasonChanged(playbackSuppressionReason);
            }

            @Override
            public void onTimelineChanged(Timeline timeline, int reason) {
                Player.EventListener.super.onTimelineChanged(timeline, reason);
            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                try {
                    if (InstaStatusShowActivity.simpleExoPlayer != null) {
                        if (playbackState == Player.STATE_READY) {
                            // isVideoStarted becomes true the first time the player reaches READY
                            // and stays true afterwards.
                            if (!InstaStatusShowActivity.this.isVideoStarted) {
                                InstaStatusShowActivity.this.isVideoStarted = true;
                            }
                        } else if (playbackState == Player.STATE_ENDED && InstaStatusShowActivity.simpleExoPlayer != null) {
                            // Playback ended: rewind to the start and pause
                            InstaStatusShowActivity.this.playbackPosition = 0;
                            SimpleExoPlayer player = InstaStatusShowActivity.simpleExoPlayer;
                            int windowIndex = InstaStatusShowActivity.this.currentWindow;
                            long startPosition = InstaStatusShowActivity.this.playbackPosition;
                            // Seeks to window currentWindow at playbackPosition, which is 0 after
                            // the line above, and pauses. resetVideoPlaying then pauses again
                            // behind its own null check.
                            player.seekTo(windowIndex, startPosition);
                            InstaStatusShowActivity.simpleExoPlayer.setPlayWhenReady(false);
                            InstaStatusShowActivity.this.resetVideoPlaying();
                        }
                    }
                } catch (Error e) {
                }
            }
        });
        // After the listener is attached, the player is seeked to (currentWindow,
        // playbackPosition), both 0, and prepared again with mediaSource. So simpleExoPlayer and
        // mediaSource must both be set before this is called.
        SimpleExoPlayer player = simpleExoPlayer;
        int windowIndex = this.currentWindow;
        long startPosition = this.playbackPosition;
        player.seekTo(windowIndex, startPosition);
        player.prepare(this.mediaSource, true, false);
    }

    /**
     * Pauses playback if a player exists and leaves its position where it is.
     */
    public void resetVideoPlaying() {
        SimpleExoPlayer player = simpleExoPlayer;
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    /**
     * Overrides the BaseActivity method. It wraps the file at path in a FileProvider URI with the
     * same authority as image sharing and opens a chooser limited to video types.
     */
    @Override
    public void shareVideoWIthShareIntent(String path) {
        Uri uri = FileProvider.getUriForFile(this.context, this.context.getPackageName() + ".Provider", new File(path));
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.setType("video/*");
        intent.putExtra(Intent.EXTRA_SUBJECT, "share an Video");
        // The text is shareText and shareLink joined by one space, sent along with the video.
        intent.putExtra(Intent.EXTRA_TEXT, AppUtils.shareText + " " + AppUtils.shareLink);
        this.context.startActivity(Intent.createChooser(intent, "Share File Using!"));
    }
}
