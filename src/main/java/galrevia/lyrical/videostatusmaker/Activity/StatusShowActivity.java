/*
 * Shows one status item from the list passed in the launching intent, either as a looping video in
 * an ExoPlayer view or as an image loaded by Glide, and offers save, share, targeted share and
 * delete actions for it. onCreate reads the list, the index and the flags, and builds the player
 * and media source only when the chosen path contains ".mp4". It then picks which of the save,
 * saved and delete buttons is visible. The lifecycle methods and both share handlers pause or
 * release the shared static player. Every share goes through a FileProvider URI whose authority is
 * the app's package name plus ".Provider".
 */
package galrevia.lyrical.videostatusmaker.Activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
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
import java.io.IOException;
import java.util.ArrayList;

import org.apache.commons.io.FileUtils;

import galrevia.lyrical.videostatusmaker.R;
import galrevia.lyrical.videostatusmaker.Utils.BaseActivity;

/**
 * Extends BaseActivity, which declares the shareVideoWIthShareIntent method overridden below.
 */
public class StatusShowActivity extends BaseActivity {

    public Context context;
    /**
     * Paths of the items being browsed, replaced in onCreate by the "data" extra; the entry at
     * position is the one shown, saved, shared or deleted.
     */
    public ArrayList<String> imagelist=new ArrayList<>();
    /**
     * Already-saved paths from the "datas" extra, compared with the shown item by file name only.
     */
    public ArrayList<String> downloadlist=new ArrayList<>();
    /**
     * Index into imagelist of the shown item, read from the "position" extra.
     */
    public int position;
    public ImageView image,share,download,back,downloaded,delete,wpshare;
    public String SaveFilePath;
    /**
     * From the "saved" extra; when true, onCreate shows only the delete button.
     */
    public Boolean saved;
    /**
     * Static, so an instance from an earlier screen can still be set when this one opens. A video
     * screen releases it before making its own; onPause only calls setPlayWhenReady(false) on it,
     * onDestroy releases it.
     */
    public static SimpleExoPlayer simpleExoPlayer;
    public PlayerView playerView;
    public ExtractorsFactory extractorsFactory;
    public DefaultHttpDataSourceFactory dataSourceFactory;
    public MediaSource mediaSource;
    /**
     * Set to true the first time the player reports STATE_READY.
     */
    public boolean isVideoStarted=false;
    public TrackSelector trackSelector;
    /**
     * Window index passed to seekTo both before prepare and when playback ends.
     */
    public int currentWindow=0;
    /**
     * Position in milliseconds for those seeks; STATE_ENDED sets it back to 0.
     */
    public long playbackPosition=0;

    @Override
    @SuppressLint("ResourceAsColor")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_status_show);

        // The lists and index all come from the launching intent; the item at position decides
        // below whether the video or the image path is taken.
        imagelist=getIntent().getStringArrayListExtra("data");
        downloadlist=getIntent().getStringArrayListExtra("datas");
        position=getIntent().getIntExtra("position",-1);
        saved=getIntent().getBooleanExtra("saved",false);


        context=StatusShowActivity.this;
        image=findViewById(R.id.image);
        share=findViewById(R.id.share);
        wpshare=findViewById(R.id.whatsappshare);
        download=findViewById(R.id.save);
        downloaded=findViewById(R.id.saved);
        delete=findViewById(R.id.delete);
        back=findViewById(R.id.back);
        playerView=findViewById(R.id.video);


        // A path containing ".mp4" anywhere, not only at its end, is treated as a video.
        if (imagelist.get(position).contains(".mp4")){

            // A player left in the static field by an earlier screen is paused and released before
            // a new one is assigned.
            if (simpleExoPlayer != null){
                simpleExoPlayer.setPlayWhenReady(false);
                simpleExoPlayer.release();
            }

            try {

                // A bandwidth meter that always reports an estimate of 0 and has no transfer
                // listener, given to the adaptive track selection factory.
                BandwidthMeter bandwidthMeter = new BandwidthMeter() {
                    public long getBitrateEstimate() {
                        return 0;
                    }

                    @Override
                    public TransferListener getTransferListener() {
                        return null;
                    }

                    @Override
                    public void addEventListener(Handler eventHandler, BandwidthMeter.EventListener eventListener) { }
                    @Override
                    public void removeEventListener(BandwidthMeter.EventListener eventListener) { }

                };
                AdaptiveTrackSelection.Factory videoFactory=new AdaptiveTrackSelection.Factory(bandwidthMeter);
                trackSelector=new DefaultTrackSelector(videoFactory);

                // An exception thrown while creating the selector or player is caught and ignored,
                // so the field keeps whatever it held before.
                simpleExoPlayer= ExoPlayerFactory.newSimpleInstance(context,trackSelector);
            }catch (Exception e){
            }


            // HTTP data source with user agent "exoplayer_video", used only when the path does not
            // name an existing file.
            dataSourceFactory=new DefaultHttpDataSourceFactory("exoplayer_video");
            extractorsFactory=new DefaultExtractorsFactory();

            Uri url = Uri.parse(imagelist.get(position));

            // A path naming an existing file is read through DefaultDataSourceFactory with user
            // agent "ua", which handles local files; any other path, such as a URL, goes through
            // the HTTP factory.
            if (new File(url.toString()).exists()) {
                DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(context, "ua");
                mediaSource = new ExtractorMediaSource(url, dataSourceFactory, new DefaultExtractorsFactory(), null, null);
            }else {
                mediaSource=new ExtractorMediaSource(url,dataSourceFactory,extractorsFactory,null,null);
            }


            // The view must be given the player before it can render the frames once prepare
            // starts loading.
            playerView.setPlayer(simpleExoPlayer);
            // setExoPlayerListeners passes this same mediaSource to prepare again after registering its
            // listener.
            simpleExoPlayer.prepare(mediaSource,true,false);
            // repeat mode: all
            simpleExoPlayer.setRepeatMode(Player.REPEAT_MODE_ALL);
            // Playback starts as soon as the player is ready, and with REPEAT_MODE_ALL the single
            // item loops.
            simpleExoPlayer.setPlayWhenReady(true);

            setExoPlayerListeners();

            // For a video only the player view is shown.
            image.setVisibility(View.GONE);
            playerView.setVisibility(View.VISIBLE);
        }else {
            // For an image any static player from another screen is paused but not released.
            playerView.setVisibility(View.GONE);

            if (simpleExoPlayer != null){
                simpleExoPlayer.setPlayWhenReady(false);
            }
            image.setVisibility(View.VISIBLE);
        }

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Default button state is save visible, with saved and delete hidden; the name check, the
        // API check and the saved flag below then adjust it in that order.
        delete.setVisibility(View.GONE);
        download.setVisibility(View.VISIBLE);
        downloaded.setVisibility(View.GONE);

        try {
            // Any entry in downloadlist whose file name equals the shown item's switches to the
            // saved state; for example "/a/x.mp4" in the list matches a shown "/b/x.mp4".
            for (int i = 0; i < downloadlist.size(); i++) {
                File down=new File(downloadlist.get(i));
                File selected=new File(imagelist.get(position));
                if (down.getName().equals(selected.getName())){
                    download.setVisibility(View.GONE);
                    downloaded.setVisibility(View.VISIBLE);
                }
            }
        } catch (NullPointerException e) {
            // Reached when downloadlist is null because no "datas" extra was sent; the default
            // button state then stays.
            e.printStackTrace();
        }

        // SaveFilePath is used both as the copy destination and in the toast text, so it carries a
        // trailing slash.
        SaveFilePath=AppUtils.saveFolderPath+ "/";
        AppUtils.createFolders();

        // On API 23 and below the save button is hidden; the saved flag below can still show
        // delete.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            download.setVisibility(View.GONE);
        }

        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String path=imagelist.get(position);
                    // The file name is the text after the last "/"; a path with no "/" gives the
                    // whole path, since lastIndexOf returns -1 and the substring starts at 0.
                    String name=path.substring(path.lastIndexOf("/")+1);

                    // A failed copy is logged and reported, and the item stays unsaved.
                    try{ FileUtils.copyFileToDirectory(new File(path),new File(SaveFilePath));
                    }catch (IOException e){ e.printStackTrace();
                        Toast.makeText(context, "Download Failed", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // A name longer than 12 characters loses its first 12 in the toast. Example:
                    // "123456789012clip.mp4" gives "clip.mp4"; a shorter name is shown whole. The
                    // copy keeps the full name.
                    String names=name.length()>12?name.substring(12):name;

                    // The toast joins the saved_to string, the folder path and the shortened name,
                    // and the buttons then switch to the saved state.
                    Toast.makeText(context, context.getResources().getString(R.string.saved_to)+SaveFilePath+names, Toast.LENGTH_LONG).show();
                    download.setVisibility(View.GONE);
                    downloaded.setVisibility(View.VISIBLE);

                }catch (Resources.NotFoundException ee){
                    // Thrown if R.string.saved_to cannot be resolved; the copy has already been
                    // made, but the buttons stay unchanged.
                    ee.printStackTrace();
                }
            }
        });

        wpshare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // Videos pause the player and go through shareVideoWithPackage, which throws
                    // ActivityNotFoundException when the package has no launch intent; images
                    // build a SEND intent pinned to that package and start it without a chooser.
                    if (imagelist.get(position).contains(".mp4")){
                        simpleExoPlayer.setPlayWhenReady(false);

                        shareVideoWithPackage("com.whatsapp",imagelist.get(position));
                    }else {
                        Intent sendIntent= new Intent(Intent.ACTION_SEND);
                        sendIntent.setType("image/*");
                        sendIntent.setPackage("com.whatsapp");
                        String packageName=context.getPackageName();
                        Uri newUri= FileProvider.getUriForFile(context,packageName+".Provider",new File(imagelist.get(position)));
                        sendIntent.putExtra(Intent.EXTRA_STREAM,newUri);
                        context.startActivity(sendIntent);
                    }
                }catch (Exception e){
                    // Any exception from either branch, including one thrown by getUriForFile,
                    // shows this same message.
                    Toast.makeText(context, "Whatsapp have not been installed.", Toast.LENGTH_SHORT).show();
                }

            }
        });

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Videos pause playback and use the chooser helper below; images build their own
                // chooser around a FileProvider URI, with failures only logged.
                if (imagelist.get(position).contains(".mp4")){
                    simpleExoPlayer.setPlayWhenReady(false);
                    shareVideoWIthShareIntent(imagelist.get(position));

                }else {
                    try {
                        Intent sendIntent= new Intent(Intent.ACTION_SEND);
                        sendIntent.setType("image/*");
                        String packageName = context.getPackageName();
                        Uri newUri= FileProvider.getUriForFile(context,packageName + ".Provider", new File(imagelist.get(position)));
                        sendIntent.putExtra(Intent.EXTRA_STREAM, newUri);
                        context.startActivity(Intent.createChooser(sendIntent,"Share Image"));
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        });

        // Applied after the name check and the API check, so for saved items it overrides both and
        // leaves only delete visible.
        if (saved){
            download.setVisibility(View.GONE);
            downloaded.setVisibility(View.GONE);
            delete.setVisibility(View.VISIBLE);
        }

        downloaded.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The saved indicator does nothing beyond this message.
                Toast.makeText(context, "Already downloaded", Toast.LENGTH_SHORT).show();
            }
        });

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A file that could not be deleted is reported, and the screen stays open.
                File file=new File(imagelist.get(position));
                if (!file.delete()) {
                    Toast.makeText(context, " item not deleted", Toast.LENGTH_SHORT).show();
                    return;
                }
                Toast.makeText(context, " item deleted", Toast.LENGTH_SHORT).show();
                // The entry is removed from this activity's list before finish closes the screen.
                imagelist.remove(position);
                finish();
            }
        });

        // Runs for both kinds of item, though the image view is visible only for paths without
        // ".mp4".
        Glide.with(context).load(Uri.fromFile(new File(imagelist.get(position))))
                .into(image);
    }

    @Override
    public void onDestroy() {
        // Pauses, then releases the player before the activity is torn down.
        if (simpleExoPlayer != null) {
            simpleExoPlayer.setPlayWhenReady(false);
            simpleExoPlayer.release();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Leaving the screen only pauses playback; onResume calls nothing but super, so playback
        // does not restart on return.
        if (simpleExoPlayer != null) {
            simpleExoPlayer.setPlayWhenReady(false);
        }
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // Stops and releases the player, then finishes without calling super; onDestroy then runs
        // its own release on the same field.
        if (simpleExoPlayer != null) {
            simpleExoPlayer.stop();
            simpleExoPlayer.release();
        }
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Registers the state listener, then calls seekTo with the stored window and position. Both are 0
     * unless changed elsewhere.
     */
    public void setExoPlayerListeners() {
        // Of the callbacks below, only onPlayerStateChanged has a body.
        simpleExoPlayer.addListener(new Player.EventListener() {

            @Override
            public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

            }

            @Override
            public void onLoadingChanged(boolean isLoading) {

            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {

            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                try {
                    if (simpleExoPlayer != null) {
                        // STATE_READY marks the video as started, STATE_ENDED rewinds to position
                        // 0 of currentWindow and pauses, and buffering, idle and other states do
                        // nothing.
                        switch (playbackState) {
                            case Player.STATE_READY:
                                if (!isVideoStarted){
                                    isVideoStarted = true;
                                }
                                break;
                            case Player.STATE_BUFFERING:
                                break;
                            case Player.STATE_ENDED:
                                if (simpleExoPlayer == null) {
                                    return;
                                }
                                playbackPosition = 0;
                                simpleExoPlayer.seekTo(currentWindow, playbackPosition);
                                simpleExoPlayer.setPlayWhenReady(false);
                                resetVideoPlaying();
                                break;
                            case Player.STATE_IDLE:
                                break;
                            default:
                                break;
                        }
                    }
                }catch (Error ignored){
                }
            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {

            }

            @Override
            public void onPositionDiscontinuity(int reason) {

            }

            @Override
            public void onSeekProcessed() {

            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

            }
        });
        simpleExoPlayer.seekTo(currentWindow, playbackPosition);
        simpleExoPlayer.prepare(mediaSource, true, false);
    }

    /**
     * Pauses without seeking; the STATE_ENDED branch calls it after its own rewind and pause.
     */
    public void resetVideoPlaying() {
        if (simpleExoPlayer != null) {
            simpleExoPlayer.setPlayWhenReady(false);
        }
    }

    @Override
    public void shareVideoWIthShareIntent(String item) {
        // getUriForFile maps the path to a content URI under the packageName + ".Provider"
        // authority, and throws IllegalArgumentException when the file lies outside the provider's
        // configured paths.
        Uri videoUri = FileProvider.getUriForFile(this.context,context.getPackageName()+".Provider",new File(item));
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_STREAM, videoUri);
        share.setType("video/*");
        share.putExtra(Intent.EXTRA_SUBJECT, "share an Video");
        // The share text is AppUtils.shareText and AppUtils.shareLink joined by one space.
        share.putExtra(Intent.EXTRA_TEXT, AppUtils.shareText + " " + AppUtils.shareLink);
        context.startActivity(Intent.createChooser(share, "Share File Using!"));
    }

    @SuppressLint("WrongConstant")
    public void shareVideoWithPackage(String targetPackage, String item) {
        File file = new File(item);
        String packageName = this.context.getPackageName();
        Uri videoUri = FileProvider.getUriForFile(this.context, packageName + ".Provider", file);
        // A null launch intent is taken to mean the target app is not installed.
        if (this.context.getPackageManager().getLaunchIntentForPackage(targetPackage) != null) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setPackage(targetPackage);
            // The flag is set on the targeted intent, which is then wrapped in a chooser before
            // being started.
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            shareIntent.putExtra(Intent.EXTRA_STREAM, videoUri);
            shareIntent.putExtra(Intent.EXTRA_TEXT, AppUtils.shareText + " " + AppUtils.shareLink);
            shareIntent.setType("video/*");
            context.startActivity(Intent.createChooser(shareIntent, "Share File Using!"));
        } else {
            // The caller reports the app as not installed.
            throw new ActivityNotFoundException(targetPackage);
        }
    }
}
