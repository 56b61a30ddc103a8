/*
 * Downloads the photos and videos of a post whose link is typed, pasted or found on the clipboard,
 * and shows stories once a login flag is stored. A link passes through GetInstagramData and
 * callDownload, which strip its query, append ?__a=1 and hand it to InstagramApi with a cookie
 * built from the stored user id and session id. instaObserver turns the JSON into MediaItem
 * entries for files not yet in AppUtils.folderPath. DownloadTask writes each queued entry to disk,
 * registers it with the media store and fills the preview card. The two sides share downloadQueue,
 * PhotoUrl, VideoUrl, path, name, videopath and the static flag AppUtils.alreadyDownloaded.
 */
package galrevia.lyrical.videostatusmaker.Insta;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import io.reactivex.observers.DisposableObserver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import app.media.response.GraphqlWrapper;
import app.preferences.AppPreferences;
import app.media.response.FullDetailResponse;
import app.media.response.InstagramApi;
import app.media.response.MediaEdge;
import app.media.response.MediaEdgeList;
import app.media.response.MediaItem;
import app.media.response.OnUserListClickListener;
import app.media.response.StoryAdapter;
import app.media.response.StoryReel;
import app.media.response.TrayResponse;
import app.media.response.UserListAdapter;
import common.utils.AppUtils;

import org.apache.commons.lang3.StringUtils;

import galrevia.lyrical.videostatusmaker.R;

/**
 * Fields are public and mutable because the anonymous observers, the listeners and the inner
 * DownloadTask read and write them directly; the class also serves as its own
 * OnUserListClickListener.
 */
public class InstagramActivity extends AppCompatActivity implements OnUserListClickListener {
    // The host a post link must have. Runs and tests may point it at another server.
    public static String INSTAGRAM_HOST = "www.instagram.com";
    /**
     * URL of the last photo chosen by instaObserver. It is cleared when a task starts for it, when
     * it proves already downloaded, or in onPostExecute after a non-empty queue.
     */
    public String PhotoUrl = "";
    /**
     * URL of the last video chosen by instaObserver. An empty value is how instaObserver's final
     * step tells a photo-only result from one with a video.
     */
    public String VideoUrl = "";
    /**
     * Entries for files still to fetch. instaObserver appends on the main thread,
     * DownloadTask.doInBackground reads them on its worker thread, and onPostExecute empties the
     * list.
     */
    public ArrayList<MediaItem> downloadQueue = new ArrayList<>();
    public ProgressBar pr_loading_bar;
    public InstagramApi commonClassForAPI;
    public ClipboardManager clipBoard;
    public Context context;
    public ImageView LLOpenInstagram;
    public RecyclerView RVUserList;
    public LinearLayout RLLoginInstagram;
    public UnifiedNativeAd nativeAd;
    public EditText et_text;
    public ImageView imBack;
    public TextView imInfo;
    public TextView login_btn1;
    public TextView creation_btn;

    public RecyclerView RVStories;
    public TextView tvViewStories;

    public ImageView imginsta;
    public TextView loginornot;
    /**
     * True while a no-internet dialog is on screen; internet() builds a new dialog only when it is
     * false, and dismissing the dialog or pressing back sets it false again.
     */
    public boolean check = false;
    /**
     * Link text for which the "Private account" toast was last shown; onError compares the current
     * field text with it to avoid repeating the toast for the same link.
     */
    public String gettext = "";
    /**
     * Full path of the last file DownloadTask finished; stays empty until one download completes,
     * and the preview tap and share button do nothing while it is empty.
     */
    public String videopath = "";


    /**
     * Set to this in onCreate and used wherever an Activity reference is passed, such as
     * AppPreferences and InstagramApi.
     */
    public InstagramActivity activity;

    /**
     * One observer instance serves every callResult request and is disposed in onDestroy. onNext
     * picks media URLs from the post JSON, queues missing files and decides whether to start a
     * download or to report that everything is already on disk.
     */
    public DisposableObserver<JsonObject> instaObserver = new DisposableObserver<JsonObject>() {
        @Override
        public void onNext(JsonObject response) {
            try {
                // Gson needs the JSON text, so the JsonObject is serialised with toString and
                // parsed again into GraphqlWrapper.
                Type type = new TypeToken<GraphqlWrapper>() {
                }.getType();
                GraphqlWrapper graphqlWrapper = new Gson().fromJson(response.toString(),
                        type);

                // If the post has no sidecar children, this is null and the single-media branch
                // below runs. A missing graphql or shortcode_media throws, and the catch at the end
                // drops the whole response.
                MediaEdgeList media_data = graphqlWrapper.getGraphql().getShortcode_media().getEdge_sidecar_to_children();

                if (media_data != null) {
                    // Each edge is one child of a multi-item post; children are handled in order,
                    // so PhotoUrl and VideoUrl end up holding the last photo and last video.
                    List<MediaEdge> pins = media_data.getEdges();
                    for (int ii = 0; ii < pins.size(); ii++) {
                        MediaItem model;
                        if (pins.get(ii).getNode().isIs_video()) {
                            VideoUrl = pins.get(ii).getNode().getVideo_url();
                            // The file name comes from videoname: a URL whose last path segment is
                            // clip.mp4 followed by ?x=1 gives clip.mp4. A file of that name in the
                            // folder counts as downloaded.
                            File file = new File(AppUtils.folderPath, videoname(VideoUrl));
                            if (!file.exists()) {
                                model = new MediaItem();
                                model.setPath(VideoUrl);
                                model.setName(videoname(VideoUrl));
                                model.setType("video");
                                downloadQueue.add(model);
                            }
                        } else {
                            // This takes the last entry of display_resources. An empty list throws
                            // here and the response is dropped by the catch at the end.
                            PhotoUrl = pins.get(ii).getNode().getDisplay_resources().get(pins.get(ii).getNode().getDisplay_resources().size() - 1).getSrc();
                            // The name of the last photo handled is also kept in
                            // AppUtils.lastPhotoName.
                            AppUtils.lastPhotoName = photoname(PhotoUrl);
                            File file = new File(AppUtils.folderPath, photoname(PhotoUrl));
                            if (!file.exists()) {
                                model = new MediaItem();
                                model.setPath(PhotoUrl);
                                model.setType("photo");
                                model.setName(photoname(PhotoUrl));
                                downloadQueue.add(model);
                            }
                        }
                    }


                    // Whatever the branch, the task started here fetches everything queued in
                    // downloadQueue, and anything queued starts it; only an empty queue shows
                    // "Already Downloaded".
                    if (AppUtils.folder.listFiles().length == 0) {
                        // In an empty folder nothing can already be downloaded, so the task starts
                        // at once; its arguments do not matter because DownloadTask reads
                        // downloadQueue. If the folder is missing, listFiles returns null and the
                        // catch at the end drops the response.
                        if (isNetworkAvailable())
                            new DownloadTask().execute(VideoUrl, AppUtils.folderPath, videoname(VideoUrl));
                        else
                            Toast.makeText(context, "Check Internet Connection", Toast.LENGTH_SHORT).show();
                    } else {
                        // In a sidecar, VideoUrl and PhotoUrl hold the last video and the last
                        // photo seen. If any child was a video, the video branch is taken, and it
                        // starts the task for the queued photos too.
                        if (VideoUrl.equals("")) {
                            // A non-empty queue means at least one photo file is missing on disk.
                            if (!downloadQueue.isEmpty()) {
                                if (isNetworkAvailable()) {
                                    new DownloadTask().execute(PhotoUrl, AppUtils.folderPath, photoname(PhotoUrl));
                                    // The URL is cleared as soon as the task starts, so a later
                                    // response does not reuse it. The task itself works from
                                    // downloadQueue.
                                    PhotoUrl = "";
                                } else
                                    Toast.makeText(context, "Check Internet Connection", Toast.LENGTH_SHORT).show();
                            } else {
                                // AppUtils.alreadyDownloaded limits the "Already Downloaded" toast
                                // to one per request. Only the download button (login_btn1) resets it,
                                // and onPostExecute sets it again.
                                if (!AppUtils.alreadyDownloaded) {
                                    AppUtils.alreadyDownloaded = true;
                                    PhotoUrl = "";
                                    Toast.makeText(context, "Already Downloaded", Toast.LENGTH_SHORT).show();
                                }

                            }
                        } else {
                            // Same decision as for photos, using the queue rather than one file,
                            // so any missing child of the post starts the task.
                            if (!downloadQueue.isEmpty()) {
                                if (isNetworkAvailable()) {
                                    new DownloadTask().execute(VideoUrl, AppUtils.folderPath, videoname(VideoUrl));
                                    VideoUrl = "";
                                } else
                                    Toast.makeText(context, "Check Internet Connection", Toast.LENGTH_SHORT).show();
                            } else {
                                VideoUrl = "";
                                if (!AppUtils.alreadyDownloaded) {
                                    AppUtils.alreadyDownloaded = true;
                                    Toast.makeText(context, "Already Downloaded", Toast.LENGTH_SHORT).show();
                                }

                            }
                        }
                    }
                } else {
                    // Single-item post: exactly one URL is chosen, from shortcode_media itself.
                    MediaItem model;
                    if (graphqlWrapper.getGraphql().getShortcode_media().isIs_video()) {
                        VideoUrl = graphqlWrapper.getGraphql().getShortcode_media().getVideo_url();
                        File file = new File(AppUtils.folderPath, videoname(VideoUrl));
                        if (!file.exists()) {
                            model = new MediaItem();
                            model.setPath(VideoUrl);
                            model.setType("video");
                            model.setName(videoname(VideoUrl));
                            downloadQueue.add(model);
                        }
                    } else {
                        // Same choice as for sidecar children: the last entry of
                        // display_resources.
                        PhotoUrl = graphqlWrapper.getGraphql().getShortcode_media().getDisplay_resources().get(graphqlWrapper.getGraphql().getShortcode_media().getDisplay_resources().size() - 1).getSrc();
                        AppUtils.lastPhotoName = photoname(PhotoUrl);
                        File file = new File(AppUtils.folderPath, photoname(PhotoUrl));
                        if (!file.exists()) {
                            model = new MediaItem();
                            model.setPath(PhotoUrl);
                            model.setType("photo");
                            model.setName(photoname(PhotoUrl));
                            downloadQueue.add(model);
                        }
                    }


                    // Same empty-folder shortcut as in the sidecar branch.
                    if (AppUtils.folder.listFiles().length == 0) {
                        if (isNetworkAvailable())
                            new DownloadTask().execute(VideoUrl, AppUtils.folderPath, videoname(VideoUrl));
                        else
                            Toast.makeText(context, "Check Internet Connection", Toast.LENGTH_SHORT).show();
                    } else {
                        // Unlike the sidecar branch, which tests the queue, this branch tests the
                        // one file on disk; a missing file was queued just above, so starting the
                        // task fetches it.
                        File photo = new File(AppUtils.folderPath, photoname(PhotoUrl));
                        File video = new File(AppUtils.folderPath, videoname(VideoUrl));
                        if (VideoUrl.equals("")) {
                            if (!photo.exists()) {
                                if (isNetworkAvailable()) {
                                    new DownloadTask().execute(PhotoUrl, AppUtils.folderPath, photoname(PhotoUrl));
                                    PhotoUrl = "";
                                } else
                                    Toast.makeText(context, "Check Internet Connection", Toast.LENGTH_SHORT).show();
                            } else {
                                // The toast appears only once until login_btn1 clears the flag; a
                                // repeat fetch of the same link, such as the one onResume makes,
                                // stays silent.
                                if (!AppUtils.alreadyDownloaded) {
                                    AppUtils.alreadyDownloaded = true;
                                    PhotoUrl = "";
                                    Toast.makeText(context, "Already Downloaded", Toast.LENGTH_SHORT).show();
                                }

                            }
                        } else {
                            if (!video.exists()) {
                                if (isNetworkAvailable()) {
                                    new DownloadTask().execute(VideoUrl, AppUtils.folderPath, videoname(VideoUrl));
                                    VideoUrl = "";
                                } else
                                    Toast.makeText(context, "Check Internet Connection", Toast.LENGTH_SHORT).show();
                            } else {
                                VideoUrl = "";
                                if (!AppUtils.alreadyDownloaded) {
                                    AppUtils.alreadyDownloaded = true;
                                    Toast.makeText(context, "Already Downloaded", Toast.LENGTH_SHORT).show();
                                }

                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // Every failed request is reported as a private account. The toast shows for the first
        // error, then only when the field holds text different from gettext; example: failing
        // twice on the same link toasts once.
        @Override
        public void onError(Throwable e) {
            try {
                if (!gettext.equals("")) {
                    if (!gettext.equals(et_text.getText().toString())) {
                        gettext = et_text.getText().toString().trim();
                        Toast.makeText(context, "Private account", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    gettext = et_text.getText().toString().trim();
                    Toast.makeText(context, "Private account", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // The stack trace prints whether or not a toast was shown.
            e.printStackTrace();
        }

        @Override
        public void onComplete() {

        }
    };


    public ImageView clear;
    public TextView txtname;
    public ImageView img;
    public ImageView play;
    public FloatingActionButton shareimg;
    public LinearLayout dialog_img;

    /**
     * Binds views, wires the preview, share and clear controls, and gets the InstagramApi instance
     * before initViews; initViews may call callStoriesApi, which skips the request when
     * commonClassForAPI is still null.
     */
    @Override
    @SuppressLint("SetTextI18n")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insta);

        activity = this;
        context = this;
        imBack = findViewById(R.id.imBack);
        imInfo = findViewById(R.id.imInfo);
        login_btn1 = findViewById(R.id.login_btn1);
        creation_btn = findViewById(R.id.creation_btn);
        et_text = findViewById(R.id.et_text);
        tv_paste = findViewById(R.id.tv_paste);
        LLOpenInstagram = findViewById(R.id.LLOpenInstagram);
        RVUserList = findViewById(R.id.RVUserList);
        RLLoginInstagram = findViewById(R.id.RLLoginInstagram);

        RVStories = findViewById(R.id.RVStories);
        tvViewStories = findViewById(R.id.tvViewStories);

        pr_loading_bar = findViewById(R.id.pr_loading_bar);
        imginsta = findViewById(R.id.imginsta);
        loginornot = findViewById(R.id.loginornot);
        clear = findViewById(R.id.clear);
        txtname = findViewById(R.id.txtname);
        img = findViewById(R.id.img);
        dialog_img = findViewById(R.id.dialog);
        play = findViewById(R.id.play);
        shareimg = findViewById(R.id.shareimg);


        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                et_text.setText("");
            }
        });

        // Only afterTextChanged acts: the clear button is hidden while the field is empty and
        // shown otherwise.
        et_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @SuppressLint("SetTextI18n")
            @Override
            public void afterTextChanged(Editable editable) {

                if (et_text.getText().toString().equals("")) {
                    clear.setVisibility(View.GONE);
                } else {
                    clear.setVisibility(View.VISIBLE);
                }
            }
        });

        // Tapping the preview card opens the last downloaded file in ShowInstaCreationActivity,
        // passing its path parsed as a Uri under the "VIDEO" extra; either file type takes the
        // same activity.
        dialog_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!videopath.equals("")) {
                    File f = new File(videopath);
                    if (f.exists()) {

                        Intent intent;
                        if (videopath.contains(".mp4")) {
                            intent = new Intent(context, ShowInstaCreationActivity.class);
                        } else {
                            intent = new Intent( context, ShowInstaCreationActivity.class);
                        }
                        intent.putExtra("VIDEO", Uri.parse(videopath));
                        context.startActivity(intent);

                    } else {
                        // The file was removed after download, for example from a gallery app, so
                        // only a toast is shown.
                        Toast.makeText(context, "Data Deleted.", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });


        // Shares the last downloaded file through a content Uri from FileProvider; getUriForFile
        // throws when the file lies outside the provider's configured paths, and the catch below
        // absorbs that.
        shareimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (!videopath.equals("")) {
                        File f = new File(videopath);
                        if (f.exists()) {
                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                            // A wildcard type is used because the file may be a photo or a video.
                            shareIntent.setType("*/*");
                            File newfile = new File(videopath);

                            // The authority is the package name plus ".Provider" and must match
                            // the provider the app declares.
                            Uri contentUri = FileProvider.getUriForFile(context, context.getPackageName() + ".Provider", newfile);
                            shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                            startActivity(Intent.createChooser(shareIntent, "Share via"));
                        } else {
                            Toast.makeText(context, "Data Deleted.", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // The Instagram image opens FullImage_Activity with no extras.
        imginsta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(InstagramActivity.this, FullImage_Activity.class);
                startActivity(intent);
            }
        });

        commonClassForAPI = InstagramApi.getInstance(activity);
        // The directory is built from external storage, the saved_directory string and
        // "StatusSaver"; mkdirs creates missing parents, and its result is not checked.
        File saveDir = new File(Environment.getExternalStorageDirectory().toString() + File.separator + getResources().getString(R.string.saved_directory) + File.separator + "StatusSaver");
        if (!saveDir.exists()) {
            saveDir.mkdirs();
        }
        initViews();


    }


    /**
     * Clipboard text read on the last resume; kept as a field so the delayed runnable can assign
     * it.
     */
    public String textToPaste = "";

    /**
     * Each resume reads the clipboard 200 ms later and fetches at once when it holds an Instagram
     * link. Example: returning with the same link copied fetches again; if all files exist, the
     * alreadyDownloaded flag set by the last task keeps the toast away.
     */
    @Override
    public void onResume() {
        super.onResume();
        clipBoard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);

        // A Handler made with no Looper uses this thread's, so the runnable runs on the main
        // thread where et_text may be touched.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (clipBoard.hasPrimaryClip()) {
                        ClipData abc = clipBoard.getPrimaryClip();
                        // Checks to see if the clipboard contains text
                        if (abc.getDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
                            textToPaste = abc.getItemAt(0).getText().toString();
                        }

                        // Gets the clipboard as text.
                        textToPaste = abc.getItemAt(0).coerceToText(context).toString();
                        // An empty clip does nothing; a clip containing "instagram.com" anywhere
                        // fills the field, and GetInstagramData then checks the exact host.
                        if (!TextUtils.isEmpty(textToPaste)) {
                            if (textToPaste.contains("instagram.com")) {
                                et_text.setText(textToPaste);
                                GetInstagramData();
                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 200);
    }

    /**
     * path and name are written by DownloadTask for the last finished item; onPreExecute sets name
     * to null before each run.
     */
    public String path;
    public String name;

    /**
     * Adds a MediaStore row pointing at the file's absolute path so gallery apps list it; the MIME
     * type is always image/jpeg, which is the branch onPostExecute takes for every name without
     * ".mp4".
     */
    private void addImageGallery(File file) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    public TextView tv_paste;
    public UserListAdapter userListAdapter;
    public StoryAdapter storiesListAdapter;

    /**
     * Shows a short toast centred on screen; static so any Context can be passed.
     */
    public static void setToast(Context context, String toastmessage) {
        Toast msg = Toast.makeText(context, toastmessage,
                Toast.LENGTH_SHORT);
        msg.setGravity(Gravity.CENTER, 0, 0);
        msg.show();

    }

    /**
     * Wires the remaining buttons and both RecyclerViews and, when the login flag is stored,
     * starts loading the story tray.
     */
    @SuppressLint("SetTextI18n")
    private void initViews() {
        // PasteText reads clipBoard, so this field is set here in case it runs before onResume
        // assigns it.
        clipBoard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        imBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();

            }
        });

        imInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, Insta_Slider_Activity.class);
                startActivity(intent);
            }
        });

        creation_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, InstaCreationActivity.class));
            }
        });

        // Fetch button. An empty field or text that Patterns.WEB_URL rejects stops with a toast.
        // Text without a scheme can pass this check and then fail in GetInstagramData, whose catch
        // ends the request without a message.
        login_btn1.setOnClickListener(v -> {
            if (et_text.getText().toString().equals("")) {
                setToast(context, getResources().getString(R.string.enter_url));
                return;
            } else if (Patterns.WEB_URL.matcher(et_text.getText().toString()).matches()) {
                // valid url, the download starts below
            } else {
                setToast(context, getResources().getString(R.string.enter_valid_url));
                return;
            }
            // Clearing the flag lets this request show "Already Downloaded" once even if an
            // earlier request already did.
            AppUtils.alreadyDownloaded = false;
            GetInstagramData();
        });
        // Pasting only fills the field; the fetch starts when login_btn1 is pressed. With no clip,
        // pasteData stays null, PasteText clears the field and its catch absorbs the exception
        // from pasteData.equals.
        tv_paste.setOnClickListener(v -> {
            String pasteData = null;
            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            if (clipboard.hasPrimaryClip()) {

                ClipData abc = clipboard.getPrimaryClip();
                // Checks to see if the clipboard contains text
                if (abc.getDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {

                    abc.getItemAt(0).getText().toString();
                }

                // Gets the clipboard as text.
                pasteData = abc.getItemAt(0).coerceToText(this).toString();
            }


            PasteText(pasteData);
        });
        // Launches the app by package name through AppUtils.openApp.
        LLOpenInstagram.setOnClickListener(v -> AppUtils.openApp(activity, "com.instagram.android"));
        //init UserList
        LinearLayoutManager layoutManager1 = new GridLayoutManager(getApplicationContext(), 1);
        // One span with horizontal orientation lays the users out as a single scrolling row.
        RVUserList.setLayoutManager(layoutManager1);
        RVUserList.setNestedScrollingEnabled(false);
        layoutManager1.setOrientation(RecyclerView.HORIZONTAL);


        // With the login flag stored, the label offers logout, the heading switches and the tray
        // is requested at once.
        if (AppPreferences.getInstance(activity).getBoolean(AppPreferences.ISINSTALOGIN)) {
            loginornot.setText( "Logout From Instagram");
            layoutCondition();
            callStoriesApi();
        } else {
            loginornot.setText( "Login to view story");
        }

        // Not logged in: LoginActivity opens with request code 100, which onActivityResult
        // handles. Logged in: a confirmation dialog is shown, and Yes stores the logged-out state.
        RLLoginInstagram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!AppPreferences.getInstance(activity).getBoolean(AppPreferences.ISINSTALOGIN)) {

                    Intent intent = new Intent(activity, LoginActivity.class);
                    startActivityForResult(intent, 100);

                } else {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);

                    // set positive button: Yes message
                    alertDialogBuilder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            // The flag, cookies, CSRF token, session id and user id are all
                            // overwritten, so later cookie headers no longer carry the old
                            // session.
                            AppPreferences.getInstance(activity).putBoolean(AppPreferences.ISINSTALOGIN, false);
                            AppPreferences.getInstance(activity).putString(AppPreferences.COOKIES, "");
                            AppPreferences.getInstance(activity).putString(AppPreferences.CSRF, "");
                            AppPreferences.getInstance(activity).putString(AppPreferences.SESSIONID, "");
                            AppPreferences.getInstance(activity).putString(AppPreferences.USERID, "");
                            // The label is chosen from the flag as read back from AppPreferences
                            // rather than from the value just written.
                            if (AppPreferences.getInstance(activity).getBoolean(AppPreferences.ISINSTALOGIN)) {
                                loginornot.setText("Logout From Instagram");
                            } else {
                                loginornot.setText("Login to view story");

                                // Both lists are hidden and the heading returns to its
                                // view_stories text.
                                RVUserList.setVisibility(View.GONE);
                                RVStories.setVisibility(View.GONE);
                                tvViewStories.setText(activity.getResources().getText(R.string.view_stories));
                            }


                            arg0.cancel();
                        }
                    });
                    // set negative button: Cancel message
                    alertDialogBuilder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            arg0.cancel();
                        }
                    });
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    // show alert
                    alertDialog.setTitle(getResources().getString(R.string.do_u_want_to_download_media_from_pvt));
                    alertDialog.show();

                }
            }
        });

        //init StoriesList
        LinearLayoutManager layoutManager2 = new GridLayoutManager(getApplicationContext(), 3);
        // Three columns in a vertical grid hold the story items of one user.
        RVStories.setLayoutManager(layoutManager2);
        RVStories.setNestedScrollingEnabled(false);
        layoutManager2.setOrientation(RecyclerView.VERTICAL);
    }

    /**
     * Handles only request 100 with RESULT_OK and non-null data; the login state itself is read
     * from AppPreferences, not from the returned Intent.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);

            if (requestCode == 100 && resultCode == RESULT_OK) {
                if (data != null) {
                    if (AppPreferences.getInstance(activity).getBoolean(AppPreferences.ISINSTALOGIN)) {
                        loginornot.setText( "Logout From Instagram");
                        layoutCondition();
                        callStoriesApi();

                    } else {
                        loginornot.setText( "Login to view story");
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives the story tray, keeps entries that have a user and shows them in RVUserList. A tray
     * with no such entries makes the list visible but leaves its previous adapter in place; a null
     * tray throws and is caught.
     */
    public DisposableObserver<TrayResponse> storyObserver = new DisposableObserver<TrayResponse>() {
        @Override
        public void onNext(TrayResponse trayResponse) {
            try {
                ArrayList<StoryReel> arrayList = new ArrayList<>();
                for (int i = 0; i < trayResponse.getTray().size(); i++) {
                    // Tray entries without a user are skipped, because the click handler below
                    // reads getUser().getPk().
                    if (trayResponse.getTray().get(i).getUser() != null)
                        arrayList.add(trayResponse.getTray().get(i));
                }

                RVUserList.setVisibility(View.VISIBLE);
                pr_loading_bar.setVisibility(View.GONE);
                try {
                    if (arrayList.size() != 0) {
                        // The adapter gets its own listener, which fetches the tapped user's
                        // stories by pk, the same call the activity's userListClick makes.
                        userListAdapter = new UserListAdapter(context, arrayList, new OnUserListClickListener() {
                            @Override
                            public void userListClick(int position, StoryReel userStory) {
                                callStoriesDetailApi(String.valueOf(userStory.getUser().getPk()));
                            }
                        });
                        RVUserList.setAdapter(userListAdapter);
                        userListAdapter.notifyDataSetChanged();

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // Errors only hide the loading bar; nothing is shown to the user.
        @Override
        public void onError(Throwable e) {
            pr_loading_bar.setVisibility(View.GONE);
            e.printStackTrace();
        }

        @Override
        public void onComplete() {
            pr_loading_bar.setVisibility(View.GONE);
        }
    };

    /**
     * Passes the user's pk as a string to callStoriesDetailApi, as the adapter listener in
     * storyObserver does.
     */
    @Override
    public void userListClick(int position, StoryReel userStory) {
        callStoriesDetailApi( String.valueOf(userStory.getUser().getPk()));

    }

    /**
     * Receives one user's reel and shows its items in the stories grid. An empty item list toasts
     * "No data" and still replaces the adapter, so the grid shows nothing.
     */
    public DisposableObserver<FullDetailResponse> storyDetailObserver = new DisposableObserver<FullDetailResponse>() {
        @Override
        public void onNext(FullDetailResponse fullDetailResponse) {
            RVUserList.setVisibility(View.VISIBLE);
            pr_loading_bar.setVisibility(View.GONE);
            try {
                if (fullDetailResponse.getReel_feed().getItems().size() == 0) {
                    Toast.makeText(activity, "No data", Toast.LENGTH_SHORT).show();
                }
                storiesListAdapter = new StoryAdapter(context, fullDetailResponse.getReel_feed().getItems());
                RVStories.setAdapter(storiesListAdapter);
                storiesListAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(Throwable e) {
            pr_loading_bar.setVisibility(View.GONE);
            e.printStackTrace();
        }

        @Override
        public void onComplete() {
            pr_loading_bar.setVisibility(View.GONE);
        }
    };

    /**
     * Requests the story tray with a cookie header of the form ds_user_id=<stored id>;
     * sessionid=<stored session>. The loading bar shown here is hidden by storyObserver on next,
     * error or complete.
     */
    private void callStoriesApi() {
        try {
            if (AppUtils.isNetworkAvailable(activity)) {
                if (commonClassForAPI != null) {
                    pr_loading_bar.setVisibility(View.VISIBLE);
                    commonClassForAPI.getStories(storyObserver, "ds_user_id=" + AppPreferences.getInstance(activity).getString(AppPreferences.USERID) + "; sessionid=" + AppPreferences.getInstance(activity).getString(AppPreferences.SESSIONID));
                }
            } else {
                setToast(activity, activity.getResources().getString(R.string.no_net_conn));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same pattern as callStoriesApi, with the chosen user's id passed to getFullDetailFeed and
     * results going to storyDetailObserver.
     */
    private void callStoriesDetailApi(String userId) {
        try {
            if (AppUtils.isNetworkAvailable(activity)) {
                if (commonClassForAPI != null) {

                    pr_loading_bar.setVisibility(View.VISIBLE);
                    commonClassForAPI.getFullDetailFeed(storyDetailObserver, userId, "ds_user_id=" + AppPreferences.getInstance(activity).getString(AppPreferences.USERID) + "; sessionid=" + AppPreferences.getInstance(activity).getString(AppPreferences.SESSIONID));
                }
            } else {
                setToast(activity, activity.getResources().getString(R.string.no_net_conn));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The field is set to pasteData before any check, so a clip without "instagram.com" still
     * lands in it; the checks below only decide whether text is set again, and an empty pasteData
     * rereads the clipboard.
     */
    private void PasteText(String pasteData) {
        try {
            et_text.setText(pasteData);
            if (pasteData.equals("")) {
                // With no clip nothing more happens; a clip without plain text is read through
                // getText, which may be null and end in the catch.
                if (!clipBoard.hasPrimaryClip()) {
                } else if (!(clipBoard.getPrimaryClipDescription().hasMimeType
                        (ClipDescription.MIMETYPE_TEXT_PLAIN))) {
                    if (clipBoard.getPrimaryClip().getItemAt(0).getText().toString().contains("instagram.com")) {
                        et_text.setText(clipBoard.getPrimaryClip().getItemAt(0).getText().toString());
                    }
                } else {
                    ClipData.Item item = clipBoard.getPrimaryClip().getItemAt(0);
                    if (item.getText().toString().contains("instagram.com")) {
                        et_text.setText(item.getText().toString());
                    }
                }
            } else {
                if (pasteData.contains("instagram.com")) {
                    et_text.setText(pasteData);
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the post link to InstagramApi.callResult with instaObserver and the stored cookie;
     * offline, it shows the no-internet dialog instead.
     */
    private void callDownload(String url1) {
        try {
            // Example: a link ending /p/AB/?x=1 loses ?x=1 and gains ?__a=1, giving /p/AB/?__a=1
            // on the same scheme and host.
            String url = getUrlWithoutParameters(url1) + "?__a=1";

            if (AppUtils.isNetworkAvailable(context)) {

                if (commonClassForAPI != null)
                    commonClassForAPI.callResult(instaObserver, url, "ds_user_id=" + AppPreferences.getInstance(context).getString(AppPreferences.USERID) + "; sessionid=" + AppPreferences.getInstance(context).getString(AppPreferences.SESSIONID));
            } else {
                internet();
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * True only when an active network exists and reports connected; used by the download path,
     * while the story calls use AppUtils.isNetworkAvailable.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Clears the field and finishes without calling super.
     */
    @Override
    public void onBackPressed() {
        et_text.setText("");
        finish();
    }

    /**
     * Inner, not static, so it reads and writes the activity's fields directly; the lint warning
     * about holding the activity is suppressed.
     */
    @SuppressLint("StaticFieldLeak")
    public class DownloadTask extends AsyncTask<String, Integer, String> {
        public ProgressDialog dialog;
        /**
         * connection, input and output are reassigned for each queued item and closed in the
         * finally block of that item.
         */
        public HttpURLConnection connection;
        public InputStream input;
        public OutputStream output;

        @Override
        @SuppressLint("SetTextI18n")
        public String doInBackground(String... params) {
            try {

                // DownloadTask never reads its execute() arguments; it downloads every item queued
                // in downloadQueue, in order. A non-200 status or any exception returns a message at
                // once and skips the remaining items, and onPostExecute shows that message.
                for (int ii = 0; ii < downloadQueue.size(); ii++) {
                    try {

                        // Each queued path is the media URL chosen by instaObserver.
                        URL url = new URL(downloadQueue.get(ii).getPath());
                        connection = (HttpURLConnection) url.openConnection();
                        connection.connect();

                        // expect HTTP 200 OK, so we don't mistakenly save error report
                        // instead of the file
                        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                            return "Server returned HTTP " + connection.getResponseCode()
                                    + " " + connection.getResponseMessage();

                        // might be -1: server did not report the length
                        int fileLength = connection.getContentLength();

                        // download the file
                        input = connection.getInputStream();

                        // The path is joined by concatenation, while instaObserver checks with
                        // File(folderPath, name); both name the same file only when
                        // AppUtils.folderPath ends with a separator. false overwrites any existing
                        // file.
                        output = new FileOutputStream(AppUtils.folderPath + downloadQueue.get(ii).getName(), false);

                        // Copies in 4096-byte chunks until read returns -1.
                        byte data[] = new byte[4096];
                        int count;
                        while ((count = input.read(data)) != -1) {
                            // stop if the task was cancelled
                            if (isCancelled()) {
                                input.close();
                                return null;
                            }
                            // publishing the progress....
                            if (fileLength > 0) // only if total length is known

                                publishProgress(ii);
                            // writing data to file
                            output.write(data, 0, count);
                        }
                    } catch (Exception e) {
                        // A part-written file would pass as downloaded on the next fetch.
                        new File(AppUtils.folderPath + downloadQueue.get(ii).getName()).delete();
                        return e.toString();
                    } finally {
                        // Runs for every item, including the early return on a non-200 status, so
                        // streams close and the connection is released; close errors are ignored.
                        try {
                            if (output != null)
                                output.close();
                            if (input != null)
                                input.close();
                        } catch (IOException ignored) {

                        }

                        if (connection != null)
                            connection.disconnect();
                    }
                    // path and name record the last item that finished. If no item of this task
                    // finished, name stays null, name.contains throws, and the catch skips the preview.
                    path = AppUtils.folderPath;
                    name = downloadQueue.get(ii).getName();
                }
            } catch (Exception e) {

            }
            return null;
        }

        /**
         * Runs on the main thread after doInBackground, with its return value as result.
         */
        @Override
        @SuppressLint("SetTextI18n")
        public void onPostExecute(String result) {
            // The queue and both URLs are cleared whatever result the task returned, so a failed
            // item must be fetched again from the link; the failure is shown below.
            if (downloadQueue.size() != 0) {
                downloadQueue.clear();
                PhotoUrl = "";
                VideoUrl = "";
            }

            // Set whatever the result, so a later fetch of the same link stays silent until
            // login_btn1 clears the flag.
            AppUtils.alreadyDownloaded = true;
            try {
                // The dialog is dismissed inside a try, so a dismiss failure does not stop the
                // result handling below.
                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();
            } catch (Exception ignored) {

            }
            // A non-null result is the message from doInBackground, such as "Server returned HTTP
            // 404 Not Found" or an exception's text.
            if (result != null)
                Toast.makeText(context, "Download error: " + result, Toast.LENGTH_LONG).show();

            try {
                // Videos are announced to the media scanner by file Uri; any other file goes
                // through addImageGallery.
                if (name.contains(".mp4")) {
                    context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path + name))));
                } else {
                    addImageGallery(new File(path + name));
                }


                if (!name.equals("")) {
                    dialog_img.setVisibility(View.VISIBLE);
                    // videopath becomes the full path of the last downloaded file. It is what the
                    // preview tap (dialog_img) and the share button (shareimg) open.
                    videopath = path + name;
                    if (!TextUtils.isEmpty(videopath)) {
                        // Glide loads the file by path into the preview image.
                        Glide.with(context).load(videopath)
                                .into(img);
                    }
                    txtname.setText(name);
                    // The play icon marks a video; the test is on ".mp4" in the file name.
                    if (name.contains(".mp4")) {
                        play.setVisibility(View.VISIBLE);
                    } else {
                        play.setVisibility(View.GONE);
                    }
                } else {
                    dialog_img.setVisibility(View.GONE);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        /**
         * name is cleared so a failed run cannot show the previous task's file; the dialog is
         * shown on the main thread before the worker begins.
         */
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            name = null;
            dialog = new ProgressDialog(context);
            dialog.setMessage("Downloading, Please Wait...");
            dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            dialog.setCanceledOnTouchOutside(false);
            // Max is the queue size. It is set on the UI thread before doInBackground starts
            // reading downloadQueue.
            dialog.setMax(downloadQueue.size());
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        public void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            // progress[0] is the index passed to publishProgress, not a byte count.
            dialog.setProgress(progress[0]);
        }
    }

    /**
     * Rebuilds the URI from its scheme, authority, path and fragment, dropping only the query.
     * Parsing errors toast the invalid-URL message and return an empty string.
     */
    private String getUrlWithoutParameters(String url) {
        try {
            URI uri = new URI(url);
            return new URI(uri.getScheme(),
                    uri.getAuthority(),
                    uri.getPath(),
                    null, // Ignore the query part of the input url
                    uri.getFragment()).toString();
        } catch (Exception e) {
            e.printStackTrace();
            setToast(activity, getResources().getString(R.string.enter_valid_url));
        }
        return "";
    }

    /**
     * Builds and shows the no-internet dialog unless one is already up; Try again re-runs
     * GetInstagramData on the current field text once the network returns.
     */
    public void internet() {
        try {
            if (!check) {
                Dialog nointernetDialog = new Dialog(this);
                nointernetDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                nointernetDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                nointernetDialog.setContentView(R.layout.dialog_nointernet);
                nointernetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        check = false;
                    }
                });
                TextView tryagain = nointernetDialog.findViewById(R.id.tryagain);
                tryagain.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Still offline: the dialog stays open and a toast is shown.
                        if (isNetworkAvailable()) {
                            nointernetDialog.dismiss();
                            GetInstagramData();
                        } else {
                            Toast.makeText(context, "No Internet Connection", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                // check is set once the dialog shows, so further calls skip building another.
                if (!nointernetDialog.isShowing()) {
                    nointernetDialog.show();
                    check = true;
                }
                // Back dismisses the dialog and clears check; the event is consumed so it does not
                // reach the activity.
                nointernetDialog.setOnKeyListener((dialog, keyCode, event) -> {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        nointernetDialog.dismiss();
                        check = false;
                        return true;
                    }
                    return false;
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Parses the field as a URL, checks the network and then requires the host to equal
     * INSTAGRAM_HOST exactly. Example: with the default host, a link to instagram.com without www
     * is rejected with the invalid-URL toast.
     */
    private void GetInstagramData() {
        try {
            // Text without a scheme, or otherwise malformed, throws here, and the catch below ends
            // the request silently.
            URL url = new URL(et_text.getText().toString());
            String domain = url.getHost();

            if (isNetworkAvailable()) {
                if (domain.equals(INSTAGRAM_HOST)) {
                    callDownload(et_text.getText().toString());
                } else {
                    setToast(context, getResources().getString(R.string.enter_valid_url));

                }


            } else {
                // The network is checked before the host, so offline input of any host shows the
                // no-internet dialog.
                internet();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Once logged in, the heading switches to the stories title. Logout restores it in initViews.
     */
    public void layoutCondition() {
        tvViewStories.setText(activity.getResources().getString(R.string.stories));

    }

    @Override
    public void onPause() {
        super.onPause();

    }


    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Disposing the three observers cancels their subscriptions; the native ad, if one was set, is
     * destroyed too.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        instaObserver.dispose();
        storyObserver.dispose();
        storyDetailObserver.dispose();
        if (nativeAd != null) {
            nativeAd.destroy();
        }
    }

    /**
     * Takes the last path segment after removing the query. Example: a URL ending /v/abc.jpg?x=1
     * gives abc.jpg; with no "?" the whole string is used, and with no "/" the result is empty.
     */
    public String photoname(String s) {
        return StringUtils.substringAfterLast(StringUtils.substringBeforeLast(s, "?"), "/");
    }

    /**
     * Same rule as photoname; the ".mp4" tests elsewhere depend on the extension surviving in this
     * segment.
     */
    public String videoname(String s) {
        return StringUtils.substringAfterLast(StringUtils.substringBeforeLast(s, "?"), "/");
    }

}
