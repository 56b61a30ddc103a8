/*
 * Exercises the rating dialog, the feedback form and the house-ad screens, reached from the main
 * menu and backed by the local test server. menu launches the app and waits until three ads have
 * loaded; open taps a button and starts the next queued intent; rateDialog and houseAdDialog build
 * on both. nextStarted reads the application's queue of started intents, so tests drain it before
 * checking which intent a tap produced. After each test, reset empties the static ad list, the
 * server switches, the server's feedback log and the notification statics, and starts the server
 * again.
 */
package galrevia.lyrical.videostatusmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import app.ui.RateDialog;
import app.ui.RatingPrefs;
import galrevia.lyrical.videostatusmaker.Activity.CustomAdActivity;
import galrevia.lyrical.videostatusmaker.Activity.FeedbackActivity;
import galrevia.lyrical.videostatusmaker.Activity.MainMenuActivity;
import galrevia.lyrical.videostatusmaker.prem.Notification_Receive;

/** J23 rate and feedback, J24 house ads, run from the main menu. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppRun.HostApplication.class)
public class RateAdsTest {
    /**
     * Started activities queue on this application, and RatingPrefs is read through it.
     */
    final Application context = RuntimeEnvironment.getApplication();
    final AppRun run = new AppRun();

    @Before
    public void setUp() throws Exception {
        AppRun.startServer();
    }

    @After
    public void reset() throws Exception {
        // adsList is static and outlives the activity, so emptying it makes menu's wait for three
        // ads depend on a fresh load.
        MainMenuActivity.adsList = new java.util.ArrayList<>();
        AppRun.server.serverError = false;
        AppRun.server.feedback.clear();
        Notification_Receive.video_id = 0;
        Notification_Receive.ischecked = false;
        AppRun.startServer();
    }

    MainMenuActivity menu() {
        MainMenuActivity menu = (MainMenuActivity) run.launch(AppRun.launcher(), 2);
        // The menu fills the static list from the server; every house-ad test expects exactly
        // three ads.
        assertTrue(AppRun.waitFor(() -> MainMenuActivity.adsList.size() == 3, 10000));
        return menu;
    }

    Activity open(Activity from, int button) {
        from.findViewById(button).performClick();
        // Relies on the tapped button's intent being the next one in the queue.
        return run.start(shadowOf(from).getNextStartedActivity());
    }

    void drainStarted() {
        while (nextStarted() != null) ;
    }

    Intent nextStarted() {
        return shadowOf(context).getNextStartedActivity();
    }

    RateDialog rateDialog() {
        Activity home = open(menu(), R.id.btn_templates);
        // The template home queues its own intents on opening; draining them keeps the rate test's
        // assertNull meaningful.
        drainStarted();
        home.findViewById(R.id.rate).performClick();
        return (RateDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void fiveStarsOpenTheStorePageAndMarkRated() {
        RateDialog dialog = rateDialog();
        // Submit with no star chosen does nothing: the dialog stays open and nothing starts.
        dialog.findViewById(R.id.tv_submit).performClick();
        assertTrue(dialog.isShowing());
        assertNull(nextStarted());
        dialog.findViewById(R.id.star_5).performClick();
        dialog.findViewById(R.id.tv_submit).performClick();
        Intent store = nextStarted();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // Five stars opens the app's store page as a view intent and records the app as rated.
        assertTrue(store.getData().toString().startsWith("https://play.google.com/store/apps/details?id="));
        assertTrue(RatingPrefs.isRated(context));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void lowRatingLeadsToFeedbackWhichIsCheckedAndPosted() {
        RateDialog dialog = rateDialog();
        dialog.findViewById(R.id.star_2).performClick();
        // A low rating changes the submit label to the feedback title, and submitting opens the
        // feedback form instead of the store.
        assertEquals(context.getString(R.string.rating_dialog_feedback_title), dialog.tvSubmit.getText().toString());
        dialog.findViewById(R.id.tv_submit).performClick();
        assertFalse(RatingPrefs.isRated(context));
        FeedbackActivity feedback = (FeedbackActivity) run.start(nextStarted());
        assertEquals(FeedbackActivity.class, feedback.getClass());

        // The title is checked first and then the description; neither failure posts anything.
        feedback.SendEmail.performClick();
        assertEquals("Please enter a title.", ShadowToast.getTextOfLatestToast());
        feedback.TextTitle.setText("Slow export");
        feedback.SendEmail.performClick();
        assertEquals("Please enter a description.", ShadowToast.getTextOfLatestToast());
        assertTrue(AppRun.server.feedback.isEmpty());

        feedback.TextDescription.setText("Export takes a minute");
        feedback.SendEmail.performClick();
        // A second tap right after the first still produces exactly one posted form.
        feedback.SendEmail.performClick();
        assertTrue(AppRun.waitFor(() -> "Thank you for your feedback".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals(1, AppRun.server.feedback.size());
        Map<String, String> form = AppRun.server.feedback.get(0);
        assertEquals("Slow export", form.get("title"));
        assertEquals("Export takes a minute", form.get("description"));
        // Besides the two fields, the form carries the package name, app name, device model and
        // SDK level.
        assertEquals(context.getPackageName(), form.get("package_name"));
        assertEquals(context.getString(R.string.app_name), form.get("app_name"));
        assertEquals(android.os.Build.MODEL, form.get("device_name"));
        assertEquals(String.valueOf(android.os.Build.VERSION.SDK_INT), form.get("android_version"));
        // A successful send clears the title and hides the overlay.
        assertEquals("", feedback.TextTitle.getText().toString());
        assertEquals(View.GONE, feedback.dialog_ll.getVisibility());
    }

    @Test
    public void feedbackOfflinePointsToTheStore() throws Exception {
        // Points the feedback client at port 1 on the loopback address, where no connection is
        // made, so the send fails as if offline.
        app.network.RetrofitClient.retrofitfeedback = app.network.RetrofitClient.getClientfeedback().newBuilder().baseUrl("http://127.0.0.1:1/").build();
        FeedbackActivity feedback = (FeedbackActivity) run.start(new Intent(context, FeedbackActivity.class));
        feedback.TextTitle.setText("Crash");
        feedback.TextDescription.setText("On export");
        feedback.SendEmail.performClick();
        assertTrue(AppRun.waitFor(() -> "Please send feedback in playstore".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals(View.GONE, feedback.dialog_ll.getVisibility());
        // Clearing the field lets the next send reach the test server again, as the assertion
        // below shows.
        app.network.RetrofitClient.retrofitfeedback = null;
        feedback.SendEmail.performClick();
        assertTrue("back online: sent", AppRun.waitFor(() -> "Thank you for your feedback".equals(ShadowToast.getTextOfLatestToast()), 10000));
    }

    /** A refused form (blank title) and a server error each hide the overlay and say so. */
    @Test
    public void feedbackRefusedOrServerErrorIsShown() {
        FeedbackActivity feedback = (FeedbackActivity) run.start(new Intent(context, FeedbackActivity.class));
        // A single space gets past the screen's own checks, so the server's refusal message is
        // what appears.
        feedback.TextTitle.setText(" ");
        feedback.TextDescription.setText("On export");
        feedback.SendEmail.performClick();
        assertTrue(AppRun.waitFor(() -> "Title and description are required".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals(View.GONE, feedback.dialog_ll.getVisibility());
        AppRun.server.serverError = true;
        feedback.TextTitle.setText("Crash");
        feedback.SendEmail.performClick();
        assertTrue(AppRun.waitFor(() -> "Please send feedback in playstore".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals(View.GONE, feedback.dialog_ll.getVisibility());
        // After a failure the title is kept, so the user can send again without retyping.
        assertEquals("Crash", feedback.TextTitle.getText().toString());
    }

    @Test
    public void houseAdsScreenShowsTheAdsAndOpensTheirPages() {
        CustomAdActivity ads = (CustomAdActivity) open(menu(), R.id.btn_ads);
        try {
            ViewPager pager = ads.findViewById(R.id.viewpager);
            assertEquals(3, pager.getAdapter().getCount());
            assertEquals(3, ads.rv.getAdapter().getItemCount());
            View root = ads.getWindow().getDecorView();
            // The decor view is measured and laid out at 1080 by 1920 so the list creates its view
            // holders; without a layout none exist.
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);

            RecyclerView.ViewHolder second = ads.rv.findViewHolderForAdapterPosition(1);
            assertEquals("Music Player", ((TextView) second.itemView.findViewById(R.id.ads_text)).getText().toString());
            second.itemView.performClick();
            assertEquals("https://play.google.com/store/apps/details?id=com.example.musicplayer", nextStarted().getData().toString());

            // Tapping the first pager page opens the first ad's page, and the pager then turns to
            // page 1 by itself within five seconds.
            pager.getChildAt(0).performClick();
            assertEquals("https://play.google.com/store/apps/details?id=com.example.photoframes", nextStarted().getData().toString());
            assertTrue(AppRun.waitFor(() -> pager.getCurrentItem() == 1, 5000));
        } finally {
            // The pager's timer is cancelled so it stops turning pages once the test ends.
            ads.timer.cancel();
        }
    }

    @Test
    public void houseAdsPagerStopsWhenItsScreenIsClosed() {
        menu().findViewById(R.id.btn_ads).performClick();
        // Builds the ads screen from the intent the menu queued, and setup takes it through
        // create, start and resume.
        ActivityController<CustomAdActivity> ads = Robolectric.buildActivity(CustomAdActivity.class, nextStarted()).setup();
        ViewPager pager = ads.get().findViewById(R.id.viewpager);
        ads.pause().stop().destroy();
        int page = pager.getCurrentItem();
        // Waits 3.5 seconds expecting no page turn; the check passes when the wait times out
        // without one.
        assertFalse("no page turn after destroy", AppRun.waitFor(() -> pager.getCurrentItem() != page, 3500));
    }

    /** Taps the screen's house-ad button: the dialog shows one ad of the list; its picture or install opens that ad's page. */
    void houseAdDialog(Activity screen, int button, int tap) {
        // Drained so the ad's view intent is the next one in the queue.
        drainStarted();
        assertEquals(View.VISIBLE, screen.findViewById(button).getVisibility());
        screen.findViewById(button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String name = ((TextView) dialog.findViewById(R.id.ads_name)).getText().toString();
        dialog.findViewById(tap).performClick();
        // The dialog may show any of the ads, so the expected URL is looked up by the name it
        // displays.
        String url = MainMenuActivity.adsList.stream().filter(a -> a.getAds_name().equals(name)).findFirst().get().getAds_url();
        assertEquals(url, nextStarted().getData().toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void houseAdDialogsOpenTheAdsPage() {
        MainMenuActivity menu = menu();
        // The creation and status screens use different ids for their ad button. A screen opened
        // by deep link to template 9 is checked by tapping the ad's picture instead of its install
        // button.
        houseAdDialog(open(menu, R.id.btn_creation), R.id.adss, R.id.installbtn);
        houseAdDialog(open(menu, R.id.btn_status), R.id.ads, R.id.installbtn);
        houseAdDialog(run.launch(StartTest.link("9"), 2), R.id.adss, R.id.ads_media);
    }

    @Test
    public void templatesHomeHouseAdDialogOpensTheAdsPage() {
        houseAdDialog(open(menu(), R.id.btn_templates), R.id.ads, R.id.installbtn);
    }
}
