/*
 * Tests story download and the signed-in rules on the Instagram screen. It reuses
 * InstagramPostTest's static helpers and hands its class and per-test setup to an
 * InstagramPostTest instance, so both classes point the app at the same local server and storage.
 * signIn drives LoginActivity without a real page: it posts the login form over HTTP, copies each
 * Set-Cookie header into CookieManager and calls onPageFinished. If LoginActivity finishes, signIn
 * hands its result back to InstagramActivity. Each test then checks the stored preferences, the
 * tray and story lists, and downloads with their notifications and progress. They also check
 * sharing, deletion, logout, and what an unaccepted session gets.
 */
package galrevia.lyrical.videostatusmaker;

import static galrevia.lyrical.videostatusmaker.InstagramPostTest.download;
import static galrevia.lyrical.videostatusmaker.InstagramPostTest.openInstagram;
import static galrevia.lyrical.videostatusmaker.InstagramPostTest.post;
import static galrevia.lyrical.videostatusmaker.InstagramPostTest.shared;
import static galrevia.lyrical.videostatusmaker.InstagramPostTest.showsCard;
import static galrevia.lyrical.videostatusmaker.InstagramPostTest.toasted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

import app.preferences.AppPreferences;
import common.utils.AppUtils;
import galrevia.lyrical.videostatusmaker.Insta.InstagramActivity;
import galrevia.lyrical.videostatusmaker.Insta.LoginActivity;
import galrevia.lyrical.videostatusmaker.Insta.ShowInstaCreationActivity;

/** J20 stories and the signed-in rules, against the stand-in's Instagram part; set up as InstagramPostTest is. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppRun.HostApplication.class)
public class InstagramStoryTest {
    private final AppRun run = new AppRun();
    /**
     * Used only to run InstagramPostTest's per-test setup and reset around this class's tests.
     */
    private final InstagramPostTest setup = new InstagramPostTest();

    @BeforeClass
    public static void legacyMediaStore() {
        // Delegates to the same static setup, so the media provider stays off for this class too.
        InstagramPostTest.legacyMediaStore();
    }

    @AfterClass
    public static void restoreMediaStore() {
        InstagramPostTest.restoreMediaStore();
    }

    @Before
    public void pointAtStandIn() throws Exception {
        setup.pointAtStandIn();
    }

    @After
    public void reset() {
        setup.reset();
    }

    /**
     * Signs in as the page would: the WebView loads nothing here, so the form is posted to the stand-in's
     * page, the cookies it sets go into CookieManager as the WebView keeps them, and the WebViewClient is
     * told the page finished.
     */
    private static void signIn(InstagramActivity insta, String password) throws Exception {
        // When signed out, the login button starts LoginActivity for a result; peeking leaves that
        // request queued.
        insta.RLLoginInstagram.performClick();
        Intent request = shadowOf(insta).peekNextStartedActivityForResult().intent;
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, request).setup().get();
        // The WebView was told to load the login URL, which points at the local server.
        assertEquals(LoginActivity.LOGIN_URL, shadowOf(login.webView).getLastLoadedUrl());
        HttpURLConnection form = (HttpURLConnection) new URL(LoginActivity.LOGIN_URL).openConnection();
        form.setDoOutput(true);
        // The password varies per test: "status123" signs in, while "wrong" leaves the sign-in
        // flag false.
        form.getOutputStream().write(("username=riya.shah&password=" + password).getBytes());
        for (Map.Entry<String, List<String>> header : form.getHeaderFields().entrySet()) {
            // Header names are matched without regard to case, and each cookie value is stored
            // separately under the login URL.
            if ("Set-Cookie".equalsIgnoreCase(header.getKey())) {
                header.getValue().forEach(cookie -> CookieManager.getInstance().setCookie(LoginActivity.LOGIN_URL, cookie));
            }
        }
        // Closing the response stream releases the connection once the headers have been read.
        form.getInputStream().close();
        // The page finishing is reported by hand, with the cookies already in CookieManager for
        // LoginActivity to find.
        shadowOf(login.webView).getWebViewClient().onPageFinished(login.webView, LoginActivity.LOGIN_URL);
        // A result is handed back only when LoginActivity finished; otherwise nothing is passed to
        // InstagramActivity.
        if (login.isFinishing()) {
            shadowOf(insta).receiveResult(request, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        }
    }

    private static View row(RecyclerView list, int position) {
        // Rows are bound asynchronously, so this waits up to 10 s for the holder at that position.
        AppRun.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null, 10000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void signInListsTheTrayAndAStoryDownloadsSharesAndDeletesThenLogoutClears() throws Exception {
        InstagramActivity insta = openInstagram(run, true).get();
        signIn(insta, "status123");
        AppPreferences prefs = AppPreferences.getInstance(insta);
        // Both the user id and the session id are stored, and only the prefix of the joined values
        // is compared.
        assertTrue((prefs.getString(AppPreferences.USERID) + " " + prefs.getString(AppPreferences.SESSIONID)).startsWith("5101 5101%3A"));
        assertEquals("Logout From Instagram", insta.loginornot.getText().toString());

        assertTrue(AppRun.waitFor(() -> insta.RVUserList.getAdapter() != null, 10000));
        // The tray lists two users, and pressing the first loads its three stories.
        assertEquals(2, insta.RVUserList.getAdapter().getItemCount());
        View user = row(insta.RVUserList, 0);
        assertEquals("maya.travels", ((TextView) user.findViewById(R.id.tv_user_name)).getText().toString());
        user.performClick();
        assertTrue(AppRun.waitFor(() -> insta.RVStories.getAdapter() != null, 10000));
        assertEquals(3, insta.RVStories.getAdapter().getItemCount());

        // A 20 ms delay per file chunk keeps the download running long enough to see its progress
        // dialog and first notification.
        AppRun.server.fileChunkDelayMs = 20;
        View story = row(insta.RVStories, 1);
        story.findViewById(R.id.tv_download).performClick();
        NotificationManager notifications = (NotificationManager) insta.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification 150 first reads "Start downloading" and later "Downloaded" once the file is
        // complete.
        assertEquals("Start downloading", shadowOf(notifications).getNotification(150).extras.getString(Notification.EXTRA_TITLE));
        assertTrue(insta.storiesListAdapter.customDialog.isShowing());
        assertTrue(AppRun.waitFor(() -> story.findViewById(R.id.llshare).isShown(), 10000));
        // When the share row appears, the percentage shows "100%".
        assertEquals("100%", insta.storiesListAdapter.txtpercentage.getText().toString());
        assertEquals("Downloaded", shadowOf(notifications).getNotification(150).extras.getString(Notification.EXTRA_TITLE));
        // Stories are saved under downloadPath, not under the post folder.
        File saved = new File(AppUtils.downloadPath, "story_2802_5201.mp4");
        assertTrue(saved.isFile());

        story.findViewById(R.id.shareinsta).performClick();
        assertEquals("content", ((Uri) shared(insta).getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());

        story.findViewById(R.id.deleteinsta).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRun.idle();
        assertFalse(saved.exists());
        // After the delete, the row offers the download button again.
        assertTrue(story.findViewById(R.id.tv_download).isShown());

        // When signed in, the same button asks to log out, and confirming clears the session.
        insta.RLLoginInstagram.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRun.idle();
        assertFalse(prefs.getBoolean(AppPreferences.ISINSTALOGIN));
        // The joined text is empty only when the session id, user id and cookies are all empty.
        assertEquals("", prefs.getString(AppPreferences.SESSIONID) + prefs.getString(AppPreferences.USERID) + prefs.getString(AppPreferences.COOKIES));
        assertFalse(insta.RVUserList.isShown() || insta.RVStories.isShown());
    }

    @Test
    public void aStoryOpenedFromTheGridDownloadsAndSharesInTheViewer() throws Exception {
        InstagramActivity insta = openInstagram(run, false).get();
        signIn(insta, "status123");
        row(insta.RVUserList, 0).performClick();
        assertTrue(AppRun.waitFor(() -> insta.RVStories.getAdapter() != null, 10000));
        // After the second user is pressed, the wait lasts until its single story replaces the
        // list and loading ends, so the tap below hits the new list.
        row(insta.RVUserList, 1).performClick();
        assertTrue(AppRun.waitFor(() -> insta.RVStories.getAdapter().getItemCount() == 1 && !insta.pr_loading_bar.isShown(), 10000));
        // Pressing a story row opens ShowInstaCreationActivity with its own download button.
        row(insta.RVStories, 0).performClick();

        ShowInstaCreationActivity show = (ShowInstaCreationActivity) run.start(shadowOf(insta).getNextStartedActivity());
        assertTrue(show.download.isShown());
        show.download.performClick();
        assertTrue(AppRun.waitFor(() -> show.share.isShown(), 10000));
        // The file name is built from two numbers, and the share URI path ends with the story
        // folder and that name.
        assertTrue(new File(AppUtils.downloadPath, "story_2811_5202.mp4").isFile());
        show.share.performClick();
        Uri stream = shared(show).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertTrue(stream.getPath().endsWith("/Prem.ly/Story/story_2811_5202.mp4"));
    }

    @Test
    public void theTrayAndPrivatePostsNeedASignInTheServerKnows() throws Exception {
        AppPreferences prefs = AppPreferences.getInstance(RuntimeEnvironment.getApplication());
        // The preferences claim a sign-in whose session the server doesn't accept.
        prefs.putBoolean(AppPreferences.ISINSTALOGIN, true);
        prefs.putString(AppPreferences.USERID, "5101");
        prefs.putString(AppPreferences.SESSIONID, "5101%3Aexpired");
        InstagramActivity insta = openInstagram(run, false).get();
        // The test waits for the tray request and for loading to end; the adapter stays null
        // because the tray call was refused.
        assertTrue(AppRun.waitFor(() -> AppRun.server.requests.contains("GET /instagram.com/api/v1/feed/reels_tray/")
                && !insta.pr_loading_bar.isShown(), 10000));
        assertNull(insta.RVUserList.getAdapter());
        // Without an accepted session, the private post is reported as "Private account" and
        // nothing is saved.
        download(insta, post("CArjun1Dal"));
        assertTrue(toasted("Private account"));
        assertEquals(0, AppUtils.folder.list().length);

        // The flag is cleared so the login button starts a sign-in rather than asking to log out.
        prefs.putBoolean(AppPreferences.ISINSTALOGIN, false);
        signIn(insta, "wrong");
        assertFalse(prefs.getBoolean(AppPreferences.ISINSTALOGIN));
        signIn(insta, "status123");
        assertTrue(prefs.getBoolean(AppPreferences.ISINSTALOGIN));
        assertTrue(AppRun.waitFor(() -> insta.RVUserList.getAdapter() != null, 10000));
        // After a real sign-in, the same private post downloads and shows its card.
        download(insta, post("CArjun1Dal"));
        assertTrue(showsCard(insta, "CArjun1Dal_1_1080.jpg"));
    }
}
