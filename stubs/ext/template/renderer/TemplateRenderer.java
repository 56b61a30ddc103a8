/*
 * Stand-in for the template renderer (none is named in the app): a plain slideshow. Each slot's
 * image becomes one frame at the slot's size with the template's texts drawn on it, and the frames
 * share the template's duration. The H.264/MP4 encoding is done by org.jcodec (SequenceEncoder).
 */
package ext.template.renderer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import org.jcodec.api.SequenceEncoder;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.io.SeekableByteChannel;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.jcodec.common.model.Rational;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class TemplateRenderer {

    /**
     * Writes images.size() frames to out, lasting durationSeconds in all. The video is as large as
     * the largest slot (rounded down to even sides, as H.264 needs); a smaller slot is centred on
     * black. A path that does not decode leaves its frame black.
     */
    public static void render(List<String> images, List<Integer> widths, List<Integer> heights,
                              List<String> texts, int durationSeconds, File out) throws IOException {
        int width = 0;
        int height = 0;
        for (int i = 0; i < images.size(); i++) {
            width = Math.max(width, widths.get(i));
            height = Math.max(height, heights.get(i));
        }
        width -= width % 2;
        height -= height % 2;

        SeekableByteChannel channel = NIOUtils.writableChannel(out);
        try {
            SequenceEncoder encoder = SequenceEncoder.createWithFps(channel, Rational.R(images.size(), durationSeconds));
            for (int i = 0; i < images.size(); i++) {
                Bitmap frame = drawFrame(images.get(i), widths.get(i), heights.get(i), texts, width, height);
                encoder.encodeNativeFrame(toPicture(frame));
                frame.recycle();
            }
            encoder.finish();
        } finally {
            NIOUtils.closeQuietly(channel);
        }
    }

    static Bitmap drawFrame(String path, int slotWidth, int slotHeight, List<String> texts, int width, int height) {
        Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(frame);
        canvas.drawColor(Color.BLACK);

        Bitmap image = BitmapFactory.decodeFile(path);
        if (image != null) {
            int left = (width - slotWidth) / 2;
            int top = (height - slotHeight) / 2;
            canvas.drawBitmap(image, null, new Rect(left, top, left + slotWidth, top + slotHeight), new Paint(Paint.FILTER_BITMAP_FLAG));
            image.recycle();
        }

        // The texts are stacked from the bottom up, centred.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(width / 16f);
        paint.setShadowLayer(4f, 2f, 2f, Color.BLACK);
        float lineHeight = paint.getTextSize() * 1.4f;
        float y = height - lineHeight * texts.size();
        for (String text : texts) {
            canvas.drawText(text, width / 2f, y, paint);
            y += lineHeight;
        }
        return frame;
    }

    /**
     * jcodec's RGB picture holds one byte per channel, stored as value - 128.
     */
    static Picture toPicture(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        Picture picture = Picture.create(width, height, ColorSpace.RGB);
        byte[] data = picture.getPlaneData(0);
        for (int i = 0; i < pixels.length; i++) {
            data[3 * i] = (byte) (((pixels[i] >> 16) & 0xff) - 128);
            data[3 * i + 1] = (byte) (((pixels[i] >> 8) & 0xff) - 128);
            data[3 * i + 2] = (byte) ((pixels[i] & 0xff) - 128);
        }
        return picture;
    }
}
