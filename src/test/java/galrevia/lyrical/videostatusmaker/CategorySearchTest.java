/*
 * Covers one category's grid and the search screen, both reached from the templates home. It uses
 * BrowseTest's static helpers and its prepare and reset pair, so server, connectivity and static
 * state are set up and cleared the same way. Category tests open a tile of the home's category row
 * by position, optionally making the next few API calls fail, then check paging, sorting, retries,
 * the empty case and reconnects by item counts, titles and per-page request counts. The search
 * test types in steps, checks the filtered names, then opens a result and checks the details
 * request carries its id.
 */
package galrevia.lyrical.videostatusmaker;

import static galrevia.lyrical.videostatusmaker.BrowseTest.holder;
import static galrevia.lyrical.videostatusmaker.BrowseTest.home;
import static galrevia.lyrical.videostatusmaker.BrowseTest.noCallRunning;
import static galrevia.lyrical.videostatusmaker.BrowseTest.open;
import static galrevia.lyrical.videostatusmaker.BrowseTest.requests;
import static galrevia.lyrical.videostatusmaker.BrowseTest.rows;
import static galrevia.lyrical.videostatusmaker.BrowseTest.scrollToEnd;
import static galrevia.lyrical.videostatusmaker.BrowseTest.setOnline;
import static galrevia.lyrical.videostatusmaker.BrowseTest.shownDialog;
import static galrevia.lyrical.videostatusmaker.BrowseTest.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import galrevia.lyrical.videostatusmaker.Activity.CategoryWiseActivity;
import galrevia.lyrical.videostatusmaker.Activity.MainActivity;
import galrevia.lyrical.videostatusmaker.Activity.SearchActivity;
import galrevia.lyrical.videostatusmaker.Activity.VideoPlayActivity;
import galrevia.lyrical.videostatusmaker.prem.Notification_Receive;

/** One category (J7) and search (J8), reached from the templates home; helpers in BrowseTest. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppRun.HostApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
public class CategorySearchTest {
    private final AppRun run = new AppRun();

    @Before
    public void setUp() throws Exception {
        // Each test starts from BrowseTest's setup, and its cleanup runs after, since both classes
        // share that static state.
        BrowseTest.prepare();
    }

    @After
    public void tearDown() {
        BrowseTest.reset();
    }

    @Test
    public void categoryTileOpensItsGridThatPagesAndSorts() {
        MainActivity main = home(run);
        AppRun.waitFor(() -> rows(main), 10000);
        // Tile 3 of the home's category row, ordered Birthday, Love, Festival, Trending,
        // Anniversary, is Trending, with id 4.
        CategoryWiseActivity cw = (CategoryWiseActivity) open(run, main, holder(main.recyclerView, 3).findViewById(R.id.cat_greeting_ll));
        assertEquals(4, cw.cat_id);
        // The thumbnail path ends with the category id.
        assertTrue(cw.cate_thumb.endsWith("/files/category/4.png"));
        assertEquals("Trending", cw.catTxt.getText().toString());
        assertTrue(AppRun.waitFor(() -> cw.categoryWiseVideoListAdapter != null, 10000));
        assertEquals(10, cw.recyclerView.getAdapter().getItemCount());
        // Trending has 12 templates, a page of 10 and one of 2. They are compared as sets because
        // the default order is random.
        scrollToEnd(cw.recyclerView);
        List<String> trending = Arrays.asList("Moonlight Melody", "Summer Vibes", "Dance Floor", "Rainy Day", "Neon Nights",
                "Ocean Breeze", "Starry Sky", "City Lights", "Morning Coffee", "Road Trip", "Golden Hour", "Winter Snow");
        assertEquals(new HashSet<>(trending), new HashSet<>(titles(cw.recyclerView)));
        assertEquals(12, cw.recyclerView.getAdapter().getItemCount());

        // Oldest first reloads only the first page of 10; the wait ends once City Lights leads the
        // list.
        cw.filter.performClick();
        cw.dialogView.findViewById(R.id.oldestclick).performClick();
        assertTrue(AppRun.waitFor(() -> "City Lights".equals(titles(cw.recyclerView).get(0)), 10000));
        assertEquals(Arrays.asList("City Lights", "Morning Coffee", "Road Trip", "Golden Hour", "Winter Snow",
                "Moonlight Melody", "Summer Vibes", "Dance Floor", "Rainy Day", "Neon Nights"), titles(cw.recyclerView));
        // The no-data text stays hidden while the grid has items.
        assertEquals(View.GONE, cw.textView.getVisibility());
    }

    /** Opens the category of the home's tile, the next fail API calls answering HTTP 500. */
    private CategoryWiseActivity category(int tile, int fail) {
        MainActivity main = home(run);
        AppRun.waitFor(() -> rows(main), 10000);
        // failNext is set only after the home has loaded, so the failures fall on the category
        // screen's calls.
        AppRun.server.failNext.set(fail);
        return (CategoryWiseActivity) open(run, main, holder(main.recyclerView, tile).findViewById(R.id.cat_greeting_ll));
    }

    @Test
    public void categoryLoadMoreRetryAsksForTheFailedPageAgain() {
        // No failures on open; the single failure is armed after the first page arrived, so it
        // hits page 2.
        CategoryWiseActivity cw = category(3, 0);
        assertTrue(AppRun.waitFor(() -> cw.categoryWiseVideoListAdapter != null, 10000));
        AppRun.server.failNext.set(1);
        scrollToEnd(cw.recyclerView);
        assertTrue(AppRun.waitFor(() -> shownDialog(R.id.tryagain) != null, 10000));
        shownDialog(R.id.tryagain).findViewById(R.id.tryagain).performClick();
        // Try again asks for page 2 again, giving 12 items, and page 2 appears twice in the log.
        assertTrue(AppRun.waitFor(() -> cw.recyclerView.getAdapter().getItemCount() == 12, 10000));
        assertEquals(2, requests("POST /api/video-ly/videos/4?page=2 "));
    }

    /** Try again after a failed first page asks for it again; after a second failure, closed with back, a sort still loads. */
    @Test
    public void categoryFirstPageRetryLoadsTheFirstPageAgain() {
        // Two failures: the first page fails, and so does its retry.
        CategoryWiseActivity cw = category(3, 2);
        assertTrue(AppRun.waitFor(() -> shownDialog(R.id.tryagain) != null, 10000));
        shownDialog(R.id.tryagain).findViewById(R.id.tryagain).performClick();
        // Waiting until no call is running makes sure the retried request has been answered before
        // the dialog is read.
        assertTrue(AppRun.waitFor(() -> noCallRunning() && shownDialog(R.id.tryagain) != null, 10000));
        // Page 1 asked twice: the first call and its retry.
        assertEquals(2, requests("POST /api/video-ly/videos/4?page=1 random=true"));
        shownDialog(R.id.tryagain).cancel();
        // Choosing the random sort then loads page 1 a third time and shows 10 items.
        cw.filter.performClick();
        cw.dialogView.findViewById(R.id.randomclick).performClick();
        assertTrue(AppRun.waitFor(() -> cw.categoryWiseVideoListAdapter != null && cw.recyclerView.isShown(), 10000));
        assertEquals(10, cw.recyclerView.getAdapter().getItemCount());
        assertEquals(3, requests("POST /api/video-ly/videos/4?page=1 random=true"));
    }

    @Test
    public void categoryFlingLoadsMoreReconnectShowsGridAndALeftScreenStopsListening() {
        CategoryWiseActivity cw = category(3, 0);
        assertTrue(AppRun.waitFor(() -> cw.categoryWiseVideoListAdapter != null, 10000));
        cw.recyclerView.scrollBy(0, 5000);
        // 12 items after the fling, since the category's second page holds only 2.
        assertTrue("a fling past the trigger row loads page 2", AppRun.waitFor(() -> cw.recyclerView.getAdapter().getItemCount() == 12, 10000));
        setOnline(false);
        assertFalse(cw.recyclerView.isShown());
        setOnline(true);
        assertTrue(cw.recyclerView.isShown());
        cw.recreate();
        setOnline(false);
        assertEquals(View.VISIBLE, cw.recyclerView.getVisibility());
    }

    @Test
    public void emptyCategoryShowsNoDataAndRefetchesOnReconnect() {
        MainActivity main = home(run);
        AppRun.waitFor(() -> rows(main), 10000);
        // Tile 4 is Anniversary, id 5, for which the server returns no templates.
        CategoryWiseActivity cw = (CategoryWiseActivity) open(run, main, holder(main.recyclerView, 4).findViewById(R.id.cat_greeting_ll));
        assertTrue(AppRun.waitFor(() -> cw.categoryWiseVideoListAdapter != null, 10000));
        assertEquals(0, cw.recyclerView.getAdapter().getItemCount());
        assertTrue(cw.textView.isShown());
        assertEquals("Anniversary", cw.catTxt.getText().toString());

        // Offline, the empty category shows its progress container.
        setOnline(false);
        assertTrue(cw.progressContainer.isShown());
        setOnline(true);
        // Reconnecting fetches page 1 of id 5 a second time; the wait also needs the fetch flag
        // cleared.
        assertTrue(AppRun.waitFor(() -> requests("POST /api/video-ly/videos/5?page=1 ") == 2 && !cw.isFetching, 10000));
    }

    @Test
    public void searchFiltersAllVideoTitlesAndOpensTheTappedTemplate() {
        MainActivity main = home(run);
        SearchActivity search = (SearchActivity) open(run, main, main.rl_search);
        // The first letter loads all 22 titles with one request. The next letters are asserted
        // straight away, with no wait.
        search.et_search.append("b");
        AppRun.waitFor(() -> requests("POST /api/video-ly/all-video") == 1 && search.arrayListname.size() == 22, 10000);
        search.et_search.append("I");
        // Matching ignores case: the mixed "bI" matches both Birthday titles.
        assertEquals(Arrays.asList("Birthday Balloons", "Birthday Sparkle"), search.searchAdapter.arralistname);
        // "bIrthday s" leaves only Birthday Sparkle.
        search.et_search.append("rthday s");
        assertEquals(Arrays.asList("Birthday Sparkle"), search.searchAdapter.arralistname);

        // The tapped result's id, 7, goes to Notification_Receive.video_id, and the started player
        // asks for that id's details once.
        holder(search.rv_search_templates, 0).performClick();
        Intent play = AppRun.waitForNext(search);
        assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(7, Notification_Receive.video_id);
        run.start(play);
        assertTrue(AppRun.waitFor(() -> requests("POST /api/video-ly/video-details") > 0, 10000));
        assertEquals(1, requests("POST /api/video-ly/video-details video_id=7"));
    }
}
