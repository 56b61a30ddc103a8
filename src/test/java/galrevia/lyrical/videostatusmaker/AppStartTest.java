/*
 * Checks that a plain start from the launcher ends on the main menu. It starts the test server,
 * launches through the configured number of screens, saves the last screen as a picture, then
 * asserts the screen's class and that a device id was stored.
 */
package galrevia.lyrical.videostatusmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import galrevia.lyrical.videostatusmaker.Activity.MainMenuActivity;

/** The start: a plain launch from the launcher reaches the main menu (README: the start command). */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppRun.HostApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    public void plainLaunchReachesMainMenu() throws Exception {
        AppRun.startServer();
        AppRun run = new AppRun();
        // The screen count comes from the start.screens property and the picture path from
        // start.screenshot, with defaults 2 and target/start.png.
        Activity last = run.launch(AppRun.launcher(), Integer.getInteger("start.screens", 2));
        AppRun.screenshot(last, new File(System.getProperty("start.screenshot", "target/start.png")));
        assertEquals(MainMenuActivity.class, last.getClass());
        // The null default makes this fail when startup stored no device_id preference.
        assertNotNull(last.getSharedPreferences("pref_name", Context.MODE_PRIVATE).getString("device_id", null));
    }
}
