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
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import app.saved.status.SavedStatusFragment;
import app.saved.status.WhatsStatusFragment;
import common.utils.AppUtils;
import galrevia.lyrical.videostatusmaker.Activity.InstaStatusShowActivity;
import galrevia.lyrical.videostatusmaker.Activity.MainActivity;
import galrevia.lyrical.videostatusmaker.Activity.MainMenuActivity;
import galrevia.lyrical.videostatusmaker.Activity.StatusShowActivity;
import galrevia.lyrical.videostatusmaker.Activity.WhatsappSaverActivity;
import galrevia.lyrical.videostatusmaker.Insta.InstaCreationActivity;
import org.apache.commons.io.FileUtils;

/** J17 WhatsApp status saver, J18 status viewer, J21 downloaded media, on files put where the app reads them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppRun.HostApplication.class)
public class StatusSaverTest {

    private final AppRun run = new AppRun();
    private File statuses;
    private File saved;
    private File insta;

    @Before
    public void setUp() throws Exception {
        AppRun.startServer();
        // AppUtils fixed its folders when first loaded; the device's storage is that same place in every test.
        File storage = new File(AppUtils.APP_FOLDER).getParentFile();
        FileUtils.deleteDirectory(storage);
        storage.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        java.lang.reflect.Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
        statuses = new File(storage, "WhatsApp/Media/.Statuses");
        saved = new File(AppUtils.saveFolderPath);
        insta = new File(AppUtils.folderPath);
    }

    @After
    public void tearDown() {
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
        File a = file(statuses, "0a1b2c3d4e5f60718293a4b5.jpg", 0);
        File b = file(statuses, "1a1b2c3d4e5f60718293a4b5.mp4", 0);
        WhatsappSaverActivity saver = openSaver();
        WhatsStatusFragment tab = (WhatsStatusFragment) saver.getSupportFragmentManager().getFragments().get(0);
        assertEquals(Arrays.asList(a.getPath(), b.getPath()), tab.statusModelArrayList);
        assertEquals(2, tab.rv_fileList.getAdapter().getItemCount());

        File c = file(statuses, "2a1b2c3d4e5f60718293a4b5.png", 0);
        pullToRefresh(tab.swiperefresh);
        assertEquals(3, tab.rv_fileList.getAdapter().getItemCount());

        longPress(tab.rv_fileList, 0);
        act(tab.context_menu, R.id.selectall);
        assertEquals(3, tab.multiselectlist.size());
        act(tab.context_menu, R.id.share);
        Intent share = chosen(saver);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        List<Uri> uris = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(3, uris.size());
        assertEquals(saver.getPackageName() + ".Provider", uris.get(0).getAuthority());
        assertNull(WhatsStatusFragment.mActionMode);

        longPress(tab.rv_fileList, 1);
        act(tab.context_menu, R.id.download);
        assertEquals("saved status", ShadowToast.getTextOfLatestToast());
        assertTrue(FileUtils.contentEquals(b, new File(saved, b.getName())));
        assertEquals(Arrays.asList(new File(saved, b.getName()).getPath()), tab.downloadedlist);
        // The saved one opens marked saved.
        StatusShowActivity show = (StatusShowActivity) openItem(saver, tab.rv_fileList, 1);
        assertEquals(View.VISIBLE, show.downloaded.getVisibility());
        assertEquals(View.GONE, show.download.getVisibility());
    }

    @Test
    public void savedTabSharesSelectAllAndDeletes() throws Exception {
        File x = file(saved, "0a1b2c3d4e5f60718293a4b5.jpg", 0);
        File y = file(saved, "1a1b2c3d4e5f60718293a4b5.mp4", 0);
        WhatsappSaverActivity saver = openSaver();
        saver.viewPager.setCurrentItem(1, false);
        AppRun.idle();
        SavedStatusFragment tab = (SavedStatusFragment) saver.getSupportFragmentManager().getFragments().get(1);
        assertEquals(Arrays.asList(x.getPath(), y.getPath()), tab.statusModelArrayList);

        longPress(tab.rv_fileList, 0);
        act(tab.context_menu, R.id.selectall);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        act(tab.context_menu, R.id.share);
        List<Uri> uris = chosen(saver).getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, uris.size());

        longPress(tab.rv_fileList, 0);
        act(tab.context_menu, R.id.action_delete);
        assertFalse(x.exists());
        assertEquals(Arrays.asList(y.getPath()), tab.statusModelArrayList);
    }

    // ---- J18 ----

    @Test
    public void statusViewerPlaysVideoSavesAndShares() throws Exception {
        File v = file(statuses, "1a1b2c3d4e5f60718293a4b5.mp4", 0);
        installWhatsApp();
        WhatsappSaverActivity saver = openSaver();
        WhatsStatusFragment tab = (WhatsStatusFragment) saver.getSupportFragmentManager().getFragments().get(0);
        StatusShowActivity show = (StatusShowActivity) openItem(saver, tab.rv_fileList, 0);
        assertTrue(AppRun.waitFor(() -> show.isVideoStarted, 5000));
        assertEquals(View.VISIBLE, show.playerView.getVisibility());
        assertEquals(View.GONE, show.image.getVisibility());
        assertTrue(StatusShowActivity.simpleExoPlayer.getPlayWhenReady());
        assertEquals(2, repeatMode(StatusShowActivity.simpleExoPlayer)); // loops

        show.download.performClick();
        assertTrue(FileUtils.contentEquals(v, new File(saved, v.getName())));
        assertEquals(View.VISIBLE, show.downloaded.getVisibility());

        show.share.performClick();
        Intent share = chosen(show);
        assertEquals("video/*", share.getType());
        assertEquals(provided(v), share.getParcelableExtra(Intent.EXTRA_STREAM));
        show.wpshare.performClick();
        Intent wp = chosen(show);
        assertEquals("com.whatsapp", wp.getPackage());
        assertEquals(provided(v), wp.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void savedImageShowsSharesToWhatsAppAndDeletes() throws Exception {
        File x = file(saved, "0a1b2c3d4e5f60718293a4b5.jpg", 0);
        WhatsappSaverActivity saver = openSaver();
        saver.viewPager.setCurrentItem(1, false);
        AppRun.idle();
        SavedStatusFragment tab = (SavedStatusFragment) saver.getSupportFragmentManager().getFragments().get(1);
        StatusShowActivity show = (StatusShowActivity) openItem(saver, tab.rv_fileList, 0);
        assertEquals(View.VISIBLE, show.image.getVisibility());
        assertTrue(AppRun.waitFor(() -> show.image.getDrawable() != null, 5000));
        assertEquals(View.VISIBLE, show.delete.getVisibility());
        assertEquals(View.GONE, show.download.getVisibility());

        show.wpshare.performClick();
        Intent wp = next(show);
        assertEquals("com.whatsapp", wp.getPackage());
        assertEquals(provided(x), wp.getParcelableExtra(Intent.EXTRA_STREAM));

        show.delete.performClick();
        assertFalse(x.exists());
        assertTrue(show.isFinishing());
    }

    // ---- J21 ----

    @Test
    public void downloadedMediaNewestFirstPlaysSharesDeletes() throws Exception {
        File old = file(insta, "post_1.jpg", 60);
        File recent = file(insta, "post_2.mp4", 1);
        Activity menu = run.launch(AppRun.launcher(), 2);
        menu.findViewById(R.id.btn_insta).performClick();
        Activity instagram = run.start(AppRun.waitForNext(menu));
        instagram.findViewById(R.id.creation_btn).performClick();
        InstaCreationActivity list = (InstaCreationActivity) run.start(AppRun.waitForNext(instagram));
        assertEquals(Arrays.asList(recent.getPath(), old.getPath()), list.statusModelArrayList);

        InstaStatusShowActivity show = (InstaStatusShowActivity) openItem(list, list.rv_fileList, 0);
        assertTrue(AppRun.waitFor(() -> show.isVideoStarted, 5000));
        assertEquals(View.VISIBLE, show.playerView.getVisibility());
        show.share.performClick();
        assertEquals(provided(recent), chosen(show).getParcelableExtra(Intent.EXTRA_STREAM));
        show.delete.performClick();
        assertFalse(recent.exists());
        assertTrue(show.isFinishing());

        list.onResume();
        assertEquals(Arrays.asList(old.getPath()), list.statusModelArrayList);
    }

    // ---- rules ----

    @Test
    public void multiSelectTogglesAndEndsWithTheMode() throws Exception {
        file(statuses, "0a1b2c3d4e5f60718293a4b5.jpg", 0);
        file(statuses, "1a1b2c3d4e5f60718293a4b5.jpg", 0);
        WhatsappSaverActivity saver = openSaver();
        WhatsStatusFragment tab = (WhatsStatusFragment) saver.getSupportFragmentManager().getFragments().get(0);
        tap(tab.rv_fileList, 0);
        assertNull(tab.multiselectlist);

        longPress(tab.rv_fileList, 0);
        tap(tab.rv_fileList, 1);
        assertEquals("2", WhatsStatusFragment.mActionMode.getTitle().toString());
        tap(tab.rv_fileList, 0);
        assertEquals("1", WhatsStatusFragment.mActionMode.getTitle().toString());
        assertEquals(Arrays.asList(tab.statusModelArrayList.get(1)), tab.multiselectlist);
        act(tab.context_menu, R.id.selectall);
        assertEquals(tab.statusModelArrayList, tab.multiselectlist);
        act(tab.context_menu, R.id.selectall);
        assertEquals(0, tab.multiselectlist.size());

        saver.viewPager.setCurrentItem(1, false);
        AppRun.idle();
        assertNull(WhatsStatusFragment.mActionMode);
        assertFalse(tab.isMultiSelect);
    }

    @Test
    public void emptyFoldersShowTheEmptyView() throws Exception {
        WhatsappSaverActivity saver = openSaver();
        WhatsStatusFragment status = (WhatsStatusFragment) saver.getSupportFragmentManager().getFragments().get(0);
        SavedStatusFragment savedTab = (SavedStatusFragment) saver.getSupportFragmentManager().getFragments().get(1);
        assertEquals(View.VISIBLE, status.nodata.getVisibility());
        assertEquals(View.VISIBLE, savedTab.nodata.getVisibility());
        assertEquals(0, savedTab.rv_fileList.getAdapter().getItemCount());
    }

    @Test
    public void mainScreenButtonsOpenSaverAndInstagramOnceStorageIsGranted() throws Exception {
        Activity menu = run.launch(AppRun.launcher(), 2);
        menu.findViewById(R.id.btn_templates).performClick();
        MainActivity main = (MainActivity) run.start(AppRun.waitForNext(menu));
        main.findViewById(R.id.wp).performClick();
        assertEquals(110, shadowOf(main).getLastRequestedPermission().requestCode);
        assertNull(next(main));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(MainActivity.permissions);
        main.onRequestPermissionsResult(110, MainActivity.permissions, new int[]{0, 0});
        assertEquals(WhatsappSaverActivity.class.getName(), next(main).getComponent().getClassName());
        main.findViewById(R.id.insta).performClick();
        assertEquals("galrevia.lyrical.videostatusmaker.Insta.InstagramActivity",
                next(main).getComponent().getClassName());
    }

    // ---- helpers ----

    private WhatsappSaverActivity openSaver() {
        Activity menu = run.launch(AppRun.launcher(), 2);
        menu.findViewById(R.id.btn_whatsapp).performClick();
        return (WhatsappSaverActivity) run.start(AppRun.waitForNext(menu));
    }

    private Activity openItem(Activity from, RecyclerView rv, int position) {
        item(rv, position).performClick();
        return run.start(AppRun.waitForNext(from));
    }

    /** A file of the given age in minutes; images are real PNGs. */
    private static File file(File dir, String name, int ageMinutes) throws Exception {
        dir.mkdirs();
        File f = new File(dir, name);
        if (name.endsWith(".mp4")) {
            Files.write(f.toPath(), ("video " + name).getBytes());
        } else {
            ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", f);
        }
        f.setLastModified(System.currentTimeMillis() - ageMinutes * 60000L);
        return f;
    }

    private static Uri provided(File f) {
        return FileProvider.getUriForFile(RuntimeEnvironment.getApplication(), "galrevia.lyrical.videostatusmaker.Provider", f);
    }

    /** The next intent the app started, past the storage permission requests. */
    private static Intent next(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        while (next != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction())) {
            next = shadowOf(activity).getNextStartedActivity();
        }
        return next;
    }

    /** The intent a chooser the activity started offers. */
    private static Intent chosen(Activity activity) {
        Intent chooser = next(activity);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /** An action-mode item tapped, on the bar or in its overflow. */
    private static void act(android.view.Menu menu, int id) {
        menu.performIdentifierAction(id, 0);
        AppRun.idle();
    }

    private static void installWhatsApp() {
        android.content.ComponentName main = new android.content.ComponentName("com.whatsapp", "com.whatsapp.Main");
        org.robolectric.shadows.ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.addActivityIfNotPresent(main);
        android.content.IntentFilter launcher = new android.content.IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, launcher);
    }

    private static int repeatMode(Object player) throws Exception {
        java.lang.reflect.Field f = player.getClass().getDeclaredField("repeatMode");
        f.setAccessible(true);
        return f.getInt(player);
    }

    private static void touch(View v, int action, float x, float y, long down) {
        v.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    /** The item's view once the grid has laid it out. */
    private static View item(RecyclerView rv, int position) {
        while (rv.findViewHolderForAdapterPosition(position) == null) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A finger held on the item for holdMs; if the grid moves under it as it lands, it lifts and aims again. */
    private static void press(RecyclerView rv, int position, long holdMs) {
        while (true) {
            View child = item(rv, position);
            float x = child.getLeft() + child.getWidth() / 2f, y = child.getTop() + child.getHeight() / 2f;
            long down = SystemClock.uptimeMillis();
            touch(rv, MotionEvent.ACTION_DOWN, x, y, down);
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
        press(rv, position, 1000);
    }

    private static void tap(RecyclerView rv, int position) {
        press(rv, position, 50);
    }

    private static void pullToRefresh(View layout) throws Exception {
        float x = layout.getWidth() / 2f;
        long down = SystemClock.uptimeMillis();
        touch(layout, MotionEvent.ACTION_DOWN, x, 10, down);
        for (int y = 30; y <= 1000; y += 40) {
            touch(layout, MotionEvent.ACTION_MOVE, x, y, down);
        }
        touch(layout, MotionEvent.ACTION_UP, x, 1000, down);
        AppRun.idle();
        assertTrue(((SwipeRefreshLayout) layout).isRefreshing());
        // The spinner reaches its place at the end of its view animation, which runs only where frames are drawn.
        View spinner = null;
        for (int i = 0; i < ((SwipeRefreshLayout) layout).getChildCount(); i++) {
            if (!(((SwipeRefreshLayout) layout).getChildAt(i) instanceof RecyclerView)) {
                spinner = ((SwipeRefreshLayout) layout).getChildAt(i);
            }
        }
        java.lang.reflect.Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        end.invoke(spinner);
    }
}
