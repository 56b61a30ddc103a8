package galrevia.lyrical.videostatusmaker;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import ext.platform.services.PlatformServices;
import ext.startup.init.AppStartup;
import com.danikula.videocache.HttpProxyCacheServer;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Application extends android.app.Application {
    public static boolean activityVisible;
    public static String MYSECRET = "";
    public static Context context;
    public HttpProxyCacheServer proxy;

    public static void activityPaused() {
        activityVisible = false;
    }

    public static void activityResumed() {
        activityVisible = true;
    }

    public static Context getContext() {
        return context;
    }

    /**
     * Creates one HttpProxyCacheServer per application on first use and returns the same one afterwards. The
     * context must belong to this app so the cast to Application holds.
     */
    public static HttpProxyCacheServer getProxy(Context context) {
        Application application = (Application) context.getApplicationContext();
        HttpProxyCacheServer existingProxy = application.proxy;
        if (existingProxy != null) {
            return existingProxy;
        }
        HttpProxyCacheServer newProxy = application.newProxy();
        application.proxy = newProxy;
        return newProxy;
    }

    private HttpProxyCacheServer newProxy() {
        HttpProxyCacheServer.Builder builder = new HttpProxyCacheServer.Builder(this);
        // The cache is capped at 1024 MB and at most 20 files.
        builder.maxCacheSize(1024L * 1024 * 1024);
        builder.maxCacheFilesCount(20);
        return builder.build();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the initializers run, so getContext() returns this context from here on.
        context = getApplicationContext();
        AppStartup.init(this);
        PlatformServices.initialize(this);
        // MYSECRET is the SHA hash of the signing certificate, reduced to letters and digits
        try {
            // Flag 64 asks for the package signatures. With several signatures, the last one
            // processed decides MYSECRET. If the lookup or digest fails, MYSECRET keeps its
            // initial value.
            for (Signature signature : getPackageManager().getPackageInfo("galrevia.lyrical.videostatusmaker", 64).signatures) {
                MessageDigest instance = MessageDigest.getInstance("SHA");
                instance.update(signature.toByteArray());
                // Flag 2 leaves out line breaks, and '+', '/' and '=' are then stripped by the
                // regex.
                MYSECRET = Base64.encodeToString(instance.digest(), 2).replaceAll("[^a-zA-Z0-9]", "");
            }
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
        }
    }
}
