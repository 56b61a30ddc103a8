/*
 * Lets the user fit an image file, passed in as the "mUrl" extra, to the picture slot picked by
 * VideoCreatingActivity.tappedImageIndex. onCreate decodes the file with a sample size chosen from
 * its byte count, turns it upright from its EXIF orientation, sizes the blur frame to the slot's
 * proportions on screen, and wires the listeners. The shared check flag chooses between crop mode
 * (an ImageCropView locked to the slot's aspect) and full mode (the image over a blurred copy of
 * itself, with blur strength set by the seek bar). Done scales the chosen result to the slot's
 * size, saves it and returns its path as "cropUrl" with RESULT_OK. Back returns RESULT_CANCELED.
 */
package galrevia.lyrical.videostatusmaker.Crop;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatTextView;

import com.naver.android.helloyako.imagecrop.view.ImageCropView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import app.image.BitmapUtils;
import app.image.BlurBuilder;
import app.image.ImageInfo;
import galrevia.lyrical.videostatusmaker.Activity.VideoCreatingActivity;
import galrevia.lyrical.videostatusmaker.Activity.VideoPlayActivity;
import galrevia.lyrical.videostatusmaker.R;
import galrevia.lyrical.videostatusmaker.Utils.BaseActivity;

public class CropActivity extends BaseActivity {
    /**
     * bitmap is the decoded, rotated source that both modes and every blur read from; sendbitmap
     * holds the scaled result that Done saves.
     */
    public Bitmap bitmap,sendbitmap;
    public AppCompatTextView btnCrop, btnFull;
    public ImageView imgBack, imgDone,imgView,imgViewBg;
    public ImageCropView imgCropView;
    public ProgressBar progress_crop;
    public FrameLayout layoutBlur;
    public LinearLayout layoutFull;
    public SeekBar mSeekBarBlur;
    /**
     * True means crop mode and false means full mode; setCropMode shows the matching views, and
     * DoneClickListener reads it to decide which bitmap to export.
     */
    public boolean check = true;
    public String filePath;
    public ImageInfo imageData;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        btnCrop = findViewById(R.id.btnCrop);
        btnFull = findViewById(R.id.btnFull);
        imgBack = findViewById(R.id.imgBack);
        imgCropView = findViewById(R.id.imgCropView);
        imgDone = findViewById(R.id.imgDone);
        progress_crop = findViewById(R.id.progress_crop);
        imgView = findViewById(R.id.imgView);
        imgViewBg = findViewById(R.id.imgViewBg);
        layoutBlur = findViewById(R.id.layoutBlur);
        layoutFull = findViewById(R.id.layoutFull);
        mSeekBarBlur = findViewById(R.id.mSeekBarBlur);

        try {
            filePath = getIntent().getStringExtra("mUrl");
            // Built from the tapped index's entries in VideoPlayActivity.imageheight and
            // imagewidth, with a save name of the form image<index>.png, so index 2 gives
            // "image2.png".
            imageData = new ImageInfo(VideoPlayActivity.imageheight.get(VideoCreatingActivity.tappedImageIndex),"image"+VideoCreatingActivity.tappedImageIndex+".png",VideoPlayActivity.imagewidth.get(VideoCreatingActivity.tappedImageIndex));
            long fileSizeInBytes = getFileSize(new File(filePath));
            // Bytes divided by 1000 give decimal KB. Buckets: up to 7999 gives 2, 8000 to 9999
            // gives 4, 10000 to 14999 gives 8, 15000 to 20000 gives 12, and above that 16. For
            // example, 9,500,000 bytes is 9500 KB, so the sample size is 4. Exactly 20000 takes
            // the 12 branch because that branch is tested first.
            long fileSizeInKB = fileSizeInBytes / 1000;
            // Larger files are decoded with a larger sample size to limit memory use
            int scaleSize = 1;
            if (fileSizeInKB <= 7999) {
                System.out.println("SSSSS1111= " + fileSizeInKB);
                scaleSize = 2;
            } else if (fileSizeInKB >= 8000 && fileSizeInKB < 10000) {
                System.out.println("SSSSS2222= " + fileSizeInKB);
                scaleSize = 4;
            } else if (fileSizeInKB >= 10000 && fileSizeInKB < 15000) {
                System.out.println("SSSSS3333= " + fileSizeInKB);
                scaleSize = 8;
            } else if (fileSizeInKB >= 15000 && fileSizeInKB <= 20000) {
                System.out.println("SSSSS4444= " + fileSizeInKB);
                scaleSize = 12;
            } else if (fileSizeInKB >= 20000) {
                System.out.println("SSSSS4444= " + fileSizeInKB);
                scaleSize = 16;
            }

            BitmapFactory.Options o = new BitmapFactory.Options();
            // The decoder shrinks each side by this factor and rounds non-powers of two down, so
            // 12 decodes like 8 and a 4000x3000 photo at 4 becomes about 1000x750.
            o.inSampleSize = scaleSize;
            bitmap = BitmapFactory.decodeFile(filePath, o);
            // Decoding ignores EXIF orientation, so the rotation is applied afterwards to keep
            // what is shown upright. Any IOException here skips the rest of setup through the
            // outer catch.
            bitmap = getRotateImage(filePath, bitmap);
            LinearLayout.LayoutParams frame_box_params = (LinearLayout.LayoutParams) layoutBlur.getLayoutParams();
            int iMyWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
            int iMyHeight = Resources.getSystem().getDisplayMetrics().heightPixels;
            // The frame uses the full screen side and derives the other side from the slot's
            // proportions. For a 1080x2160 portrait screen and a 720x1280 slot, the height is
            // 1280*1080/720 = 1920. Multiplying before dividing keeps integer truncation to the
            // last step.
            if (iMyWidth < iMyHeight) {
                frame_box_params.width = iMyWidth;
                frame_box_params.height = imageData.getImgHeight() * iMyWidth / imageData.getImgWidth();
            } else {
                frame_box_params.width = imageData.getImgWidth() * iMyHeight / imageData.getImgHeight();
                frame_box_params.height = iMyHeight;
            }
            layoutBlur.setLayoutParams(frame_box_params);
            // Starts in crop mode because check is initialised to true.
            setCropMode(check);
            btnCrop.setOnClickListener(new CropClickListener());
            btnFull.setOnClickListener(new FullClickListener());
            imgDone.setOnClickListener(new DoneClickListener());
            imgBack.setOnClickListener(new BackClickListener());
            // setMin needs API 26; on older devices the bar can reach 0, which onStopTrackingTouch
            // raises to 1.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mSeekBarBlur.setMin(1);
            }
            // Progress is passed straight through as the blur radius, so the radius ranges from 1
            // to 25.
            mSeekBarBlur.setMax(25);
            mSeekBarBlur.setProgress(0);
            mSeekBarBlur.setOnSeekBarChangeListener(new BlurSeekBarListener());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Re-blurs the background only when a drag ends, not on every progress change, so each gesture
     * triggers one asynchronous blur of the full source bitmap.
     */
    public class BlurSeekBarListener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            int pro = seekBar.getProgress();
            // Guards the 0 that the bar can report on devices where setMin was not applied.
            if (pro == 0) {
                pro = 1;
            }
            BlurBuilder.create(getApplicationContext())
                    .setSourceBitmap(bitmap)
                    .setRadius(pro)
                    .setUseAsync(true)
                    .blurInto(imgViewBg);
        }
    }

    /**
     * Resets both buttons to the unselected style and then highlights the chosen one. Entering
     * full mode always redraws the background at radius 5, even though the seek bar keeps its old
     * position. It is called from onCreate and from both mode buttons.
     */
    private void setCropMode(boolean check) {
        btnFull.setBackgroundResource(R.drawable.ic_crop_full_unselected_bg_01_01);
        btnCrop.setBackgroundResource(R.drawable.ic_crop_full_unselected_bg_01_01);
        btnFull.setTextColor(getResources().getColor(R.color.black));
        btnCrop.setTextColor(getResources().getColor(R.color.black));
        if (check) {
            btnCrop.setBackgroundResource(R.drawable.ic_crop_full_selected_bg_01);
            btnCrop.setTextColor(getResources().getColor(R.color.white));
            imgCropView.setVisibility(View.VISIBLE);
            layoutFull.setVisibility(View.GONE);
            imgCropView.setImageBitmap(bitmap);
            // Locks the crop box to the slot's width-to-height ratio, so the crop that Done later
            // scales to the slot's size keeps the same proportions.
            imgCropView.setAspectRatio(imageData.getImgWidth(), imageData.getImgHeight());
        } else {
            btnFull.setBackgroundResource(R.drawable.ic_crop_full_selected_bg_01);
            btnFull.setTextColor(getResources().getColor(R.color.white));
            imgCropView.setVisibility(View.GONE);
            layoutFull.setVisibility(View.VISIBLE);
            BlurBuilder.create(getApplicationContext())
                    .setSourceBitmap(bitmap)
                    .setRadius(5f)
                    .setUseAsync(true)
                    .blurInto(imgViewBg);

            // The sharp image sits over the blurred background inside layoutFull; Done captures
            // layoutBlur, so both layers end up in the output.
            imgView.setImageBitmap(bitmap);
        }


    }

    /**
     * Switches to crop mode; the flag is set before setCropMode so that Done exports the cropped
     * region.
     */
    public class CropClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            check = true;
            try {
                setCropMode(check);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Switches to full mode, so Done exports a snapshot of the blurred frame instead of a crop.
     */
    public class FullClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            check = false;
            try {
                setCropMode(check);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only the three pure rotations are handled; normal, undefined and mirrored orientations
     * return the bitmap unchanged. Throws IOException if the EXIF data cannot be read.
     */
    public static Bitmap getRotateImage(String filePath, Bitmap bitmap) throws IOException {
        ExifInterface exif = new ExifInterface(filePath);
        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);

        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                bitmap = rotateImage(bitmap, 90);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                bitmap = rotateImage(bitmap, 180);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                bitmap = rotateImage(bitmap, 270);
                break;
        }
        return bitmap;
    }

    /**
     * Returns a new, filtered bitmap; for 90 or 270 degrees the width and height swap, so 1000x750
     * becomes 750x1000.
     */
    public static Bitmap rotateImage(Bitmap bitmap, float degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Decodes the file at full resolution as ARGB_8888 without sampling, closes the stream in
     * finally, and returns null if anything fails.
     */
    public Bitmap getBitmap(String path) {

        Bitmap bitmap = null;
        try {
            File f = new File(path);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;

            FileInputStream in = new FileInputStream(f);
            try {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            } finally {
                in.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;

    }

    /**
     * Hides Done and shows the progress bar, then takes either the cropped region (crop mode) or a
     * rendered capture of layoutBlur (full mode).
     */
    public class DoneClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            try {

                imgDone.setVisibility(View.GONE);
                progress_crop.setVisibility(View.VISIBLE);
                Bitmap bbb;
                if (check) {
                    bbb = imgCropView.getCroppedImage();
                } else {
                    bbb = BitmapUtils.captureView(layoutBlur);
                }
                try {
                    // Scales to the slot's exact size at the tapped index, for example a 540x960
                    // crop to 720x1280, so the saved image always matches the slot whatever the
                    // crop size.
                    sendbitmap = Bitmap.createScaledBitmap(bbb, VideoPlayActivity.imagewidth.get(VideoCreatingActivity.tappedImageIndex), VideoPlayActivity.imageheight.get(VideoCreatingActivity.tappedImageIndex), true);
                    // The saved path is what the caller receives as "cropUrl".
                    String myLocPath = BitmapUtils.saveBitmap(imageData.getImgName(), sendbitmap);
                    finishWithResult(myLocPath, false);
                } catch (NullPointerException e) {
                    // No bitmap to scale: Done comes back so the user can try again.
                    progress_crop.setVisibility(View.GONE);
                    imgDone.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    }

    /**
     * When cancelled, returns RESULT_CANCELED with an empty intent; otherwise puts the path under
     * "cropUrl" with RESULT_OK, then finishes the activity.
     */
    private void finishWithResult(String cropedUrl, boolean isCancel) {

        Intent res = new Intent();
        int result;
        if (isCancel) {
            result = RESULT_CANCELED;
        } else {
            res.putExtra("cropUrl", cropedUrl);
            result = RESULT_OK;
        }
        setResult(result, res);
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Both the system Back key and imgBack end here, so either one reports a cancellation.
        finishWithResult(null, true);
    }


    /**
     * Returns the length of a plain file. For a directory, it walks breadth-first with a queue and
     * sums the lengths of every entry, including subdirectory entries themselves. A null or
     * missing file gives 0.
     */
    public long getFileSize(File file) {

        long size = 0;
        if (file != null && file.exists()) {
            if (!file.isDirectory()) {
                size = file.length();
            } else {
                List queue = new LinkedList();
                queue.add(file);
                while (!queue.isEmpty()) {
                    File currentFile = (File) queue.remove(0);
                    if (currentFile.exists()) {
                        File[] files = currentFile.listFiles();
                        if (files != null && files.length != 0)
                            for (File f : files) {
                                size += f.length();
                                if (f.isDirectory())
                                    queue.add(f);
                            }
                    }
                }
            }
        }

        return size;
    }

}
