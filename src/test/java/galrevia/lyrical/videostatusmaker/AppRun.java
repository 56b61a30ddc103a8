package galrevia.lyrical.videostatusmaker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.server.StandInServer;

/**
 * Runs the app under Robolectric as Android would: the Application from the manifest, then the
 * launcher activity, then each screen the app starts, against the stand-in servers on 127.0.0.1.
 */
public class AppRun {

    /** The host's part: a device always has an ANDROID_ID and the package signature that Application.onCreate hashes. */
    public static class HostApplication extends Application {
        static {
            // The host is an Android VM: there Retrofit hands its callbacks to the main thread.
            System.setProperty("java.vm.name", "Dalvik");
        }

        @Override
        public void onCreate() {
            shadowOf(getPackageManager()).getInternalMutablePackageInfo(getPackageName()).signatures =
                    new Signature[]{new Signature("3082010a0282010100c0ffee")};
            Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, "5f3c1a2b4d6e7f80");
            super.onCreate();
        }
    }

    public static StandInServer server;
    public final List<Activity> screens = new ArrayList<>();

    /** Starts the stand-in servers once and points the app's base-URL settings at them. */
    public static StandInServer startServer() throws Exception {
        if (server == null) {
            server = StandInServer.start();
        }
        app.network.RetrofitClient.BASE_URL = server.contentUrl;
        app.network.RetrofitClient.BASE_URLSTATUS = server.statusUrl;
        app.network.RetrofitClient.BASE_URL_Feedback = server.feedbackUrl;
        app.network.RetrofitClient.retrofit = null;
        app.network.RetrofitClient.retrofitstatus = null;
        app.network.RetrofitClient.retrofitfeedback = null;
        app.network.ads.RetrofitClient.BASE_URL = server.adsUrl;
        app.network.ads.RetrofitClient.retrofit = null;
        return server;
    }

    /** The launcher intent the manifest declares. */
    public static Intent launcher() {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        return RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
    }

    /** Starts the activity the intent names and follows the screens it opens, up to max of them. */
    public Activity launch(Intent intent, int max) {
        Activity current = start(intent);
        for (int i = 1; i < max; i++) {
            Intent next = waitForNext(current);
            if (next == null) {
                break;
            }
            current = start(next);
        }
        return current;
    }

    public Activity start(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            Activity activity = controller.get();
            idle();
            screens.add(activity);
            System.out.println("screen: " + type.getSimpleName() + " " + texts(activity.getWindow().getDecorView()));
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The next activity the given one starts, waiting up to 10 s for callbacks to land. */
    public static Intent waitForNext(Activity activity) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null, 10000);
        return next[0];
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds or the time is up; returns the condition. */
    public static boolean waitFor(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }

    /** The texts of the shown TextViews (buttons included) under the view. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (!view.isShown()) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** Draws the activity's window into a PNG file. */
    public static void screenshot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file);
    }
}
