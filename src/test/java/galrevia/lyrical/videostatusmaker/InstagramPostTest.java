/*
 * Runs the Instagram post-download screens under Robolectric against the local HTTP server that
 * AppRun starts. Before each test it points the API base URL, the login URL and the accepted host
 * at that server. It also moves the AppUtils folders and FileProvider's cached roots onto this
 * test's external storage and grants storage permissions. After each test it restores the real
 * addresses and clears the shared download state and the server's fault settings. Each test types
 * or pastes a link, presses the download button, then polls with AppRun.waitFor for the card,
 * files, toasts or started intents. The static helpers are reused by InstagramStoryTest.
 */
package galrevia.lyrical.videostatusmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeSet;

import app.media.response.InstagramApi;
import common.utils.AppUtils;
import galrevia.lyrical.videostatusmaker.Insta.FullImage_Activity;
import galrevia.lyrical.videostatusmaker.Insta.InstagramActivity;
import galrevia.lyrical.videostatusmaker.Insta.Insta_Slider_Activity;
import galrevia.lyrical.videostatusmaker.Insta.LoginActivity;
import galrevia.lyrical.videostatusmaker.Insta.ShowInstaCreationActivity;

/** J19 post download and J22 help, against the stand-in's Instagram part (stubs/standin/server/Instagram.java). */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppRun.HostApplication.class)
public class InstagramPostTest {
    /**
     * Each test gets its own AppRun, which launches and starts the activities the test drives.
     */
    private final AppRun run = new AppRun();

    /** The app targets SDK 29 with legacy storage, where MediaStore takes a path (DATA); Robolectric's fake doesn't. */
    @BeforeClass
    public static void legacyMediaStore() {
        // Turned off before any test of the class runs, so MediaStore inserts keep the DATA column
        // that the carousel test reads back.
        System.setProperty("robolectric.installFakeMediaProvider", "false");
    }

    @AfterClass
    public static void restoreMediaStore() {
        // Cleared so later test classes in the same JVM get Robolectric's default media provider
        // again.
        System.clearProperty("robolectric.installFakeMediaProvider");
    }

    @Before
    public void pointAtStandIn() throws Exception {
        // The server must be running before its instagramUrl is read on the next lines.
        AppRun.startServer();
        InstagramApi.BASE_URL = AppRun.server.instagramUrl + "api/v1/";
        LoginActivity.LOGIN_URL = AppRun.server.instagramUrl + "accounts/login/";
        // A link is accepted only when its host matches this value; the example.com link in the
        // refusal test is turned away even with a post path, so this must be the local server's
        // host.
        InstagramActivity.INSTAGRAM_HOST = "127.0.0.1";
        // AppUtils' folders and FileProvider's roots were fixed by the first test; each test has its own storage.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        // The folders are reassigned from the current external storage directory, so each test
        // writes into its own storage rather than the first test's.
        AppUtils.folderPath = Environment.getExternalStorageDirectory() + "/Prem.ly/StatusSaver/";
        AppUtils.folder = new File(AppUtils.folderPath);
        AppUtils.downloadPath = Environment.getExternalStorageDirectory() + "/Prem.ly/Story/";
        // Both storage permissions are granted up front so downloads don't stop at a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void reset() {
        // Restores the real addresses so nothing after this class talks to the local server.
        InstagramApi.BASE_URL = "https://i.instagram.com/api/v1/";
        // Nulled so the next test builds a new API client from the BASE_URL it sets, not one built
        // for an earlier server address.
        InstagramApi.instance = null;
        LoginActivity.LOGIN_URL = "https://www.instagram.com/accounts/login/";
        InstagramActivity.INSTAGRAM_HOST = "www.instagram.com";
        // Cleared so one test's record of its last download doesn't make the next test's download
        // look repeated.
        AppUtils.alreadyDownloaded = false;
        AppUtils.lastPhotoName = "";
        // The chunk delay and the count of files to fail are reset so a slowed or failing server
        // doesn't carry into later tests.
        AppRun.server.fileChunkDelayMs = 0;
        AppRun.server.failNextFiles.set(0);
    }

    /** From the launcher to the main menu and its Instagram button, or the screen that button opens. */
    static ActivityController<InstagramActivity> openInstagram(AppRun run, boolean fromLauncher) {
        // With fromLauncher false this direct intent opens InstagramActivity on its own, skipping
        // the launcher and menu.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), InstagramActivity.class);
        if (fromLauncher) {
            Activity menu = run.launch(AppRun.launcher(), 2);
            menu.findViewById(R.id.btn_insta).performClick();
            // The intent the menu itself started replaces the direct one, so the screen opens
            // exactly as the menu asks for it.
            open = AppRun.waitForNext(menu);
        }
        // setup() takes the activity through create, start and resume before the delayed clipboard
        // check is run below.
        ActivityController<InstagramActivity> controller = Robolectric.buildActivity(InstagramActivity.class, open).setup();
        idle200();
        return controller;
    }

    /** The delay after which a resumed InstagramActivity looks at the clipboard. */
    private static void idle200() {
        // Advances the main looper's clock by 200 ms so the delayed clipboard check has run before
        // the caller acts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /**
     * For example, post("CMaya1Lake") gives instagramUrl + "p/CMaya1Lake/", the post path the
     * server answers.
     */
    static String post(String code) {
        return AppRun.server.instagramUrl + "p/" + code + "/";
    }

    /**
     * Puts a plain-text primary clip labelled "link", which both the paste button and the resume
     * check read.
     */
    private static void copy(String text) {
        ((ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("link", text));
    }

    /**
     * Sets the link field and presses the download button; the fetch is asynchronous, so callers
     * poll for its outcome.
     */
    static void download(InstagramActivity insta, String link) {
        insta.et_text.setText(link);
        insta.login_btn1.performClick();
    }

    static boolean showsCard(InstagramActivity insta, String name) {
        // True once the card image is shown and its name label equals the given file name; gives
        // up after 10 s.
        return AppRun.waitFor(() -> insta.dialog_img.isShown() && insta.txtname.getText().toString().equals(name), 10000);
    }

    static boolean toasted(String text) {
        // Only the latest toast is compared, so a repeated text needs ShadowToast.reset first to
        // tell old from new.
        return AppRun.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10000);
    }

    /** The send intent in the chooser the activity started last. */
    static Intent shared(Activity activity) {
        // Consumes the activity's next started intent, so each share should be read exactly once.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real send intent in EXTRA_INTENT.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /** The shown close view among the pages the pager holds (the current one and its neighbours). */
    private static View closeButton(ViewPager pager) {
        // Returns the first held page whose close view is shown; null means no held page shows
        // one, as on the first slide.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View close = pager.getChildAt(i).findViewById(R.id.tv_auto_image_slider);
            if (close.isShown()) {
                return close;
            }
        }
        return null;
    }

    @Test
    public void pastedCarouselLinkDownloadsEveryItemShowsTheCardOpensAndShares() {
        InstagramActivity insta = openInstagram(run, true).get();
        // The "?igshid=abc" suffix shows that paste copies the whole clip and that the download
        // accepts a query after the post path.
        copy(post("CMaya3Trip") + "?igshid=abc");
        insta.tv_paste.performClick();
        assertEquals(post("CMaya3Trip") + "?igshid=abc", insta.et_text.getText().toString());
        insta.login_btn1.performClick();

        // The card names the last of the three carousel items.
        assertTrue(showsCard(insta, "CMaya3Trip_3_1080.jpg"));
        // TreeSets compare the names without regard to listing order; the two photos carry "_1080"
        // in their names while the video doesn't.
        assertEquals(new TreeSet<>(Arrays.asList("CMaya3Trip_1_1080.jpg", "CMaya3Trip_2.mp4", "CMaya3Trip_3_1080.jpg")),
                new TreeSet<>(Arrays.asList(AppUtils.folder.list())));
        // The first MediaStore insert carries the DATA path of the photo on the card, which
        // depends on the fake provider being off.
        assertEquals(AppUtils.folderPath + "CMaya3Trip_3_1080.jpg", shadowOf(insta.getContentResolver()).getInsertStatements().get(0)
                .getContentValues().getAsString(MediaStore.Images.Media.DATA));

        insta.dialog_img.performClick();
        // Pressing the card image starts ShowInstaCreationActivity, which shows the image and its
        // share button.
        ShowInstaCreationActivity show = (ShowInstaCreationActivity) run.start(shadowOf(insta).getNextStartedActivity());
        assertTrue(show.imageView.isShown() && show.share.isShown());

        // The share uses a FileProvider content URI whose path ends with the folder and name of
        // the card's file.
        insta.shareimg.performClick();
        Uri stream = shared(insta).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertTrue(stream.getPath().endsWith("/Prem.ly/StatusSaver/CMaya3Trip_3_1080.jpg"));

        // The photos were deleted but the video is still there: fetching the post again gets the photos back.
        new File(AppUtils.folder, "CMaya3Trip_1_1080.jpg").delete();
        new File(AppUtils.folder, "CMaya3Trip_3_1080.jpg").delete();
        // With the video still present and the photos gone, the same link downloads the photos
        // again.
        insta.login_btn1.performClick();
        // length() > 0 waits for content, not merely for the file to exist.
        assertTrue(AppRun.waitFor(() -> new File(AppUtils.folder, "CMaya3Trip_3_1080.jpg").length() > 0, 10000));
        // Three files in all shows that the video wasn't saved a second time.
        assertEquals(3, AppUtils.folder.list().length);
    }

    @Test
    public void linksOnTheClipboardAreFetchedOnEachResume() {
        ActivityController<InstagramActivity> controller = openInstagram(run, false);
        InstagramActivity insta = controller.get();
        copy(post("CMaya2Reel"));
        // Pausing and resuming triggers the clipboard check; idle200 lets its delay pass.
        controller.pause().resume();
        idle200();
        assertTrue(showsCard(insta, "CMaya2Reel_1.mp4"));
        assertTrue(insta.play.isShown());
        // The first broadcast the app sent carries the saved video's file URI.
        assertEquals(Uri.fromFile(new File(AppUtils.folderPath + "CMaya2Reel_1.mp4")),
                shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getData());

        // The same link again finds the video already there; its answer lands before the next link is copied.
        controller.pause().resume();
        idle200();
        // Two requests for this post's path prove that the second resume fetched the same link
        // again.
        assertTrue(AppRun.waitFor(() -> AppRun.server.requests.stream().filter(r -> r.contains("/p/CMaya2Reel/")).count() == 2, 10000));
        // A predicate that is never true just waits 300 ms, letting the second answer be handled
        // before the clipboard changes.
        AppRun.waitFor(() -> false, 300);

        copy(post("CMaya1Lake"));
        controller.pause().resume();
        idle200();
        assertTrue(showsCard(insta, "CMaya1Lake_1_1080.jpg"));
    }

    @Test
    public void linksThatAreNotPostsAreRefusedAndOfflineShowsTheNoInternetDialog() {
        InstagramActivity insta = openInstagram(run, false).get();
        // An empty field gives enter_url; text that isn't a link gives enter_valid_url.
        download(insta, "");
        assertEquals(insta.getString(R.string.enter_url), ShadowToast.getTextOfLatestToast());
        download(insta, "not a link");
        assertEquals(insta.getString(R.string.enter_valid_url), ShadowToast.getTextOfLatestToast());
        // Reset so the next enter_valid_url assertion can't pass on the toast already shown.
        ShadowToast.reset();
        download(insta, "https://example.com/p/CMaya1Lake/");
        assertEquals(insta.getString(R.string.enter_valid_url), ShadowToast.getTextOfLatestToast());
        // The server has no post under this code, and the app reports it as "Private account".
        download(insta, post("NoSuchPost"));
        assertTrue(toasted("Private account"));

        ConnectivityManager connectivity = (ConnectivityManager) insta.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The real network info is kept so it can be restored after the offline part.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // A null active network makes the download show the no-internet dialog instead of
        // fetching.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        download(insta, post("CMaya1Lake"));
        Dialog offline = ShadowDialog.getLatestDialog();
        // While still offline, "try again" toasts and leaves the dialog open.
        offline.findViewById(R.id.tryagain).performClick();
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
        assertTrue(offline.isShowing());
        shadowOf(connectivity).setActiveNetworkInfo(network);
        // Once the network is back, "try again" closes the dialog and the download goes through.
        offline.findViewById(R.id.tryagain).performClick();
        assertFalse(offline.isShowing());
        assertTrue(showsCard(insta, "CMaya1Lake_1_1080.jpg"));

        // Requests are counted from here: exactly one more means the post was looked up but its
        // existing file wasn't fetched again.
        int requests = AppRun.server.requests.size();
        download(insta, post("CMaya1Lake"));
        assertTrue(toasted("Already Downloaded"));
        assertEquals(1, AppRun.server.requests.size() - requests);

        // A file the server fails is reported, and fetching the post again gets every item.
        AppRun.server.failNextFiles.set(1);
        download(insta, post("CMaya3Trip"));
        assertTrue(toasted("Download error: Server returned HTTP 500 Internal Server Error"));
        download(insta, post("CMaya3Trip"));
        assertTrue(showsCard(insta, "CMaya3Trip_3_1080.jpg"));
        // Four files means one from the earlier post plus the three carousel items, with the
        // failed attempt leaving no extra file.
        assertEquals(4, AppUtils.folder.list().length);
    }

    @Test
    public void helpSlidesCloseOnTheLastFullImageShowsTheLastPhotoAndOpenInstagramSendsTheAppIntent() {
        InstagramActivity insta = openInstagram(run, true).get();
        insta.imInfo.performClick();
        Insta_Slider_Activity slider = (Insta_Slider_Activity) run.start(shadowOf(insta).getNextStartedActivity());
        ViewPager pager = (ViewPager) slider.imageSlider.getChildAt(0);
        // The slider has four pages, and no held page shows the close view at the start.
        assertEquals(4, pager.getAdapter().getCount());
        assertNull(closeButton(pager));
        // Moves to pages 1 to 3 one at a time, idling after each so the pager settles on it.
        for (int page = 1; page < 4; page++) {
            pager.setCurrentItem(page);
            AppRun.idle();
            assertEquals(page, pager.getCurrentItem());
        }
        // On the last page the close view is shown, and clicking it finishes the slider.
        closeButton(pager).performClick();
        assertTrue(slider.isFinishing());

        download(insta, post("CMaya1Lake"));
        assertTrue(showsCard(insta, "CMaya1Lake_1_1080.jpg"));
        insta.imginsta.performClick();
        FullImage_Activity full = (FullImage_Activity) run.start(shadowOf(insta).getNextStartedActivity());
        // The full image loads asynchronously, so the test waits up to 10 s for a drawable.
        assertTrue(AppRun.waitFor(() -> full.imgfull.getDrawable() != null, 10000));
        Drawable photo = full.imgfull.getDrawable();
        // The drawable's height over width must be within 0.05 of 135/108 = 1.25.
        assertEquals(135.0 / 108, (double) photo.getIntrinsicHeight() / photo.getIntrinsicWidth(), 0.05);
        full.closeimg.performClick();
        assertTrue(full.isFinishing());

        ComponentName instagramApp = new ComponentName("com.instagram.android", "com.instagram.android.MainActivity");
        // Registering a launchable activity for the app's package lets the package manager resolve
        // a launch intent for it.
        shadowOf(insta.getPackageManager()).addActivityIfNotPresent(instagramApp);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(insta.getPackageManager()).addIntentFilterForActivity(instagramApp, launcher);
        insta.LLOpenInstagram.performClick();
        // The open button starts exactly that registered component.
        assertEquals(instagramApp, shadowOf(insta).getNextStartedActivity().getComponent());
    }
}
