/*
 * Scans external storage on a background task into three parallel folder lists, shows them, and on
 * a folder tap fills mediaList and selected with that folder's images for MediaAdapter. A tap on
 * an image comes back through clickedOnImageSelectionAdapter, which ends the screen with that
 * image's path. A folder position indexes folderPaths, folderNames and folderThumbs alike, so
 * openFolder needs the scan to have finished. The back arrow and onBackPressed switch between the
 * two lists by their visibility.
 */
package galrevia.lyrical.videostatusmaker.media_gallry;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.apache.commons.io.comparator.LastModifiedFileComparator;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import app.listener.RecyclerTouchListener;
import app.grid.adapter.FolderAdapter;
import app.grid.adapter.MediaAdapter;
import galrevia.lyrical.videostatusmaker.R;
import galrevia.lyrical.videostatusmaker.Utils.BaseActivity;

/**
 * Picks one image from storage: first the folders that hold images, then the images of the tapped
 * folder in three columns. The chosen path goes back to the caller under EXTRA_PATH.
 */
public class Gallery extends BaseActivity {
    public static final String EXTRA_PATH = "path";

    public RecyclerView rv_folders, rv_media;
    public TextView tv_gallery_title, tv_gallery_empty;
    public ImageView iv_gallery_back;
    /**
     * Three parallel lists, one entry per folder: its path, its name and the first image found in it.
     */
    public ArrayList<String> folderPaths = new ArrayList<>();
    public ArrayList<String> folderNames = new ArrayList<>();
    public ArrayList<String> folderThumbs = new ArrayList<>();
    /**
     * Paths of the open folder's images, newest first. selected runs beside it with one false per
     * image, and each openFolder call rebuilds both.
     */
    public ArrayList<String> mediaList = new ArrayList<>();
    public ArrayList<Boolean> selected = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        rv_folders = findViewById(R.id.rv_folders);
        rv_media = findViewById(R.id.rv_media);
        tv_gallery_title = findViewById(R.id.tv_gallery_title);
        tv_gallery_empty = findViewById(R.id.tv_gallery_empty);
        iv_gallery_back = findViewById(R.id.iv_gallery_back);

        rv_folders.setLayoutManager(new LinearLayoutManager(this));
        rv_media.setLayoutManager(new GridLayoutManager(this, 3));
        // FolderAdapter sets no click listener of its own, so folder taps are read from the list.
        rv_folders.addOnItemTouchListener(new RecyclerTouchListener(this, rv_folders, new RecyclerTouchListener.ItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                // The tapped row's position indexes folderPaths and folderNames, because
                // FolderAdapter was given folderNames, which was filled in the same order.
                openFolder(position);
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));
        iv_gallery_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The scan runs off the main thread, and the folder list has no adapter until
        // onPostExecute sets one.
        new FolderScanTask().execute();
    }

    /**
     * Shows the images of one folder, newest first.
     */
    public void openFolder(int position) {
        File[] files = new File(folderPaths.get(position)).listFiles();
        // Newest first: a file modified today sorts ahead of one from last week.
        Arrays.sort(files, LastModifiedFileComparator.LASTMODIFIED_REVERSE);
        mediaList.clear();
        selected.clear();
        for (File file : files) {
            // Subfolders are dropped here, since the scan listed each one that holds images as a
            // folder of its own.
            if (file.isFile() && isImage(file.getName())) {
                mediaList.add(file.getPath());
                selected.add(false);
            }
        }
        rv_media.setAdapter(new MediaAdapter(this, mediaList, selected));
        tv_gallery_title.setText(folderNames.get(position));
        rv_folders.setVisibility(View.GONE);
        rv_media.setVisibility(View.VISIBLE);
    }

    /**
     * Called by MediaAdapter with the tapped image's position.
     */
    public void clickedOnImageSelectionAdapter(int position) {
        Intent data = new Intent();
        // position indexes mediaList, the same list that openFolder handed to the adapter.
        data.putExtra(EXTRA_PATH, mediaList.get(position));
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onBackPressed() {
        // From a folder's images, back returns to the folder list.
        if (rv_media.getVisibility() == View.VISIBLE) {
            rv_media.setVisibility(View.GONE);
            rv_folders.setVisibility(View.VISIBLE);
            // Puts back the title that openFolder replaced with the folder name.
            tv_gallery_title.setText(R.string.gallery_title);
        } else {
            super.onBackPressed();
        }
    }

    public static boolean isImage(String name) {
        // Lower-casing first makes the check case-insensitive: IMG_1.JPG and a.Png both count,
        // a.gif does not.
        String lower = name.toLowerCase();
        return lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".png") || lower.endsWith(".webp");
    }

    /**
     * Adds dir and every folder below it that holds an image. Hidden folders are skipped.
     */
    public void scanFolder(File dir) {
        File[] files = dir.listFiles();
        // A folder that cannot be listed adds nothing, and neither does anything below it.
        if (files == null) {
            return;
        }
        String thumb = null;
        for (File file : files) {
            if (file.isDirectory()) {
                if (!file.getName().startsWith(".")) {
                    // The recursion runs before the parent is added, so a subfolder with images is
                    // listed ahead of its parent: DCIM/Camera comes before DCIM when both hold
                    // images.
                    scanFolder(file);
                }
            } else if (thumb == null && isImage(file.getName())) {
                // The thumbnail is the first image in listing order, not the newest.
                thumb = file.getPath();
            }
        }
        // A folder whose images all sit in subfolders is not listed itself.
        if (thumb != null) {
            folderPaths.add(dir.getPath());
            folderNames.add(dir.getName());
            folderThumbs.add(thumb);
        }
    }

    @SuppressLint("StaticFieldLeak")
    public class FolderScanTask extends AsyncTask<Void, Void, Void> {

        @Override
        public Void doInBackground(Void... params) {
            scanFolder(Environment.getExternalStorageDirectory());
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            rv_folders.setAdapter(new FolderAdapter(Gallery.this, folderNames, folderThumbs));
            // No folder with images was found anywhere under the storage root.
            if (folderNames.size() == 0) {
                tv_gallery_empty.setVisibility(View.VISIBLE);
            }
        }
    }
}
