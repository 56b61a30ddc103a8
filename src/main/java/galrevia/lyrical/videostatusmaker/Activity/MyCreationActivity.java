/*
 * Shows the user's created and saved videos in two swipeable tabs, with an adaptive banner ad and,
 * when the shared ad list in MainMenuActivity has entries, an animated button that opens a dialog
 * for one randomly chosen entry. onCreate runs everything in order: it bumps an open counter in
 * the "dialogs" preferences to offer a rating prompt on every second visit, sets up the ad button,
 * attaches the two fragments to the tab layout, and then builds the banner. A RESULT_OK result
 * carrying DELETED_VIDEO calls fetchDownloadedVideosList.
 */
package galrevia.lyrical.videostatusmaker.Activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import java.util.ArrayList;
import java.util.Random;

import app.network.ads.AdsResponse;
import app.saved.status.DownloadedVideosFragment;
import app.saved.status.DownloadedVideosListFragment;
import app.ui.RateDialog;
import app.ui.RatingPrefs;
import app.video.ui.TabPagerAdapter;

import galrevia.lyrical.videostatusmaker.R;
import galrevia.lyrical.videostatusmaker.Utils.BaseActivity;

public class MyCreationActivity extends BaseActivity {
    /**
     * Request code matched in onActivityResult; the result must also be RESULT_OK.
     */
    public static int DELETED_VIDEO = 12;
    public SmartTabLayout tablayout;
    public ViewPager viewPager;
    public FrameLayout banner_container;
    public AdView adView;
    public SharedPreferences sharedPreferences;
    public ImageView back;
    public ImageView ads;
    public TextView adstext;

    /**
     * onDestroy drops every callback and message queued on this handler.
     */
    public Handler adHandler = new Handler();

    /**
     * Builds the AdView in code and adds it to banner_container, so that field must already be
     * assigned. If loading fails, the whole view with id ads is hidden, not just the banner.
     */
    private void Banner() {
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.banner_ad_id));
        banner_container.addView(adView);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                findViewById(R.id.ads).setVisibility(View.GONE);
            }
        });
        loadBanner();
    }

    /**
     * Requires a non-empty MainMenuActivity.adsList, because Random.nextInt throws for a bound of
     * 0. Each click inflates a fresh dialog and picks a new entry, so repeated clicks can show
     * different ads.
     */
    private void NativeDialog() {

        ads = findViewById(R.id.adss);
        ads.setVisibility(View.VISIBLE);
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.adanim);
        ads.startAnimation(anim);
        ads.setOnClickListener(v -> {

            final View dialogView = getLayoutInflater().inflate(R.layout.nativedialog, null);
            ImageView ad = dialogView.findViewById(R.id.ads_media);
            ImageView icon = dialogView.findViewById(R.id.ads_icon);
            TextView name = dialogView.findViewById(R.id.ads_name);
            TextView btn = dialogView.findViewById(R.id.installbtn);
            ImageView close = dialogView.findViewById(R.id.closead);

            final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
            dialogBuilder.setView(dialogView);
            dialogBuilder.setCancelable(true);

            final android.app.AlertDialog dialog = dialogBuilder.create();
            final Window window = dialog.getWindow();
            // A transparent window background lets only the inflated layout's own shapes show.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            if (!isFinishing()) dialog.show();

            // The index is drawn once per dialog so media, icon, name and URL all come from the
            // same entry; with 3 entries it is 0, 1 or 2.
            final int randomint = new Random().nextInt(MainMenuActivity.adsList.size());
            Glide.with(MyCreationActivity.this).load(MainMenuActivity.adsList.get(randomint).getAds_media()).into(ad);
            Glide.with(MyCreationActivity.this).load(MainMenuActivity.adsList.get(randomint).getAds_icon()).into(icon);
            name.setText(MainMenuActivity.adsList.get(randomint).getAds_name());

            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!isFinishing()) dialog.dismiss();
                }
            });
            // The media image and the install button open the same URL. If startActivity throws,
            // for example when no app handles the link, the exception is printed and the dialog
            // stays open, because dismiss comes after the launch.
            ad.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Uri uri = Uri.parse(MainMenuActivity.adsList.get(randomint).getAds_url());
                        Intent i = new Intent(Intent.ACTION_VIEW, uri);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(i);
                        if (!isFinishing()) dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Uri uri = Uri.parse(MainMenuActivity.adsList.get(randomint).getAds_url());
                        Intent i = new Intent(Intent.ACTION_VIEW, uri);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(i);
                        if (!isFinishing()) dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        });
    }

    /**
     * Converts the screen width from pixels to dp for the adaptive banner. For example, 1080 px at
     * density 2.75 gives 392.7, which truncates to 392 dp; the SDK then picks the banner height
     * for the current orientation.
     */
    private com.google.android.gms.ads.AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int) (widthPixels / density);
        return com.google.android.gms.ads.AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * The size must be set on the AdView before loadAd is called.
     */
    private void loadBanner() {
        AdRequest modelRequest = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .build();
        com.google.android.gms.ads.AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        adView.loadAd(modelRequest);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            if (requestCode == DELETED_VIDEO) {
                fetchDownloadedVideosList();
            }
        }
    }

    public void fetchDownloadedVideosList() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycreation);

        // The counter goes 0→1 on the first open and 1→2 on the second, which triggers the check
        // below. commit writes synchronously, so the following read sees the new value.
        sharedPreferences = getSharedPreferences("dialogs", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        int sharedInt = sharedPreferences.getInt("check", 0) + 1;
        editor.putInt("check", sharedInt);
        editor.commit();

        // It resets to 0 whether or not the rating dialog is shown, so the prompt can come back
        // every second opening until RatingPrefs reports the app as rated.
        if (sharedPreferences.getInt("check", 0) == 2) {
            if (!RatingPrefs.isRated(getApplicationContext())) {
                RateDialog rateDialog = new RateDialog(MyCreationActivity.this, false);
                rateDialog.show();
            }
            SharedPreferences.Editor edit = sharedPreferences.edit();
            edit.putInt("check", 0);
            edit.commit();
        }

        ArrayList<AdsResponse.AdItem> adsList = MainMenuActivity.adsList;
        // Both the null check and the size check guard NativeDialog's random index, and the label
        // is shown only together with the button.
        if (adsList != null) {
            if (adsList.size() > 0) {
                NativeDialog();
                adstext = findViewById(R.id.adstext);
                adstext.setVisibility(View.VISIBLE);
            }
        }
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tablayout = (SmartTabLayout) findViewById(R.id.tablayout);

        tablayout.setDefaultTabTextColor(Color.parseColor("#FFFFFF"));

        //viewpager code
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        // The order of addFragment sets the tab order: Created first, Saved second.
        adapter.addFragment(new DownloadedVideosFragment(), "Created");
        adapter.addFragment(new DownloadedVideosListFragment(), "Saved");
        viewPager.setAdapter(adapter);

        // Binding after setAdapter lets the tab layout build its tabs from the adapter's titles.
        tablayout.setViewPager(viewPager);

        //ADs
        banner_container = findViewById(R.id.banner_container);
        // Must run after banner_container is found, because Banner adds the AdView to it.
        Banner();
        back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back arrow uses the same handling as the system back key.
                onBackPressed();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        adHandler.removeCallbacksAndMessages(null);
    }

}
