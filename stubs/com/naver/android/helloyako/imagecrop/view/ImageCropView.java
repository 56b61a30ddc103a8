/*
 * The library lets the user pan and zoom to choose the crop; this stub ignores touch and always
 * crops the centre.
 */
package com.naver.android.helloyako.imagecrop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Stand-in for helloyako's ImageCropView: an ImageView showing the bitmap; the crop is the largest box of
 * the set aspect ratio centred in the bitmap.
 */
public class ImageCropView extends ImageView {
    private Bitmap bitmap;
    private int aspectWidth;
    private int aspectHeight;

    public ImageCropView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        super.setImageBitmap(bitmap);
    }

    public void setAspectRatio(int aspectWidth, int aspectHeight) {
        this.aspectWidth = aspectWidth;
        this.aspectHeight = aspectHeight;
    }

    public Bitmap getCroppedImage() {
        if (bitmap == null || aspectWidth <= 0 || aspectHeight <= 0) {
            return bitmap;
        }
        int width = bitmap.getWidth();
        int height = (int) ((long) width * aspectHeight / aspectWidth);
        if (height > bitmap.getHeight()) {
            height = bitmap.getHeight();
            width = (int) ((long) height * aspectWidth / aspectHeight);
        }
        width = Math.max(1, width);
        height = Math.max(1, height);
        return Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2, (bitmap.getHeight() - height) / 2, width, height);
    }
}
