/*
 * Tests StatusShowActivity opened from either tab of the saver, and InstaCreationActivity with
 * InstaStatusShowActivity opened from the Instagram screen, on real files. Storage setup, reset
 * and helpers come from StatusSaverTest: files are written before any screen opens, items are
 * opened with openItem, and results are checked on disk, on view visibility and on the intents the
 * shadows record. The players the screens keep in static fields are checked through their
 * repeatMode and released fields, read by reflection.
 */
package galrevia.lyrical.videostatusmaker;

import static galrevia.lyrical.videostatusmaker.StatusSaverTest.chosen;
import static galrevia.lyrical.videostatusmaker.StatusSaverTest.file;
import static galrevia.lyrical.videostatusmaker.StatusSaverTest.insta;
import static galrevia.lyrical.videostatusmaker.StatusSaverTest.next;
import static galrevia.lyrical.videostatusmaker.StatusSaverTest.openItem;
import static galrevia.lyrical.videostatusmaker.StatusSaverTest.openSaver;
import static galrevia.lyrical.videostatusmaker.StatusSaverTest.provided;
import static galrevia.lyrical.videostatusmaker.StatusSaverTest.saved;
import static galrevia.lyrical.videostatusmaker.StatusSaverTest.statuses;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import androidx.test.platform.app.InstrumentationRegistry;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;

import app.saved.status.SavedStatusFragment;
import app.saved.status.WhatsStatusFragment;
import galrevia.lyrical.videostatusmaker.Activity.InstaStatusShowActivity;
import galrevia.lyrical.videostatusmaker.Activity.StatusShowActivity;
import galrevia.lyrical.videostatusmaker.Activity.WhatsappSaverActivity;
import galrevia.lyrical.videostatusmaker.Insta.InstaCreationActivity;

/** J18 status viewer (from the saver's tabs) and J21 downloaded media (from the Instagram screen). */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppRun.HostApplication.class)
public class StatusViewerTest {

    private final AppRun run = new AppRun();

    @Before
    public void setUp() throws Exception {
        StatusSaverTest.prepareStorage();
    }

    @After
    public void tearDown() {
        StatusSaverTest.resetStatics();
    }

    @Test
    public void statusViewerPlaysVideoSavesAndShares() throws Exception {
        // The only file in the status folder, so it sits at position 0 of the status tab.
        File v = file(statuses, "1a1b2c3d4e5f60718293a4b5.mp4", 0);
        // Registered before the saver opens, so the package already exists when the viewer builds
        // its share to it.
        installWhatsApp();
        WhatsappSaverActivity saver = openSaver(run);
        WhatsStatusFragment tab = (WhatsStatusFragment) saver.getSupportFragmentManager().getFragments().get(0);
        StatusShowActivity show = (StatusShowActivity) openItem(run, saver, tab.rv_fileList, 0);
        // Playback starts without blocking, so the test waits for the flag; the image view stays
        // hidden for a video.
        assertTrue(AppRun.waitFor(() -> show.isVideoStarted, 5000));
        assertEquals(View.VISIBLE, show.playerView.getVisibility());
        assertEquals(View.GONE, show.image.getVisibility());
        assertEquals(View.GONE, show.downloaded.getVisibility()); // not saved yet
        assertTrue(StatusShowActivity.simpleExoPlayer.getPlayWhenReady());
        assertEquals(2, repeatMode(StatusShowActivity.simpleExoPlayer)); // loops

        // The download copies the file byte for byte into the saved folder and switches on the
        // saved marker.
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
        // Already in the saved folder, so the viewer shows delete and hides download.
        File x = file(saved, "0a1b2c3d4e5f60718293a4b5.jpg", 0);
        WhatsappSaverActivity saver = openSaver(run);
        saver.viewPager.setCurrentItem(1, false);
        AppRun.idle();
        SavedStatusFragment tab = (SavedStatusFragment) saver.getSupportFragmentManager().getFragments().get(1);
        StatusShowActivity show = (StatusShowActivity) openItem(run, saver, tab.rv_fileList, 0);
        assertEquals(View.VISIBLE, show.image.getVisibility());
        // The image is loaded without blocking, so the test waits for the drawable.
        assertTrue(AppRun.waitFor(() -> show.image.getDrawable() != null, 5000));
        assertEquals(View.VISIBLE, show.delete.getVisibility());
        assertEquals(View.GONE, show.download.getVisibility());

        // For this item the targeted share is started directly, so next() is used here instead of
        // chosen().
        show.wpshare.performClick();
        Intent wp = next(show);
        assertEquals("com.whatsapp", wp.getPackage());
        assertEquals(provided(x), wp.getParcelableExtra(Intent.EXTRA_STREAM));

        // The delete removes the file and closes the viewer.
        show.delete.performClick();
        assertFalse(x.exists());
        assertTrue(show.isFinishing());
    }

    @Test
    public void downloadedMediaNewestFirstPlaysSharesDeletes() throws Exception {
        // Ages of 60 minutes and 1 minute: the list must put recent first, newest first.
        File old = file(insta, "post_1.jpg", 60);
        File recent = file(insta, "post_2.mp4", 1);
        Activity menu = run.launch(AppRun.launcher(), 2);
        menu.findViewById(R.id.btn_insta).performClick();
        Activity instagram = run.start(AppRun.waitForNext(menu));
        instagram.findViewById(R.id.creation_btn).performClick();
        InstaCreationActivity list = (InstaCreationActivity) run.start(AppRun.waitForNext(instagram));
        assertEquals(Arrays.asList(recent.getPath(), old.getPath()), list.statusModelArrayList);

        // Position 0 is the newer .mp4, so the player is the view that shows.
        InstaStatusShowActivity show = (InstaStatusShowActivity) openItem(run, list, list.rv_fileList, 0);
        assertTrue(AppRun.waitFor(() -> show.isVideoStarted, 5000));
        assertEquals(View.VISIBLE, show.playerView.getVisibility());
        show.share.performClick();
        assertEquals(provided(recent), chosen(show).getParcelableExtra(Intent.EXTRA_STREAM));
        show.delete.performClick();
        assertFalse(recent.exists());
        assertTrue(show.isFinishing());
        // The player is kept before destroy so its released flag can be read afterwards, whatever
        // the static then holds.
        Object player = InstaStatusShowActivity.simpleExoPlayer;
        // onDestroy is driven by hand because the finishing activity is not torn down by itself
        // here.
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(show);
        assertTrue(released(player)); // the closed screen lets its player go

        // onResume is called by hand to reload the folder, which now holds only the older image;
        // opening it shows the image view and hides the player.
        list.onResume();
        assertEquals(Arrays.asList(old.getPath()), list.statusModelArrayList);
        InstaStatusShowActivity image = (InstaStatusShowActivity) openItem(run, list, list.rv_fileList, 0);
        assertEquals(View.VISIBLE, image.image.getVisibility());
        assertEquals(View.GONE, image.playerView.getVisibility());
    }

    /** A status gone before its save says so and stays unsaved; a short-named one saves under its name. */
    @Test
    public void saveOfMissingOrShortNamedStatus() throws Exception {
        // Positions are found by path with indexOf, so the test does not depend on how the two
        // files are ordered.
        File gone = file(statuses, "0a1b2c3d4e5f60718293a4b5.jpg", 1);
        File shortName = file(statuses, "clip.jpg", 0);
        WhatsappSaverActivity saver = openSaver(run);
        WhatsStatusFragment tab = (WhatsStatusFragment) saver.getSupportFragmentManager().getFragments().get(0);
        StatusShowActivity show = (StatusShowActivity) openItem(run, saver, tab.rv_fileList, tab.statusModelArrayList.indexOf(gone.getPath()));
        // The file is removed after the viewer has opened, so the save hits a missing source and
        // the screen stays unsaved.
        gone.delete();
        show.download.performClick();
        assertEquals("Download Failed", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, show.download.getVisibility());
        assertEquals(View.GONE, show.downloaded.getVisibility());

        // A name much shorter than the others is still saved under that same name, and the toast
        // ends with the saved path.
        show = (StatusShowActivity) openItem(run, saver, tab.rv_fileList, tab.statusModelArrayList.indexOf(shortName.getPath()));
        show.download.performClick();
        assertTrue(FileUtils.contentEquals(shortName, new File(saved, "clip.jpg")));
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("/clip.jpg"));
        assertEquals(View.VISIBLE, show.downloaded.getVisibility());
    }

    /** A saved video deleted and the next one opened: the deleted one's player is let go. */
    @Test
    public void nextVideoReleasesDeletedOnesPlayer() throws Exception {
        // Two saved videos with ages 1 and 0; after the first one opened is deleted, the other
        // becomes position 0.
        file(saved, "0a1b2c3d4e5f60718293a4b5.mp4", 1);
        file(saved, "1a1b2c3d4e5f60718293a4b5.mp4", 0);
        WhatsappSaverActivity saver = openSaver(run);
        saver.viewPager.setCurrentItem(1, false);
        AppRun.idle();
        SavedStatusFragment tab = (SavedStatusFragment) saver.getSupportFragmentManager().getFragments().get(1);
        StatusShowActivity show = (StatusShowActivity) openItem(run, saver, tab.rv_fileList, 0);
        // Kept before the second screen opens, since opening it replaces the static player.
        Object first = StatusShowActivity.simpleExoPlayer;
        show.delete.performClick();
        openItem(run, saver, tab.rv_fileList, 0);
        assertTrue(released(first));
    }

    private static void installWhatsApp() {
        // Gives the shadow package manager an activity in the com.whatsapp package with a
        // MAIN/LAUNCHER filter, so a lookup of that package's launch entry finds one.
        ComponentName main = new ComponentName("com.whatsapp", "com.whatsapp.Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(main, launcher);
    }

    /** The repeat mode the screen gave the player stand-in (2: all, a loop). */
    private static int repeatMode(Object player) throws Exception {
        // Reads the private field from the player object's own class; the call throws if that
        // class has no such field.
        Field f = player.getClass().getDeclaredField("repeatMode");
        f.setAccessible(true);
        return f.getInt(player);
    }

    /** Whether the player stand-in was released. */
    static boolean released(Object player) throws Exception {
        // Read the same way as repeatMode, from the player object's own class by reflection.
        Field f = player.getClass().getDeclaredField("released");
        f.setAccessible(true);
        return f.getBoolean(player);
    }
}
