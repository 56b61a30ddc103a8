/*
 * Blurs a bitmap with RenderScript's intrinsic blur and shows it in an ImageView, either on the
 * calling thread or through an AsyncTask. Callers chain create, setSourceBitmap, an optional
 * setRadius and setUseAsync, then blurInto; blur can also be called directly to get the bitmap.
 * The source is shrunk before blurring, so the result is smaller than the source and the ImageView
 * scales it back up.
 */
package app.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

public class BlurBuilder {
    public Context context;
    public float maxRadius = 25.0f;
    public float radius = 8.0f;
    public float scaleFactor = 0.3f;
    public Bitmap sourceBitmap;
    public boolean useAsync = false;

    /**
     * The task reads the builder's fields only when it runs, so settings changed after blurInto
     * can still affect the result.
     */
    public class BlurTask extends AsyncTask<Void, Void, Bitmap> {
        public final BlurBuilder builder;
        /**
         * A weak reference lets the view be collected if it goes away before the blur finishes;
         * the result is then dropped.
         */
        public WeakReference<ImageView> imageRef;

        public BlurTask(BlurBuilder builder, ImageView imageView) {
            this.builder = builder;
            this.imageRef = new WeakReference<>(imageView);
        }

        @Override
        public Bitmap doInBackground(Void... radius) {
            return blurBackground(radius);
        }

        public Bitmap blurBackground(Void... radius) {
            return this.builder.blur();
        }

        public void showBlurred(Bitmap blurred) {
            ImageView imageView = this.imageRef.get();
            if (imageView != null && blurred != null) {
                imageView.setImageBitmap(blurred);
            }
        }

        @Override
        public void onPostExecute(Bitmap blurred) {
            showBlurred(blurred);
        }
    }

    public BlurBuilder(Context ctx) {
        this.context = ctx;
    }

    public static BlurBuilder create(Context ctx) {
        return new BlurBuilder(ctx);
    }

    public BlurBuilder setSourceBitmap(Bitmap sourceBitmap) {
        this.sourceBitmap = sourceBitmap;
        return this;
    }

    public BlurBuilder setRadius(float radius) {
        // ScriptIntrinsicBlur accepts radii up to 25. Any out-of-range value is clamped to the
        // maximum, not the minimum: 10 stays 10, while 30, 0 and -3 all become 25.
        if (radius >= this.maxRadius || radius <= 0.0f) {
            radius = this.maxRadius;
        }
        this.radius = radius;
        return this;
    }

    public BlurBuilder setUseAsync(boolean useAsync) {
        this.useAsync = useAsync;
        return this;
    }

    public void blurInto(ImageView imageView) {
        if (this.useAsync) {
            // doInBackground runs blur off the main thread, and onPostExecute sets the bitmap back
            // on the main thread.
            new BlurTask(this, imageView).execute(new Void[0]);
            return;
        }
        // A null imageView throws NullPointerException, which is caught and logged. A missing
        // source bitmap makes blur return null, which clears the view's image.
        try {
            imageView.setImageBitmap(blur());
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    public Bitmap blur() {
        if (this.sourceBitmap == null) {
            return null;
        }
        // With scaleFactor 0.3, a 1000x600 source becomes 300x180. Fewer pixels make the blur
        // cheaper, and the later upscale softens it further.
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(this.sourceBitmap, Math.round(this.sourceBitmap.getWidth() * this.scaleFactor), Math.round(this.sourceBitmap.getHeight() * this.scaleFactor), false);
        Bitmap blurredBitmap = Bitmap.createBitmap(scaledBitmap);
        RenderScript renderScript = RenderScript.create(this.context);
        ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
        Allocation input = Allocation.createFromBitmap(renderScript, scaledBitmap);
        Allocation output = Allocation.createFromBitmap(renderScript, blurredBitmap);
        blurScript.setRadius(this.radius);
        blurScript.setInput(input);
        blurScript.forEach(output);
        // forEach writes into the output allocation, and copyTo moves those pixels into
        // blurredBitmap, which is what gets returned.
        output.copyTo(blurredBitmap);
        // The result is in the bitmap now; the RenderScript context, script and allocations are
        // released so each blur does not keep their native memory and threads.
        input.destroy();
        output.destroy();
        blurScript.destroy();
        renderScript.destroy();
        return blurredBitmap;
    }
}
