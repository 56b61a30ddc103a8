/*
 * Drives the templates home and the all-templates grid through Robolectric against AppRun's test
 * server. It asserts on rows, titles, dialogs, started intents and counts of server requests. Its
 * static helpers are also used by CategorySearchTest. prepare must run before each test and reset
 * after it, because the connectivity manager, the saved online network and the request index
 * firstRequest are static, and the app's own static fields (Retrofit clients, selected template,
 * scroll list) outlive a test. Going offline or online swaps the shadow's active network and
 * broadcasts CONNECTIVITY_ACTION, so the screens' receivers react as they would on a device.
 */
package galrevia.lyrical.videostatusmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import app.adapter.EffectAdapter;
import app.adapter.EffectLoadingAdapter;
import app.adapter.MainVideoListAdapter;
import app.adapter.VideoCategoryAdapter;
import app.content.model.CategoryInfo;
import app.content.model.TemplateResponse.TemplatePage.TemplateEntry;
import app.ui.RateDialog;
import galrevia.lyrical.videostatusmaker.Activity.CategoryActivity;
import galrevia.lyrical.videostatusmaker.Activity.CategoryWiseActivity;
import galrevia.lyrical.videostatusmaker.Activity.MainActivity;
import galrevia.lyrical.videostatusmaker.Activity.SearchActivity;
import galrevia.lyrical.videostatusmaker.Activity.VideoPlayActivity;
import galrevia.lyrical.videostatusmaker.Activity.WhatsappSaverActivity;
import galrevia.lyrical.videostatusmaker.Insta.InstagramActivity;
import galrevia.lyrical.videostatusmaker.Utils.BaseActivity;
import galrevia.lyrical.videostatusmaker.prem.Notification_Receive;

/** Templates home (J5) and all templates (J6) on a phone-sized screen; the helpers serve CategorySearchTest too. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppRun.HostApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
public class BrowseTest {
    /**
     * Each test gets its own AppRun, which starts activities and is passed to the static helpers.
     */
    private final AppRun run = new AppRun();
    /**
     * The application's connectivity manager, captured in prepare so setOnline can change its
     * active network.
     */
    private static ConnectivityManager connectivity;
    /**
     * The size of the server's request log when this test began; requests() skips that many
     * entries, so its counts exclude anything recorded before this test.
     */
    private static int firstRequest;
    /**
     * The active network as first reported, kept so setOnline(true) can restore the same object
     * after going offline.
     */
    private static NetworkInfo online;

    @Before
    public void setUp() throws Exception {
        prepare();
    }

    @After
    public void tearDown() {
        reset();
    }

    /**
     * The server is started before its log is measured, and MainActivity's permissions are granted
     * so gated entries open without a prompt unless a test denies them.
     */
    static void prepare() throws Exception {
        AppRun.startServer();
        firstRequest = AppRun.server.requests.size();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(MainActivity.permissions);
        connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        online = connectivity.getActiveNetworkInfo();
    }

    /**
     * Clears static state the app and the server keep between tests: server errors off, no
     * notification video id, no selected template, an empty effect scroll list, and both Retrofit
     * clients nulled so none is carried into the next test.
     */
    static void reset() {
        AppRun.server.serverError = false;
        Notification_Receive.video_id = 0;
        BaseActivity.selectedEffectClass = null;
        CategoryActivity.effectScrollList.clear();
        app.network.RetrofitClient.retrofit = app.network.RetrofitClient.retrofitfeedback = null;
        app.network.ads.RetrofitClient.retrofit = null;
    }

    /** Launcher -> main menu -> "Lyrical Templates", as a user gets there. */
    static MainActivity home(AppRun run) {
        // 2 is the screen count whose launch AppStartTest shows ends on the main menu, which holds
        // btn_templates.
        Activity menu = run.launch(AppRun.launcher(), 2);
        menu.findViewById(R.id.btn_templates).performClick();
        // waitForNext(menu) gives the intent the click started; run.start turns it into the live
        // activity.
        return (MainActivity) run.start(AppRun.waitForNext(menu));
    }

    /**
     * Taps the view and starts whatever activity that tap asked for, leaving the cast to callers.
     */
    static Activity open(AppRun run, Activity from, View tap) {
        tap.performClick();
        return run.start(AppRun.waitForNext(from));
    }

    /**
     * Offline is a null active network. The broadcast lets the app's connectivity receivers react,
     * and idle lets their posted work run before the caller asserts.
     */
    static void setOnline(boolean on) {
        shadowOf(connectivity).setActiveNetworkInfo(on ? online : null);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppRun.idle();
    }

    /**
     * The three adapter types each keep their entries in their own effectList field, so the
     * adapter is matched by type; any other adapter fails the cast to MainVideoListAdapter.
     */
    static List<String> titles(RecyclerView grid) {
        RecyclerView.Adapter<?> a = grid.getAdapter();
        List<TemplateEntry> list = a instanceof EffectAdapter ? ((EffectAdapter) a).effectList
                : a instanceof EffectLoadingAdapter ? ((EffectLoadingAdapter) a).effectList : ((MainVideoListAdapter) a).effectList;
        return list.stream().map(TemplateEntry::getName).collect(Collectors.toList());
    }

    /**
     * True once the category row has items and the trending and birthday rows have adapters; those
     * two rows are not checked for items.
     */
    static boolean rows(MainActivity main) {
        return main.recyclerView.getAdapter() != null && main.recyclerView.getAdapter().getItemCount() > 0
                && main.recyclerViewtrending.getAdapter() != null && main.recyclerViewbirthday.getAdapter() != null;
    }

    /** Scrolls the grid down as a finger would, until the list stops growing. */
    static void scrollToEnd(RecyclerView grid) {
        // size starts at -1, so at least one round runs. The loop ends when a round adds nothing:
        // 10 items, a round loads 20, the next loads 22, the next leaves 22 and stops.
        int size = -1;
        while (size != grid.getAdapter().getItemCount()) {
            size = grid.getAdapter().getItemCount();
            // At most 200 steps of 40 px, 8000 px a round, stopping early at the bottom, so a list
            // that keeps growing cannot trap one round.
            for (int i = 0; i < 200 && grid.canScrollVertically(1); i++) {
                grid.scrollBy(0, 40);
            }
            // before is a fixed copy for the lambda. The wait ends on a changed count or on no
            // call running, so a round with nothing left to load ends without using the full 10 s.
            int before = size;
            AppRun.waitFor(() -> grid.getAdapter().getItemCount() != before || noCallRunning(), 10000);
            AppRun.idle();
        }
    }

    /** Whether the content backend's client has every call answered. */
    static boolean noCallRunning() {
        // This holds only while the content client's Retrofit uses an OkHttpClient as its call
        // factory; otherwise the cast throws.
        return ((okhttp3.OkHttpClient) app.network.RetrofitClient.getClient().callFactory()).dispatcher().runningCallsCount() == 0;
    }

    static View holder(RecyclerView list, int position) {
        // Scrolling and then advancing the main looper by 100 ms lets the list lay out a holder
        // for the position; if none is laid out, the lookup gives null and itemView throws.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static Dialog shownDialog(int viewId) {
        // Only the latest dialog is looked at. It counts only while showing and only if it holds
        // viewId, which tells the no-internet dialog (dialog_ll) from the server-error one
        // (tryagain).
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && d.findViewById(viewId) != null ? d : null;
    }

    /** This test's requests that start with the prefix. */
    static long requests(String prefix) {
        // Matches by prefix. Log entries start with method and path and may go on with body
        // fields, as in "POST /api/video-ly/videos/0?page=3 random=true&latest=false". A prefix
        // ending in a space, such as "page=1 ", keeps page=1 from also matching page=10.
        return AppRun.server.requests.stream().skip(firstRequest).filter(r -> r.startsWith(prefix)).count();
    }

    @Test
    public void templatesHomeShowsServerRowsAndOpensEachScreen() {
        MainActivity main = home(run);
        // The home counts as loaded only when the rows are there and the ad button has its
        // drawable.
        assertTrue(AppRun.waitFor(() -> rows(main) && main.btnopenad.getDrawable() != null, 10000));

        // The category names and row titles are the test server's data; order and spelling must
        // match exactly.
        assertEquals(Arrays.asList("Birthday", "Love", "Festival", "Trending", "Anniversary"), ((VideoCategoryAdapter) main.recyclerView.getAdapter())
                .videoListModelList.stream().map(CategoryInfo::getCategory_name).collect(Collectors.toList()));
        assertEquals(Arrays.asList("Starry Sky", "Ocean Breeze", "Neon Nights", "Rainy Day", "Dance Floor", "Summer Vibes",
                "Moonlight Melody", "Winter Snow", "Golden Hour", "Road Trip"), titles(main.recyclerViewtrending));
        assertEquals(Arrays.asList("Birthday Sparkle", "Surprise Gift", "Sweet Sixteen", "Golden Wishes", "Party Confetti",
                "Cake And Candles", "Birthday Balloons"), titles(main.recyclerViewbirthday));

        // The ad button is checked only by the data of the intent it starts.
        main.btnopenad.performClick();
        assertEquals("https://751.win.qureka.com/", AppRun.waitForNext(main).getDataString());
        Intent more = open(run, main, main.more).getIntent();
        // Both extras are joined into one string, so one assertion checks cat_id 4 and the name
        // Trending.
        assertEquals("4 Trending", more.getIntExtra("cat_id", 0) + " " + more.getStringExtra("cate_name"));
        assertEquals(1, open(run, main, main.more2).getIntent().getIntExtra("cat_id", 0));
        View[] taps = {main.allcategory, main.rl_search, main.insta, main.wp};
        Class<?>[] screens = {CategoryActivity.class, SearchActivity.class, InstagramActivity.class, WhatsappSaverActivity.class};
        // Each tap is checked only by the target class of the intent it starts; these screens are
        // not started.
        for (int i = 0; i < taps.length; i++) {
            taps[i].performClick();
            assertEquals(screens[i].getName(), AppRun.waitForNext(main).getComponent().getClassName());
        }
        main.share.performClick();
        // The share button starts a chooser. The real share intent is its EXTRA_INTENT, whose text
        // ends with details?id= and the package name.
        Intent share = AppRun.waitForNext(main).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + main.getPackageName()));
        main.rate.performClick();
        // The rate button shows a RateDialog at once, with no wait.
        assertTrue(ShadowDialog.getLatestDialog() instanceof RateDialog && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void templatesHomeOfflineAsksUntilOnlineAndServerErrorOffersRetry() {
        Activity menu = run.launch(AppRun.launcher(), 2);
        // Going offline before the home opens makes its first load show the no-internet dialog
        // instead of calling the server.
        setOnline(false);
        MainActivity main = (MainActivity) open(run, menu, menu.findViewById(R.id.btn_templates));
        Dialog noInternet = shownDialog(R.id.dialog_ll);
        assertNotNull(noInternet);
        // Tapping while still offline closes that dialog and shows a fresh one; no video request
        // has gone out.
        noInternet.findViewById(R.id.dialog_ll).performClick();
        assertFalse(noInternet.isShowing());
        noInternet = shownDialog(R.id.dialog_ll);
        assertNotNull("still offline: asked again", noInternet);
        assertEquals(0, requests("POST /api/video-ly/videos/"));

        // Back online, but with the server failing, the tap sends the two video requests and both
        // fail.
        setOnline(true);
        AppRun.server.serverError = true;
        noInternet.findViewById(R.id.dialog_ll).performClick();
        // Every failed call answered first, so that none re-opens the dialog after Try again.
        AppRun.waitFor(() -> requests("POST /api/video-ly/videos/") == 2 && noCallRunning()
                && shownDialog(R.id.tryagain) != null, 10000);
        Dialog retry = shownDialog(R.id.tryagain);
        assertNotNull(retry);
        // The server-error dialog shown is the activity's own servererrorDialog, and the spinner
        // stays visible behind it.
        assertEquals(retry, main.servererrorDialog);
        assertEquals(View.VISIBLE, main.progressBar1.getVisibility());

        // With errors off, Try again loads the rows and hides the spinner; 10 is the trending
        // row's size from the server.
        AppRun.server.serverError = false;
        retry.findViewById(R.id.tryagain).performClick();
        assertTrue(AppRun.waitFor(() -> rows(main) && main.progressBar1.getVisibility() == View.GONE, 10000));
        assertEquals(10, main.recyclerViewtrending.getAdapter().getItemCount());
        assertFalse(main.servererrorDialog.isShowing());
    }

    @Test
    public void gatedEntryOpensOnlyWhenStorageIsGranted() {
        MainActivity main = home(run);
        // Denying after the home has opened makes the next gated tap request permissions instead
        // of opening a screen.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(MainActivity.permissions);
        main.more.performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        // 140 is the request code used for that request. The results are fed back by hand below,
        // because nothing answers the request in the test.
        assertEquals(140, asked.requestCode);
        while (shadowOf(main).getNextStartedActivity() != null) ; // the system's permission screen
        int d = PackageManager.PERMISSION_DENIED, g = PackageManager.PERMISSION_GRANTED;
        // Both denied: nothing starts. Both granted: the CategoryWiseActivity that more leads to
        // starts.
        main.onRequestPermissionsResult(140, asked.requestedPermissions, new int[]{d, d});
        assertNull("denied: stays home", shadowOf(main).getNextStartedActivity());
        main.onRequestPermissionsResult(140, asked.requestedPermissions, new int[]{g, g});
        assertEquals(CategoryWiseActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    private CategoryActivity allTemplates() {
        // Opens all templates from a loaded home, then waits until its adapter exists and the grid
        // is shown.
        MainActivity main = home(run);
        AppRun.waitFor(() -> rows(main), 10000);
        CategoryActivity cat = (CategoryActivity) open(run, main, main.allcategory);
        assertTrue(AppRun.waitFor(() -> cat.categoryVideoListAdapter != null && cat.frameListRecyclerView.isShown(), 10000));
        return cat;
    }

    private static void sort(CategoryActivity cat, int option) {
        // The sheet must open, and it must close on the option tap. The wait for the fetch flag to
        // clear and the grid to show makes the titles read afterwards those of the new order.
        cat.filterbtn.performClick();
        assertTrue(cat.dialog.isShowing());
        cat.dialogView.findViewById(option).performClick();
        assertFalse(cat.dialog.isShowing());
        AppRun.waitFor(() -> !cat.isFetching && cat.frameListRecyclerView.isShown(), 10000);
    }

    @Test
    public void allTemplatesGridPagesOnScrollAndSortSheetReorders() {
        CategoryActivity cat = allTemplates();
        RecyclerView grid = cat.frameListRecyclerView;
        // The phone-sized qualifier gives a two-column grid, and the first page holds 10.
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(10, grid.getAdapter().getItemCount());
        // Scrolling to the end gathers pages of 10, 10 and 2, 22 distinct titles. Page 3 is asked
        // for exactly once, with the default random order.
        scrollToEnd(grid);
        List<String> all = titles(grid);
        assertEquals(22, all.size());
        assertEquals(22, all.stream().distinct().count());
        assertEquals(1, requests("POST /api/video-ly/videos/0?page=3 random=true&latest=false"));

        // Oldest first starts again from a first page of 10; after scrolling, the last four of the
        // 22 are checked.
        sort(cat, R.id.oldestclick);
        assertEquals(Arrays.asList("City Lights", "Morning Coffee", "Road Trip", "Golden Hour", "Winter Snow",
                "Birthday Balloons", "Moonlight Melody", "Cake And Candles", "Party Confetti", "Forever Yours"), titles(grid));
        scrollToEnd(grid);
        assertEquals(Arrays.asList("Ocean Breeze", "Heartbeat", "Starry Sky", "Festival Lights"), titles(grid).subList(18, 22));
        sort(cat, R.id.populerclick);
        assertEquals(Arrays.asList("Party Confetti", "Moonlight Melody", "Neon Nights", "Golden Hour"), titles(grid).subList(0, 4));
        // Latest first puts oldest-first's last four at the top in reverse, and a sort reloads
        // only the first page, 10 items.
        sort(cat, R.id.latestclick);
        assertEquals(Arrays.asList("Festival Lights", "Starry Sky", "Heartbeat", "Ocean Breeze"), titles(grid).subList(0, 4));
        assertEquals(10, grid.getAdapter().getItemCount());
        // Position 1 under latest first is Starry Sky. Tapping its image opens the player and
        // makes it the shared selected template.
        holder(grid, 1).findViewById(R.id.iv_theme_image).performClick();
        assertEquals(VideoPlayActivity.class.getName(), AppRun.waitForNext(cat).getComponent().getClassName());
        assertEquals("Starry Sky", BaseActivity.selectedEffectClass.getName());
    }

    @Test
    public void allTemplatesPagingGoesOnAfterAFailedPageIsRetried() {
        CategoryActivity cat = allTemplates();
        // Only the next API call fails: the page-2 request the scroll triggers.
        AppRun.server.failNext.set(1);
        scrollToEnd(cat.frameListRecyclerView);
        assertTrue(AppRun.waitFor(() -> cat.servererrorDialog.isShowing(), 10000));
        cat.servererrorDialog.findViewById(R.id.tryagain).performClick();
        assertTrue(AppRun.waitFor(() -> !cat.isFetching && cat.frameListRecyclerView.isShown(), 10000));
        // After Try again, paging resumes to all 22. Page 2 appears twice in the log: the failed
        // call and its retry.
        scrollToEnd(cat.frameListRecyclerView);
        assertEquals(22, cat.frameListRecyclerView.getAdapter().getItemCount());
        assertEquals(2, requests("POST /api/video-ly/videos/0?page=2 "));
    }

    @Test
    public void allTemplatesFlingLoadsMoreReconnectShowsGridAndALeftScreenStopsListening() {
        CategoryActivity cat = allTemplates();
        RecyclerView grid = cat.frameListRecyclerView;
        grid.scrollBy(0, 5000);
        assertTrue("a fling past the trigger row loads page 2", AppRun.waitFor(() -> grid.getAdapter().getItemCount() == 20, 10000));
        // The grid hides while offline and shows again on reconnect.
        setOnline(false);
        assertFalse(grid.isShown());
        setOnline(true);
        assertTrue(grid.isShown());
        // grid still belongs to the instance recreate replaced; going offline leaving it visible
        // shows that instance stopped reacting.
        cat.recreate();
        setOnline(false);
        assertEquals(View.VISIBLE, grid.getVisibility());
    }

    /**
     * Pulls the list down by a finger's drag. Robolectric draws no frames, so the spinner's settle
     * animation, at whose end the layout calls its listener, is stood in for by that call.
     */
    private static void pull(SwipeRefreshLayout swipe) throws Exception {
        // All events share one timestamp. The moves run from y 120 to 900 in steps of 60, an 800
        // px drag from the down at 100, enough for the layout to start refreshing.
        long t = SystemClock.uptimeMillis();
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 100, 0));
        for (int y = 120; y <= 900; y += 60) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 200, y, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 200, 900, 0));
        assertTrue(swipe.isRefreshing());
        // The listener is held in SwipeRefreshLayout's private mListener field, so it is read by
        // reflection; if the field is renamed, this throws NoSuchFieldException.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // The activity's refresh handler is expected to stop the spinner itself.
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void allTemplatesRefreshOfflineServerErrorAndRatingPrompt() throws Exception {
        CategoryActivity cat = allTemplates();
        // All templates shows a rating dialog on its first visit. It is dismissed so later dialog
        // checks see only newer dialogs.
        assertTrue("first visit prompts for a rating", ShadowDialog.getLatestDialog() instanceof RateDialog);
        ShadowDialog.getLatestDialog().dismiss();
        scrollToEnd(cat.frameListRecyclerView);
        assertEquals(22, cat.frameListRecyclerView.getAdapter().getItemCount());

        // Bringing position 0 into view puts the list at its top, which a pull needs before it
        // starts a refresh.
        holder(cat.frameListRecyclerView, 0);
        pull(cat.swipeToRefresh);
        // A refresh reloads page 1 only, 10 items; page 1 has now been asked for twice.
        assertTrue(AppRun.waitFor(() -> cat.frameListRecyclerView.getAdapter().getItemCount() == 10, 10000));
        assertEquals(2, requests("POST /api/video-ly/videos/0?page=1 "));

        // Offline, a pull shows the no-internet dialog and hides the grid.
        setOnline(false);
        pull(cat.swipeToRefresh);
        Dialog noInternet = shownDialog(R.id.dialog_ll);
        assertNotNull(noInternet);
        assertFalse(cat.frameListRecyclerView.isShown());
        setOnline(true);
        // Online with the server failing, the dialog's tap leads to the server-error dialog; with
        // errors off, Try again brings back the first page of 10.
        AppRun.server.serverError = true;
        noInternet.findViewById(R.id.dialog_ll).performClick();
        assertTrue(AppRun.waitFor(() -> cat.servererrorDialog.isShowing(), 10000));
        AppRun.server.serverError = false;
        cat.servererrorDialog.findViewById(R.id.tryagain).performClick();
        assertTrue(AppRun.waitFor(() -> cat.frameListRecyclerView.isShown(), 10000));
        assertEquals(10, cat.frameListRecyclerView.getAdapter().getItemCount());

        // Opening a second all-templates screen leaves the latest dialog the same one, so no new
        // rating prompt appeared.
        Dialog prompt = ShadowDialog.getLatestDialog();
        run.start(new Intent(cat, CategoryActivity.class));
        assertEquals("second visit: no prompt", prompt, ShadowDialog.getLatestDialog());
    }
}
