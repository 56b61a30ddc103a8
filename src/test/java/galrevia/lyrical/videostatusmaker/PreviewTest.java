/*
 * Drives the template preview screen end to end under Robolectric against the local test server
 * held by AppRun. Each test starts at the launcher menu, opens the template home and taps a tile
 * in the birthday row. It then checks what the preview screen shows, which requests reach the
 * server, and which files end up in the app's storage. setUp empties the app folder and starts the
 * server before launching, and tearDown clears server switches and static fields that would
 * otherwise leak into the next test. tapTile and nextStarted turn taps into running activities by
 * pulling the matching intent from the shadow application's queue and starting it through AppRun.
 */
package galrevia.lyrical.videostatusmaker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URL;
import java.util.List;

import common.utils.AppUtils;
import galrevia.lyrical.videostatusmaker.Activity.CategoryActivity;
import galrevia.lyrical.videostatusmaker.Activity.MainActivity;
import galrevia.lyrical.videostatusmaker.Activity.VideoCreatingActivity;
import galrevia.lyrical.videostatusmaker.Activity.VideoPlayActivity;
import galrevia.lyrical.videostatusmaker.Utils.BaseActivity;
import galrevia.lyrical.videostatusmaker.prem.Notification_Receive;

/** Template preview, save, share and download (J9-J12) in VideoPlayActivity, reached from the launcher. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppRun.HostApplication.class)
public class PreviewTest {

    /**
     * One AppRun per test instance; it launches the menu and starts every activity whose intent a
     * test pulls from the queue.
     */
    private final AppRun run = new AppRun();
    /**
     * The template home reached in setUp; tapTile reads its birthday row and setOnline reads its
     * ConnectivityManager.
     */
    private Activity main;
    /**
     * The active network captured the first time setOnline runs, so that going back online
     * restores that same NetworkInfo rather than null.
     */
    private NetworkInfo network;

    @Before
    public void setUp() throws Exception {
        // AppUtils keeps the first test's storage folder; the FileProvider's external root must hold it.
        ShadowEnvironment.setExternalStorageDirectory(new File(AppUtils.APP_FOLDER).getParentFile().toPath());
        // Files saved or extracted by an earlier test would make a template look already saved or
        // downloaded, so the folder is emptied before the launch.
        FileUtils.deleteDirectory(new File(AppUtils.APP_FOLDER));
        AppRun.startServer();
        // The launcher opens the main menu, whose templates button queues the home screen;
        // nextStarted skips the permission request queued alongside it.
        Activity menu = run.launch(AppRun.launcher(), 2);
        menu.findViewById(R.id.btn_templates).performClick();
        main = run.start(nextStarted(MainActivity.class.getName(), 10000));
    }

    @After
    public void tearDown() throws Exception {
        // The delay and error switches live on the shared server, so a test that fails midway must
        // not leave them on for the next one.
        AppRun.server.serverError = false;
        AppRun.server.fileChunkDelayMs = 0;
        Notification_Receive.video_id = 0;
        Notification_Receive.ischecked = false;
        // Clears the statics that MyCreationTest also resets, so the next launch starts from the
        // same state.
        MyCreationTest.resetStatics();
        FileUtils.deleteDirectory(new File(AppUtils.APP_FOLDER));
    }

    /** Taps the tile at position of the birthday row (newest first: 7, 6, 5, 4, 3, 2). */
    private VideoPlayActivity tapTile(int position) {
        RecyclerView row = main.findViewById(R.id.rv_frame_listbirthday);
        // The adapter must hold more than position items; for position 4 that means at least five
        // tiles. Tiles run newest first, so position p is template 7 minus p, and 4 is template 3.
        assertTrue(AppRun.waitFor(() -> row.getAdapter() != null && row.getAdapter().getItemCount() > position, 10000));
        // Only laid-out positions have a view holder, so the row is scrolled there before the
        // holder is looked up.
        row.scrollToPosition(position);
        AppRun.waitFor(() -> row.findViewHolderForAdapterPosition(position) != null, 5000);
        row.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.iv_theme_image).performClick();
        return (VideoPlayActivity) run.start(nextStarted(VideoPlayActivity.class.getName(), 10000));
    }

    /** The next started intent for that class or action, skipping others (the menu's permission request). */
    private static Intent nextStarted(String name, long millis) {
        // A lambda can only capture effectively final locals, so the one-slot array carries the
        // match out of the polling condition.
        Intent[] found = new Intent[1];
        AppRun.waitFor(() -> {
            // Each poll drains the queue, and intents that don't match are consumed for good; a
            // later call cannot find them.
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                // A match is either the action, as used for the chooser, or the component's class
                // name. && binds tighter than ||, so the null check guards only the class-name
                // test.
                if (name.equals(i.getAction()) || i.getComponent() != null && name.equals(i.getComponent().getClassName())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        }, millis);
        // Stays null when nothing matched within millis; the tests that expect no screen to open
        // assert exactly that.
        return found[0];
    }

    private static void grantStorage() {
        // Robolectric denies runtime permissions until they are granted, so tests that skip this
        // see the no-permission path instead of the download.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static boolean ready(VideoPlayActivity play) {
        // The create button becoming visible is the signal that the preview screen has finished
        // loading the template.
        return AppRun.waitFor(() -> play.createVideoBtn.getVisibility() == View.VISIBLE, 10000);
    }

    private static boolean requested(String request) {
        // The server logs each request as method, path and form body, for example "POST
        // /api/video-ly/video-update video_id=3&type=1", and the match is exact.
        return AppRun.waitFor(() -> AppRun.server.requests.contains(request), 5000);
    }

    private static byte[] served(String url) throws Exception {
        // Reads the bytes straight from the server, so files on disk are compared with what was
        // actually served.
        return new URL(url).openStream().readAllBytes();
    }

    private void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (network == null) {
            network = cm.getActiveNetworkInfo();
        }
        // Offline means a null active network; online puts back the NetworkInfo captured on the
        // first call.
        shadowOf(cm).setActiveNetworkInfo(online ? network : null);
    }

    /** J9: the preview plays through the cache proxy, which keeps it; the view is counted; counters in K/M. */
    @Test
    public void previewPlaysCachesAndCountsView() throws Exception {
        // Position 4 is template 3, which matches video_id=3 in the count request below.
        VideoPlayActivity play = tapTile(4);
        assertEquals("Party Confetti", play.effectClass.getName());
        assertTrue(ready(play));
        assertEquals(View.VISIBLE, play.cv_share.getVisibility());
        assertEquals(View.VISIBLE, play.cv_save.getVisibility());
        // type=1 is the view count; the save test below uses type=3 and the share test uses
        // type=2.
        assertTrue(requested("POST /api/video-ly/video-update video_id=3&type=1"));
        // Counters are abbreviated to one decimal, with an upper-case M for millions and a
        // lower-case k for thousands.
        assertEquals("2.3M", play.videoview.getText().toString());
        assertEquals("12.5k", play.sharecount.getText().toString());
        assertEquals("40.1k", play.savecount.getText().toString());

        String url = play.effectClass.getVideo_url();
        // On the first visit the player source is the remote URL itself.
        assertEquals(url, play.mediaSource.toString());
        // The proxy URL switches to a file: URL once the video is fully cached, so this waits up
        // to ten seconds for that switch.
        assertTrue(AppRun.waitFor(() -> Application.getProxy(play).getProxyUrl(url).startsWith("file:"), 10000));
        File cached = new File(Uri.parse(Application.getProxy(play).getProxyUrl(url)).getPath());
        assertArrayEquals(served(url), FileUtils.readFileToByteArray(cached));

        // Going back and tapping the same tile again checks that the second visit plays the cached
        // file instead of the network URL.
        play.ib_icon_back.performClick();
        VideoPlayActivity again = tapTile(4);
        assertTrue(ready(again));
        assertEquals(Uri.fromFile(cached).toString(), again.mediaSource.toString());
    }

    /** J10: save downloads the preview into the videos folder with progress, counts it, and a second visit finds it. */
    @Test
    public void saveDownloadsPreviewAndSecondVisitFindsIt() throws Exception {
        VideoPlayActivity play = tapTile(0);
        assertTrue(ready(play));
        // Each served chunk is delayed by 200 ms, so the download lasts long enough for the dialog
        // and partial progress to be seen.
        AppRun.server.fileChunkDelayMs = 200;
        play.cv_save.performClick();
        assertTrue(AppRun.waitFor(() -> play.downloadDialog.isShowing() && play.downloadProgress222.getProgress() > 0, 10000));
        assertTrue(AppRun.waitFor(() -> play.cv_saved.getVisibility() == View.VISIBLE, 10000));
        assertEquals(View.GONE, play.cv_save.getVisibility());
        // The saved file is named after the template, Birthday Sparkle, with .mp4 added, in the
        // videos folder.
        File saved = new File(AppUtils.getVideosDir(play), "Birthday Sparkle.mp4");
        assertArrayEquals(served(play.effectClass.getVideo_url()), FileUtils.readFileToByteArray(saved));
        // Position 0 is template 7; type=3 counts the save.
        assertTrue(requested("POST /api/video-ly/video-update video_id=7&type=3"));

        play.ib_icon_back.performClick();
        assertTrue(play.isFinishing());
        VideoPlayActivity again = tapTile(0);
        // Checked before ready: the saved state already shows when the screen opens, before
        // loading finishes.
        assertEquals(View.VISIBLE, again.cv_saved.getVisibility());
        assertTrue(ready(again));
        assertEquals(View.GONE, again.cv_save.getVisibility());
        // On the second visit the screen plays the saved local file, so videoUrl is that file's
        // path.
        assertEquals(saved.getPath(), again.videoUrl);
    }

    /** A save cancelled halfway keeps no partial file and lets go of the wake lock; the template is still unsaved. */
    @Test
    public void cancelledSaveKeepsNothing() throws Exception {
        VideoPlayActivity play = tapTile(0);
        assertTrue(ready(play));
        AppRun.server.fileChunkDelayMs = 200;
        play.cv_save.performClick();
        // Waiting for some progress makes the cancel land partway through the download rather than
        // before it starts.
        assertTrue(AppRun.waitFor(() -> play.downloadProgress222.getProgress() > 0, 10000));
        play.downloadDialog.findViewById(R.id.bt_cancel).performClick();
        File partial = new File(AppUtils.getVideosDir(play), "Birthday Sparkle.mp4");
        assertTrue(AppRun.waitFor(() -> !partial.exists(), 5000));
        // The save holds a wake lock while it downloads; after cancelling, the latest one must
        // have been released.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        play.ib_icon_back.performClick();
        VideoPlayActivity again = tapTile(0);
        assertTrue(ready(again));
        assertEquals(View.VISIBLE, again.cv_save.getVisibility());
    }

    /** A template whose folder holds its output video: save still fetches the preview from the server. */
    @Test
    public void saveOfExtractedTemplateFetchesPreview() throws Exception {
        // Plants an output.mp4 whose content is the word "video", so the byte comparison below
        // proves the saved file came from the server and not from this folder.
        FileUtils.writeStringToFile(new File(AppUtils.getExtractDir(main) + "template_7", "output.mp4"), "video", "UTF-8");
        VideoPlayActivity play = tapTile(0);
        assertTrue(ready(play));
        play.cv_save.performClick();
        assertTrue(AppRun.waitFor(() -> play.cv_saved.getVisibility() == View.VISIBLE, 10000));
        File saved = new File(AppUtils.getVideosDir(play), "Birthday Sparkle.mp4");
        assertArrayEquals(served(play.effectClass.getVideo_url()), FileUtils.readFileToByteArray(saved));
    }

    /** A template sent without its video: "Data Not Found!", whose OK leads to all templates. */
    @Test
    public void templateWithoutVideoShowsDataNotFound() throws Exception {
        RecyclerView row = main.findViewById(R.id.rv_frame_listbirthday);
        assertTrue(AppRun.waitFor(() -> row.getChildCount() > 0, 10000));
        // Position 0 is on screen once the row has children, so no scroll is needed.
        row.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_theme_image).performClick();
        // Set after the tap but before the preview activity is started, so the screen is created
        // with a template that has no video URL.
        BaseActivity.selectedEffectClass.setVideo_url(null);
        VideoPlayActivity play = (VideoPlayActivity) run.start(nextStarted(VideoPlayActivity.class.getName(), 10000));
        assertTrue(AppRun.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 5000));
        AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Data Not Found!", shadowOf(alert).getMessage().toString());
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // OK queues the category screen and finishes the preview.
        assertNotNull(nextStarted(CategoryActivity.class.getName(), 5000));
        assertTrue(play.isFinishing());
    }

    /** J11: share downloads first, sends the file with the template's link, counts it; the link reopens the template. */
    @Test
    public void shareSendsFileWithLinkThatReopensTemplate() throws Exception {
        VideoPlayActivity play = tapTile(1);
        assertTrue(ready(play));
        play.cv_share.performClick();
        // Share opens a chooser, and the actual ACTION_SEND intent travels inside its
        // EXTRA_INTENT.
        Intent chooser = nextStarted(Intent.ACTION_CHOOSER, 10000);
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream URI goes through the app's FileProvider. Its /external path holds only
        // because setUp placed the app folder under the shadowed external storage root.
        assertEquals(play.getPackageName() + ".Provider", stream.getAuthority());
        assertEquals("/external/Prem.ly/Download/Surprise Gift.mp4", stream.getPath());
        File saved = new File(AppUtils.getVideosDir(play), "Surprise Gift.mp4");
        assertArrayEquals(served(play.effectClass.getVideo_url()), FileUtils.readFileToByteArray(saved));
        String link = AppUtils.DEEP_LINK_PREFIX + "6";
        // The text ends with a space and then the deep link, which is the prefix plus template id
        // 6 (tile 1).
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(" " + link));
        assertTrue(requested("POST /api/video-ly/video-update video_id=6&type=2"));

        // Sends the link to the launcher activity as a view intent, the way a tapped link would
        // arrive. The launcher then starts the preview for template 6, which shows as saved
        // because share already downloaded it.
        Intent open = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setClassName(play, AppRun.launcher().getComponent().getClassName());
        run.start(open);
        VideoPlayActivity byLink = (VideoPlayActivity) run.start(nextStarted(VideoPlayActivity.class.getName(), 10000));
        assertTrue(ready(byLink));
        assertEquals("6", byLink.effectClass.getId());
        assertEquals(View.VISIBLE, byLink.cv_saved.getVisibility());
    }

    /** J12: create downloads the zip with progress, extracts it, reads its system_log and opens the create screen. */
    @Test
    public void createDownloadsTemplateAndOpensCreateScreen() throws Exception {
        grantStorage();
        VideoPlayActivity play = tapTile(0);
        assertTrue(ready(play));
        // A short 30 ms chunk delay lets the progress dialog show without slowing the test much.
        AppRun.server.fileChunkDelayMs = 30;
        play.createVideoBtn.performClick();
        VideoCreatingActivity creating = (VideoCreatingActivity) run.start(nextStarted(VideoCreatingActivity.class.getName(), 10000));
        // The create dialog was shown at some point, and its text reached 100% before the create
        // screen started.
        assertTrue(ShadowDialog.getShownDialogs().contains(play.createdialog));
        assertEquals("100%", play.download_progrestext.getText().toString());
        assertTrue(requested("GET /api/VideoCount/7"));
        String dir = AppUtils.getExtractDir(play) + "template_7";
        assertTrue(new File(dir, "system_log.json").exists());
        // The zip is gone from the download folder after extraction, and only the extract folder
        // keeps the template.
        assertFalse(new File(AppUtils.getDownloadDir(play), "template_7").exists());
        // Three slots for template 7: two images and one text, matching the image list below.
        assertTrue(AppRun.waitFor(() -> creating.imageSwapAdapter.getItemCount() == 3, 5000));
        // Image slots hold extracted file paths, and a text slot holds the literal "text". The
        // heights 320 and 200 belong to the two images.
        assertEquals(List.of(dir + "/image1.png", dir + "/image2.png", "text"), VideoPlayActivity.imageArray);
        assertEquals(List.of(320, 200), VideoPlayActivity.imageheight);
        assertEquals("Party date", VideoPlayActivity.textsArrayList.get(1).getLabel());
        assertEquals(2, VideoPlayActivity.textsArrayList.size());
        assertEquals("true", VideoPlayActivity.multipalheightwidth);
    }

    /** J12 on a Wi-Fi-only device (no mobile network): create downloads a template whose zip keeps its pictures in a folder. */
    @Test
    public void wifiOnlyCreateExtractsPicturesInAFolder() throws Exception {
        grantStorage();
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The device has no mobile network at all, and a connected Wi-Fi network is the active
        // one.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setActiveNetworkInfo(wifi);
        // Tile 1 is template 6, whose zip keeps its pictures inside a folder.
        VideoPlayActivity play = tapTile(1);
        assertTrue(ready(play));
        play.createVideoBtn.performClick();
        VideoCreatingActivity creating = (VideoCreatingActivity) run.start(nextStarted(VideoCreatingActivity.class.getName(), 10000));
        assertTrue(AppRun.waitFor(() -> creating.imageSwapAdapter.getItemCount() == 2, 5000));
        for (String image : VideoPlayActivity.imageArray) {
            // Every image path must point to a real file, showing that the pictures were found
            // inside the zip's folder.
            assertTrue(image, new File(image).isFile());
        }
    }

    /** Offline the preview and the download wait for a retry; server errors leave the preview playing; no permission is the toast. */
    @Test
    public void offlineServerErrorAndPermission() throws Exception {
        RecyclerView row = main.findViewById(R.id.rv_frame_listbirthday);
        // The row is allowed to load before server errors are switched on, so the list itself
        // still arrives.
        assertTrue(AppRun.waitFor(() -> row.getChildCount() > 0, 10000));
        AppRun.server.serverError = true;
        setOnline(false);
        VideoPlayActivity play = tapTile(0);
        // Opening the preview while offline shows a dialog; tapping its dialog_ll after going back
        // online retries the load.
        Dialog offline = ShadowDialog.getLatestDialog();
        assertTrue(offline.isShowing());
        setOnline(true);
        offline.findViewById(R.id.dialog_ll).performClick();
        assertTrue(ready(play));
        assertTrue(requested("POST /api/video-ly/video-update video_id=7&type=1"));
        // The view counter is still filled while the server answers with errors.
        assertEquals("9.9k", play.videoview.getText().toString());
        AppRun.server.serverError = false;

        play.createVideoBtn.performClick();
        // Without storage permission, create only shows the no-permission toast and downloads
        // nothing.
        assertEquals(play.getString(R.string.no_permission_text), ShadowToast.getTextOfLatestToast());
        grantStorage();
        setOnline(false);
        play.createVideoBtn.performClick();
        Dialog retry = ShadowDialog.getLatestDialog();
        // Offline with permission, create shows the retry dialog rather than the progress dialog.
        assertTrue(retry.isShowing());
        assertFalse(play.createdialog.isShowing());
        setOnline(true);
        retry.findViewById(R.id.dialog_ll).performClick();
        assertNotNull(nextStarted(VideoCreatingActivity.class.getName(), 10000));
    }

    /** Cancel stops the zip download, keeping and opening nothing; a file the server lacks is a failed download. */
    @Test
    public void cancelAndFailedDownloads() throws Exception {
        grantStorage();
        VideoPlayActivity play = tapTile(0);
        assertTrue(ready(play));
        AppRun.server.fileChunkDelayMs = 100;
        play.createVideoBtn.performClick();
        // Waiting for some progress makes the cancel interrupt a running zip download.
        assertTrue(AppRun.waitFor(() -> play.downloadProgress.getProgress() > 0, 10000));
        play.createdialog.findViewById(R.id.bt_cancel).performClick();
        assertFalse(play.createdialog.isShowing());
        // Back to no delay, so the failing downloads below finish quickly.
        AppRun.server.fileChunkDelayMs = 0;
        assertNull(nextStarted(VideoCreatingActivity.class.getName(), 1000));
        assertFalse(new File(AppUtils.getExtractDir(play), "template_7").exists());
        // No partial zip is left in the download folder.
        assertEquals(0, new File(AppUtils.getDownloadDir(play)).list().length);

        // A URL the server doesn't have gives HTTP 404. Save reports it in a toast and keeps the
        // save button, with no file written.
        play.effectClass.setVideo_url(AppRun.server.baseUrl + "files/video/404.mp4");
        play.cv_save.performClick();
        assertTrue(AppRun.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Download error: Server returned HTTP 404"), 10000));
        assertEquals(View.VISIBLE, play.cv_save.getVisibility());
        assertFalse(new File(AppUtils.getVideosDir(play), "Birthday Sparkle.mp4").exists());

        play.effectClass.setAsset_url(AppRun.server.baseUrl + "files/zip/template_404.zip");
        // The static file name is changed along with the asset URL, so both the zip and its folder
        // point at the missing template.
        VideoPlayActivity.fileName = "template_404";
        play.createVideoBtn.performClick();
        // A zip the server lacks ends with the "network error" toast and a closed dialog.
        assertTrue(AppRun.waitFor(() -> "network error".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertFalse(play.createdialog.isShowing());
        assertNull(nextStarted(VideoCreatingActivity.class.getName(), 500));
        assertEquals(0, new File(AppUtils.getDownloadDir(play)).list().length);
    }
}
