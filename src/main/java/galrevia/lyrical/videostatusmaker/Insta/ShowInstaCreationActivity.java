/*
 * Shows one image or video passed in the "VIDEO", "name" and "imgvid" extras, and lets the user
 * download or share it. If the uri's text is an existing local file, share is shown and download
 * hidden; otherwise download is offered. Downloads go through PRDownloader into
 * AppUtils.downloadPath with a fixed progress dialog. On success, uri is switched to the saved
 * file so share can send it. onDestroy cancels the running download and closes the dialog.
 */
package galrevia.lyrical.videostatusmaker.Insta;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.core.content.FileProvider;

import common.utils.AppUtils;
import com.bumptech.glide.Glide;
import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.Progress;
import com.downloader.request.DownloadRequest;

import java.io.File;

import galrevia.lyrical.videostatusmaker.R;
import galrevia.lyrical.videostatusmaker.Utils.BaseActivity;

public class ShowInstaCreationActivity extends BaseActivity implements View.OnClickListener {

    public VideoView videoView;
    public MediaController mediaController;
    /**
     * Current media address. A successful download replaces it with the saved file's path, and the
     * share branch with a content uri.
     */
    public Uri uri = null;
    public String name=" ";
    /**
     * 2 means the item is saved as .mp4; any other value saves it as .png.
     */
    public int imgvid;
    public ImageView imageView, downloadedd, share, download;
    public Dialog customDialog;
    // The id of the download started last; 0 before any.
    public int downloadId;


    private void addControls() {
        videoView = (VideoView) findViewById(R.id.videoView);
        imageView = (ImageView) findViewById(R.id.image_view);
        downloadedd = (ImageView) findViewById(R.id.downloadedd);
        download = (ImageView) findViewById(R.id.download);
        share = (ImageView) findViewById(R.id.share);
        findViewById(R.id.btnBackFinal).setOnClickListener(this);
        share.setOnClickListener(this);
        download.setOnClickListener(this);
    }

    private void getDataShowVideo() {
        Intent intent = getIntent();
        uri = intent.getParcelableExtra("VIDEO");
        name = intent.getStringExtra("name");
        // Defaults to 1 when the extra is absent, so the download is then named .png.
        imgvid = intent.getIntExtra("imgvid",1);

        // Tests the uri's text as a file path, so a remote https address takes the download
        // branch.
        if (new File(uri.toString()).exists()){
            share.setVisibility(View.VISIBLE);
            downloadedd.setVisibility(View.VISIBLE);
            download.setVisibility(View.GONE);

        } else {
            downloadedd.setVisibility(View.GONE);
            share.setVisibility(View.GONE);
            download.setVisibility(View.VISIBLE);
        }


        // Whether to play or show is decided by ".mp4" in the address, not by imgvid.
        if (uri.toString().contains(".mp4")) {
            imageView.setVisibility(View.GONE);
            videoView.setVisibility(View.VISIBLE);
            // The controller is created once and reused if this method runs again.
            if (mediaController == null) {
                mediaController = new MediaController(ShowInstaCreationActivity.this);
                mediaController.setAnchorView(videoView);
                videoView.setMediaController(mediaController);
            }
            videoView.setVideoURI(uri);
            videoView.requestFocus();
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    videoView.start();
                    mp.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                        @Override
                        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                            // Re-anchors the controls once the video's real size is known, so they
                            // stay on the resized view.
                            mediaController.setAnchorView(videoView);
                        }
                    });
                }
            });
        } else {
            imageView.setVisibility(View.VISIBLE);
            videoView.setVisibility(View.GONE);

            // Remote images are loaded through Glide; local ones are set straight from the uri.
            if (uri.toString().contains("https")){
                Glide.with(ShowInstaCreationActivity.this).load(uri).
                        into(imageView);
            }else {
                imageView.setImageURI(uri);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_instacreation);
        addControls();
        getDataShowVideo();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops a download still running so its listeners do not update views of the closed
        // screen.
        PRDownloader.cancel(downloadId);
        if (customDialog != null) {
            customDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnBackFinal) {
            super.onBackPressed();
        }else if (id == R.id.share) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            try {
                // The wildcard type lets one intent carry either an image or a video.
                shareIntent.setType("*/*");
                // Turns the file path into a content uri under the package's ".Provider"
                // authority. If that throws, the trace is printed and the uri is shared as it was.
                uri = FileProvider.getUriForFile(ShowInstaCreationActivity.this, getPackageName() + ".Provider", new File(uri.toString()));
            } catch (Exception e) {
                e.printStackTrace();
            }

            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            startActivity(Intent.createChooser(shareIntent, "Share !"));

        }else if (id == R.id.download) {
            if (imgvid ==2) {
                // With name "abc" this saves "story_abc.mp4"; the other branch saves
                // "story_abc.png".
                downloaddate(String.valueOf(uri), AppUtils.downloadPath, "story_" + name + ".mp4");
            } else {
                downloaddate(String.valueOf(uri), AppUtils.downloadPath, "story_" + name + ".png");
            }
        }
    }

    /**
     * Shows a progress dialog, starts the download of url into path/name, and records its id in
     * downloadId.
     */
    public void downloaddate(String url, String path, String name) {

        customDialog = new Dialog(this);
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View v = layoutInflater.inflate(R.layout.progress_dialog, null);
        final TextView txtpercentage = (TextView) v.findViewById(R.id.txtpercentage);
        final ProgressBar progressBar = (ProgressBar) v.findViewById(R.id.pb);

        // The dialog cannot be dismissed by the user; only the complete or error callback closes
        // it.
        customDialog.setCancelable(false);
        customDialog.setContentView(v);

        // Shows the dialog only while the activity is not finishing.
        if (!customDialog.isShowing() && !isFinishing()) {
            customDialog.show();
        }

        final DownloadRequest downloadRequest = PRDownloader.download(url, path, name).build();
        downloadRequest.setOnStartOrResumeListener(new OnStartOrResumeListener() {
            @Override
            public void onStartOrResume() {
                txtpercentage.setVisibility(View.VISIBLE);
            }
        });

        downloadRequest.setOnPauseListener(new OnPauseListener() {
            @Override
            public void onPause() {

            }
        });

        downloadRequest.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel() {

            }
        });

        downloadRequest.setOnProgressListener(new OnProgressListener() {
            @Override
            public void onProgress(Progress progress) {
                // Integer percent, rounded down: 512 of 2048 bytes gives 51200 / 2048 = 25, and
                // 1023 of 2048 gives 49.
                long per = (progress.currentBytes * 100 / progress.totalBytes);
                txtpercentage.setText(per + "%");
            }
        });

        // start returns the request id, which onDestroy uses to cancel it.
        downloadId = downloadRequest.start(new OnDownloadListener() {
            @Override
            public void onDownloadComplete() {
                Toast.makeText(ShowInstaCreationActivity.this, "Download Complete", Toast.LENGTH_SHORT).show();
                if (customDialog != null) {
                    if (customDialog.isShowing()) {
                        customDialog.dismiss();
                    }
                }
                // Points uri at the saved file by joining path and name, so a later share sends
                // the local copy.
                uri = Uri.parse(path + name);
                downloadedd.setVisibility(View.VISIBLE);
                share.setVisibility(View.VISIBLE);
                download.setVisibility(View.GONE);

            }

            @Override
            public void onError(com.downloader.Error e) {
                if (customDialog != null) {
                    if (customDialog.isShowing()) {
                        customDialog.dismiss();
                    }
                }
                // Download stays visible and share hidden, so the user can try again.
                Toast.makeText(ShowInstaCreationActivity.this, "Download Failed", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
