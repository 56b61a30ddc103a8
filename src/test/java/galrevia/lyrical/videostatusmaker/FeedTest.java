/*
 * Robolectric tests drive the online status feed end to end: each test launches the app through
 * AppRun, taps the main menu's status button, starts the activity that the tap requested, and then
 * acts on the feed's rows and category chips. The checks cover playback, saving, liking, sharing,
 * paging across categories, error dialogs and late or failing network answers, all served by
 * AppRun's local server. StatusViewActivity's player, row list and category list are static, as
 * are RetrofitClient's client and the server's failure counters. They outlive a test, so tearDown
 * resets them and deletes every file the app wrote under the device directory.
 */
package galrevia.lyrical.videostatusmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.adapter.VideoAdapter;
import app.content.model.FeedResponse;
import app.network.RetrofitClient;
import app.preferences.AppPreferences;
import galrevia.lyrical.videostatusmaker.Activity.CategoryActivity;
import galrevia.lyrical.videostatusmaker.Activity.MainMenuActivity;
import galrevia.lyrical.videostatusmaker.videostatus.StatusViewActivity;

/** J16, the online status feed: StatusViewActivity and VideoAdapter, opened from the main menu's status button. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppRun.HostApplication.class)
public class FeedTest {

    /** The device's external storage, where the app keeps its saved folder. */
    static final File DEVICE = new File("/storage/emulated/0");
    /**
     * Saves land here; the tests check a saved file by a length above zero, not only by its
     * existence.
     */
    static final File SAVED = new File(DEVICE, "clipster.app/Clipster Saved");

    /**
     * A new AppRun is made for each test, after the server is started.
     */
    AppRun run;
    /**
     * Set by openFeed, or by open in the offline test, where the feed cannot load at first.
     */
    StatusViewActivity feed;

    @Before
    public void setUp() throws Exception {
        // This must come before any launch, so that the app resolves its saved and status folders
        // under DEVICE, which tearDown then deletes.
        ShadowEnvironment.setExternalStorageDirectory(DEVICE.toPath());
        AppRun.startServer();
        // Clearing the log means the contains and frequency checks count only this test's
        // requests.
        AppRun.server.requests.clear();
        run = new AppRun();
    }

    @After
    public void tearDown() {
        // The player is static, so without a release it would go on playing into the next test.
        if (StatusViewActivity.privious_player != null) {
            StatusViewActivity.privious_player.release();
        }
        StatusViewActivity.privious_player = null;
        // The row list is static; offlineRetryAndFailedSave asserts it is empty before any load,
        // which only holds once it is cleared.
        StatusViewActivity.updatelistiem.clear();
        StatusViewActivity.datassArrayList = new ArrayList<>();
        MainMenuActivity.checkplay = true;
        // Drops the client that latePageOfAnEarlierCategoryIsDropped replaces with its delaying
        // one, so later tests do not keep that interceptor.
        RetrofitClient.retrofitstatus = null;
        // A failure left queued by a test that ended early would otherwise break the next test's
        // first request.
        AppRun.server.failNext.set(0);
        AppRun.server.fileChunkDelayMs = 0;
        delete(new File(DEVICE, "clipster.app"));
        delete(new File(DEVICE, "DCIM/.WhatsApp Status"));
        delete(new File(DEVICE, RuntimeEnvironment.getApplication().getPackageName() + "-cache"));
        // File.delete removes only empty directories, so these run from the deepest upward: DCIM,
        // then DEVICE, /storage/emulated and /storage, and any that still hold files stay.
        for (File f : Arrays.asList(new File(DEVICE, "DCIM"), DEVICE, DEVICE.getParentFile(), DEVICE.getParentFile().getParentFile())) {
            f.delete();
        }
    }

    @Test
    public void statusFeedFromMainMenu() throws Exception {
        openFeed();
        RecyclerView chips = feed.rv_category;
        // The server answers with three categories, and the first is selected when the feed opens.
        assertEquals(3, chips.getAdapter().getItemCount());
        assertEquals(Arrays.asList(true, false, false), selected());
        assertEquals("#Love", ((TextView) chips.getChildAt(0).findViewById(R.id.textview)).getText().toString());
        // Category 1's first page (5 videos, newest first), then an ad slot.
        assertEquals(Arrays.asList("107", "106", "105", "104", "103", null), ids());

        // The fully visible first row plays its video through the player; a tap pauses it.
        View row0 = feed.recyclerView.getChildAt(0);
        // The first row's view is bound to the shared static player, not to a player of its own.
        assertEquals(StatusViewActivity.privious_player, playerView(row0).getPlayer());
        assertTrue(StatusViewActivity.privious_player.getPlayWhenReady());
        assertTrue(AppRun.server.requests.contains("GET /files/status/107.mp4"));
        tap(playerView(row0));
        assertFalse(StatusViewActivity.privious_player.getPlayWhenReady());

        // Save downloads the video with its progress into the saved folder.
        VideoAdapter.VideoViewHolder h0 = holder(0);
        h0.iv_icon.performClick();
        assertEquals(View.VISIBLE, h0.progressBar.getVisibility());
        assertTrue(AppRun.waitFor(() -> h0.iv_icon.getVisibility() == View.VISIBLE, 10000));
        assertEquals(100, h0.progressBar.getProgress());
        assertEquals("100%", h0.tvPercentage.getText().toString());
        assertEquals(R.drawable.saved_green, shadowOf(h0.iv_icon.getDrawable()).getCreatedFromResId());
        assertTrue(new File(SAVED, "107.mp4").length() > 0);

        // The video ends: the next row comes up and plays.
        feed.onPlayerStateChanged(true, 4);
        // 4 is ExoPlayer's STATE_ENDED; the feed then smooth-scrolls to the next row, so settle
        // runs animation frames until row 1 is current and the scroll has stopped.
        assertTrue(settle(() -> feed.currentPage == 1 && feed.recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE));
        assertEquals(StatusViewActivity.privious_player, playerView(holder(1).itemView).getPlayer());
        assertTrue(StatusViewActivity.privious_player.getPlayWhenReady());

        // Like marks the row liked and shows its count.
        VideoAdapter.VideoViewHolder h1 = holder(1);
        h1.iv_like.performClick();
        assertEquals(R.drawable.ic_heart_red, shadowOf(h1.iv_like.getDrawable()).getCreatedFromResId());
        // The count shown after the like is checked as text.
        assertEquals("2600", h1.tv_like.getText().toString());
        assertTrue(AppPreferences.getInstance(feed).getBoolean(AppPreferences.ISLIKED));

        // Share downloads the video first, then shares the file.
        h1.tv_share_count.performClick();
        // waitForNext returns the next intent the feed starts; here it is the chooser that wraps
        // the ACTION_SEND intent.
        Intent chooser = AppRun.waitForNext(feed);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/mp4", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The file is shared through a content URI under the app's provider authority, with the
        // space in the folder name encoded as %20.
        assertEquals("content://galrevia.lyrical.videostatusmaker.Provider/external/clipster.app/Clipster%20Saved/106.mp4", stream.toString());
        assertTrue(new File(SAVED, "106.mp4").length() > 0);

        // Create opens the template categories.
        h1.create.performClick();
        assertEquals(CategoryActivity.class.getName(), shadowOf(feed).getNextStartedActivity().getComponent().getClassName());

        // Choosing another category reloads the feed with its videos.
        tap(chips, chips.getChildAt(1));
        // The chip is tapped through its RecyclerView so that the touch reaches it as a real
        // finger would; the new list is ready once category 2's newest video, 206, is first.
        assertTrue(AppRun.waitFor(() -> "206".equals(id(0)), 5000));
        assertEquals(Arrays.asList(false, true, false), selected());
        assertTrue(AppRun.server.requests.contains("GET /api/video-status/videos/2?page=1"));
        assertEquals("2", StatusViewActivity.updatelistiem.get(0).getCatid());
    }

    /** Paging runs through every category in turn, and a failed page only stops it until Try again. */
    @Test
    public void pagingMovesOnThroughEveryCategoryAndResumesAfterAFailure() throws Exception {
        openFeed();
        // The next server request fails once; here that is page 2 of category 1, asked for when
        // the end of the first page is reached.
        AppRun.server.failNext.set(1);
        scrollToEnd();
        // The ad slot at the end of the first page holds the native-ad stand-in's empty view; no video plays there.
        VideoAdapter.AdViewHolder ad = (VideoAdapter.AdViewHolder) holder(5);
        // The ad slot holds exactly one child view, and the player is paused while it is in view.
        assertEquals(1, ad.nativeAdContainer.getChildCount());
        assertFalse(StatusViewActivity.privious_player.getPlayWhenReady());
        Dialog error = ShadowDialog.getLatestDialog();
        assertTrue(error.isShowing());
        assertTrue(AppRun.server.requests.contains("GET /api/video-status/videos/1?page=2"));
        // Try again reloads from the start: the list is back to the first page's five videos plus
        // the ad, with row 0 current.
        error.findViewById(R.id.tryagain).performClick();
        assertTrue(AppRun.waitFor(() -> "107".equals(id(0)) && StatusViewActivity.updatelistiem.size() == 6
                && feed.currentPage == 0, 5000));

        // Each pass scrolls to the last row and returns false once no more rows arrive, which ends
        // the loop after the last category.
        while (scrollToEnd()) {
            // pages on
        }
        List<String> cats = new ArrayList<>();
        for (FeedResponse.FeedPage.FeedItem item : StatusViewActivity.updatelistiem) {
            // View type 2 marks video rows, so ad rows are left out: seven from category 1 (5 +
            // 2), six from category 2 and three from category 3.
            if (item.getViewType() == 2) {
                cats.add(item.getCatid());
            }
        }
        assertEquals(Arrays.asList("1", "1", "1", "1", "1", "1", "1", "2", "2", "2", "2", "2", "2", "3", "3", "3"), cats);
        // Paging into a new category moves the chip selection with it, ending on the third.
        assertEquals(Arrays.asList(false, false, true), selected());
    }

    /** A failed page (server error, or offline) whose notice is closed with Back is asked for again on the next scroll to the end. */
    @Test
    public void failedPageClosedWithBackIsAskedAgainOnTheNextScroll() throws Exception {
        openFeed();
        AppRun.server.failNext.set(1);
        scrollToEnd();
        // Back closes the error dialog without asking for the page again.
        ShadowDialog.getLatestDialog().onBackPressed();
        // Scrolling back up one screen lets the next scrollToEnd reach the end again and trigger
        // another request.
        feed.recyclerView.scrollBy(0, -feed.recyclerView.getHeight());
        scrollToEnd();
        // Page 2 was asked for twice, once failing and once answered, and its two videos follow
        // the ad slot.
        assertEquals(2, java.util.Collections.frequency(AppRun.server.requests, "GET /api/video-status/videos/1?page=2"));
        assertEquals(Arrays.asList("107", "106", "105", "104", "103", null, "102", "101"), ids());

        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network makes the app see no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        feed.recyclerView.scrollBy(0, -feed.recyclerView.getHeight());
        scrollToEnd();
        Dialog offline = ShadowDialog.getLatestDialog();
        // Back is sent as a key event here, not through onBackPressed as above.
        offline.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
        assertFalse(offline.isShowing());
        shadowOf(cm).setActiveNetworkInfo(online);
        feed.recyclerView.scrollBy(0, -feed.recyclerView.getHeight());
        // With the network back, scrolling to the end loads more rows, and the category 1 pages
        // are used up, so category 2's videos arrive.
        assertTrue(scrollToEnd());
        assertTrue(ids().contains("206"));
    }

    /** A page asked for in one category and answered after another category is chosen is not added to the new one. */
    @Test
    public void latePageOfAnEarlierCategoryIsDropped() throws Exception {
        openFeed();
        // The latch holds back the answer to any page 2 request until the test releases it, for at
        // most 5 s.
        java.util.concurrent.CountDownLatch answer = new java.util.concurrent.CountDownLatch(1);
        // A copy of the feed's OkHttp client gets an interceptor that blocks only requests with
        // page=2 before passing them on.
        okhttp3.OkHttpClient client = ((okhttp3.OkHttpClient) RetrofitClient.retrofitstatus.callFactory()).newBuilder().addInterceptor(chain -> {
            if ("2".equals(chain.request().url().queryParameter("page"))) {
                try {
                    answer.await(5, java.util.concurrent.TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    throw new java.io.IOException(e);
                }
            }
            return chain.proceed(chain.request());
        }).build();
        // The static Retrofit instance is swapped for one built on the blocking client, so the
        // feed's next page request goes through it.
        RetrofitClient.retrofitstatus = RetrofitClient.retrofitstatus.newBuilder().client(client).build();
        // Scroll until the feed reports that a page request is in flight, which is the held page
        // 2.
        while (!feed.isLoading) {
            feed.recyclerView.scrollBy(0, feed.recyclerView.getHeight());
            AppRun.idle();
        }
        // Category 2 is chosen while category 1's page 2 is still unanswered.
        tap(feed.rv_category, feed.rv_category.getChildAt(1));
        assertTrue(AppRun.waitFor(() -> "206".equals(id(0)), 5000));
        List<String> second = ids();
        answer.countDown();
        // Once the late call has finished and the main looper has run, the list must equal the
        // category 2 list taken before the release.
        AppRun.waitFor(() -> client.dispatcher().runningCallsCount() == 0, 5000);
        AppRun.idle();
        assertEquals(second, ids());
    }

    /** Offline, the no-internet dialog's retry loads the feed; a failed save restores the row and the next save works. */
    @Test
    public void offlineRetryAndFailedSave() throws Exception {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        // open is used, not openFeed, since offline there is no adapter or player to wait for.
        feed = (StatusViewActivity) open();
        Dialog offline = ShadowDialog.getLatestDialog();
        assertTrue(offline.isShowing());
        assertTrue(StatusViewActivity.updatelistiem.isEmpty());
        shadowOf(cm).setActiveNetworkInfo(online);
        // Clicking the dialog's layout retries the load, now online, which brings the first page
        // and its ad slot.
        offline.findViewById(R.id.dialog_ll).performClick();
        assertTrue(AppRun.waitFor(() -> StatusViewActivity.updatelistiem.size() == 6, 5000));

        AppRun.waitFor(() -> holder(0) != null, 2000);
        VideoAdapter.VideoViewHolder h0 = holder(0);
        // Row 0 now points at a file that the test expects the save to fail on, with a network
        // error toast.
        StatusViewActivity.updatelistiem.get(0).setVideo_thumb(AppRun.server.baseUrl + "files/status/999.mp4");
        h0.iv_icon.performClick();
        assertTrue(AppRun.waitFor(() -> "network error".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // After the failure the save icon is back and the progress bar hidden, and no partial file
        // is left.
        assertEquals(View.VISIBLE, h0.iv_icon.getVisibility());
        assertEquals(View.INVISIBLE, h0.progressBar.getVisibility());
        assertFalse(new File(SAVED, "999.mp4").exists());

        // With a valid URL again, the same row saves, so the failure left no state that blocks a
        // later save.
        StatusViewActivity.updatelistiem.get(0).setVideo_thumb(AppRun.server.baseUrl + "files/status/107.mp4");
        h0.iv_icon.performClick();
        assertTrue(AppRun.waitFor(() -> new File(SAVED, "107.mp4").exists(), 5000));
    }

    /** A save still running when its row's cell is reused for a row further down draws nothing on that row. */
    @Test
    public void runningSaveDrawsOnlyOnItsOwnRow() throws Exception {
        openFeed();
        VideoAdapter.VideoViewHolder h0 = holder(0);
        // Slow chunks keep the download running while the list scrolls.
        AppRun.server.fileChunkDelayMs = 500;
        h0.iv_icon.performClick();
        // Up to six screens are scrolled until the holder is rebound to a row further down.
        for (int i = 0; i < 6 && h0.getAdapterPosition() <= 0; i++) {
            feed.recyclerView.scrollBy(0, feed.recyclerView.getHeight());
            AppRun.idle();
        }
        assertTrue(feed.adapter.isDownloading);
        assertTrue(h0.getAdapterPosition() > 0);
        // The reused cell shows no progress, though the download is still running.
        assertEquals(View.INVISIBLE, h0.progressBar.getVisibility());
        AppRun.server.fileChunkDelayMs = 0;
        assertTrue(AppRun.waitFor(() -> !feed.adapter.isDownloading, 10000));
        assertEquals(View.VISIBLE, h0.iv_icon.getVisibility());
        // When the download ends, the reused cell keeps the plain save icon rather than the saved
        // one, and the file is still written.
        assertEquals(R.drawable.save, shadowOf(h0.iv_icon.getDrawable()).getCreatedFromResId());
        assertTrue(new File(SAVED, "107.mp4").length() > 0);
    }

    /** After four category loads, one scroll to the next row builds one player for it: its video is fetched once. */
    @Test
    public void oneScrollAfterSeveralCategoryLoadsFetchesTheRowOnce() throws Exception {
        openFeed();
        RecyclerView chips = feed.rv_category;
        // The initial load plus these three taps make four category loads; 206 leads category 2 at
        // chip 1, and 107 leads category 1 at chip 0.
        for (String first : Arrays.asList("206", "107", "206")) {
            tap(chips, chips.getChildAt("206".equals(first) ? 1 : 0));
            assertTrue(AppRun.waitFor(() -> first.equals(id(0)) && feed.recyclerView.getChildCount() > 0, 5000));
        }
        // Only requests made after the scroll are counted.
        AppRun.server.requests.clear();
        feed.recyclerView.scrollBy(0, feed.recyclerView.getHeight());
        String video = "GET " + Uri.parse(StatusViewActivity.updatelistiem.get(1).getVideo_thumb()).getPath();
        assertTrue(AppRun.waitFor(() -> AppRun.server.requests.contains(video), 5000));
        // This waits up to 1.5 s for a second fetch to appear; its result is ignored, and the
        // assertion below decides.
        AppRun.waitFor(() -> java.util.Collections.frequency(AppRun.server.requests, video) > 1, 1500);
        assertEquals(1, java.util.Collections.frequency(AppRun.server.requests, video));
    }

    // --- helpers ---

    android.app.Activity open() {
        // The app is launched through AppRun, and the main menu's status button then asks for the
        // feed screen.
        android.app.Activity menu = run.launch(AppRun.launcher(), 2);
        menu.findViewById(R.id.btn_status).performClick();
        // The intent the menu fired is started as the feed activity.
        android.app.Activity status = run.start(AppRun.waitForNext(menu));
        // Each getNextStartedActivity call removes one queued intent, so the empty loop drains
        // them until none is left.
        while (shadowOf(status).getNextStartedActivity() != null) {
            // earlier screens' intents (the menu's permission request)
        }
        return status;
    }

    void openFeed() {
        feed = (StatusViewActivity) open();
        // The feed is ready when its adapter and the shared player exist and its progress bar is
        // gone.
        assertTrue(AppRun.waitFor(() -> feed.adapter != null && StatusViewActivity.privious_player != null
                && feed.p_bar.getVisibility() == View.GONE, 5000));
    }

    /** Scrolls a row at a time until the last row; returns whether more rows came. */
    boolean scrollToEnd() {
        RecyclerView rv = feed.recyclerView;
        int before = StatusViewActivity.updatelistiem.size();
        // currentPage is the index of the row in view, so this scrolls one screen at a time,
        // idling after each, until the last row is current.
        while (feed.currentPage < StatusViewActivity.updatelistiem.size() - 1) {
            rv.scrollBy(0, rv.getHeight());
            AppRun.idle();
        }
        // Waits up to 5 s for either new rows or a showing dialog, so a failed page ends the wait
        // early.
        AppRun.waitFor(() -> StatusViewActivity.updatelistiem.size() > before || ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing(), 5000);
        return StatusViewActivity.updatelistiem.size() > before;
    }

    List<String> ids() {
        List<String> ids = new ArrayList<>();
        for (FeedResponse.FeedPage.FeedItem item : StatusViewActivity.updatelistiem) {
            ids.add(item.getId());
        }
        return ids;
    }

    String id(int position) {
        // Out of range yields null, so the waitFor conditions can poll before the rows have
        // loaded.
        return position < StatusViewActivity.updatelistiem.size() ? StatusViewActivity.updatelistiem.get(position).getId() : null;
    }

    List<Boolean> selected() {
        List<Boolean> selected = new ArrayList<>();
        // The flags follow the chips' order, which is the category list's order.
        for (app.content.model.CategoryResponse.Category c : StatusViewActivity.datassArrayList) {
            selected.add(c.isSelected());
        }
        return selected;
    }

    VideoAdapter.VideoViewHolder holder(int position) {
        // Returns null for a row that is not laid out, and the cast fails on an ad row.
        return (VideoAdapter.VideoViewHolder) feed.recyclerView.findViewHolderForAdapterPosition(position);
    }

    static com.google.android.exoplayer2.ui.PlayerView playerView(View row) {
        return row.findViewById(R.id.playerview);
    }

    /** A finger tap on the view (at its centre). */
    static void tap(View view) {
        tap(view, view);
    }

    /** A finger tap on target, delivered through the touched view. */
    static void tap(View touched, View target) {
        // When the target is the touched view, its own centre is used; otherwise the child's
        // centre in its parent's coordinates, so a chip at left 300 and 200 wide is touched at x =
        // 400.
        float x = target == touched ? touched.getWidth() / 2f : target.getLeft() + target.getWidth() / 2f;
        float y = target == touched ? touched.getHeight() / 2f : target.getTop() + target.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart make a click.
        touched.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        touched.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        AppRun.idle();
    }

    /** Lets animation frames (a smooth scroll) run until the condition holds, for up to 2 s of frames. */
    static boolean settle(java.util.function.BooleanSupplier condition) {
        // 16 ms steps approximate animation frames, giving at most 125 steps within the 2 s.
        for (int t = 0; t < 2000 && !condition.getAsBoolean(); t += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        return condition.getAsBoolean();
    }

    static void delete(File f) {
        // listFiles returns null for a plain file or a missing path, which ends the recursion.
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                delete(c);
            }
        }
        // A directory is deleted only after its children, since File.delete fails on a directory
        // that is not empty.
        f.delete();
    }
}
