/*
 * Decides where the app goes at launch. If Notification_Receive already holds a video id, it marks
 * ischecked and opens VideoPlayActivity at once. Otherwise, a launch with intent data is resolved
 * as a Firebase Dynamic Link whose "data" parameter becomes the video id. A plain launch loads an
 * interstitial ad, then opens MainMenuActivity whether the ad loads or fails, and shows the ad
 * only while this screen is in front. The lifecycle methods keep isActivityLeft set as that
 * foreground flag.
 */
package galrevia.lyrical.videostatusmaker.Activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;

import app.config.AppConfig;

import galrevia.lyrical.videostatusmaker.R;
import galrevia.lyrical.videostatusmaker.Utils.BaseActivity;
import galrevia.lyrical.videostatusmaker.prem.Notification_Receive;

public class SplashActivity extends BaseActivity {

    public InterstitialAd mInterstitialAd;
    /**
     * Static, so it stays set after this activity finishes and can be read through the class.
     */
    public static SharedPreferences personalpref;
    public SharedPreferences prefs;
    /**
     * False from onCreate and onResume, true after onPause, onStop or onDestroy. LoadAd reads it
     * before showing the ad.
     */
    public Boolean isActivityLeft;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // The initialization listener is empty, and nothing waits for it before LoadAd runs.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override public void onInitializationComplete(InitializationStatus initializationStatus) {}
        });

        prefs = getSharedPreferences("TIME_PREFS", Context.MODE_PRIVATE);
        personalpref = getSharedPreferences("MYPERSONAL", Context.MODE_PRIVATE);

        isActivityLeft = false;

        // An id that is already set wins over any link in the intent. The early return skips the
        // device_id write at the end of onCreate.
        if (Notification_Receive.video_id != 0){

            Notification_Receive.ischecked = true;
            Intent intent = new Intent(SplashActivity.this, VideoPlayActivity.class);
            startActivity(intent);
            finish();
            return;

        }
        else {

            if (getIntent().getData() != null) {

                try {
                    Task<PendingDynamicLinkData> dynamicLink = FirebaseDynamicLinks.getInstance().getDynamicLink(getIntent());
                    // The listener is registered with this activity, so the Tasks API drops it
                    // when the activity stops.
                    dynamicLink.addOnSuccessListener(this, new OnSuccessListener<PendingDynamicLinkData>() {
                        @Override
                        public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {

                            Uri deepLink = null;
                            if (pendingDynamicLinkData != null) {
                                deepLink = pendingDynamicLinkData.getLink();
                            }
                            if (deepLink != null) {
                                // The link's "data" parameter is read as the video id. For
                                // example, ".../?data=42&from=share" sets video_id to 42; a link
                                // without a number there gives 0.
                                String substringurl = deepLink.getQueryParameter("data");
                                // Allowing at most nine digits keeps the value below
                                // Integer.MAX_VALUE (999999999 < 2147483647), so valueOf cannot
                                // throw. Inputs like "1234567890" or "4a" give 0.
                                Notification_Receive.video_id = substringurl != null && substringurl.matches("[0-9]{1,9}") ? Integer.valueOf(substringurl) : 0;

                                // An id of 0 opens no video, so the splash goes on as a plain
                                // launch.
                                if (Notification_Receive.video_id == 0){
                                    LoadAd();
                                    return;
                                }
                                else {
                                    Notification_Receive.ischecked = true;
                                    startActivity(new Intent(SplashActivity.this, VideoPlayActivity.class));
                                    finish();
                                }
                            } else {
                                // A resolved link that carries no deep link still opens the
                                // player, but does not set ischecked.
                                startActivity(new Intent(SplashActivity.this, VideoPlayActivity.class));
                                finish();
                            }
                        }
                    });

                    // Unlike the success listener, this one is not tied to the activity. A failed
                    // lookup also opens the player.
                    dynamicLink.addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            startActivity(new Intent(SplashActivity.this, VideoPlayActivity.class));
                            finish();
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                LoadAd();
            }
        }

        // This runs right after the link lookup starts, because the link callbacks arrive later.
        // It stores the device's ANDROID_ID under "device_id" with commit, which writes
        // synchronously.
        AppConfig.sharedPreferences = getSharedPreferences("pref_name", Context.MODE_PRIVATE);
        @SuppressLint("HardwareIds")
        final String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        AppConfig.sharedPreferences.edit().putString("device_id", android_id).commit();
    }

    /**
     * Either ad outcome ends the splash: whether the ad loads or fails, MainMenuActivity starts
     * and this activity finishes.
     */
    public void LoadAd() {

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.intertial_ad_id));

        // Request for Ads
        AdRequest adRequest = new AdRequest.Builder().build();

        // Load ads into Interstitial Ads
        mInterstitialAd.loadAd(adRequest);
        mInterstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {

                // The menu is started before the ad is shown, so the menu is already underneath
                // when the interstitial opens.
                Intent i = new Intent(SplashActivity.this, MainMenuActivity.class);
                startActivity(i);

                try {

                    // The ad is not shown once the user has left this screen, so it never pops up
                    // over another app. The menu still starts and the splash still finishes.
                    if (mInterstitialAd.isLoaded() && !isActivityLeft) {
                        mInterstitialAd.show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                finish();

            }

            @Override
            public void onAdFailedToLoad(int errorCode) {

                Intent i = new Intent(SplashActivity.this, MainMenuActivity.class);
                startActivity(i);
                finish();
            }

            @Override
            public void onAdOpened() {
                // Code to be executed when the ad is displayed.
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdClosed() {
            }
        });
    }

    /**
     * Back is ignored, so the user cannot leave while the link or ad result is pending.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * This override and the three after it keep isActivityLeft in step with whether the screen is
     * in front.
     */
    @Override
    public void onStop() {
        super.onStop();
        isActivityLeft = true;
    }
    @Override
    public void onResume() {
        super.onResume();
        isActivityLeft = false;
    }
    @Override
    public void onPause() {
        super.onPause();
        isActivityLeft = true;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        isActivityLeft = true;
    }
}
