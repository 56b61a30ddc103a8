/*
 * Drives the create-a-video flow end to end. A template is fetched from the test server and opened
 * in the player, and its create button leads to the slot editor. Pictures are picked through the
 * gallery, or handed back as a gallery result, then cropped. The exported video is decoded with
 * jcodec to check frame count, duration, size and colours. Test photos are painted in solid
 * vertical bands, so a colour sampled at a point shows which part of a picture a crop kept. pick
 * must come before returnCrop, and returnCrop only after the crop screen's Done, since it reads
 * the crop screen's result.
 */
package galrevia.lyrical.videostatusmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static galrevia.lyrical.videostatusmaker.MyCreationTest.next;
import static galrevia.lyrical.videostatusmaker.MyCreationTest.tap;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.text.InputType;
import android.view.View;
import android.widget.ImageView;

import org.jcodec.api.FrameGrab;
import org.jcodec.common.DemuxerTrackMeta;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.jcodec.scale.ColorUtil;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ImageSelectionAdapter;
import app.adapter.ImageSwapAdapter;
import app.content.model.TemplateResponse;
import app.network.RetrofitClient;
import app.network.VideoApi;
import common.utils.AppUtils;
import galrevia.lyrical.videostatusmaker.Activity.VideoCreatingActivity;
import galrevia.lyrical.videostatusmaker.Activity.VideoPlayActivity;
import galrevia.lyrical.videostatusmaker.Crop.CropActivity;
import galrevia.lyrical.videostatusmaker.Utils.BaseActivity;
import galrevia.lyrical.videostatusmaker.media_gallry.Gallery;

/**
 * J13 Create a video, from VideoPlayActivity's create button. No test name may contain "text": the storage path
 * carries it, and the slot adapters take any path containing "text" for the text cell.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppRun.HostApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CreateVideoTest {
    final AppRun run = new AppRun();

    @Before
    public void setUp() throws Exception {
        AppRun.startServer();
        // Storage permissions are granted so the gallery, crop and export can read and write
        // files.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Graphics are warmed up before any test draws or decodes.
        MyCreationTest.warmUpGraphics();
    }

    @After
    public void tearDown() {
        // The flow writes static fields, so MyCreationTest's reset clears them after each test.
        MyCreationTest.resetStatics();
    }

    @Test
    public void exportWritesVideoOfChosenImages() throws Exception {
        // A tall blue photo and a wide red one, each with an aspect different from its slot:
        // 300x600 against 180x320, and 400x300 against 200x200.
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        File blue = photo(new File(camera, "blue.jpg"), 300, 600, Color.BLUE);
        File red = photo(new File(camera, "red.jpg"), 400, 300, Color.RED);
        VideoCreatingActivity create = openCreate(run, 7);   // slots 180x320 and 200x200, texts Name and Party date

        // Its two pictures and the text cell; the strip hides the text cell.
        assertEquals(3, create.rv_image_swap.getChildCount());
        assertEquals(View.VISIBLE, cell(create, 0).findViewById(R.id.iv_selected).getVisibility());
        assertEquals(View.VISIBLE, cell(create, 2).findViewById(R.id.text_select).getVisibility());
        assertEquals(View.GONE, create.rv_image_selection.findViewHolderForAdapterPosition(2).itemView.getVisibility());

        // Done crops to the slot's exact size, 180x320.
        CropActivity crop = pick(create, 0, blue, true);
        crop.imgDone.performClick();
        assertEquals("180x320", size(slotBitmap(returnCrop(create, crop), 0)));

        // Full is used on the square slot. Its blurred background is awaited before Done, and the
        // result is the slot's 200x200.
        CropActivity whole = pick(create, 1, red, true);
        whole.btnFull.performClick();
        AppRun.waitFor(() -> whole.imgViewBg.getDrawable() != null, 10000);
        whole.imgDone.performClick();
        assertEquals("200x200", size(slotBitmap(returnCrop(create, whole), 1)));

        // The text cell opens the sheet, and the second field opens a date picker. Its month is
        // zero-based, so 2020, 2, 5 is saved as 5-3-2020, day-month-year without padding.
        cell(create, 2).performClick();
        ImageSwapAdapter sheet = create.imageSwapAdapter;
        sheet.materialEditTexts.get(0).setText("Ishaan");
        sheet.materialEditTexts.get(1).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2020, 2, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.idle();
        sheet.save.performClick();
        assertEquals(Arrays.asList("Ishaan", "5-3-2020"), VideoPlayActivity.settextarraylist);

        // Export opens the player with the new file's path, which lies in the app's video
        // directory.
        create.tv_create_export.performClick();
        Intent opened = next(create, VideoPlayActivity.class);
        File video = new File(opened.getStringExtra(AppUtils.EXTRA_VIDEO_URL));
        assertEquals(new File(AppUtils.getVideoDir(create)), video.getParentFile());

        // One frame a slot over the template's 10 s, as large as the largest slot; each frame shows its crop.
        FrameGrab grab = FrameGrab.createFrameGrab(NIOUtils.readableChannel(video));
        DemuxerTrackMeta meta = grab.getVideoTrack().getMeta();
        assertEquals(2, meta.getTotalFrames());
        assertEquals(10.0, meta.getTotalDuration(), 0.01);
        Picture first = grab.getNativeFrame();
        assertEquals("200x320", first.getCroppedWidth() + "x" + first.getCroppedHeight());
        assertClose(Color.BLUE, rgbAt(first, 100, 160));
        assertClose(Color.RED, rgbAt(grab.getNativeFrame(), 100, 160));
    }

    @Test
    public void cropLockedToSlotAspectAndFullKeepsWholePictureOverBlur() throws Exception {
        // 600x300 in three 200 px bands: red, green, blue.
        File stripes = photo(new File(Environment.getExternalStorageDirectory(), "Pictures/stripes.png"), 600, 300, Color.RED, Color.GREEN, Color.BLUE);
        VideoCreatingActivity create = openCreate(run, 7);

        // Crop: the largest box of the slot's 180:320 aspect, centred, so only the middle (green) stripe.
        CropActivity crop = pick(create, 0, stripes, false);
        crop.imgDone.performClick();
        Bitmap cropped = slotBitmap(returnCrop(create, crop), 0);
        assertEquals("180x320", size(cropped));
        assertClose(Color.GREEN, cropped.getPixel(2, 160));
        assertClose(Color.GREEN, cropped.getPixel(177, 160));

        // Full: the whole picture across the slot, its blurred copy above and below it.
        CropActivity whole = pick(create, 0, stripes, false);
        whole.btnFull.performClick();
        AppRun.waitFor(() -> whole.imgViewBg.getDrawable() != null, 10000);
        Bitmap blurred = ((BitmapDrawable) whole.imgViewBg.getDrawable()).getBitmap();
        // Setting the blur to 20 and ending the touch builds a new blurred bitmap, checked by
        // identity against the earlier one.
        whole.mSeekBarBlur.setProgress(20);
        shadowOf(whole.mSeekBarBlur).getOnSeekBarChangeListener().onStopTrackingTouch(whole.mSeekBarBlur);
        AppRun.waitFor(() -> ((BitmapDrawable) whole.imgViewBg.getDrawable()).getBitmap() != blurred, 10000);
        assertNotSame(blurred, ((BitmapDrawable) whole.imgViewBg.getDrawable()).getBitmap());
        whole.imgDone.performClick();
        Bitmap full = slotBitmap(returnCrop(create, whole), 0);
        assertEquals("180x320", size(full));
        // Full fits the 600 px width to 180, so the picture is 90 px tall in the middle: red at
        // the left edge, blue at the right. At y 10, above it, the blur is opaque and mostly
        // green.
        assertClose(Color.RED, full.getPixel(2, 160));
        assertClose(Color.BLUE, full.getPixel(177, 160));
        assertEquals(255, Color.alpha(full.getPixel(90, 10)));
        assertTrue(Color.green(full.getPixel(90, 10)) > 100);
    }

    @Test
    public void sheetFieldsFollowTheirTypeAndKeepValues() throws Exception {
        VideoCreatingActivity create = openCreate(run, 1);   // Name (text, uppercase) and Age (number)
        cell(create, 2).performClick();
        ImageSwapAdapter sheet = create.imageSwapAdapter;
        // The first field is plain text and the second numeric.
        assertEquals(InputType.TYPE_CLASS_TEXT, sheet.materialEditTexts.get(0).getInputType());
        assertEquals(InputType.TYPE_CLASS_NUMBER, sheet.materialEditTexts.get(1).getInputType());
        // Nothing saved yet: the fields start empty, not with the template's values.
        assertEquals("", sheet.materialEditTexts.get(0).getText().toString());
        // A saved value comes back when the sheet reopens. Both fields land in settextarraylist,
        // the untouched name as an empty string.
        sheet.materialEditTexts.get(1).setText("21");
        sheet.save.performClick();

        cell(create, 2).performClick();
        assertEquals("21", sheet.materialEditTexts.get(1).getText().toString());
        assertEquals(Arrays.asList("", "21"), VideoPlayActivity.settextarraylist);

        // No picture chosen and an empty name: the slot keeps the template's picture, the name line stays empty.
        create.tv_create_export.performClick();
        File video = new File(next(create, VideoPlayActivity.class).getStringExtra(AppUtils.EXTRA_VIDEO_URL));
        // Pixel 90,160 of frame 1 matches the template's own picture. Rows 280 to 289 of the
        // centre half stay below luma 150, while rows 296 to 305 go above 180, which separates an
        // empty line from a drawn one.
        Bitmap template = BitmapFactory.decodeFile(VideoPlayActivity.imageArray.get(0));
        Picture first = FrameGrab.createFrameGrab(NIOUtils.readableChannel(video)).getNativeFrame();
        assertClose(template.getPixel(90, 160), rgbAt(first, 90, 160));
        assertTrue(maxLuma(first, 280, 289) < 150);
        assertTrue(maxLuma(first, 296, 305) > 180);
    }

    /** A cell that showed the text entry, reused for a picture (as scrolling reuses cells), shows that picture in both lists. */
    @Test
    public void reusedTextCellShowsPicture() throws Exception {
        VideoCreatingActivity create = openCreate(run, 1);
        // Rebinding the holder at position 2, the text cell, to position 0 stands for scrolling
        // reusing it.
        RecyclerView.ViewHolder swap = create.rv_image_swap.findViewHolderForAdapterPosition(2);
        create.imageSwapAdapter.bindViewHolder((ImageSwapAdapter.ImageSwapViewHolder) swap, 0);
        assertEquals(View.VISIBLE, swap.itemView.findViewById(R.id.fl_image_select).getVisibility());
        assertEquals(View.VISIBLE, swap.itemView.findViewById(R.id.itemint).getVisibility());
        assertEquals(View.INVISIBLE, swap.itemView.findViewById(R.id.text_select).getVisibility());
        RecyclerView.ViewHolder strip = create.rv_image_selection.findViewHolderForAdapterPosition(2);
        // The strip's holder at position 2 is reused the same way; bound to a picture, it becomes
        // visible again.
        create.imageSelectionAdapter.bindViewHolder((ImageSelectionAdapter.ImageSelectionViewHolder) strip, 0);
        assertEquals(View.VISIBLE, strip.itemView.getVisibility());
    }

    /** Back from the create screen and create again: it opens once the template is read, its slots there once. */
    @Test
    public void createAgainAfterBackHoldsOneTemplate() throws Exception {
        openCreate(run, 7).onBackPressed();
        // The player is the first screen this run started.
        VideoPlayActivity play = (VideoPlayActivity) run.screens.get(0);
        // AsyncTask work is captured instead of run, which holds the template read the click
        // starts; the executor is restored before idling.
        List<Runnable> reading = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(reading::add);
        play.createVideoBtn.performClick();
        ShadowPausedAsyncTask.overrideExecutor(null);
        AppRun.idle();
        // Nothing starts while the read is held. Running the held work then lets the create screen
        // start.
        assertNull("create screen opened before the template was read", shadowOf(play).getNextStartedActivity());
        reading.forEach(Runnable::run);
        VideoCreatingActivity again = (VideoCreatingActivity) run.start(next(play, VideoCreatingActivity.class));
        AppRun.waitFor(() -> again.rv_image_swap.getChildCount() > 0, 10000);
        // Three cells, two pictures and the text, and two slot widths show the template's slots
        // were not added a second time.
        assertEquals(3, again.imageSwapAdapter.getItemCount());
        assertEquals(2, VideoPlayActivity.imagewidth.size());
    }

    /** The player that opens an export empties the template lists: the create screen has left, so back is the preview. */
    @Test
    public void exportLeavesCreateScreen() throws Exception {
        VideoCreatingActivity create = openCreate(run, 1);
        create.tv_create_export.performClick();
        // Starting the player the export opened is what finishes the create screen.
        run.start(next(create, VideoPlayActivity.class));
        assertTrue(create.isFinishing());
    }

    @Test
    public void galleryListsOnlyFoldersWithPictures() throws Exception {
        File storage = Environment.getExternalStorageDirectory();
        // The folders are one empty, one holding only a PDF, a hidden .thumbs with a picture, and
        // Trips/Goa with a picture. Only Goa is listed, by its own name rather than its path.
        new File(storage, "Empty").mkdirs();
        new File(storage, "Docs").mkdirs();
        new FileOutputStream(new File(storage, "Docs/notes.pdf")).close();
        photo(new File(storage, ".thumbs/t.jpg"), 8, 8, Color.RED);
        File beach = photo(new File(storage, "Trips/Goa/beach.png"), 8, 8, Color.RED);
        Gallery gallery = (Gallery) run.start(new Intent(RuntimeEnvironment.getApplication(), Gallery.class));
        AppRun.waitFor(() -> gallery.rv_folders.getChildCount() > 0, 10000);
        assertEquals(Collections.singletonList("Goa"), gallery.folderNames);
        assertEquals(View.GONE, gallery.tv_gallery_empty.getVisibility());
        // Tapping the folder lists its files by path, and back returns to the folder list.
        tap(gallery.rv_folders, 0);
        assertEquals(Collections.singletonList(beach.getPath()), gallery.mediaList);
        gallery.onBackPressed();
        assertEquals(View.VISIBLE, gallery.rv_folders.getVisibility());

        // With the only picture gone, a new gallery from the same intent shows the empty text and
        // no folders.
        beach.delete();
        Gallery empty = (Gallery) run.start(gallery.getIntent());
        AppRun.waitFor(() -> empty.tv_gallery_empty.getVisibility() == View.VISIBLE, 10000);
        assertEquals(0, empty.folderNames.size());
    }

    /** Opens template id and taps create (download, extract, create screen). */
    static VideoCreatingActivity openCreate(AppRun run, int id) throws Exception {
        VideoPlayActivity play = openPreview(run, id);
        play.createVideoBtn.performClick();
        VideoCreatingActivity create = (VideoCreatingActivity) run.start(next(play, VideoCreatingActivity.class));
        // Waits until the slot list has laid out cells.
        AppRun.waitFor(() -> create.rv_image_swap.getChildCount() > 0, 10000);
        return create;
    }

    /** Opens template id in VideoPlayActivity as a grid tile does. */
    static VideoPlayActivity openPreview(AppRun run, int id) throws Exception {
        // The template is fetched synchronously on the test thread with the same client the app
        // uses. Its first entry becomes the selected template the player reads.
        TemplateResponse response = RetrofitClient.getClient().create(VideoApi.class).Notification(Application.MYSECRET, id).execute().body();
        BaseActivity.selectedEffectClass = response.getData().getDatass().get(0);
        return (VideoPlayActivity) run.start(new Intent(RuntimeEnvironment.getApplication(), VideoPlayActivity.class)
                .putExtra(AppUtils.EXTRA_VIDEO_URL, ""));
    }

    /** Taps slot, picks the photo in Gallery (or lets Gallery hand it back), and builds the CropActivity that follows. */
    CropActivity pick(VideoCreatingActivity create, int slot, File photo, boolean viaGallery) {
        cell(create, slot).performClick();
        Intent gallery = next(create, Gallery.class);
        if (viaGallery) {
            Gallery g = (Gallery) run.start(gallery);
            AppRun.waitFor(() -> g.rv_folders.getChildCount() > 0, 10000);
            // The folder is found by the photo's parent name and the cell by the full path; if two
            // folders share a name, the first one is tapped.
            tap(g.rv_folders, g.folderNames.indexOf(photo.getParentFile().getName()));
            g.rv_media.findViewHolderForAdapterPosition(g.mediaList.indexOf(photo.getPath())).itemView.findViewById(R.id.iv_thumb).performClick();
            // Picking finishes the gallery. Robolectric does not deliver activity results by
            // itself, so the gallery's result is handed to the create screen here.
            assertTrue(g.isFinishing());
            shadowOf(create).receiveResult(gallery, shadowOf(g).getResultCode(), shadowOf(g).getResultIntent());
        } else {
            // Without the gallery screen, a result carrying EXTRA_PATH stands for the pick.
            shadowOf(create).receiveResult(gallery, Activity.RESULT_OK, new Intent().putExtra(Gallery.EXTRA_PATH, photo.getPath()));
        }
        // The create screen passes the picked path to the crop screen as mUrl.
        Intent crop = next(create, CropActivity.class);
        assertEquals(photo.getPath(), crop.getStringExtra("mUrl"));
        return (CropActivity) run.start(crop);
    }

    static VideoCreatingActivity returnCrop(VideoCreatingActivity create, CropActivity crop) {
        // The crop screen must have finished with RESULT_OK. Its result goes to the create screen,
        // and idling lets the slot update.
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        shadowOf(create).receiveResult(new Intent(create, CropActivity.class), Activity.RESULT_OK, shadowOf(crop).getResultIntent());
        AppRun.idle();
        return create;
    }

    /** The picture the slot's cell shows, which is the file now in imageArray. */
    static Bitmap slotBitmap(VideoCreatingActivity create, int slot) {
        Bitmap shown = ((BitmapDrawable) ((ImageView) cell(create, slot).findViewById(R.id.iv_selected)).getDrawable()).getBitmap();
        Bitmap file = BitmapFactory.decodeFile(VideoPlayActivity.imageArray.get(slot));
        // The cell's bitmap must equal the decoded file pixel for pixel.
        assertTrue(file.sameAs(shown));
        return file;
    }

    static String size(Bitmap bitmap) {
        return bitmap.getWidth() + "x" + bitmap.getHeight();
    }

    static View cell(VideoCreatingActivity create, int position) {
        return create.rv_image_swap.findViewHolderForAdapterPosition(position).itemView;
    }

    /** An RGB pixel of a decoded frame (jcodec keeps bytes as value - 128). */
    static int rgbAt(Picture frame, int x, int y) {
        // The RGB copy packs 3 bytes a pixel, row by row, so pixel x,y starts at 3*(y*width+x);
        // for 100,160 in a 200-wide frame that is byte 96300. Adding 128 moves each byte from
        // -128..127 to 0..255.
        Picture rgb = Picture.create(frame.getWidth(), frame.getHeight(), ColorSpace.RGB);
        ColorUtil.getTransform(frame.getColor(), ColorSpace.RGB).transform(frame, rgb);
        byte[] data = rgb.getPlaneData(0);
        int i = 3 * (y * frame.getWidth() + x);
        return Color.rgb(data[i] + 128, data[i + 1] + 128, data[i + 2] + 128);
    }

    /** The brightest luma in rows from..to of the frame's centre half. */
    static int maxLuma(Picture frame, int from, int to) {
        int max = 0;
        for (int y = from; y <= to; y++) {
            // The columns run from a quarter to three quarters of the width, 50 to 149 in a 200 px
            // frame. Plane 0 of the native frame holds luma, shifted by 128 as in rgbAt.
            for (int x = frame.getWidth() / 4; x < frame.getWidth() * 3 / 4; x++) {
                max = Math.max(max, frame.getPlaneData(0)[y * frame.getWidth() + x] + 128);
            }
        }
        return max;
    }

    static void assertClose(int expected, int actual) {
        // Sums the absolute differences of blue, green and red, at shifts 0, 8 and 16, ignoring
        // alpha; under 90 passes. For example, ff0000ff against ff1010e0 differs by 31 + 16 + 16 =
        // 63 and passes.
        int d = 0;
        for (int shift = 0; shift < 24; shift += 8) {
            d += Math.abs((expected >> shift & 0xff) - (actual >> shift & 0xff));
        }
        assertTrue(Integer.toHexString(expected) + " vs " + Integer.toHexString(actual), d < 90);
    }

    /** A w x h photo in vertical bands of the given colours. */
    static File photo(File file, int w, int h, int... bands) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < w; x++) {
            for (int y = 0; y < h; y++) {
                // The band index is x*bands/w: with 600 px and three bands, x 0 to 199 gives 0,
                // 200 to 399 gives 1, and 400 to 599 gives 2.
                bitmap.setPixel(x, y, bands[x * bands.length / w]);
            }
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG for .png names, otherwise JPEG at quality 95. JPEG colours then only come near
            // the band colours, which assertClose allows for.
            bitmap.compress(file.getName().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }
}
