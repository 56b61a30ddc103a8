package galrevia.lyrical.videostatusmaker;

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
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.CookieManager;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import app.media.response.InstagramApi;
import app.preferences.AppPreferences;
import common.utils.AppUtils;
import galrevia.lyrical.videostatusmaker.Insta.FullImage_Activity;
import galrevia.lyrical.videostatusmaker.Insta.InstagramActivity;
import galrevia.lyrical.videostatusmaker.Insta.Insta_Slider_Activity;
import galrevia.lyrical.videostatusmaker.Insta.LoginActivity;
import galrevia.lyrical.videostatusmaker.Insta.ShowInstaCreationActivity;
import standin.server.StandInServer;

/** J19, J20, J22: the Instagram screens against the stand-in's Instagram part (stubs/standin/server/Instagram.java). */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppRun.HostApplication.class)
public class InstagramTest {
    private StandInServer server;
    private final AppRun run = new AppRun();

    /**
     * The app targets SDK 29 with legacy external storage, where MediaStore takes a file's path (DATA);
     * Robolectric's fake media provider models scoped storage and refuses it, so it is left out here.
     */
    @BeforeClass
    public static void legacyMediaStore() {
        System.setProperty("robolectric.installFakeMediaProvider", "false");
    }

    @AfterClass
    public static void restoreMediaStore() {
        System.clearProperty("robolectric.installFakeMediaProvider");
    }

    @Before
    public void setUp() throws Exception {
        server = AppRun.startServer();
        InstagramApi.BASE_URL = server.instagramUrl + "api/v1/";
        LoginActivity.LOGIN_URL = server.instagramUrl + "accounts/login/";
        InstagramActivity.INSTAGRAM_HOST = "127.0.0.1";
        // AppUtils' folders and FileProvider's roots were fixed by the first test of this JVM; each test has its own storage.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        String root = Environment.getExternalStorageDirectory() + "/Prem.ly";
        AppUtils.folderPath = root + "/StatusSaver/";
        AppUtils.folder = new File(AppUtils.folderPath);
        AppUtils.downloadPath = root + "/Story/";
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        InstagramApi.BASE_URL = "https://i.instagram.com/api/v1/";
        InstagramApi.instance = null;
        LoginActivity.LOGIN_URL = "https://www.instagram.com/accounts/login/";
        InstagramActivity.INSTAGRAM_HOST = "www.instagram.com";
        InstagramActivity.et_text = null;
        AppUtils.alreadyDownloaded = false;
        AppUtils.lastPhotoName = "";
        server.fileChunkDelayMs = 0;
    }

    /** From the launcher to the main menu, then its Instagram button. */
    private ActivityController<InstagramActivity> openInstagram() {
        Activity menu = run.launch(AppRun.launcher(), 2);
        menu.findViewById(R.id.btn_insta).performClick();
        return Robolectric.buildActivity(InstagramActivity.class, AppRun.waitForNext(menu)).setup();
    }

    private String post(String code) {
        return server.instagramUrl + "p/" + code + "/";
    }

    private static void copy(String text) {
        ((ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("link", text));
    }

    /** Types the link and taps download. */
    private static void download(InstagramActivity insta, String link) {
        insta.et_text.setText(link);
        insta.login_btn1.performClick();
    }

    private static boolean showsCard(InstagramActivity insta, String name) {
        return AppRun.waitFor(() -> insta.dialog_img.getVisibility() == View.VISIBLE && insta.txtname.getText().toString().equals(name), 10000);
    }

    /** The send intent inside the chooser the activity started last. */
    private static Intent shared(Activity activity) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /**
     * Signs in as the sign-in page would: LoginActivity's WebView can't load pages here, so the form's POST
     * goes to the stand-in's page, the cookies it sets go into CookieManager as the WebView would keep
     * them, and the WebViewClient is told the page finished.
     */
    private void signIn(InstagramActivity insta, String password) throws Exception {
        insta.RLLoginInstagram.performClick();
        Intent request = shadowOf(insta).peekNextStartedActivityForResult().intent;
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, request).setup().get();
        assertEquals(LoginActivity.LOGIN_URL, shadowOf(login.webView).getLastLoadedUrl());
        HttpURLConnection form = (HttpURLConnection) new URL(LoginActivity.LOGIN_URL).openConnection();
        form.setDoOutput(true);
        form.getOutputStream().write(("username=riya.shah&password=" + password).getBytes(StandardCharsets.UTF_8));
        for (Map.Entry<String, List<String>> header : form.getHeaderFields().entrySet()) {
            if ("Set-Cookie".equalsIgnoreCase(header.getKey())) {
                header.getValue().forEach(cookie -> CookieManager.getInstance().setCookie(LoginActivity.LOGIN_URL, cookie));
            }
        }
        form.getInputStream().close();
        shadowOf(login.webView).getWebViewClient().onPageFinished(login.webView, LoginActivity.LOGIN_URL);
        if (login.isFinishing()) {
            shadowOf(insta).receiveResult(request, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        }
    }

    private static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        AppRun.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null, 5000);
        return list.findViewHolderForAdapterPosition(position);
    }

    /** The shown close view among the pages the pager holds (the current one and its neighbours). */
    private static View closeButton(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View close = pager.getChildAt(i).findViewById(R.id.tv_auto_image_slider);
            if (close.getVisibility() == View.VISIBLE) {
                return close;
            }
        }
        return null;
    }

    @Test
    public void pastedCarouselLinkDownloadsEveryItemShowsTheCardOpensAndShares() {
        InstagramActivity insta = openInstagram().get();
        copy(post("CMaya3Trip") + "?igshid=abc");
        insta.tv_paste.performClick();
        assertEquals(post("CMaya3Trip") + "?igshid=abc", insta.et_text.getText().toString());
        insta.login_btn1.performClick();

        assertTrue(showsCard(insta, "CMaya3Trip_3_1080.jpg"));
        String[] files = AppUtils.folder.list();
        Arrays.sort(files);
        assertEquals(Arrays.asList("CMaya3Trip_1_1080.jpg", "CMaya3Trip_2.mp4", "CMaya3Trip_3_1080.jpg"), Arrays.asList(files));
        assertEquals(AppUtils.folderPath + "CMaya3Trip_3_1080.jpg", shadowOf(insta.getContentResolver()).getInsertStatements().get(0)
                .getContentValues().getAsString(MediaStore.Images.Media.DATA));

        insta.dialog_img.performClick();
        ShowInstaCreationActivity show = (ShowInstaCreationActivity) run.start(shadowOf(insta).getNextStartedActivity());
        assertEquals(View.VISIBLE, show.imageView.getVisibility());
        assertEquals(View.VISIBLE, show.share.getVisibility());

        insta.shareimg.performClick();
        Uri stream = shared(insta).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertTrue(stream.getPath().endsWith("/Prem.ly/StatusSaver/CMaya3Trip_3_1080.jpg"));
    }

    @Test
    public void linksOnTheClipboardAreFetchedOnEachResume() {
        ActivityController<InstagramActivity> controller = openInstagram();
        InstagramActivity insta = controller.get();
        copy(post("CMaya2Reel"));
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(showsCard(insta, "CMaya2Reel_1.mp4"));
        assertEquals(View.VISIBLE, insta.play.getVisibility());
        assertEquals(Uri.fromFile(new File(AppUtils.folderPath + "CMaya2Reel_1.mp4")),
                shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getData());

        // A second request on the same screen.
        copy(post("CMaya1Lake"));
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(showsCard(insta, "CMaya1Lake_1_1080.jpg"));
        assertTrue(new File(AppUtils.folderPath, "CMaya1Lake_1_1080.jpg").isFile());
    }

    @Test
    public void linksThatAreNotPostsAreRefusedAndOfflineShowsTheNoInternetDialog() {
        InstagramActivity insta = openInstagram().get();
        download(insta, "");
        assertEquals(insta.getString(R.string.enter_url), ShadowToast.getTextOfLatestToast());
        download(insta, "not a link");
        assertEquals(insta.getString(R.string.enter_valid_url), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        download(insta, "https://example.com/p/CMaya1Lake/");
        assertEquals(insta.getString(R.string.enter_valid_url), ShadowToast.getTextOfLatestToast());
        download(insta, post("NoSuchPost"));
        assertTrue(AppRun.waitFor(() -> "Private account".equals(ShadowToast.getTextOfLatestToast()), 10000));

        ConnectivityManager connectivity = (ConnectivityManager) insta.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        download(insta, post("CMaya1Lake"));
        Dialog offline = ShadowDialog.getLatestDialog();
        assertTrue(offline.isShowing());
        offline.findViewById(R.id.tryagain).performClick();
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
        assertTrue(offline.isShowing());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        offline.findViewById(R.id.tryagain).performClick();
        assertFalse(offline.isShowing());
        assertTrue(showsCard(insta, "CMaya1Lake_1_1080.jpg"));

        // The same post again: the file is there, so nothing is fetched.
        int requests = server.requests.size();
        download(insta, post("CMaya1Lake"));
        assertTrue(AppRun.waitFor(() -> "Already Downloaded".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals(1, server.requests.size() - requests);
    }

    @Test
    public void aPrivatePostNeedsTheSignInOfAFollower() throws Exception {
        InstagramActivity insta = openInstagram().get();
        download(insta, post("CArjun1Dal"));
        assertTrue(AppRun.waitFor(() -> "Private account".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals(0, AppUtils.folder.list().length);

        signIn(insta, "wrong");
        assertFalse(AppPreferences.getInstance(insta).getBoolean(AppPreferences.ISINSTALOGIN));
        signIn(insta, "status123");
        assertTrue(AppPreferences.getInstance(insta).getBoolean(AppPreferences.ISINSTALOGIN));
        download(insta, post("CArjun1Dal"));
        assertTrue(showsCard(insta, "CArjun1Dal_1_1080.jpg"));
    }

    @Test
    public void signInListsTheTrayAndAStoryDownloadsSharesAndDeletesThenLogoutClears() throws Exception {
        InstagramActivity insta = openInstagram().get();
        signIn(insta, "status123");
        AppPreferences prefs = AppPreferences.getInstance(insta);
        assertEquals("5101", prefs.getString(AppPreferences.USERID));
        assertTrue(prefs.getString(AppPreferences.SESSIONID).startsWith("5101%3A"));
        assertFalse(prefs.getString(AppPreferences.CSRF).isEmpty());
        assertEquals("Logout From Instagram", insta.loginornot.getText().toString());

        assertTrue(AppRun.waitFor(() -> insta.RVUserList.getAdapter() != null, 10000));
        assertEquals(2, insta.RVUserList.getAdapter().getItemCount());
        row(insta.RVUserList, 0).itemView.performClick();
        assertTrue(AppRun.waitFor(() -> insta.RVStories.getAdapter() != null, 10000));
        assertEquals(3, insta.RVStories.getAdapter().getItemCount());

        server.fileChunkDelayMs = 20;
        View story = row(insta.RVStories, 1).itemView;
        story.findViewById(R.id.tv_download).performClick();
        NotificationManager notifications = (NotificationManager) insta.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("Start downloading", shadowOf(notifications).getNotification(150).extras.getString(Notification.EXTRA_TITLE));
        assertTrue(insta.storiesListAdapter.customDialog.isShowing());
        assertTrue(AppRun.waitFor(() -> story.findViewById(R.id.llshare).getVisibility() == View.VISIBLE, 10000));
        assertEquals("100%", insta.storiesListAdapter.txtpercentage.getText().toString());
        assertEquals("Downloaded", shadowOf(notifications).getNotification(150).extras.getString(Notification.EXTRA_TITLE));
        File saved = new File(AppUtils.downloadPath, "story_2802_5201.mp4");
        assertTrue(saved.isFile());

        story.findViewById(R.id.shareinsta).performClick();
        Intent send = shared(insta);
        assertEquals("video/mp4", send.getType());
        assertEquals("content", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());

        story.findViewById(R.id.deleteinsta).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.idle();
        assertFalse(saved.exists());
        assertEquals(View.VISIBLE, story.findViewById(R.id.tv_download).getVisibility());

        insta.RLLoginInstagram.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRun.idle();
        assertFalse(prefs.getBoolean(AppPreferences.ISINSTALOGIN));
        assertEquals("", prefs.getString(AppPreferences.SESSIONID) + prefs.getString(AppPreferences.USERID) + prefs.getString(AppPreferences.COOKIES));
        assertEquals(View.GONE, insta.RVUserList.getVisibility());
    }

    @Test
    public void aStoryOpenedFromTheGridDownloadsAndSharesInTheViewer() throws Exception {
        InstagramActivity insta = openInstagram().get();
        signIn(insta, "status123");
        assertTrue(AppRun.waitFor(() -> insta.RVUserList.getAdapter() != null, 10000));
        row(insta.RVUserList, 1).itemView.performClick();
        assertTrue(AppRun.waitFor(() -> insta.RVStories.getAdapter() != null, 10000));
        row(insta.RVStories, 0).itemView.performClick();

        ShowInstaCreationActivity show = (ShowInstaCreationActivity) run.start(shadowOf(insta).getNextStartedActivity());
        assertEquals(View.VISIBLE, show.download.getVisibility());
        show.download.performClick();
        assertTrue(AppRun.waitFor(() -> show.share.getVisibility() == View.VISIBLE, 10000));
        assertTrue(new File(AppUtils.downloadPath, "story_2811_5202.mp4").isFile());
        show.share.performClick();
        assertTrue(((Uri) shared(show).getParcelableExtra(Intent.EXTRA_STREAM)).getPath().endsWith("/Prem.ly/Story/story_2811_5202.mp4"));
    }

    @Test
    public void aStoredSignInTheServerDoesNotKnowGetsNoTray() {
        AppPreferences prefs = AppPreferences.getInstance(RuntimeEnvironment.getApplication());
        prefs.putBoolean(AppPreferences.ISINSTALOGIN, true);
        prefs.putString(AppPreferences.USERID, "5101");
        prefs.putString(AppPreferences.SESSIONID, "5101%3Aexpired");
        InstagramActivity insta = openInstagram().get();
        assertTrue(AppRun.waitFor(() -> insta.pr_loading_bar.getVisibility() == View.GONE, 10000));
        assertNull(insta.RVUserList.getAdapter());
        assertTrue(server.requests.contains("GET /instagram.com/api/v1/feed/reels_tray/"));
    }

    @Test
    public void helpSlidesCloseOnTheLastFullImageShowsTheLastPhotoAndOpenInstagramSendsTheAppIntent() {
        InstagramActivity insta = openInstagram().get();
        insta.imInfo.performClick();
        Insta_Slider_Activity slider = (Insta_Slider_Activity) run.start(shadowOf(insta).getNextStartedActivity());
        ViewPager pager = (ViewPager) slider.imageSlider.getChildAt(0);
        assertEquals(4, pager.getAdapter().getCount());
        assertNull(closeButton(pager));
        for (int page = 1; page < 4; page++) {
            pager.setCurrentItem(page);
            AppRun.idle();
            assertEquals(page, pager.getCurrentItem());
        }
        closeButton(pager).performClick();
        assertTrue(slider.isFinishing());

        download(insta, post("CMaya1Lake"));
        assertTrue(showsCard(insta, "CMaya1Lake_1_1080.jpg"));
        insta.imginsta.performClick();
        FullImage_Activity full = (FullImage_Activity) run.start(shadowOf(insta).getNextStartedActivity());
        assertTrue(AppRun.waitFor(() -> full.imgfull.getDrawable() != null, 10000));
        full.closeimg.performClick();
        assertTrue(full.isFinishing());

        ComponentName instagramApp = new ComponentName("com.instagram.android", "com.instagram.android.MainActivity");
        shadowOf(insta.getPackageManager()).addActivityIfNotPresent(instagramApp);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(insta.getPackageManager()).addIntentFilterForActivity(instagramApp, launcher);
        insta.LLOpenInstagram.performClick();
        Intent open = shadowOf(insta).getNextStartedActivity();
        assertNotNull(open);
        assertEquals(instagramApp, open.getComponent());
    }
}
