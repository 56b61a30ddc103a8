package galrevia.lyrical.videostatusmaker.Activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import app.adapter.ImageSelectionAdapter;
import app.adapter.ImageSwapAdapter;
import app.content.model.TextField;
import common.utils.AppUtils;
import ext.template.renderer.TemplateRenderer;
import galrevia.lyrical.videostatusmaker.Crop.CropActivity;
import galrevia.lyrical.videostatusmaker.R;
import galrevia.lyrical.videostatusmaker.Utils.BaseActivity;
import galrevia.lyrical.videostatusmaker.media_gallry.Gallery;

/**
 * The create screen. It shows the slots of the template that VideoPlayActivity's LoadTemplateTask
 * left in its static lists, puts a picture from Gallery and CropActivity into a tapped slot, and
 * exports the slots' images with the text fields as a new video in the Created folder.
 */
public class VideoCreatingActivity extends BaseActivity {
    public static final int PICK_IMAGE = 101;
    public static final int CROP_IMAGE = 102;

    /**
     * The slot a picture is being chosen for. CropActivity reads the slot's size through it.
     */
    public static int tappedImageIndex = 0;

    public RecyclerView rv_image_swap, rv_image_selection;
    public ImageSwapAdapter imageSwapAdapter;
    public ImageSelectionAdapter imageSelectionAdapter;
    public ImageView iv_create_back;
    public TextView tv_create_home, tv_create_export;
    public ProgressDialog exportDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_creating);
        rv_image_swap = findViewById(R.id.rv_image_swap);
        rv_image_selection = findViewById(R.id.rv_image_selection);
        iv_create_back = findViewById(R.id.iv_create_back);
        tv_create_home = findViewById(R.id.tv_create_home);
        tv_create_export = findViewById(R.id.tv_create_export);
        tappedImageIndex = 0;

        rv_image_swap.setLayoutManager(new GridLayoutManager(this, 3));
        imageSwapAdapter = new ImageSwapAdapter(this, this);
        rv_image_swap.setAdapter(imageSwapAdapter);
        rv_image_selection.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        imageSelectionAdapter = new ImageSelectionAdapter(this);
        rv_image_selection.setAdapter(imageSelectionAdapter);

        iv_create_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Home closes this screen and, through homebtn, the template preview under it.
        tv_create_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.homebtn = true;
                finish();
            }
        });
        tv_create_export.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exportVideo();
            }
        });

        new ShowSlotsTask().execute();
    }

    /**
     * Called by ImageSwapAdapter for an image slot: the picture for it is chosen in Gallery.
     */
    public void clickedOnImageSelectionAdapter(int position) {
        tappedImageIndex = position;
        imageSelectionAdapter.notifyDataSetChanged();
        startActivityForResult(new Intent(this, Gallery.class), PICK_IMAGE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == PICK_IMAGE) {
            Intent intent = new Intent(this, CropActivity.class);
            intent.putExtra("mUrl", data.getStringExtra(Gallery.EXTRA_PATH));
            startActivityForResult(intent, CROP_IMAGE);
        } else if (requestCode == CROP_IMAGE) {
            VideoPlayActivity.imageArray.set(tappedImageIndex, data.getStringExtra("cropUrl"));
            imageSwapAdapter.notifyDataSetChanged();
            imageSelectionAdapter.notifyDataSetChanged();
        }
    }

    /**
     * One image per slot (imageArray without its "text" marker), and one text per field: the value
     * saved in the bottom sheet, else the template's own value.
     */
    public void exportVideo() {
        ArrayList<String> images = new ArrayList<>(VideoPlayActivity.imageArray.subList(0, VideoPlayActivity.imagewidth.size()));
        ArrayList<String> texts = new ArrayList<>();
        for (int i = 0; i < VideoPlayActivity.textsArrayList.size(); i++) {
            TextField field = VideoPlayActivity.textsArrayList.get(i);
            String text = i < VideoPlayActivity.settextarraylist.size() ? VideoPlayActivity.settextarraylist.get(i) : field.getValue();
            if ("uppercase".equalsIgnoreCase(field.getText_transform())) {
                text = text.toUpperCase();
            } else if ("lowercase".equalsIgnoreCase(field.getText_transform())) {
                text = text.toLowerCase();
            }
            texts.add(text);
        }
        File out = new File(AppUtils.getVideoDir(this), "Video_" + System.currentTimeMillis() + ".mp4");
        new ExportTask(images, texts, out).execute();
    }

    /**
     * AsyncTask runs its tasks one after another, so this binds the slots only after
     * VideoPlayActivity's LoadTemplateTask, started just before this screen, has filled the lists.
     */
    @SuppressLint("StaticFieldLeak")
    public class ShowSlotsTask extends AsyncTask<Void, Void, Void> {

        @Override
        public Void doInBackground(Void... params) {
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            imageSwapAdapter.setImagesText(VideoPlayActivity.imageArray);
            imageSelectionAdapter.setImages(VideoPlayActivity.imageArray);
        }
    }

    /**
     * Renders the video off the main thread, then opens it in the player as My Creation does.
     */
    @SuppressLint("StaticFieldLeak")
    public class ExportTask extends AsyncTask<Void, Void, Boolean> {
        public ArrayList<String> images;
        public ArrayList<String> texts;
        public ArrayList<Integer> widths = new ArrayList<>(VideoPlayActivity.imagewidth);
        public ArrayList<Integer> heights = new ArrayList<>(VideoPlayActivity.imageheight);
        public int duration = VideoPlayActivity.videoDuration;
        public File out;

        public ExportTask(ArrayList<String> images, ArrayList<String> texts, File out) {
            this.images = images;
            this.texts = texts;
            this.out = out;
        }

        @Override
        public void onPreExecute() {
            exportDialog = new ProgressDialog(VideoCreatingActivity.this);
            exportDialog.setMessage(getString(R.string.create_exporting));
            exportDialog.setCancelable(false);
            exportDialog.show();
        }

        @Override
        public Boolean doInBackground(Void... params) {
            try {
                TemplateRenderer.render(images, widths, heights, texts, duration, out);
                return true;
            } catch (IOException | RuntimeException e) {
                e.printStackTrace();
                out.delete();
                return false;
            }
        }

        @Override
        public void onPostExecute(Boolean created) {
            if (!isFinishing()) {
                exportDialog.dismiss();
            }
            if (created) {
                checkAndOpenVideoPlayerActivity(null, out.getPath());
                // The player empties the shared template lists, so back returns to the preview.
                finish();
            } else {
                Toast.makeText(VideoCreatingActivity.this, R.string.create_export_failed, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
