/*
 * Stand-in media for the replacement server (StandInServer): the placeholder pictures and the tiny
 * preview videos the content backend and Instagram would host, drawn here from a seed instead of
 * being shipped.
 */
package standin.server;

import org.jcodec.api.SequenceEncoder;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

class Media {

    /** A w x h PNG (JPEG for a .jpg file): a diagonal gradient in the seed's hue with a light disc in the middle. */
    static void png(File out, int w, int h, int seed) throws IOException {
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        Color color = color(seed);
        g.setPaint(new GradientPaint(0, 0, color, w, h, color.darker().darker()));
        g.fillRect(0, 0, w, h);
        int d = Math.min(w, h) / 2;
        g.setColor(new Color(255, 255, 255, 170));
        g.fillOval((w - d) / 2, (h - d) / 2, d, d);
        g.dispose();
        out.getParentFile().mkdirs();
        ImageIO.write(image, out.getName().endsWith(".jpg") ? "jpg" : "png", out);
    }

    /** A one-second w x h H.264 MP4 (8 frames): the seed's colour with a light bar moving across. */
    static void mp4(File out, int w, int h, int seed) throws IOException {
        out.getParentFile().mkdirs();
        Color color = color(seed);
        int frames = 8;
        SequenceEncoder encoder = SequenceEncoder.createSequenceEncoder(out, frames);
        for (int f = 0; f < frames; f++) {
            Picture picture = Picture.create(w, h, ColorSpace.RGB);
            byte[] rgb = picture.getPlaneData(0);
            int barFrom = f * w / frames, barTo = barFrom + w / frames;
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    boolean bar = x >= barFrom && x < barTo;
                    int i = (y * w + x) * 3;
                    // jcodec keeps each RGB byte as value - 128.
                    rgb[i] = (byte) ((bar ? 240 : color.getRed()) - 128);
                    rgb[i + 1] = (byte) ((bar ? 240 : color.getGreen()) - 128);
                    rgb[i + 2] = (byte) ((bar ? 240 : color.getBlue()) - 128);
                }
            }
            encoder.encodeNativeFrame(picture);
        }
        encoder.finish();
    }

    static Color color(int seed) {
        return Color.getHSBColor((seed * 0.137f) % 1f, 0.65f, 0.85f);
    }
}
