/*
 * Tests the My creations screen and VideoPlayActivity for one's own videos, using native graphics.
 * setUp starts the server, grants storage and warms up native decoding on the test thread. It also
 * points external storage at the parent of AppUtils.APP_FOLDER, drops FileProvider's cached roots
 * and empties the Created and Saved folders; tearDown resets VideoPlayActivity's and other
 * screens' static fields. Tests write small MP4 files with jcodec, giving them chosen modification
 * times. They open screens from the main menu or directly, then check list contents and order,
 * rating prompts, share and delete intents, and activity results. The static helpers next, tap,
 * mp4 and resetStatics wait for typed intents, send touch taps, build files and reset state.
 */
package galrevia.lyrical.videostatusmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import org.apache.commons.io.FileUtils;
import org.jcodec.api.SequenceEncoder;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.io.SeekableByteChannel;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.jcodec.common.model.Rational;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Map;

import app.saved.status.DownloadedVideosFragment;
import app.saved.status.DownloadedVideosListFragment;
import app.ui.RateDialog;
import app.ui.RatingPrefs;
import common.utils.AppUtils;
import galrevia.lyrical.videostatusmaker.Activity.MainActivity;
import galrevia.lyrical.videostatusmaker.Activity.MainMenuActivity;
import galrevia.lyrical.videostatusmaker.Activity.MyCreationActivity;
import galrevia.lyrical.videostatusmaker.Activity.VideoCreatingActivity;
import galrevia.lyrical.videostatusmaker.Activity.VideoPlayActivity;
import galrevia.lyrical.videostatusmaker.Utils.BaseActivity;

/** J14 My creations (from the main menu) and J15 one's own video in VideoPlayActivity (from My creations). */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppRun.HostApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyCreationTest {
    final AppRun run = new AppRun();
    /**
     * created is the Created tab's folder and saved is the Saved tab's folder; both are emptied
     * before each test.
     */
    File created, saved;

    @Before
    public void setUp() throws Exception {
        AppRun.startServer();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Runs before anything can decode an image on a Glide thread.
        warmUpGraphics();
        // AppUtils fixes its folders when it loads, under the storage of the first test in this JVM: this test's
        // storage is pointed there, and FileProvider's roots cached from an earlier test's storage are dropped.
        ShadowEnvironment.setExternalStorageDirectory(new File(AppUtils.APP_FOLDER).getParentFile().toPath());
        // sCache is private, so it is read through reflection and cleared to drop roots cached
        // from an earlier test's storage.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        created = new File(AppUtils.getVideoDir(null));
        saved = new File(AppUtils.getDownloadDir(null));
        // Emptied so files from earlier tests don't show up in the lists.
        FileUtils.cleanDirectory(created);
        FileUtils.cleanDirectory(saved);
    }

    @After
    public void tearDown() {
        // Static fields outlive the test in the same JVM, so they are reset after each test.
        resetStatics();
    }

    @Test
    public void tabsListTheirFoldersAndRatingComesEverySecondVisitUntilRated() throws Exception {
        // Video_1 is 5 s old and Video_2 is 1 s old, and Created lists newest first, so the order
        // is [newer, older].
        File older = mp4(new File(created, "Video_1.mp4"), 5000);
        File newer = mp4(new File(created, "Video_2.mp4"), 1000);
        MainMenuActivity menu = (MainMenuActivity) run.start(new Intent(RuntimeEnvironment.getApplication(), MainMenuActivity.class));

        MyCreationActivity first = visit(menu);
        // The first visit shows no rating dialog.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("Created", first.viewPager.getAdapter().getPageTitle(0));
        assertEquals("Saved", first.viewPager.getAdapter().getPageTitle(1));
        DownloadedVideosFragment createdTab = (DownloadedVideosFragment) first.getSupportFragmentManager().getFragments().get(0);
        DownloadedVideosListFragment savedTab = (DownloadedVideosListFragment) first.getSupportFragmentManager().getFragments().get(1);
        assertEquals(Arrays.asList(newer.getPath(), older.getPath()), createdTab.downloadedVideos);
        assertEquals(2, createdTab.myCreationRecyclerView.getChildCount());
        // The empty Saved tab shows its no-data view, which leads home.
        assertEquals(View.VISIBLE, savedTab.nodata.getVisibility());
        // Clicking the no-data view opens MainActivity and finishes My creations.
        savedTab.nodata.performClick();
        next(first, MainActivity.class);
        assertTrue(first.isFinishing());

        // A Saved file is written before the second visit so that tab has something to list.
        File download = mp4(new File(saved, "Template.mp4"), 0);
        MyCreationActivity second = visit(menu);
        savedTab = (DownloadedVideosListFragment) second.getSupportFragmentManager().getFragments().get(1);
        assertEquals(Arrays.asList(download.getPath()), savedTab.downloadedVideos);
        // The second visit shows the rating prompt, and "later" dismisses it.
        RateDialog prompt = (RateDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        prompt.findViewById(R.id.tv_later).performClick();
        visit(menu);
        // The third visit shows no new dialog, since the latest is still the same object; the
        // fourth shows the prompt again.
        assertSame(prompt, ShadowDialog.getLatestDialog());
        visit(menu);
        prompt = (RateDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        prompt.findViewById(R.id.star_5).performClick();
        // Five stars and submit mark the app rated, after which two more visits bring no new
        // dialog.
        prompt.findViewById(R.id.tv_submit).performClick();
        assertTrue(RatingPrefs.isRated(RuntimeEnvironment.getApplication()));

        visit(menu);
        visit(menu);
        assertSame(prompt, ShadowDialog.getLatestDialog());
    }

    @Test
    public void ownVideoPlaysSharesAndDeletesThenListRefreshes() throws Exception {
        File kept = mp4(new File(created, "Video_1.mp4"), 5000);
        File mine = mp4(new File(created, "Video_2.mp4"), 1000);
        // The screen is built directly rather than from the menu, so the controller can later
        // restart it.
        ActivityController<MyCreationActivity> controller = Robolectric.buildActivity(MyCreationActivity.class).setup();
        MyCreationActivity list = controller.get();
        AppRun.idle();
        DownloadedVideosFragment createdTab = (DownloadedVideosFragment) list.getSupportFragmentManager().getFragments().get(0);
        // Row 0 is the newest file, Video_2, which becomes the video to play.
        createdTab.myCreationRecyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_theme_image).performClick();
        // Peek reads the intent without removing it, then get removes it and shows its request
        // code is DELETED_VIDEO.
        Intent play = shadowOf(list).peekNextStartedActivityForResult().intent;
        assertEquals(MyCreationActivity.DELETED_VIDEO, shadowOf(list).getNextStartedActivityForResult().requestCode);
        assertEquals(mine.getPath(), play.getStringExtra(AppUtils.EXTRA_VIDEO_URL));
        // Stopped here so the later restart and resume act as a return from the player.
        controller.pause().stop();

        // Plays: the player stand-in opened the file and reported ready.
        VideoPlayActivity player = (VideoPlayActivity) run.start(play);
        // The wait has no assertion of its own, so the next line fails clearly if the loader never
        // hid.
        AppRun.waitFor(() -> player.loaderView.getVisibility() == View.GONE, 10000);
        assertEquals(View.GONE, player.loaderView.getVisibility());
        assertTrue(player.simpleExoPlayer.getPlayWhenReady());
        // The media source's text equals the file path, showing the player was given this exact
        // file.
        assertEquals(mine.getPath(), player.mediaSource.toString());
        // For one's own video the create button stays hidden.
        assertEquals(View.GONE, player.createVideoBtn.getVisibility());

        player.creation_share.performClick();
        Intent chooser = shadowOf(player).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // Reading the shared content URI gives as many bytes as the file holds.
        assertEquals(FileUtils.readFileToByteArray(mine).length,
                RuntimeEnvironment.getApplication().getContentResolver().openInputStream(stream).readAllBytes().length);

        // Delete asks first: cancel keeps the file, yes deletes it and returns RESULT_OK.
        player.creation_delete.performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        // Cancel keeps the file, while yes deletes it, finishes the player and sets RESULT_OK.
        ask.findViewById(R.id.bt_cancel).performClick();
        assertTrue(mine.exists());
        player.creation_delete.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_yes).performClick();
        assertFalse(mine.exists());
        assertTrue(player.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(player).getResultCode());
        // The destroy callback is run so the player can be released before it is checked.
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(player);
        assertTrue(StatusViewerTest.released(player.simpleExoPlayer)); // the closed screen lets its player go

        // Handing back the player's result and then resuming refreshes the list without the
        // deleted path.
        shadowOf(list).receiveResult(play, shadowOf(player).getResultCode(), shadowOf(player).getResultIntent());
        controller.restart().resume();
        AppRun.idle();
        assertEquals(Arrays.asList(kept.getPath()), createdTab.downloadedVideos);
    }

    /** A preview saved on its template's screen is listed under Saved, and Created keeps to the create screen's videos. */
    @Test
    public void savedPreviewListedUnderSaved() throws Exception {
        // Opens a template preview through CreateVideoTest and waits for its save button to
        // appear.
        VideoPlayActivity play = CreateVideoTest.openPreview(run, 7);
        AppRun.waitFor(() -> play.cv_save.getVisibility() == View.VISIBLE, 10000);
        play.cv_save.performClick();
        assertTrue(AppRun.waitFor(() -> play.cv_saved.getVisibility() == View.VISIBLE, 10000));
        MyCreationActivity list = visit((MainMenuActivity) run.start(new Intent(RuntimeEnvironment.getApplication(), MainMenuActivity.class)));
        DownloadedVideosFragment createdTab = (DownloadedVideosFragment) list.getSupportFragmentManager().getFragments().get(0);
        DownloadedVideosListFragment savedTab = (DownloadedVideosListFragment) list.getSupportFragmentManager().getFragments().get(1);
        // The saved preview is named after its template, and Created stays empty.
        assertEquals(Arrays.asList(new File(saved, "Birthday Sparkle.mp4").getPath()), savedTab.downloadedVideos);
        assertEquals(0, createdTab.downloadedVideos.size());
    }

    /** Saved is empty when My creations first shows; a video saved meanwhile is in its grid when the screen resumes. */
    @Test
    public void savedTabShowsItsGridOnceAResumeFindsVideos() throws Exception {
        ActivityController<MyCreationActivity> controller = Robolectric.buildActivity(MyCreationActivity.class).setup();
        AppRun.idle();
        DownloadedVideosListFragment savedTab = (DownloadedVideosListFragment) controller.get().getSupportFragmentManager().getFragments().get(1);
        assertEquals(View.VISIBLE, savedTab.nodata.getVisibility());
        // The file is written while the screen is stopped, so only the resume can find it.
        controller.pause().stop();
        mp4(new File(saved, "Template.mp4"), 0);
        controller.restart().resume();
        AppRun.idle();
        assertEquals(View.GONE, savedTab.nodata.getVisibility());
        assertEquals(View.VISIBLE, savedTab.myCreationRecyclerView.getVisibility());
        // The grid replaces the no-data view and holds one row.
        assertEquals(1, savedTab.myCreationRecyclerView.getChildCount());
    }

    MyCreationActivity visit(MainMenuActivity menu) {
        menu.findViewById(R.id.btn_creation).performClick();
        // The menu may start other intents first; next skips them until a My creations intent
        // appears.
        return (MyCreationActivity) run.start(next(menu, MyCreationActivity.class));
    }

    /** A two-frame MP4, modified ago ms before now. */
    static File mp4(File file, long ago) throws Exception {
        SeekableByteChannel channel = NIOUtils.writableChannel(file);
        // The encoder runs at 1 frame per second and writes two 32×32 RGB frames.
        SequenceEncoder encoder = SequenceEncoder.createWithFps(channel, Rational.R(1, 1));
        for (int i = 0; i < 2; i++) {
            encoder.encodeNativeFrame(Picture.create(32, 32, ColorSpace.RGB));
        }
        encoder.finish();
        channel.close();
        // For example, ago = 5000 dates the file 5 s back, making it older than one with ago =
        // 1000.
        file.setLastModified(System.currentTimeMillis() - ago);
        return file;
    }

    /** Native graphics must first run on the test's thread: a first decode on a Glide thread aborts the JVM. */
    static void warmUpGraphics() throws Exception {
        // A 4×4 photo in the cache folder is decoded once on this thread, then deleted.
        File file = CreateVideoTest.photo(new File(RuntimeEnvironment.getApplication().getCacheDir(), "warm.png"), 4, 4, 0);
        BitmapFactory.decodeFile(file.getPath());
        file.delete();
    }

    /** The next started activity of the given type (permission requests and others are skipped). */
    static Intent next(Activity from, Class<?> type) {
        // A one-element array lets the lambda hand out the intent it finds.
        Intent[] next = new Intent[1];
        AppRun.waitFor(() -> {
            Intent intent;
            // Drains the queue, so intents of other types are thrown away for good.
            while ((intent = shadowOf(from).getNextStartedActivity()) != null) {
                if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) {
                    next[0] = intent;
                    return true;
                }
            }
            return false;
        }, 20000);
        assertNotNull(type.getSimpleName() + " not started", next[0]);
        return next[0];
    }

    /** A finger tap on a list row (for lists that read taps through RecyclerTouchListener). */
    static void tap(RecyclerView list, int position) {
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        // The centre of the row, in the list's coordinates, is where the touch lands.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // DOWN and UP come 50 ms apart at the same point, then idle lets the click handlers run.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        AppRun.idle();
    }

    static void resetStatics() {
        // Puts VideoPlayActivity's and the other screens' statics back to the values the tests
        // start from.
        VideoPlayActivity.clearTemplateLists();
        VideoPlayActivity.multipalheightwidth = "false";
        VideoPlayActivity.fileName = "";
        VideoPlayActivity.videoDuration = 23;
        VideoPlayActivity.jsonObject = null;
        VideoPlayActivity.textsJsonArray = null;
        VideoCreatingActivity.tappedImageIndex = 0;
        BaseActivity.selectedEffectClass = null;
        MainActivity.homebtn = false;
        // Robolectric's BitmapFactory.decodeFile opens its path read-write, so the slot adapters' decode of the
        // "text" marker leaves an empty file "text" in the working directory.
        File marker = new File("text");
        // Only an empty file is deleted, so a real file named "text" is left alone.
        if (marker.isFile() && marker.length() == 0) {
            marker.delete();
        }
    }
}
