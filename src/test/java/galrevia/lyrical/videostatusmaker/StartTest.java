/*
 * Checks, under Robolectric, the three ways the app can start besides a plain launch: a view
 * intent sent to SplashActivity, a tapped notification posted by Notification_Receive, and the
 * main menu screen. Each test starts the local server through AppRun before any activity runs,
 * launches screens with AppRun.launch, and polls with AppRun.waitFor until state loaded over the
 * network appears. The reset method puts back the static fields the app and server keep
 * (Notification_Receive's id and flag, MainMenuActivity.adsList, the server's fault switches), so
 * each test begins from the same values.
 */
package galrevia.lyrical.videostatusmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import galrevia.lyrical.videostatusmaker.Activity.CustomAdActivity;
import galrevia.lyrical.videostatusmaker.Activity.MainActivity;
import galrevia.lyrical.videostatusmaker.Activity.MainMenuActivity;
import galrevia.lyrical.videostatusmaker.Activity.MyCreationActivity;
import galrevia.lyrical.videostatusmaker.Activity.SplashActivity;
import galrevia.lyrical.videostatusmaker.Activity.VideoPlayActivity;
import galrevia.lyrical.videostatusmaker.Activity.WhatsappSaverActivity;
import galrevia.lyrical.videostatusmaker.Insta.InstagramActivity;
import galrevia.lyrical.videostatusmaker.prem.Notification_Receive;
import galrevia.lyrical.videostatusmaker.videostatus.StatusViewActivity;

/** J2 deep link, J3 notification, J4 main menu (J1, the plain launch, is AppStartTest). */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppRun.HostApplication.class)
public class StartTest {
    /**
     * The Robolectric application, used to send the broadcast, read posted notifications and see
     * which activity was started from it.
     */
    final Application context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // The server has to be running before any launch, because both the splash path and the
        // menu send requests to it.
        AppRun.startServer();
    }

    @After
    public void reset() {
        // Deep-link and notification tests leave these statics set; the deep-link test itself
        // expects video_id back at 0 and ischecked true once a template opens.
        Notification_Receive.video_id = 0;
        Notification_Receive.ischecked = false;
        MainMenuActivity.adsList = new java.util.ArrayList<>();
        // Both fault switches are cleared, and failNext drops to a count of zero, so a failure set
        // up in one test cannot reach the next.
        AppRun.server.serverError = false;
        AppRun.server.failNext.set(0);
    }

    /**
     * Builds an ACTION_VIEW intent addressed by class to SplashActivity, with the given text
     * appended after data= in the link's query; for example, link("9") carries data=9 and link("")
     * carries an empty value.
     */
    static Intent link(String data) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://links.example/video?data=" + data));
        intent.setClassName(RuntimeEnvironment.getApplication(), SplashActivity.class.getName());
        return intent;
    }

    /**
     * The cast fails if the launch ended on another screen; otherwise this waits up to 10 seconds
     * for effectClass, which is filled only after the details reply, then checks that it is the
     * expected template.
     */
    static VideoPlayActivity loaded(Activity activity, String id) {
        VideoPlayActivity play = (VideoPlayActivity) activity;
        assertTrue(AppRun.waitFor(() -> play.effectClass != null, 10000));
        assertEquals(id, play.effectClass.getId());
        return play;
    }

    @Test
    public void deepLinkOpensThatTemplate() {
        VideoPlayActivity play = loaded(new AppRun().launch(link("9"), 2), "9");
        assertEquals("Summer Vibes", play.effectClass.getName());
        assertEquals("45.0k", play.videoview.getText().toString());
        // The recorded request shows that the id from the link reached the server as the video_id
        // form field.
        assertTrue(AppRun.server.requests.contains("POST /api/video-ly/video-details video_id=9"));
        // Opening from a link leaves Notification_Receive.video_id at 0 but sets ischecked.
        assertEquals(0, Notification_Receive.video_id);
        assertTrue(Notification_Receive.ischecked);
    }

    /** A link with more after the id opens that template; one without an id goes on as a plain launch. */
    @Test
    public void deepLinkWithExtraTextOrWithoutIdStillStarts() {
        // Text after the id, joined with '&', must not change the id that is read:
        // "9&utm_source=share" still opens template 9.
        loaded(new AppRun().launch(link("9&utm_source=share"), 2), "9");
        // With an empty data value the splash screen goes on to MainMenuActivity, as it does on an
        // ordinary start.
        assertEquals(MainMenuActivity.class, new AppRun().launch(link(""), 2).getClass());
    }

    @Test
    public void notificationTapOpensThatTemplate() {
        // All three extras are strings, including the id; the receiver is reached by an explicit
        // broadcast to its class.
        Intent push = new Intent(context, Notification_Receive.class);
        push.putExtra("video_id", "3").putExtra("title", "New template").putExtra("message", "Party Confetti is here");
        context.sendBroadcast(push);
        // Idling lets the receiver run and post its notification before the notification manager
        // is read.
        AppRun.idle();
        List<Notification> shown = shadowOf(context.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Party Confetti is here", shadowOf(shown.get(0)).getContentText().toString());

        // PendingIntent.send throws a checked exception, wrapped here so the test fails and keeps
        // its cause.
        try {
            shown.get(0).contentIntent.send();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        AppRun.idle();
        // The notification's intent targets SplashActivity; that intent is then launched through
        // AppRun so the splash screen carries on to the template.
        Intent splash = shadowOf(context).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        VideoPlayActivity play = loaded(new AppRun().launch(splash, 2), "3");
        assertEquals("2.3M", play.videoview.getText().toString());
        // Back from a template opened this way leads to MainActivity.
        play.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(play).getNextStartedActivity().getComponent().getClassName());
    }

    /** An id the server doesn't know (status false) and a server error both end in the retry dialog, whose button leads home. */
    @Test
    public void unknownOrFailedTemplateOffersTheWayHome() {
        // Two passes: "999" with a working server and "5" with serverError on; the flag is set at
        // the top of each pass, so the first pass runs with the server healthy.
        for (String id : new String[]{"999", "5"}) {
            AppRun.server.serverError = id.equals("5");
            VideoPlayActivity play = (VideoPlayActivity) new AppRun().launch(link(id), 2);
            assertTrue(AppRun.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10000));
            Dialog dialog = ShadowDialog.getLatestDialog();
            // No template was loaded, so effectClass stays null while the dialog is up.
            assertTrue(play.effectClass == null);
            dialog.findViewById(R.id.tryagain).performClick();
            assertEquals(MainActivity.class.getName(), shadowOf(play).getNextStartedActivity().getComponent().getClassName());
            assertTrue(play.isFinishing());
            // Without this reset the next pass could find the previous pass's dialog as the latest
            // showing one and go on before its own dialog appears.
            ShadowDialog.reset();
        }
    }

    @Test
    public void menuLoadsHouseAdsAndOpensEachScreen() {
        MainMenuActivity menu = (MainMenuActivity) new AppRun().launch(AppRun.launcher(), 2);
        // adsList is static and filled from the server's ad list; three entries are expected,
        // after which the ads button is shown.
        assertTrue(AppRun.waitFor(() -> MainMenuActivity.adsList.size() == 3, 10000));
        assertEquals("Photo Frames", MainMenuActivity.adsList.get(0).getAds_name());
        assertEquals(View.VISIBLE, menu.btn_ads.getVisibility());
        // Buttons and screens are paired by index; each click must start the screen at the same
        // index.
        int[] buttons = {R.id.btn_templates, R.id.btn_status, R.id.btn_creation, R.id.btn_whatsapp, R.id.btn_insta, R.id.btn_ads};
        Class<?>[] screens = {MainActivity.class, StatusViewActivity.class, MyCreationActivity.class,
                WhatsappSaverActivity.class, InstagramActivity.class, CustomAdActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            menu.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void menuWithoutAdsOnServerError() {
        AppRun.server.serverError = true;
        MainMenuActivity menu = (MainMenuActivity) new AppRun().launch(AppRun.launcher(), 2);
        // Waits until the ad-list request has reached the server, which is answering with an
        // error.
        AppRun.waitFor(() -> AppRun.server.requests.stream().anyMatch(r -> r.contains("ad-list")), 5000);
        // A condition that never holds turns this into a plain 500 ms wait, giving the failed
        // reply time to be handled before the list and button are checked.
        AppRun.waitFor(() -> false, 500);
        assertTrue(MainMenuActivity.adsList.isEmpty());
        assertEquals(View.GONE, menu.btn_ads.getVisibility());
    }
}
