package common.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

import app.util.NetworkUtils;

/**
 * The app's folders, the share text and link, and small helpers used across the screens.
 * Everything the app saves lives under the Prem.ly folder on external storage. Paths that callers
 * join by string concatenation end with "/"; saveFolderPath does not, since its callers add one.
 */
public class AppUtils {

    public static final String EXTRA_VIDEO_URL = "video_url";
    // The splash reads the template id from the text after "data=".
    public static final String DEEP_LINK_PREFIX = "https://links.example/video?data=";

    public static final String APP_FOLDER = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Prem.ly";
    // Saved statuses, listed by the saver's "Saved" tab.
    public static String saveFolderPath = APP_FOLDER;
    // Instagram posts, listed by InstaCreationActivity.
    public static String folderPath = APP_FOLDER + "/StatusSaver/";
    public static File folder = new File(folderPath);
    // Instagram stories.
    public static String downloadPath = APP_FOLDER + "/Story/";

    public static String shareText = "Make your own lyrical video status with this app";
    public static String shareLink = "https://play.google.com/store/apps/details?id=galrevia.lyrical.videostatusmaker";

    // The file name of the last post photo InstagramActivity found; FullImage_Activity shows it.
    public static String lastPhotoName = "";
    public static boolean alreadyDownloaded = false;

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtils.GetNetworkStatus(context);
    }

    public static void createFolders() {
        new File(saveFolderPath).mkdirs();
        folder.mkdirs();
        new File(downloadPath).mkdirs();
    }

    private static String dir(String path) {
        new File(path).mkdirs();
        return path;
    }

    // Templates are unzipped here, one folder per zip name.
    public static String getExtractDir(Context context) {
        return dir(APP_FOLDER + "/Extract/");
    }

    // Saved template previews, listed by My creations' "Saved" tab; template zips lie here until extracted.
    public static String getDownloadDir(Context context) {
        return dir(APP_FOLDER + "/Download/");
    }

    // Videos made on the create screen, listed by My creations' "Created" tab.
    public static String getVideoDir(Context context) {
        return dir(APP_FOLDER + "/Created/");
    }

    // The saved previews, where a template's preview is looked for as already saved.
    public static String getVideosDir(Context context) {
        return getDownloadDir(context);
    }

    public static String getDownloadFilePath(Context context, String name) {
        return getVideosDir(context) + name + ".mp4";
    }

    // The last path segment of a URL, without its extension: ".../abc.zip" gives "abc".
    public static String getFileName(String url) {
        String name = url.substring(url.lastIndexOf("/") + 1);
        int dot = name.lastIndexOf(".");
        return dot > 0 ? name.substring(0, dot) : name;
    }

    public static boolean isVideoFile(String path) {
        return path.toLowerCase().endsWith(".mp4");
    }

    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    // Opens the given app, or its store page when it is not installed.
    public static void openApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
