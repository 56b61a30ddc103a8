/*
 * Tests WhatsappSaverActivity's two tabs, WhatsStatusFragment for statuses found on the device and
 * SavedStatusFragment for copies the app has saved, plus the MainActivity buttons that lead there,
 * all working on real files written to disk. prepareStorage wipes the storage root derived from
 * AppUtils.APP_FOLDER, points the emulated external storage at it and clears FileProvider's cached
 * roots; the file helper then writes the statuses before a screen opens. The gesture helpers send
 * real MotionEvents to the grids and advance the main looper by hand, so long press, tap and
 * pull-to-refresh go through the views' own touch handling. The static folders, prepareStorage,
 * resetStatics and helpers are also imported by StatusViewerTest.
 */
package galrevia.lyrical.videostatusmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import app.saved.status.SavedStatusFragment;
import app.saved.status.WhatsStatusFragment;
import common.utils.AppUtils;
import galrevia.lyrical.videostatusmaker.Activity.InstaStatusShowActivity;
import galrevia.lyrical.videostatusmaker.Activity.MainActivity;
import galrevia.lyrical.videostatusmaker.Activity.MainMenuActivity;
import galrevia.lyrical.videostatusmaker.Activity.StatusShowActivity;
import galrevia.lyrical.videostatusmaker.Activity.WhatsappSaverActivity;
import org.apache.commons.io.FileUtils;

/**
 * J17 WhatsApp status saver on files put where the app reads them (WhatsApp's .Statuses folder, the saved folder),
 * and the rules it rests on. Its storage set-up and helpers serve StatusViewerTest too.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppRun.HostApplication.class)
public class StatusSaverTest {

    /**
     * The three folders are static so StatusViewerTest can import them; prepareStorage assigns
     * them again each time it runs.
     */
    static File statuses;
    static File saved;
    static File insta;
    /**
     * A fresh AppRun per test, used for every launch and start in that test.
     */
    private final AppRun run = new AppRun();

    @Before
    public void setUp() throws Exception {
        prepareStorage();
    }

    @After
    public void tearDown() {
        resetStatics();
    }

    /**
     * Must run before anything opens: the server is started, then the folders are emptied and
     * reassigned.
     */
    static void prepareStorage() throws Exception {
        AppRun.startServer();
        // AppUtils fixed its folders when first loaded; the device's storage is that same place in every test.
        File storage = new File(AppUtils.APP_FOLDER).getParentFile();
        // Deleting and recreating the root gives every test empty status, saved and download
        // folders.
        FileUtils.deleteDirectory(storage);
        storage.mkdirs();
        // Pointing external storage at the same directory keeps the platform's storage lookups and
        // AppUtils' fixed paths on one tree.
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        // FileProvider keeps its roots across tests.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // The status folder that the status tab is expected to list, under the same storage root.
        statuses = new File(storage, "WhatsApp/Media/.Statuses");
        saved = new File(AppUtils.saveFolderPath);
        insta = new File(AppUtils.folderPath);
    }

    /**
     * These statics outlive the activities that set them; a leftover action mode or player would
     * change what the next test sees.
     */
    static void resetStatics() {
        WhatsStatusFragment.mActionMode = null;
        SavedStatusFragment.mActionMode = null;
        WhatsappSaverActivity.hide = false;
        StatusShowActivity.simpleExoPlayer = null;
        InstaStatusShowActivity.simpleExoPlayer = null;
        MainMenuActivity.adsList.clear();
    }

    // ---- J17 ----

    @Test
    public void statusTabListsRefreshesSharesAndSavesSelection() throws Exception {
        // Both files have age 0; the expected list order is a then b.
        File a = file(statuses, "0a1b2c3d4e5f60718293a4b5.jpg", 0);
        File b = file(statuses, "1a1b2c3d4e5f60718293a4b5.mp4", 0);
        WhatsappSaverActivity saver = openSaver(run);
        WhatsStatusFragment tab = (WhatsStatusFragment) saver.getSupportFragmentManager().getFragments().get(0);
        assertEquals(Arrays.asList(a.getPath(), b.getPath()), tab.statusModelArrayList);
        assertEquals(2, tab.rv_fileList.getAdapter().getItemCount());

        // Written after the tab has loaded, so it appears only once the pull-to-refresh reloads
        // the folder, taking the count from 2 to 3.
        File c = file(statuses, "2a1b2c3d4e5f60718293a4b5.png", 0);
        pullToRefresh(tab.swiperefresh);
        assertEquals(3, tab.rv_fileList.getAdapter().getItemCount());

        // The long press starts multi-select on item 0, and selectall then takes all three files.
        longPress(tab.rv_fileList, 0);
        act(tab.context_menu, R.id.selectall);
        assertEquals(3, tab.multiselectlist.size());
        act(tab.context_menu, R.id.share);
        Intent share = chosen(saver);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        List<Uri> uris = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(3, uris.size());
        assertEquals(saver.getPackageName() + ".Provider", uris.get(0).getAuthority());
        // Sharing ends the action mode, which clears the static reference.
        assertNull(WhatsStatusFragment.mActionMode);

        // Because the mode has ended, this long press starts a new selection holding only item 1,
        // the .mp4 file.
        longPress(tab.rv_fileList, 1);
        act(tab.context_menu, R.id.download);
        assertEquals("saved status", ShadowToast.getTextOfLatestToast());
        assertTrue(FileUtils.contentEquals(b, new File(saved, b.getName())));
        // downloadedlist holds the path of the copy in the saved folder, not the path of the
        // status itself.
        assertEquals(Arrays.asList(new File(saved, b.getName()).getPath()), tab.downloadedlist);
        // The saved one opens marked saved.
        StatusShowActivity show = (StatusShowActivity) openItem(run, saver, tab.rv_fileList, 1);
        assertEquals(View.VISIBLE, show.downloaded.getVisibility());
        assertEquals(View.GONE, show.download.getVisibility());
    }

    @Test
    public void savedTabSharesSelectAllAndDeletes() throws Exception {
        File x = file(saved, "0a1b2c3d4e5f60718293a4b5.jpg", 0);
        File y = file(saved, "1a1b2c3d4e5f60718293a4b5.mp4", 0);
        WhatsappSaverActivity saver = openSaver(run);
        // Jumps to the saved tab without animation; idling lets the page attach before the
        // fragment at index 1 is read.
        saver.viewPager.setCurrentItem(1, false);
        AppRun.idle();
        SavedStatusFragment tab = (SavedStatusFragment) saver.getSupportFragmentManager().getFragments().get(1);
        assertEquals(Arrays.asList(x.getPath(), y.getPath()), tab.statusModelArrayList);

        longPress(tab.rv_fileList, 0);
        act(tab.context_menu, R.id.selectall);
        act(tab.context_menu, R.id.share);
        List<Uri> uris = chosen(saver).getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, uris.size());

        // Sharing ended the previous mode, so this selection holds only x; the delete removes both
        // the file and its list entry.
        longPress(tab.rv_fileList, 0);
        act(tab.context_menu, R.id.action_delete);
        assertFalse(x.exists());
        assertEquals(Arrays.asList(y.getPath()), tab.statusModelArrayList);
    }

    /** A full grid on a phone-sized screen: the long press that starts multi-select keeps its tiles shown. */
    @Test
    @Config(qualifiers = "w360dp-h760dp")
    public void longPressKeepsAFullGridShown() throws Exception {
        // Twelve images, named from "10a1b..." to "21a1b...", all with age 0.
        for (int i = 10; i < 22; i++) {
            file(statuses, i + "a1b2c3d4e5f60718293a4b5.jpg", 0);
        }
        WhatsStatusFragment tab = (WhatsStatusFragment) openSaver(run).getSupportFragmentManager().getFragments().get(0);
        // Waits until position 0 is laid out, so the child count is read from a drawn grid.
        item(tab.rv_fileList, 0);
        assertEquals(8, tab.rv_fileList.getChildCount());
        longPress(tab.rv_fileList, 0);
        // The long press must not change the number of tiles laid out: the count is 8 before and
        // after.
        assertEquals(8, tab.rv_fileList.getChildCount());
    }

    @Test
    public void savedTabDropsTheEmptyViewOnceStatusesAreSaved() throws Exception {
        file(statuses, "0a1b2c3d4e5f60718293a4b5.jpg", 0);
        file(statuses, "1a1b2c3d4e5f60718293a4b5.mp4", 0);
        WhatsappSaverActivity saver = openSaver(run);
        WhatsStatusFragment tab = (WhatsStatusFragment) saver.getSupportFragmentManager().getFragments().get(0);
        SavedStatusFragment savedTab = (SavedStatusFragment) saver.getSupportFragmentManager().getFragments().get(1);
        // Before anything is saved, the saved tab shows its empty view.
        assertEquals(View.VISIBLE, savedTab.nodata.getVisibility());
        longPress(tab.rv_fileList, 0);
        act(tab.context_menu, R.id.selectall);
        act(tab.context_menu, R.id.download);
        // Moving to the saved tab makes it show the two copies just downloaded and hide the empty
        // view.
        saver.viewPager.setCurrentItem(1, false);
        AppRun.idle();
        assertEquals(2, savedTab.statusModelArrayList.size());
        assertEquals(View.GONE, savedTab.nodata.getVisibility());
    }

    // ---- rules ----

    @Test
    public void multiSelectTogglesAndEndsWithTheMode() throws Exception {
        file(statuses, "0a1b2c3d4e5f60718293a4b5.jpg", 0);
        file(statuses, "1a1b2c3d4e5f60718293a4b5.jpg", 0);
        WhatsappSaverActivity saver = openSaver(run);
        WhatsStatusFragment tab = (WhatsStatusFragment) saver.getSupportFragmentManager().getFragments().get(0);
        // A tap outside multi-select creates no selection list.
        tap(tab.rv_fileList, 0);
        assertNull(tab.multiselectlist);

        longPress(tab.rv_fileList, 0);
        tap(tab.rv_fileList, 1);
        // The mode title is the number selected: after a long press on 0 and a tap on 1 it reads
        // "2"; tapping 0 again deselects it, leaving "1" with only item 1 selected.
        assertEquals("2", WhatsStatusFragment.mActionMode.getTitle().toString());
        tap(tab.rv_fileList, 0);
        assertEquals("1", WhatsStatusFragment.mActionMode.getTitle().toString());
        assertEquals(Arrays.asList(tab.statusModelArrayList.get(1)), tab.multiselectlist);
        // selectall toggles: with part of the list selected it selects everything, and pressed
        // again with everything selected it empties the selection.
        act(tab.context_menu, R.id.selectall);
        assertEquals(tab.statusModelArrayList, tab.multiselectlist);
        act(tab.context_menu, R.id.selectall);
        assertEquals(0, tab.multiselectlist.size());

        // Paging away from the status tab ends its action mode and leaves multi-select off.
        saver.viewPager.setCurrentItem(1, false);
        AppRun.idle();
        assertNull(WhatsStatusFragment.mActionMode);
        assertFalse(tab.isMultiSelect);
    }

    @Test
    public void emptyFoldersShowTheEmptyView() throws Exception {
        // No files are written, so both tabs open on empty folders.
        WhatsappSaverActivity saver = openSaver(run);
        WhatsStatusFragment status = (WhatsStatusFragment) saver.getSupportFragmentManager().getFragments().get(0);
        SavedStatusFragment savedTab = (SavedStatusFragment) saver.getSupportFragmentManager().getFragments().get(1);
        assertEquals(View.VISIBLE, status.nodata.getVisibility());
        assertEquals(View.VISIBLE, savedTab.nodata.getVisibility());
        assertEquals(0, savedTab.rv_fileList.getAdapter().getItemCount());
    }

    @Test
    public void mainScreenButtonsOpenSaverAndInstagramOnceStorageIsGranted() throws Exception {
        // The menu's templates button leads to MainActivity, where the wp button is checked.
        Activity menu = run.launch(AppRun.launcher(), 2);
        menu.findViewById(R.id.btn_templates).performClick();
        MainActivity main = (MainActivity) run.start(AppRun.waitForNext(menu));
        main.findViewById(R.id.wp).performClick();
        // The wp click asks for the storage permissions with request code 110, and next() shows
        // that nothing else was started yet.
        assertEquals(110, shadowOf(main).getLastRequestedPermission().requestCode);
        assertNull(next(main));
        // The permissions are granted in the shadow and the result callback is then driven by
        // hand; 0 is PackageManager.PERMISSION_GRANTED for both entries.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(MainActivity.permissions);
        main.onRequestPermissionsResult(110, MainActivity.permissions, new int[]{0, 0});
        assertEquals(WhatsappSaverActivity.class.getName(), next(main).getComponent().getClassName());
        main.findViewById(R.id.insta).performClick();
        // The Instagram screen is compared by its fully qualified class name, since this file does
        // not import that class.
        assertEquals("galrevia.lyrical.videostatusmaker.Insta.InstagramActivity",
                next(main).getComponent().getClassName());
    }

    // ---- helpers ----

    static WhatsappSaverActivity openSaver(AppRun run) {
        // Opens the saver the way a user does: the menu's btn_whatsapp click, then the activity
        // that click asked for is started.
        Activity menu = run.launch(AppRun.launcher(), 2);
        menu.findViewById(R.id.btn_whatsapp).performClick();
        return (WhatsappSaverActivity) run.start(AppRun.waitForNext(menu));
    }

    static Activity openItem(AppRun run, Activity from, RecyclerView rv, int position) {
        // Clicks the laid-out tile at the given position and starts whatever screen the click
        // requested from the given activity.
        item(rv, position).performClick();
        return run.start(AppRun.waitForNext(from));
    }

    /** A file of the given age in minutes; images are real PNGs. */
    static File file(File dir, String name, int ageMinutes) throws Exception {
        // Creating the folder here lets a test write the first file into a folder that does not
        // yet exist.
        dir.mkdirs();
        File f = new File(dir, name);
        // .mp4 files hold only a line of text; every other name, .jpg included, gets a real 8x8
        // PNG.
        if (name.endsWith(".mp4")) {
            Files.write(f.toPath(), ("video " + name).getBytes());
        } else {
            ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", f);
        }
        // Age is taken back from now in milliseconds; the long literal keeps the product from
        // overflowing an int, so 60 minutes gives 3,600,000 ms.
        f.setLastModified(System.currentTimeMillis() - ageMinutes * 60000L);
        return f;
    }

    static Uri provided(File f) {
        // Builds the content URI under the app's provider authority, for comparison with the
        // streams the app puts in its share intents.
        return FileProvider.getUriForFile(RuntimeEnvironment.getApplication(), "galrevia.lyrical.videostatusmaker.Provider", f);
    }

    /** The next intent the app started, past the storage permission requests. */
    static Intent next(Activity activity) {
        // Permission requests show up as started activities with this action, so they are skipped
        // until another intent or null comes up.
        Intent next = shadowOf(activity).getNextStartedActivity();
        while (next != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction())) {
            next = shadowOf(activity).getNextStartedActivity();
        }
        return next;
    }

    /** The intent a chooser the activity started offers. */
    static Intent chosen(Activity activity) {
        // Checks that the started intent is a chooser, then returns the intent it wraps.
        Intent chooser = next(activity);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /** An action-mode item tapped, on the bar or in its overflow. */
    private static void act(Menu menu, int id) {
        // Triggers the menu item's handler directly, then idles so anything the handler posted
        // runs before the test checks the result.
        menu.performIdentifierAction(id, 0);
        AppRun.idle();
    }

    private static void touch(View v, int action, float x, float y, long down) {
        // Each event of a gesture shares the same down time, with the current uptime as its event
        // time and no meta state.
        v.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    /** The item's view once the grid has laid it out. */
    static View item(RecyclerView rv, int position) {
        // Idles the main looper in 20 ms steps until the holder for that position exists; this
        // loops with no limit if the position is never laid out.
        while (rv.findViewHolderForAdapterPosition(position) == null) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A finger held on the item for holdMs; if the grid moves under it as it lands, it lifts and aims again. */
    private static void press(RecyclerView rv, int position, long holdMs) {
        while (true) {
            View child = item(rv, position);
            // getLeft and getTop are relative to the RecyclerView, so this is the tile's centre in
            // the coordinates the grid's touch events use.
            float x = child.getLeft() + child.getWidth() / 2f, y = child.getTop() + child.getHeight() / 2f;
            long down = SystemClock.uptimeMillis();
            touch(rv, MotionEvent.ACTION_DOWN, x, y, down);
            // After 20 ms the view under the finger is compared with the tile now at that
            // position; if a relayout moved the grid, the press is cancelled and aimed again.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (rv.findChildViewUnder(x, y) == item(rv, position)) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(holdMs));
                touch(rv, MotionEvent.ACTION_UP, x, y, down);
                AppRun.idle();
                return;
            }
            touch(rv, MotionEvent.ACTION_CANCEL, x, y, down);
        }
    }

    private static void longPress(RecyclerView rv, int position) {
        // Held for 1000 ms, longer than the platform's long-press timeout, so the grid treats it
        // as a long press.
        press(rv, position, 1000);
    }

    private static void tap(RecyclerView rv, int position) {
        // Released after 50 ms, well below the long-press timeout, so it registers as a click.
        press(rv, position, 50);
    }

    /**
     * Drags from y=10 down to y=1000: moves at 30, 70 and so on up to 990, 25 in all, then the
     * finger lifts at 1000.
     */
    private static void pullToRefresh(SwipeRefreshLayout layout) throws Exception {
        float x = layout.getWidth() / 2f;
        long down = SystemClock.uptimeMillis();
        touch(layout, MotionEvent.ACTION_DOWN, x, 10, down);
        for (int y = 30; y <= 1000; y += 40) {
            touch(layout, MotionEvent.ACTION_MOVE, x, y, down);
        }
        touch(layout, MotionEvent.ACTION_UP, x, 1000, down);
        AppRun.idle();
        assertTrue(layout.isRefreshing());
        // The spinner reaches its place at the end of its view animation, which runs only where frames are drawn.
        Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        // Each child that is not the list gets its end call; SwipeRefreshLayout's circle view
        // passes this end on to the layout's listener, which then reports the refresh so the list
        // is reloaded.
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (!(layout.getChildAt(i) instanceof RecyclerView)) {
                end.invoke(layout.getChildAt(i));
            }
        }
    }
}
