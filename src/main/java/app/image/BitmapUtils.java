package app.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import galrevia.lyrical.videostatusmaker.Application;

public class BitmapUtils {

    // The view as drawn on screen, at its laid-out size.
    public static Bitmap captureView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Writes the bitmap as PNG under the app's cache folder "crop" with the given name and returns
     * its path, or null when it cannot be written.
     */
    public static String saveBitmap(String name, Bitmap bitmap) {
        File dir = new File(Application.getContext().getCacheDir(), "crop");
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return file.getAbsolutePath();
    }
}
