/*
 * Drives the home screen. After the views are wired, it checks for a network: if one is found it
 * loads an interstitial ad and starts four asynchronous Retrofit requests, which fill the category
 * strip, two horizontal video rows and an optional promo button; if not, it loops on a blocking
 * no-internet dialog. The three content requests share one server error dialog, which is shown
 * once however many of them fail, and its retry button re-runs those three requests. Taps on the
 * shortcut views go through one onClick switch; the storage-gated ones request both permissions
 * when missing, using codes that onRequestPermissionsResult maps back to the same destination.
 */
package galrevia.lyrical.videostatusmaker.Activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import app.ui.RateDialog;
import app.ui.SelfieDataResponse;
import app.adapter.MainVideoListAdapter;
import app.adapter.VideoCategoryAdapter;
import app.content.model.CategoryContainer;
import app.content.model.CategoryInfo;
import app.content.model.TemplateResponse;
import app.network.RetrofitClient;
import app.network.StatusApi;
import app.network.VideoApi;
import app.util.SpaceItemDecoration;

import common.utils.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import galrevia.lyrical.videostatusmaker.Application;
import galrevia.lyrical.videostatusmaker.Insta.InstagramActivity;
import galrevia.lyrical.videostatusmaker.R;
import galrevia.lyrical.videostatusmaker.Utils.BaseActivity;
import galrevia.lyrical.videostatusmaker.prem.Notification_Receive;

/**
 * Implements View.OnClickListener itself, so the seven views registered in ClickListner all share
 * the switch in onClick. The search bar, drawer button, promo button and ad icon get their own
 * anonymous listeners instead.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Static, so it outlives this activity instance. fetchEffectsListbirthday replaces it with
     * each successful response, and it is the list handed to the adapter of the second video row.
     * It stays empty until that response arrives.
     */
    public static List<TemplateResponse.TemplatePage.TemplateEntry> effectScrollList = new ArrayList<>();
    /**
     * Static. CateListGetData clears it and appends into the same instance rather than replacing
     * it, so any holder of this reference sees the refreshed categories, and the category adapter
     * is built on it.
     */
    public static List<CategoryInfo> cateModellist = new ArrayList<>();
    /**
     * Reset to false on every onResume; nothing in this class sets it to true.
     */
    public static boolean homebtn = false;
    /**
     * Index 0 is the read and index 1 the write storage permission. Every storage-gated click
     * checks both and requests both together, which is why onRequestPermissionsResult expects at
     * least two results.
     */
    public static String[] permissions = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
    public RecyclerView recyclerView, recyclerViewtrending, recyclerViewbirthday;
    public VideoCategoryAdapter videoCatAdapter;
    public MainVideoListAdapter trendingListAdapter;
    /**
     * fetchEffectsList replaces this with the response list rather than filling it in place, so
     * the trending adapter always wraps the latest page.
     */
    public List<TemplateResponse.TemplatePage.TemplateEntry> effectList = new ArrayList<>();
    public ImageView insta, wp, share, drawermanu, rate,ads,btnopenad;
    public TextView more, more2, allcategory, adstext;
    /**
     * Null until LoadAds runs, which happens only when the network check in LoadMainAds passes.
     * Every show site therefore checks for null and for isLoaded before calling show.
     */
    public InterstitialAd mInterstitialAd;
    /**
     * One dialog shared by all three content requests and by the retry button. It is built in
     * FindById, so that method must run before any request can complete.
     */
    public Dialog servererrorDialog;
    public LottieAnimationView progressBar1, progressBar2;
    public boolean flag = true;
    public RelativeLayout rl_search;

    /**
     * Registers this activity as the listener for seven views, each of which has a case in
     * onClick. It must run after FindById, because these fields are null until then.
     */
    private void ClickListner() {
        insta.setOnClickListener(this);
        wp.setOnClickListener(this);
        share.setOnClickListener(this);
        rate.setOnClickListener(this);
        more.setOnClickListener(this);
        more2.setOnClickListener(this);
        allcategory.setOnClickListener(this);

    }

    /**
     * Builds the server error dialog before looking up the views, so the dialog exists before any
     * request is sent. The category recycler gets its 8-unit spacing decoration here, once, and
     * CateListGetData counts on it being present.
     */
    private void FindById() {

        servererrorDialog = new Dialog(this);
        // No title and a transparent window background let the custom layout define the whole look
        // of the dialog.
        servererrorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        servererrorDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        servererrorDialog.setContentView(R.layout.dialog_keyerror);
        Button bt = (Button) servererrorDialog.findViewById(R.id.tryagain);
        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Dismissing is guarded so that a tap on an already closed dialog, or on a
                    // finishing activity, does nothing. Any exception is only logged, so the
                    // retries below still run.
                    if (servererrorDialog.isShowing() && !isFinishing()) {
                        servererrorDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Only the three content requests are repeated, with the same arguments as the
                // first load; the promo button request and the interstitial are left as they were.
                fetchEffectsList(false, true, true, true);
                fetchEffectsListbirthday(false, true, true, true);
                CateListGetData();


            }
        });

        recyclerView = findViewById(R.id.recyclerView);

        recyclerView.addItemDecoration(new SpaceItemDecoration(Application.getContext(), 8));
        recyclerViewtrending = findViewById(R.id.rv_frame_list);
        recyclerViewbirthday = findViewById(R.id.rv_frame_listbirthday);
        drawermanu = findViewById(R.id.drawer_menu);
        insta = findViewById(R.id.insta);
        wp = findViewById(R.id.wp);
        share = findViewById(R.id.share);
        btnopenad = findViewById(R.id.btnopenad);
        rate = findViewById(R.id.rate);
        more = findViewById(R.id.more);
        more2 = findViewById(R.id.more2);
        allcategory = findViewById(R.id.allcategory);
        progressBar1 = findViewById(R.id.progresbar);
        progressBar2 = findViewById(R.id.progresbar2);
        rl_search = findViewById(R.id.rl_search);

        // Search opens directly, without the storage permission check that the other shortcuts
        // use.
        rl_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, SearchActivity.class);
                startActivity(intent);

            }
        });


    }

    /**
     * When online, it starts the ad load and four independent requests whose callbacks may finish
     * in any order. When offline, it builds a fresh no-internet dialog for each round; tapping
     * that dialog's layout dismisses it and calls this method again, so the user stays in this
     * loop until the network check passes.
     */
    private void LoadMainAds() {

        if (AppUtils.isNetworkAvailable(MainActivity.this)) {
            LoadAds();
            CateListGetData();
            fetchEffectsListbirthday(false, true, true, true);
            fetchEffectsList(false, true, true, true);
            PlayGameBtn();


        } else {
            Dialog dialog = new Dialog(MainActivity.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_nointernet);
            // Non-cancelable, so back presses and outside taps do nothing; the only way out is
            // tapping the layout, which retries.
            dialog.setCancelable(false);
            LinearLayout clicklayout = dialog.findViewById(R.id.dialog_ll);
            clicklayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    LoadMainAds();
                }
            });
            dialog.show();
        }


    }


    /**
     * Makes the ad icon visible and animates it. On each tap it builds a new dialog for one entry
     * of MainMenuActivity.adsList chosen at random. onCreate calls this only when that list is
     * non-empty.
     */
    private void NativeDialog() {
        ads=findViewById(R.id.ads);
        ads.setVisibility(View.VISIBLE);

        Animation animation = AnimationUtils.loadAnimation(this,
                R.anim.adanim);
        ads.startAnimation(animation);

        ads.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View dialog_layout = MainActivity.this.getLayoutInflater().inflate(R.layout.nativedialog, null);
                ImageView ads_media = (ImageView) dialog_layout.findViewById(R.id.ads_media);
                ImageView ads_icon = (ImageView) dialog_layout.findViewById(R.id.ads_icon);
                TextView ads_name = (TextView) dialog_layout.findViewById(R.id.ads_name);
                TextView install = dialog_layout.findViewById(R.id.installbtn);
                ImageView closead = (ImageView) dialog_layout.findViewById(R.id.closead);
                final AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                builder.setView(dialog_layout);
                builder.setCancelable(true);
                final AlertDialog dialog = builder.create();

                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // The dialog is shown before Glide fills the images, so they appear once they
                // load. On a finishing activity the dialog is never shown, but the views are still
                // bound.
                if (!isFinishing()) {
                    dialog.show();
                }


                Random rand = new Random();
                // One index serves the media, icon, name and target address, so all four come from
                // the same entry. With three entries, for example, nextInt(3) yields 0, 1 or 2,
                // and a list of zero would make nextInt throw IllegalArgumentException.
                final int random = rand.nextInt(MainMenuActivity.adsList.size());
                Glide.with(MainActivity.this)
                        .load(MainMenuActivity.adsList.get(random).getAds_media())
                        .into(ads_media);

                Glide.with(MainActivity.this)
                        .load(MainMenuActivity.adsList.get(random).getAds_icon())
                        .into(ads_icon);
                ads_name.setText(MainMenuActivity.adsList.get(random).getAds_name());

                closead.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!isFinishing()) {
                            dialog.dismiss();
                        }
                    }
                });

                // Opens the chosen entry's address with ACTION_VIEW, and NEW_TASK starts the
                // target in its own task. If no app can handle it, startActivity throws and the
                // catch logs it. The dismiss is then skipped, so the dialog stays open.
                ads_media.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Uri uri = Uri.parse(MainMenuActivity.adsList.get(random).getAds_url());
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            MainActivity.this.startActivity(intent);

                            if (!isFinishing()) {
                                dialog.dismiss();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                // Same behaviour as a tap on the media image: it opens the chosen entry's address,
                // then dismisses the dialog.
                install.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Uri uri = Uri.parse(MainMenuActivity.adsList.get(random).getAds_url());
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            MainActivity.this.startActivity(intent);
                            if (!isFinishing()) {
                                dialog.dismiss();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });

    }
    /**
     * Asks a separate Retrofit client, getClientfeedback, whether to show the promo button. If the
     * response is successful, its status is true and its flag is set, the image loads into
     * btnopenad and a tap opens a fixed address in a Custom Tab. An unset flag or a network
     * failure hides the whole game layout.
     */
    private void PlayGameBtn() {
        Call<SelfieDataResponse> gameBtnCall = RetrofitClient.getClientfeedback().create(StatusApi.class).getBtnAd();
        gameBtnCall.enqueue(new Callback<SelfieDataResponse>() {
            @Override
            public void onResponse(Call<SelfieDataResponse> call, Response<SelfieDataResponse> response) {
                if (response.isSuccessful() && response.body().isStatus()) {
                    if (response.body().getData().isFlage()){
                        Glide.with(MainActivity.this).load(response.body().getData().getUrl())
                                .into(btnopenad);
                        btnopenad.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    // First pins the tab to one browser package. If launching that
                                    // way throws, for example because the package is not
                                    // installed, the catch builds a new tab with no package set,
                                    // so the system picks a handler.
                                    CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();
                                    customTabsIntent.intent.setPackage("com.android.chrome");
                                    customTabsIntent.launchUrl(MainActivity.this, Uri.parse("https://751.win.qureka.com/"));
                                }catch (Exception ex){
                                    CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();
                                    customTabsIntent.launchUrl(MainActivity.this, Uri.parse("https://751.win.qureka.com/"));
                                }

                            }
                        });
                    }else{
                        // Hides the whole container, not just the button.
                        findViewById(R.id.gamelayout).setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(Call<SelfieDataResponse> call, Throwable t) {
                // A failed call hides the same container. A response that is not successful, or
                // that has a false status, changes nothing, and the layout stays as declared.
                findViewById(R.id.gamelayout).setVisibility(View.GONE);
            }

        });
    }

    /**
     * The drawer button opens no drawer; it calls onBackPressed, so it also follows the
     * notification branch there.
     */
    private void SetDrawer() {
        drawermanu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Order matters: FindById assigns the views and the error dialog that ClickListner,
        // SetDrawer and every network callback dereference, so it runs first.
        FindById();
        ClickListner();
        SetDrawer();
        LoadMainAds();
        // Skips the ad icon when the list is null or empty, because NativeDialog draws a random
        // index with nextInt(size) and that throws on zero.
        if (MainMenuActivity.adsList != null && MainMenuActivity.adsList.size() > 0) {
            NativeDialog();
        }


    }

    @Override
    public void onResume() {
        homebtn = false;
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Before API 23, storage permissions are granted at install time, so it returns true without
     * checking; from API 23 on, it asks ContextCompat. Example: on SDK 22 isAboveLollipop is false
     * and the result is true; on SDK 23 the result comes from checkSelfPermission.
     */
    private boolean hasPermission(String permission) {
        return !isAboveLollipop() || ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    private boolean isAboveLollipop() {
        // LOLLIPOP_MR1 is API 22, so this is true from API 23, the level where runtime permissions
        // begin.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1;
    }

    @Override
    public void onClick(View v) {
        // Each case ends in a return, so no case falls through. An id outside these seven does
        // nothing.
        switch (v.getId()) {

            case R.id.rate:
                RateDialog cd = new RateDialog(this, false);
                cd.show();

                return;


            case R.id.more:

                // If both permissions are held, it opens the category screen with cat_id 4, then
                // shows the interstitial on top if one is ready. Otherwise it requests code 140,
                // and once both are granted onRequestPermissionsResult opens the same screen
                // without an ad. A denial leaves the user here.
                if (hasPermission(permissions[0]) && hasPermission(permissions[1])) {
                    Intent intent = new Intent(this, CategoryWiseActivity.class);
                    intent.putExtra("cat_id", 4);
                    intent.putExtra("cate_name", "Trending");
                    startActivity(intent);
                    try {

                        // show is called right after startActivity, so the ad appears over the
                        // newly started screen. An exception from show is only logged and does not
                        // undo the navigation.
                        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                            mInterstitialAd.show();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    ActivityCompat.requestPermissions(this, permissions, 140);
                    return;
                }
                return;

            case R.id.more2:
                // Same flow as the Trending case, with cat_id 1 and request code 150.
                if (hasPermission(permissions[0]) && hasPermission(permissions[1])) {
                    Intent intent = new Intent(this, CategoryWiseActivity.class);
                    intent.putExtra("cat_id", 1);
                    intent.putExtra("cate_name", "Birthday");
                    startActivity(intent);
                    try {

                        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                            mInterstitialAd.show();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    ActivityCompat.requestPermissions(this, permissions, 150);
                    return;
                }
                return;

            // Needs no storage permission, unlike the two category shortcuts, and shows the
            // interstitial in the same way.
            case R.id.allcategory:
                Intent intent = new Intent(this, CategoryActivity.class);
                startActivity(intent);
                try {

                    if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;


            case R.id.insta:
                // Opens InstagramActivity only when both permissions are held. Otherwise it
                // requests code 100, which onRequestPermissionsResult maps back to the same
                // activity; no interstitial is shown on this path.
                if (hasPermission(permissions[0]) && hasPermission(permissions[1])) {
                    Intent instaintent = new Intent(this, InstagramActivity.class);
                    startActivity(instaintent);
                } else {
                    ActivityCompat.requestPermissions(this, permissions, 100);
                }


                return;


            case R.id.wp:

                // Same pattern for WhatsappSaverActivity, with request code 110.
                if (hasPermission(permissions[0]) && hasPermission(permissions[1])) {
                    Intent wpintent = new Intent(this, WhatsappSaverActivity.class);
                    startActivity(wpintent);
                } else {
                    ActivityCompat.requestPermissions(this, permissions, 110);
                }

                return;

            case R.id.share:
                // Shares plain text holding the store listing address built from this app's
                // package name. The chooser lets the user pick any app that accepts ACTION_SEND
                // text.
                Intent intent1 = new Intent(Intent.ACTION_SEND);
                intent1.setType("text/plain");
                intent1.putExtra(Intent.EXTRA_TEXT, " https://play.google.com/store/apps/details?id=" + getPackageName());
                Intent chooser = Intent.createChooser(intent1, "Share via");
                startActivity(chooser);
                return;


        }

    }

    @Override
    public void onBackPressed() {

        // Notification_Receive.ischecked is a static flag. When it is set, back clears it, opens
        // MainMenuActivity and finishes this screen instead of running the default back behaviour.
        // Clearing it first means the redirect happens once each time the flag is set.
        if (Notification_Receive.ischecked) {
            Notification_Receive.ischecked = false;
            startActivity(new Intent(this, MainMenuActivity.class));
            finish();
        } else {
            super.onBackPressed();
        }

    }

    /**
     * Routes by request code once both permissions are granted; a denial opens nothing. 120 is
     * handled here, but no request in this class uses it.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty results array, which arrives when the request is interrupted, fails the length
        // check. So does a partial grant such as read granted and write denied, because both
        // entries must be PERMISSION_GRANTED.
        if (grantResults.length < 2 || grantResults[0] != PackageManager.PERMISSION_GRANTED || grantResults[1] != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        Intent i;
        switch (requestCode) {
            case 100:
                i = new Intent(this, InstagramActivity.class);
                startActivity(i);
                break;
            case 110:
                i = new Intent(this, WhatsappSaverActivity.class);
                startActivity(i);
                break;
            case 120:
                i = new Intent(this, CategoryActivity.class);
                startActivity(i);
                break;
            case 140:
                i = new Intent(this, CategoryWiseActivity.class);
                i.putExtra("cat_id", 4);
                i.putExtra("cate_name", "Trending");

                startActivity(i);
                break;

            case 150:
                i = new Intent(this, CategoryWiseActivity.class);
                i.putExtra("cat_id", 1);
                i.putExtra("cate_name", "Birthday");

                startActivity(i);
                break;
        }
    }

    /**
     * Fetches only when online. When offline it returns silently, without the error dialog that
     * the callbacks below show.
     */
    public void CateListGetData() {

        if (AppUtils.isNetworkAvailable(MainActivity.this)) {

            Call<CategoryContainer> call = RetrofitClient.getClient()
                    .create(VideoApi.class).getVideoList(Application.MYSECRET);

            call.enqueue(new Callback<CategoryContainer>() {
                @Override
                public void onResponse(Call<CategoryContainer> call, Response<CategoryContainer> response) {
                    try {
                        // Requires both a 200 code and isSuccessful; any other code shows the
                        // error dialog. A null body or data list throws inside this try and
                        // reaches the outer catch, which also shows the dialog.
                        if (response.code() == 200) {
                            if (response.isSuccessful()) {

                                String data = "";

                                List<CategoryContainer.CategoryEntry> dataList = response.body().data;

                                // Clears the static list in place and refills it with a
                                // CategoryInfo copy of each entry, keeping the same list instance.
                                // Duplicate entries in the response are kept as they come.
                                if (cateModellist != null) cateModellist.clear();

                                for (CategoryContainer.CategoryEntry listEntry : dataList) {

                                    CategoryInfo cateModel = new CategoryInfo();

                                    data += listEntry.id + " " + listEntry.category_name + " " + listEntry.category_icon + "\n";

                                    cateModel.setId(listEntry.id);
                                    cateModel.setCategory_name(listEntry.category_name);
                                    cateModel.setCategory_icon(listEntry.category_icon);

                                    cateModellist.add(cateModel);
                                }

                                // Each successful response sets a new horizontal layout manager
                                // and adapter, so a retry replaces the strip rather than adding to
                                // it.
                                LinearLayoutManager horizontalLayoutManagaer = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
                                recyclerView.setLayoutManager(horizontalLayoutManagaer);

                                videoCatAdapter = new VideoCategoryAdapter(MainActivity.this, cateModellist);
                                // FindById has added the spacing already; one is enough.
                                if (recyclerView.getItemDecorationCount() == 0)
                                    recyclerView.addItemDecoration(new SpaceItemDecoration(Application.getContext(), 8));
                                recyclerView.setAdapter(videoCatAdapter);


                            } else {

                                try {
                                    // Every error path uses this check-then-show. When the three
                                    // requests fail together, only the first show takes effect, so
                                    // the user sees one dialog. isFinishing avoids showing a
                                    // window on an activity that is closing, and the catch absorbs
                                    // any window error that still occurs.
                                    if (servererrorDialog.isShowing()) {

                                    } else {

                                        if (!isFinishing()) {
                                            servererrorDialog.show();

                                        }

                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {

                            try {
                                if (servererrorDialog.isShowing()) {


                                } else {

                                    if (!isFinishing()) {
                                        servererrorDialog.show();

                                    }

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        // Catches anything thrown while reading or binding the response, such as a
                        // null body, and still shows the single error dialog.
                        try {
                            if (servererrorDialog.isShowing()) {

                            } else {

                                if (!isFinishing()) {
                                    servererrorDialog.show();
                                }
                            }
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }

                        e.printStackTrace();

                    }

                }

                @Override
                public void onFailure(Call<CategoryContainer> call, Throwable t) {
                    // A network or conversion failure takes the same guarded show.
                    try {
                        if (servererrorDialog.isShowing()) {

                        } else {

                            if (!isFinishing()) {
                                servererrorDialog.show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });

        }

    }

    /**
     * Creates a fresh interstitial and starts a single load. Every listener callback is empty, so
     * nothing reacts to a load, failure or close; the click handlers learn whether the ad is ready
     * only by polling isLoaded.
     */
    public void LoadAds() {
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.intertial_ad_id));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        mInterstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {

            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClicked() {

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
     * Performs the same guarded show that the callbacks write out inline: it shows the dialog only
     * when the activity is not finishing and the dialog is not already up.
     */
    public void ServerDialog() {
        try {
            if (!isFinishing()) {
                if (!servererrorDialog.isShowing()) {
                    servererrorDialog.show();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes 4, the same value the Trending shortcut sends as cat_id, then 1, then the caller's
     * four flags; both callers in this class pass false, true, true, true. On success the response
     * list becomes effectList and a new adapter is bound to the trending row.
     */
    public void fetchEffectsList(final Boolean isHot, final Boolean isNew, final Boolean selfilter, final Boolean notfilter) {

        if (AppUtils.isNetworkAvailable(this)) {
            Call<TemplateResponse> call = RetrofitClient.getClient()
                    .create(VideoApi.class).getEffectsList1(Application.MYSECRET, 4, 1, isHot, isNew, selfilter, notfilter);
            call.enqueue(new Callback<TemplateResponse>() {
                @Override
                public void onResponse(Call<TemplateResponse> call, Response<TemplateResponse> response) {
                    try {
                        // Checks the 200 code, then the body status, then isSuccessful, and each
                        // failing check shows the error dialog. A null body throws at isStatus and
                        // reaches the outer catch, which shows the dialog too.
                        if (response.code() == 200) {
                            if (response.body().isStatus()) {
                                if (response.isSuccessful()) {
                                    // Errors while binding are only logged here, with no dialog.
                                    // progressBar1 is hidden only after the adapter is set, so in
                                    // that case it stays visible.
                                    try {
                                        // The old list is cleared before the field is reassigned,
                                        // so an adapter still holding the previous list sees it
                                        // empty until the new adapter is set.
                                        if (effectList != null)
                                            effectList.clear();
                                        effectList = response.body().getData().getDatass();


                                        LinearLayoutManager horizontalLayoutManagaer = new LinearLayoutManager(MainActivity.this);
                                        horizontalLayoutManagaer.setOrientation(LinearLayoutManager.HORIZONTAL);
                                        recyclerViewtrending.setLayoutManager(horizontalLayoutManagaer);
                                        trendingListAdapter = new MainVideoListAdapter(MainActivity.this, effectList);
                                        recyclerViewtrending.setAdapter(trendingListAdapter);

                                        progressBar1.setVisibility(View.GONE);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }


                                } else {

                                    try {
                                        if (servererrorDialog.isShowing()) {

                                        } else {

                                            if (!isFinishing()) {
                                                servererrorDialog.show();
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else {
                                try {
                                    if (servererrorDialog.isShowing()) {

                                    } else {

                                        if (!isFinishing()) {
                                            servererrorDialog.show();
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        } else {
                            try {
                                if (servererrorDialog.isShowing()) {

                                } else {

                                    if (!isFinishing()) {
                                        servererrorDialog.show();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    } catch (Exception e) {
                        // Exceptions from the checks above, such as a null body, are logged first
                        // and then surface as the error dialog.
                        e.printStackTrace();
                        try {
                            if (servererrorDialog.isShowing()) {

                            } else {

                                if (!isFinishing()) {
                                    servererrorDialog.show();
                                }
                            }
                        } catch (Exception e2) {

                            e2.printStackTrace();
                        }

                    }
                }

                @Override
                public void onFailure(Call<TemplateResponse> call, Throwable t) {
                    try {
                        // A network or conversion failure takes the same single-dialog guard.
                        if (servererrorDialog.isShowing()) {

                        } else {

                            if (!isFinishing()) {
                                servererrorDialog.show();

                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        }


    }

    /**
     * A GridLayoutManager that turns off predictive item animations, so RecyclerView skips the
     * extra pre-layout pass it would otherwise run on adapter changes. With span count 1 and
     * horizontal orientation it lays items out as one row.
     */
    public static class NoPredictiveGridLayoutManager extends GridLayoutManager {

        public NoPredictiveGridLayoutManager(Context context, int spanCount) {
            super(context, spanCount);
        }

        public NoPredictiveGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
            super(context, spanCount, orientation, reverseLayout);
        }

        public NoPredictiveGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
        }

        @Override
        public boolean supportsPredictiveItemAnimations() {
            return false;
        }
    }

    /**
     * Same flow as fetchEffectsList, with 1 in place of 4; 1 is the value the Birthday shortcut
     * sends as cat_id. It writes the static effectScrollList, binds recyclerViewbirthday and hides
     * progressBar2. It also assigns the shared trendingListAdapter field, so that field refers to
     * whichever of the two lists finished last.
     */
    private void fetchEffectsListbirthday(final Boolean isHot, final Boolean isNew, final Boolean selfilter, final Boolean notfilter) {

        if (AppUtils.isNetworkAvailable(this)) {
            Call<TemplateResponse> call = RetrofitClient.getClient()
                    .create(VideoApi.class).getEffectsList1(Application.MYSECRET, 1, 1, isHot, isNew, selfilter, notfilter);
            call.enqueue(new Callback<TemplateResponse>() {
                @Override
                public void onResponse(Call<TemplateResponse> call, Response<TemplateResponse> response) {
                    try {
                        if (response.code() == 200) {
                            if (response.body().isStatus()) {
                                if (response.isSuccessful()) {
                                    try {
                                        if (effectScrollList != null)
                                            effectScrollList.clear();
                                        // The old static list is cleared before the field is
                                        // reassigned, so anything still holding the previous
                                        // instance sees it empty.
                                        effectScrollList = response.body().getData().getDatass();


                                        LinearLayoutManager horizontalLayoutManagaer = new LinearLayoutManager(MainActivity.this);

                                        horizontalLayoutManagaer.setOrientation(LinearLayoutManager.HORIZONTAL);
                                        // One span in horizontal orientation gives a single
                                        // scrolling row with no predictive pre-layout.
                                        recyclerViewbirthday.setLayoutManager(new NoPredictiveGridLayoutManager(MainActivity.this, 1, LinearLayoutManager.HORIZONTAL, false));
                                        trendingListAdapter = new MainVideoListAdapter(MainActivity.this, effectScrollList);
                                        recyclerViewbirthday.setAdapter(trendingListAdapter);

                                        progressBar2.setVisibility(View.GONE);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }


                                } else {

                                    try {
                                        // Same single-dialog guard as in CateListGetData.
                                        if (servererrorDialog.isShowing()) {

                                        } else {

                                            if (!isFinishing()) {
                                                servererrorDialog.show();
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else {
                                try {
                                    if (servererrorDialog.isShowing()) {

                                    } else {

                                        if (!isFinishing()) {
                                            servererrorDialog.show();
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        } else {
                            try {
                                if (servererrorDialog.isShowing()) {

                                } else {

                                    if (!isFinishing()) {
                                        servererrorDialog.show();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    } catch (Exception e) {
                        // Exceptions from the checks above, such as a null body, are logged and
                        // then surface as the shared error dialog.
                        e.printStackTrace();
                        try {
                            if (servererrorDialog.isShowing()) {

                            } else {

                                if (!isFinishing()) {
                                    servererrorDialog.show();
                                }
                            }
                        } catch (Exception e2) {

                            e2.printStackTrace();
                        }

                    }
                }

                @Override
                public void onFailure(Call<TemplateResponse> call, Throwable t) {
                    try {
                        // A network or conversion failure takes the same single-dialog guard.
                        if (servererrorDialog.isShowing()) {

                        } else {

                            if (!isFinishing()) {
                                servererrorDialog.show();

                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        }


    }

}
