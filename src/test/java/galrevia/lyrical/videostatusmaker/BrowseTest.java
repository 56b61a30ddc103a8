package galrevia.lyrical.videostatusmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executor;

import app.adapter.EffectAdapter;
import app.adapter.EffectLoadingAdapter;
import app.adapter.MainVideoListAdapter;
import app.content.model.TemplateResponse.TemplatePage.TemplateEntry;
import app.ui.RateDialog;
import galrevia.lyrical.videostatusmaker.Activity.CategoryActivity;
import galrevia.lyrical.videostatusmaker.Activity.CategoryWiseActivity;
import galrevia.lyrical.videostatusmaker.Activity.MainActivity;
import galrevia.lyrical.videostatusmaker.Activity.SearchActivity;
import galrevia.lyrical.videostatusmaker.Activity.VideoPlayActivity;
import galrevia.lyrical.videostatusmaker.Activity.WhatsappSaverActivity;
import galrevia.lyrical.videostatusmaker.Insta.InstagramActivity;
import galrevia.lyrical.videostatusmaker.prem.Notification_Receive;

/** Templates home (J5), all templates (J6), one category (J7) and search (J8), on a phone-sized screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppRun.HostApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
public class BrowseTest {
    private final AppRun run = new AppRun();
    private ConnectivityManager connectivity;
    private NetworkInfo online;

    @Before
    public void setUp() throws Exception {
        AppRun.startServer();
        // On a device Retrofit hands its callbacks to the main thread; off Dalvik it would use OkHttp's threads.
        Executor main = new Handler(Looper.getMainLooper())::post;
        app.network.RetrofitClient.retrofit = app.network.RetrofitClient.getClient().newBuilder().callbackExecutor(main).build();
        app.network.RetrofitClient.retrofitfeedback = app.network.RetrofitClient.getClientfeedback().newBuilder().callbackExecutor(main).build();
        app.network2.RetrofitClient.retrofit = app.network2.RetrofitClient.Getnative().newBuilder().callbackExecutor(main).build();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(MainActivity.permissions);
        connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        online = connectivity.getActiveNetworkInfo();
    }

    @After
    public void tearDown() {
        AppRun.server.serverError = false;
        Notification_Receive.video_id = 0;
        CategoryActivity.effectScrollList.clear();
        app.network.RetrofitClient.retrofit = app.network.RetrofitClient.retrofitfeedback = null;
        app.network2.RetrofitClient.retrofit = null;
    }

    /** Launcher -> main menu -> "Lyrical Templates", as a user gets there. */
    private MainActivity home() {
        Activity menu = run.launch(AppRun.launcher(), 2);
        menu.findViewById(R.id.btn_templates).performClick();
        return (MainActivity) run.start(AppRun.waitForNext(menu));
    }

    private Activity open(Activity from, View tap) {
        tap.performClick();
        return run.start(AppRun.waitForNext(from));
    }

    private void setOnline(boolean on) {
        shadowOf(connectivity).setActiveNetworkInfo(on ? online : null);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppRun.idle();
    }

    private static List<String> titles(RecyclerView grid) {
        RecyclerView.Adapter<?> a = grid.getAdapter();
        List<TemplateEntry> list = a instanceof EffectAdapter ? ((EffectAdapter) a).effectList
                : a instanceof EffectLoadingAdapter ? ((EffectLoadingAdapter) a).effectList : ((MainVideoListAdapter) a).effectList;
        List<String> out = new ArrayList<>();
        for (TemplateEntry e : list) {
            out.add(e.getName());
        }
        return out;
    }

    private static boolean rows(MainActivity main) {
        return main.recyclerView.getAdapter() != null && main.recyclerView.getAdapter().getItemCount() > 0
                && main.recyclerViewtrending.getAdapter() != null && main.recyclerViewbirthday.getAdapter() != null;
    }

    /** Scrolls the grid down as a finger would, until the list stops growing. */
    private static void scrollToEnd(RecyclerView grid) {
        int size = -1;
        while (size != grid.getAdapter().getItemCount()) {
            size = grid.getAdapter().getItemCount();
            for (int i = 0; i < 200 && grid.canScrollVertically(1); i++) {
                grid.scrollBy(0, 40);
            }
            AppRun.waitFor(() -> false, 400);
        }
    }

    private static View holder(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static Dialog shownDialog(int viewId) {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && d.findViewById(viewId) != null ? d : null;
    }

    private static long requests(String prefix) {
        return AppRun.server.requests.stream().filter(r -> r.startsWith(prefix)).count();
    }

    @Test
    public void templatesHomeShowsServerRowsAndOpensEachScreen() {
        MainActivity main = home();
        assertTrue(AppRun.waitFor(() -> rows(main) && main.btnopenad.getDrawable() != null, 10000));

        assertEquals(Arrays.asList("Birthday", "Love", "Festival", "Trending", "Anniversary"), names(main.recyclerView));
        assertEquals(Arrays.asList("Starry Sky", "Ocean Breeze", "Neon Nights", "Rainy Day", "Dance Floor", "Summer Vibes",
                "Moonlight Melody", "Winter Snow", "Golden Hour", "Road Trip"), titles(main.recyclerViewtrending));
        assertEquals(Arrays.asList("Birthday Sparkle", "Surprise Gift", "Sweet Sixteen", "Golden Wishes", "Party Confetti",
                "Cake And Candles", "Birthday Balloons"), titles(main.recyclerViewbirthday));

        main.btnopenad.performClick();
        assertEquals("https://751.win.qureka.com/", AppRun.waitForNext(main).getDataString());
        Intent more = open(main, main.more).getIntent();
        assertEquals(4, more.getIntExtra("cat_id", 0));
        assertEquals("Trending", more.getStringExtra("cate_name"));
        assertEquals(1, open(main, main.more2).getIntent().getIntExtra("cat_id", 0));
        assertTrue(open(main, main.allcategory) instanceof CategoryActivity);
        assertTrue(open(main, main.rl_search) instanceof SearchActivity);
        main.insta.performClick();
        assertEquals(InstagramActivity.class.getName(), AppRun.waitForNext(main).getComponent().getClassName());
        main.wp.performClick();
        assertEquals(WhatsappSaverActivity.class.getName(), AppRun.waitForNext(main).getComponent().getClassName());
        main.share.performClick();
        Intent share = AppRun.waitForNext(main).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + main.getPackageName()));
        main.rate.performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof RateDialog && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void templatesHomeOfflineAsksUntilOnlineAndServerErrorOffersRetry() {
        Activity menu = run.launch(AppRun.launcher(), 2);
        setOnline(false);
        MainActivity main = (MainActivity) open(menu, menu.findViewById(R.id.btn_templates));
        Dialog noInternet = shownDialog(R.id.dialog_ll);
        assertNotNull(noInternet);
        noInternet.findViewById(R.id.dialog_ll).performClick();
        assertFalse(noInternet.isShowing());
        noInternet = shownDialog(R.id.dialog_ll);
        assertNotNull("still offline: asked again", noInternet);
        assertEquals(0, requests("POST /api/video-ly/videos/"));

        setOnline(true);
        AppRun.server.serverError = true;
        noInternet.findViewById(R.id.dialog_ll).performClick();
        AppRun.waitFor(() -> requests("POST /api/video-ly/videos/") == 2 && shownDialog(R.id.tryagain) != null, 10000);
        AppRun.waitFor(() -> false, 500);
        Dialog retry = shownDialog(R.id.tryagain);
        assertNotNull(retry);
        assertEquals(retry, main.servererrorDialog);
        assertEquals(View.VISIBLE, main.progressBar1.getVisibility());

        AppRun.server.serverError = false;
        retry.findViewById(R.id.tryagain).performClick();
        assertTrue(AppRun.waitFor(() -> rows(main) && main.progressBar1.getVisibility() == View.GONE, 10000));
        assertEquals(10, main.recyclerViewtrending.getAdapter().getItemCount());
        assertFalse(main.servererrorDialog.isShowing());
    }

    private static List<String> names(RecyclerView strip) {
        List<String> out = new ArrayList<>();
        for (app.content.model.CategoryInfo c : ((app.adapter.VideoCategoryAdapter) strip.getAdapter()).videoListModelList) {
            out.add(c.getCategory_name());
        }
        return out;
    }
}
