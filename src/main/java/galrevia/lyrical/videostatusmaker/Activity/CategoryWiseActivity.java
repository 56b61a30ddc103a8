/*
 * Shows a two-column grid of templates for one category, given by the launching intent, and lets
 * the user pick one of four sort orders from a bottom sheet. onCreate wires the views, then
 * fetchEffectsList requests page 1 with the current sort flags. A good response refills the static
 * effectScrollList, builds a new adapter over it and adds a scroll listener. Scrolling near the
 * end calls loadMore, which fetches the next page through LoadMoreDataList and appends it.
 * isFetching and isLoading stop a full fetch or a page load from starting twice. Connectivity
 * callbacks switch between the progress view and the grid, and errors open dialogs that retry or
 * return to CategoryActivity.
 */
package galrevia.lyrical.videostatusmaker.Activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.treebo.internetavailabilitychecker.InternetAvailabilityChecker;
import com.treebo.internetavailabilitychecker.InternetConnectivityListener;

import common.utils.AppUtils;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import app.adapter.EffectLoadingAdapter;
import app.content.model.TemplateResponse;
import app.content.model.TemplateResponse.TemplatePage;
import app.network.RetrofitClient;
import app.network.VideoApi;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import galrevia.lyrical.videostatusmaker.Application;
import galrevia.lyrical.videostatusmaker.R;
import galrevia.lyrical.videostatusmaker.Utils.BaseActivity;

/**
 * Registers itself with InternetAvailabilityChecker in onCreate and unregisters in onDestroy, so
 * onInternetConnectivityChanged can reach it in between.
 */
public class CategoryWiseActivity extends BaseActivity implements InternetConnectivityListener {

    public RecyclerView recyclerView;
    /**
     * Replaced by initAdapter after each successful full fetch, and always built over
     * effectScrollList.
     */
    public EffectLoadingAdapter categoryWiseVideoListAdapter;
    /**
     * Holds the loading animation. setProgressView and hiderProgressView swap it with the grid.
     */
    public LinearLayout progressContainer;
    /**
     * Static, so one list is shared by every instance of this activity and is kept after one is
     * destroyed. Full fetches clear and refill it, and load-more appends to it.
     */
    public static List<TemplatePage.TemplateEntry> effectScrollList = new ArrayList<>();

    public ImageView loadingImg;
    /**
     * Category id from the cat_id extra, or -1 when the extra is absent. It is sent with every
     * page request.
     */
    public int cat_id;
    /**
     * Name and thumbnail address from the intent, shown in the header by onCreate.
     */
    public String cate_name, cate_thumb;
    public TextView textView;
    /**
     * Small bar shown by loadMore. It is hidden after a page is appended, in the load-more
     * onFailure, and by the retry in the load-more no-internet dialog.
     */
    public ProgressBar mypb;
    public ImageView imgBack, ads;
    public TextView adstext;

    public InternetAvailabilityChecker internetAvailabilityChecker;
    public SwipeRefreshLayout swipeToRefresh;
    /**
     * The page most recently returned by the server. Its entries are copied into effectScrollList,
     * so reassigning this field does not change the grid.
     */
    public List<TemplatePage.TemplateEntry> effectList = new ArrayList<>();
    /**
     * True while a page-1 request is in flight. fetchEffectsList ignores calls while it is set, so
     * a refresh or a sort tap during a fetch does nothing.
     */
    public boolean isFetching = false;
    /**
     * Set by the scroll listener when a load-more starts. It is cleared after a page is appended
     * or by a retry from a no-internet dialog. While it is set, scrolling requests nothing.
     */
    public boolean isLoading = false;

    /**
     * Destroyed in onDestroy when non-null.
     */
    public UnifiedNativeAd nativeAd;
    public TextView catTxt;
    public ImageView catImg;

    /**
     * Sort mode sent with every request. Each bottom-sheet option sets exactly one of the four to
     * true; random is the default.
     */
    public Boolean randoms = true, latests = false, oldests = false, populars = false;
    public ImageView filter;
    public ImageView random, popular, latest, oldest;
    public TextView randomtext, populartext, latesttext, oldesttext;
    /**
     * Bottom sheet built once in onCreate and shown again on each tap of the filter icon.
     */
    public BottomSheetDialog dialog;
    public View dialogView;
    /**
     * Next page number for load-more. fetchEffectsList loads page 1, so this starts at 2 and is
     * reset to 2 after each full fetch. Example: after a fetch, two load-mores request pages 2 and
     * 3 and leave it at 4.
     */
    public int pageidd = 2;

    public FrameLayout frameLayout;

    /**
     * Shows the animated ad icon. Each tap opens a dialog for one entry picked at random from
     * MainMenuActivity.adsList. The list is read again on every tap, and the same index drives the
     * image, icon, name and both link buttons.
     */
    private void NativeDialog() {
        ads = findViewById(R.id.ads);
        ads.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(CategoryWiseActivity.this, R.anim.adanim);
        ads.startAnimation(animation);
        ads.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Inflated with no parent, because the AlertDialog provides the window it sits in.
                View view = getLayoutInflater().inflate(R.layout.nativedialog, null);
                ImageView mediaView = view.findViewById(R.id.ads_media);
                ImageView adsicon = view.findViewById(R.id.ads_icon);
                TextView adsname = view.findViewById(R.id.ads_name);
                TextView installbtn = view.findViewById(R.id.installbtn);
                ImageView adclose = view.findViewById(R.id.closead);

                final AlertDialog.Builder builder = new AlertDialog.Builder(CategoryWiseActivity.this);
                builder.setView(view);
                builder.setCancelable(true);
                final AlertDialog dialog = builder.create();
                // A transparent window background lets the inflated layout draw its own background
                // and edges.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // Showing a dialog while the activity is finishing can throw, so the dialog is
                // only shown while the activity is still active.
                if (!CategoryWiseActivity.this.isFinishing()) {
                    dialog.show();
                }
                Random rand = new Random();
                // nextInt needs a positive bound, and onCreate calls NativeDialog only when the
                // list has entries. Example: with 3 ads, random is 0, 1 or 2.
                int random = rand.nextInt(MainMenuActivity.adsList.size());
                Glide.with(CategoryWiseActivity.this).load(MainMenuActivity.adsList.get(random).getAds_media()).into(mediaView);
                Glide.with(CategoryWiseActivity.this).load(MainMenuActivity.adsList.get(random).getAds_icon()).into(adsicon);
                adsname.setText(MainMenuActivity.adsList.get(random).getAds_name());
                adclose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!CategoryWiseActivity.this.isFinishing()) {
                            dialog.dismiss();
                        }
                    }
                });

                // Opens the ad's link with ACTION_VIEW in a new task, then closes the dialog. If
                // startActivity throws, for example when no app handles the link, the exception is
                // printed and the dialog stays open.
                mediaView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            Uri uri = Uri.parse(MainMenuActivity.adsList.get(random).getAds_url());
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            if (!CategoryWiseActivity.this.isFinishing()) {
                                dialog.dismiss();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                // Does the same as tapping the media image, so both parts of the ad lead to the
                // same link.
                installbtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            Uri uri = Uri.parse(MainMenuActivity.adsList.get(random).getAds_url());
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            if (!CategoryWiseActivity.this.isFinishing()) {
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
     * Order matters here. bind() fills recyclerView, progressContainer, loadingImg and imgBack,
     * and the loading image, the first fetch and the back listener all need them, so bind() must
     * run before those steps.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_wise);

        frameLayout = findViewById(R.id.small_native);
        // The ad icon and its label appear only when MainMenuActivity.adsList is non-null and has
        // at least one entry.
        if (MainMenuActivity.adsList != null && MainMenuActivity.adsList.size() > 0) {
            NativeDialog();
            adstext = findViewById(R.id.adstext);
            adstext.setVisibility(View.VISIBLE);
        }

        filter = findViewById(R.id.filter);

        // The sheet layout is inflated once. Its four icons and labels are looked up here, and the
        // highlight set by the last choice stays when the sheet is opened again.
        dialogView = getLayoutInflater().inflate(R.layout.bottomsheet, null);
        random = dialogView.findViewById(R.id.randomclick);
        popular = dialogView.findViewById(R.id.populerclick);
        latest = dialogView.findViewById(R.id.latestclick);
        oldest = dialogView.findViewById(R.id.oldestclick);

        randomtext = dialogView.findViewById(R.id.randomtext);
        populartext = dialogView.findViewById(R.id.populertext);
        latesttext = dialogView.findViewById(R.id.latesttext);
        oldesttext = dialogView.findViewById(R.id.oldesttext);

        dialog = new BottomSheetDialog(CategoryWiseActivity.this);
        dialog.setContentView(dialogView);

        textView = findViewById(R.id.nodata);
        catImg = findViewById(R.id.catImg);
        catTxt = findViewById(R.id.catTxt);
        // Falls back to -1 when the intent carries no cat_id.
        cat_id = getIntent().getIntExtra("cat_id", -1);
        cate_name = getIntent().getStringExtra("cate_name");
        cate_thumb = getIntent().getStringExtra("cate_thumb");

        mypb = findViewById(R.id.mypb);
        Glide.with(CategoryWiseActivity.this)
                .load(cate_thumb)
                .into(catImg);

        catTxt.setText(cate_name);

        bind();
        // Plays the loading animation from the raw resource in the progress view.
        Glide.with(this)
                .load(R.raw.loading)
                .into(loadingImg);

        // Connectivity changes from here on call onInternetConnectivityChanged. onDestroy removes
        // this listener again.
        internetAvailabilityChecker = InternetAvailabilityChecker.getInstance();
        internetAvailabilityChecker.addInternetConnectivityListener(this);

        // The first load uses the default random order.
        populateData(randoms, latests, oldests, populars);


        // SwipeRefreshLayout
        swipeToRefresh = findViewById(R.id.swipe_refresh_layout);
        swipeToRefresh.setColorSchemeResources(R.color.notification_color);
        // A pull reloads page 1 with the current sort. The spinner is stopped at once, because the
        // fetch shows its own progress view. The pull is ignored while a fetch is already running.
        swipeToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                populateData(randoms, latests, oldests, populars);
                swipeToRefresh.setRefreshing(false);
            }
        });

        // Each tap on the filter shows the sheet and sets the four option listeners again,
        // replacing those set on the previous tap.
        filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.show();
                // Each option highlights its own icon and label and dims the other three. It then
                // makes its flag the only true one, reloads page 1 with that order and closes the
                // sheet.
                random.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        random.setImageResource(R.drawable.ic_random_press_01);
                        popular.setImageResource(R.drawable.ic_popular_unpress_01);
                        latest.setImageResource(R.drawable.ic_latest_unpress_01);
                        oldest.setImageResource(R.drawable.ic_oldest_unpress_01);

                        randomtext.setTextColor(getResources().getColor(R.color.iconfillcolor));
                        populartext.setTextColor(getResources().getColor(R.color.iconunfillcolor));
                        latesttext.setTextColor(getResources().getColor(R.color.iconunfillcolor));
                        oldesttext.setTextColor(getResources().getColor(R.color.iconunfillcolor));

                        randoms = true;
                        latests = false;
                        oldests = false;
                        populars = false;
                        populateData(randoms, latests, oldests, populars);
                        dialog.cancel();
                    }
                });

                // Popular order, with the same steps as the random option.
                popular.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        random.setImageResource(R.drawable.ic_random_unpress_01_01);
                        popular.setImageResource(R.drawable.ic_popular_press_01_01);
                        latest.setImageResource(R.drawable.ic_latest_unpress_01);
                        oldest.setImageResource(R.drawable.ic_oldest_unpress_01);

                        randomtext.setTextColor(getResources().getColor(R.color.iconunfillcolor));
                        populartext.setTextColor(getResources().getColor(R.color.iconfillcolor));
                        latesttext.setTextColor(getResources().getColor(R.color.iconunfillcolor));
                        oldesttext.setTextColor(getResources().getColor(R.color.iconunfillcolor));

                        randoms = false;
                        latests = false;
                        oldests = false;
                        populars = true;
                        populateData(randoms, latests, oldests, populars);
                        dialog.cancel();
                    }
                });

                // Latest order, with the same steps as the random option.
                latest.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        random.setImageResource(R.drawable.ic_random_unpress_01_01);
                        popular.setImageResource(R.drawable.ic_popular_unpress_01);
                        latest.setImageResource(R.drawable.ic_latest_press_01_01);
                        oldest.setImageResource(R.drawable.ic_oldest_unpress_01);

                        randomtext.setTextColor(getResources().getColor(R.color.iconunfillcolor));
                        populartext.setTextColor(getResources().getColor(R.color.iconunfillcolor));
                        latesttext.setTextColor(getResources().getColor(R.color.iconfillcolor));
                        oldesttext.setTextColor(getResources().getColor(R.color.iconunfillcolor));

                        randoms = false;
                        latests = true;
                        oldests = false;
                        populars = false;
                        populateData(randoms, latests, oldests, populars);
                        dialog.cancel();
                    }
                });

                // Oldest order, with the same steps as the random option.
                oldest.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        random.setImageResource(R.drawable.ic_random_unpress_01_01);
                        popular.setImageResource(R.drawable.ic_popular_unpress_01);
                        latest.setImageResource(R.drawable.ic_latest_unpress_01);
                        oldest.setImageResource(R.drawable.ic_oldest_press_01_01);

                        randomtext.setTextColor(getResources().getColor(R.color.iconunfillcolor));
                        populartext.setTextColor(getResources().getColor(R.color.iconunfillcolor));
                        latesttext.setTextColor(getResources().getColor(R.color.iconunfillcolor));
                        oldesttext.setTextColor(getResources().getColor(R.color.iconfillcolor));

                        randoms = false;
                        latests = false;
                        oldests = true;
                        populars = false;
                        populateData(randoms, latests, oldests, populars);
                        dialog.cancel();
                    }
                });
            }
        });

        // The header back arrow behaves like the system back action.
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

    }

    /**
     * Entry point for the first load, pull-to-refresh and the sort options. All of them reload
     * from page 1.
     */
    private void populateData(Boolean randoms, Boolean latests, Boolean oldests, Boolean populars) {
        fetchEffectsList(randoms, latests, oldests, populars);
    }

    /**
     * Looks up the views that the fetch and progress methods depend on. It must run before any of
     * them.
     */
    private void bind() {
        recyclerView = findViewById(R.id.rv_frame_list);
        progressContainer = findViewById(R.id.lv_progress_container);
        loadingImg = findViewById(R.id.loadingImg);
        imgBack = findViewById(R.id.imgBack);
    }

    /**
     * Sets a two-column grid and a new adapter over effectScrollList. GridLayoutManager is a
     * subclass of LinearLayoutManager, and the cast in the scroll listener relies on this.
     */
    private void initAdapter() {
            recyclerView.setLayoutManager(new GridLayoutManager(CategoryWiseActivity.this, 2));
            categoryWiseVideoListAdapter = new EffectLoadingAdapter(CategoryWiseActivity.this, effectScrollList);
            recyclerView.setAdapter(categoryWiseVideoListAdapter);
    }

    /**
     * Shows the grid and hides the loading animation.
     */
    public void hiderProgressView() {
        progressContainer.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the grid behind the loading animation. Only a successful fetch or a connectivity
     * callback with an existing adapter shows the grid again.
     */
    public void setProgressView() {
        recyclerView.setVisibility(View.GONE);
        progressContainer.setVisibility(View.VISIBLE);

    }

    @Override
    public void onResume() {
        // Clears the shared homebtn flag on MainActivity each time this screen comes to the front.
        MainActivity.homebtn = false;
        super.onResume();
    }

    /**
     * Loads page 1 for the current category and sort, and replaces whatever the grid showed.
     * Without a network it opens a no-internet dialog instead of sending a request. The error
     * branches leave the progress view showing, and their dialogs offer either a retry or a return
     * to CategoryActivity.
     */
    public void fetchEffectsList(Boolean randoms, Boolean latests, Boolean oldests, Boolean populars) {
        if (AppUtils.isNetworkAvailable(this)) {
            if (!isFetching) {
                setProgressView();
                // Set before enqueue so that a tap arriving before the callback is already
                // blocked. It is cleared when any response arrives and in onFailure.
                isFetching = true;
                // Requests page 1 with the secret key and the four sort flags. The callback runs
                // later on the main thread, so the UI can be changed from it directly.
                RetrofitClient.getClient().create(VideoApi.class).getEffectsList1(Application.MYSECRET, cat_id, 1, randoms, latests, oldests, populars)
                        .enqueue(new Callback<TemplateResponse>() {
                            @Override
                            public void onResponse(Call<TemplateResponse> call, Response<TemplateResponse> response) {
                                // Cleared on any response, whatever its result, so a retry from
                                // the dialogs below passes the isFetching guard.
                                isFetching = false;
                                try {
                                    // Only code 200 with status true updates the list. Status
                                    // false opens a dialog that leads back to CategoryActivity,
                                    // and any other code opens one that retries with the same
                                    // flags.
                                    if (response.code() == 200) {
                                        if (response.body().isStatus() && response.isSuccessful()) {
                                            try {

                                                hiderProgressView();

                                                isFetching = false;
                                                if (recyclerView.getVisibility() == View.GONE) {
                                                    recyclerView.setVisibility(View.VISIBLE);
                                                }
                                                // Both lists are emptied before the new page is
                                                // copied in, so a refresh or a new sort starts from
                                                // an empty grid rather than adding to the old one.
                                                if (effectList != null){
                                                    effectList.clear();
                                                }
                                                if (effectScrollList != null) {
                                                    effectScrollList.clear();
                                                }

                                                effectList = response.body().getData().getDatass();
                                                // An empty page shows the no-data text. The grid is
                                                // still rebuilt, with no items.
                                                if (effectList.size() == 0) {
                                                    textView.setVisibility(View.VISIBLE);
                                                }
                                                // addAll copies the page's entries, so
                                                // effectScrollList keeps them when effectList is
                                                // later replaced by a load-more page.
                                                effectScrollList.addAll(effectList);
                                                // The next load-more after a full fetch asks for
                                                // page 2 again.
                                                pageidd = 2;
                                                // A new adapter is attached over the refilled list,
                                                // and a scroll listener is added so load-more can
                                                // start.
                                                initAdapter();
                                                initScrollListener();

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            // Status false from the server: this dialog offers no
                                            // retry with the same request, only a way back.
                                            final Dialog servererrorDialog = new Dialog(CategoryWiseActivity.this);
                                            // FEATURE_NO_TITLE has to be requested before
                                            // setContentView, as in the other dialogs here.
                                            servererrorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                            servererrorDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                            servererrorDialog.setContentView(R.layout.dialog_keyerror);

                                            Button tryagain = servererrorDialog.findViewById(R.id.tryagain);
                                            tryagain.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    try {
                                                        if (servererrorDialog.isShowing() && !CategoryWiseActivity.this.isFinishing()  ) {
                                                            servererrorDialog.dismiss();
                                                        }
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                    // Goes back to CategoryActivity and closes this
                                                    // screen.
                                                    startActivity(new Intent(CategoryWiseActivity.this, CategoryActivity.class));
                                                    finish();
                                                }
                                            });
                                            if (!CategoryWiseActivity.this.isFinishing()   && !servererrorDialog.isShowing()) {
                                                servererrorDialog.show();
                                            }
                                        }
                                    } else {
                                        final Dialog servererrorDialog = new Dialog(CategoryWiseActivity.this);
                                        servererrorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                        servererrorDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                        servererrorDialog.setContentView(R.layout.dialog_keyerror);

                                        Button tryagain = servererrorDialog.findViewById(R.id.tryagain);
                                        tryagain.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                try {
                                                    if (servererrorDialog.isShowing() && !CategoryWiseActivity.this.isFinishing()  ) {
                                                        servererrorDialog.dismiss();
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                // Retries page 1 with the sort flags captured when
                                                // this fetch started.
                                                fetchEffectsList(randoms, latests, oldests, populars);

                                            }
                                        });
                                        if (!CategoryWiseActivity.this.isFinishing()  && !servererrorDialog.isShowing()) {
                                            servererrorDialog.show();
                                        }
                                    }
                                } catch (Exception e) {
                                    // Any exception while reading the response, such as a null
                                    // body, opens the dialog that returns to CategoryActivity.
                                    e.printStackTrace();
                                    final Dialog servererrorDialog = new Dialog(CategoryWiseActivity.this);
                                    servererrorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                    servererrorDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                    servererrorDialog.setContentView(R.layout.dialog_keyerror);

                                    Button tryagain = servererrorDialog.findViewById(R.id.tryagain);
                                    tryagain.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            try {
                                                if (servererrorDialog.isShowing() && !CategoryWiseActivity.this.isFinishing()  ) {
                                                    servererrorDialog.dismiss();
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            startActivity(new Intent(CategoryWiseActivity.this, CategoryActivity.class));
                                            finish();
                                        }
                                    });
                                    if (!CategoryWiseActivity.this.isFinishing()  && !servererrorDialog.isShowing()) {
                                        servererrorDialog.show();
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Call<TemplateResponse> call, Throwable t) {
                                // Clearing the flag lets a later refresh or sort start a new
                                // fetch. The progress view stays up behind the dialog.
                                isFetching = false;
                                final Dialog servererrorDialog = new Dialog(CategoryWiseActivity.this);
                                servererrorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                servererrorDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                servererrorDialog.setContentView(R.layout.dialog_keyerror);
                                Button tryagain = servererrorDialog.findViewById(R.id.tryagain);
                                tryagain.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        try {
                                            if (servererrorDialog.isShowing() && !CategoryWiseActivity.this.isFinishing()  ) {
                                                servererrorDialog.dismiss();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        startActivity(new Intent(CategoryWiseActivity.this, CategoryActivity.class));
                                        finish();
                                    }
                                });
                                if (!CategoryWiseActivity.this.isFinishing()  && !servererrorDialog.isShowing()) {
                                    servererrorDialog.show();
                                }
                            }
                        });
            }
        } else {
            // No network: the grid is hidden and a dialog waits for the user to retry.
            recyclerView.setVisibility(View.GONE);
            final Dialog nointernetDialog = new Dialog(CategoryWiseActivity.this);
            nointernetDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            nointernetDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            nointernetDialog.setContentView(R.layout.dialog_nointernet);
            // Not cancelable, so the back key is handled by the key listener below, which leaves
            // the screen instead of just closing the dialog.
            nointernetDialog.setCancelable(false);

            LinearLayout dialog_ll = nointernetDialog.findViewById(R.id.dialog_ll);
            dialog_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The retry goes through fetchEffectsList again, so the network is checked
                    // again and the dialog can reappear.
                    nointernetDialog.dismiss();
                    fetchEffectsList(randoms, latests, oldests, populars);
                    isLoading = false;
                }
            });
            nointernetDialog.show();
            nointernetDialog.setOnKeyListener(new Dialog.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Back closes the dialog and leaves the screen. The event is consumed so the
                    // dialog does not handle it again.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        nointernetDialog.dismiss();
                        CategoryWiseActivity.this.onBackPressed();
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Starts a load-more when the user scrolls near the end of the list. Each successful full
     * fetch calls this after initAdapter.
     */
    private void initScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The cast works because the grid's GridLayoutManager is a LinearLayoutManager.
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (!isLoading) {
                    // A load starts once the last fully visible position is five from the end or
                    // later. Example: with 20 items it fires when position 15 or a later one is
                    // the last fully visible. isLoading is set right after, so further scroll
                    // events do nothing until a load-more response clears it.
                    if (layoutManager != null && layoutManager.findLastCompletelyVisibleItemPosition() >= effectScrollList.size() - 5) {
                        // loadMore only enqueues a request, so setting isLoading right after it
                        // still comes before any response can clear it on the main thread.
                        loadMore();
                        isLoading = true;
                    }
                }
            }
        });
    }

    /**
     * Shows the small bar and requests page pageidd. The counter is incremented straight after the
     * request, before any response arrives, so the next load-more asks for the following page.
     */
    private void loadMore() {
        mypb.setVisibility(View.VISIBLE);
        LoadMoreDataList(pageidd, randoms, latests, oldests, populars);
        pageidd++;
    }

    /**
     * Appends one page to effectScrollList. Unlike fetchEffectsList it is not guarded by
     * isFetching; the isLoading flag in the scroll listener keeps these calls apart. On success
     * the new entries are added at the end, and the adapter is notified.
     */
    public void LoadMoreDataList(int pageNumber, Boolean randoms, Boolean latests, Boolean oldests, Boolean populars) {

        if (AppUtils.isNetworkAvailable(this)) {
            RetrofitClient.getClient().create(VideoApi.class).getEffectsList1(Application.MYSECRET, cat_id, pageNumber, randoms, latests, oldests, populars)
                    .enqueue(new Callback<TemplateResponse>() {
                        @Override
                        public void onResponse(Call<TemplateResponse> call, Response<TemplateResponse> response) {
                            try {
                                if (response.code() == 200) {
                                    // Same acceptance rule as the full fetch: code 200 and status
                                    // true.
                                    if (response.body().isStatus() && response.isSuccessful()) {
                                        try {
                                            isFetching = false;

                                            effectList = response.body().getData().getDatass();

                                            // A null placeholder is inserted and removed again
                                            // around hiding the bar. Example: with 20 items, the
                                            // null goes in at 20 and the size becomes 21. After
                                            // removal the size is back to 20, and
                                            // notifyItemRemoved(20) is sent.
                                            effectScrollList.add(null);
                                            categoryWiseVideoListAdapter.notifyItemInserted(effectScrollList.size() - 1);
                                            mypb.setVisibility(View.GONE);
                                            effectScrollList.remove(effectScrollList.size() - 1);
                                            int scrollPosition1 = effectScrollList.size();
                                            categoryWiseVideoListAdapter.notifyItemRemoved(scrollPosition1);
                                            // Number of rows the list will have after the page is
                                            // appended. Example: 20 shown plus a page of 10 gives
                                            // 30. A null page adds nothing.
                                            int nextLimit = scrollPosition1 + (effectList != null ? effectList.size() : 0);

                                            if (effectList != null) {
                                                int index = 0;
                                                // Copies the page in order. index walks effectList
                                                // from 0 while scrollPosition1 counts up to
                                                // nextLimit, so exactly effectList.size() entries
                                                // are added.
                                                while (scrollPosition1 < nextLimit) {
                                                    effectScrollList.add(effectList.get(index));
                                                    index++;
                                                    scrollPosition1++;
                                                }
                                                // One full redraw after all new entries are added,
                                                // instead of a notification for each insert.
                                                categoryWiseVideoListAdapter.notifyDataSetChanged();
                                            }
                                            // Scrolling can start the next load-more again from
                                            // here.
                                            isLoading = false;

                                        } catch (Exception e) {
                                            e.printStackTrace();

                                        }
                                    } else {
                                        // Status false: the dialog offers only a return to
                                        // CategoryActivity.
                                        final Dialog servererrorDialog = new Dialog(CategoryWiseActivity.this);
                                        servererrorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                        servererrorDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                        servererrorDialog.setContentView(R.layout.dialog_keyerror);
                                        Button tryagain = servererrorDialog.findViewById(R.id.tryagain);
                                        tryagain.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                try {
                                                    if (servererrorDialog.isShowing() && !CategoryWiseActivity.this.isFinishing()  ) {
                                                        servererrorDialog.dismiss();
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                startActivity(new Intent(CategoryWiseActivity.this, CategoryActivity.class));
                                                finish();
                                            }
                                        });
                                        if (!CategoryWiseActivity.this.isFinishing()  && !servererrorDialog.isShowing()) {
                                            servererrorDialog.show();
                                        }
                                    }
                                } else {
                                    // Any other code: the dialog retries this same page number.
                                    // pageidd has already moved past this page, so the retry must
                                    // use pageNumber.
                                    final Dialog servererrorDialog = new Dialog(CategoryWiseActivity.this);
                                    servererrorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                    servererrorDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                    servererrorDialog.setContentView(R.layout.dialog_keyerror);
                                    Button tryagain = servererrorDialog.findViewById(R.id.tryagain);
                                    tryagain.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            try {
                                                if (servererrorDialog.isShowing() && !CategoryWiseActivity.this.isFinishing()  ) {
                                                    servererrorDialog.dismiss();
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            // Repeats the request for the page that failed, with
                                            // the same sort flags.
                                            LoadMoreDataList(pageNumber, randoms, latests, oldests, populars);
                                        }
                                    });
                                    if (!CategoryWiseActivity.this.isFinishing()  && !servererrorDialog.isShowing()) {
                                        servererrorDialog.show();
                                    }
                                }
                            } catch (Exception e) {
                                // An exception while reading the response, such as a null body,
                                // opens the dialog that returns to CategoryActivity.
                                e.printStackTrace();
                                final Dialog servererrorDialog = new Dialog(CategoryWiseActivity.this);
                                servererrorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                servererrorDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                servererrorDialog.setContentView(R.layout.dialog_keyerror);

                                Button tryagain = servererrorDialog.findViewById(R.id.tryagain);
                                tryagain.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        try {
                                            if (servererrorDialog.isShowing() && !CategoryWiseActivity.this.isFinishing()  ) {
                                                servererrorDialog.dismiss();
                                            }
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                        startActivity(new Intent(CategoryWiseActivity.this, CategoryActivity.class));
                                        finish();
                                    }
                                });
                                if (!CategoryWiseActivity.this.isFinishing()  && !servererrorDialog.isShowing()) {
                                    servererrorDialog.show();
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<TemplateResponse> call, Throwable t) {
                            // Network failure for a page: the dialog leads back to
                            // CategoryActivity, and the small bar is hidden after the dialog is
                            // shown.
                            final Dialog servererrorDialog = new Dialog(CategoryWiseActivity.this);
                            servererrorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            servererrorDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            servererrorDialog.setContentView(R.layout.dialog_keyerror);
                            Button tryagain = servererrorDialog.findViewById(R.id.tryagain);
                            tryagain.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        if (servererrorDialog.isShowing() && !CategoryWiseActivity.this.isFinishing()  ) {
                                            servererrorDialog.dismiss();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    startActivity(new Intent(CategoryWiseActivity.this, CategoryActivity.class));
                                    finish();

                                }
                            });
                            if (!CategoryWiseActivity.this.isFinishing()  && !servererrorDialog.isShowing()) {
                                servererrorDialog.show();
                            }
                            mypb.setVisibility(View.GONE);
                        }
                    });
        } else {
            // No network during a load-more: the grid is hidden and the same no-internet dialog as
            // for a full fetch appears.
            recyclerView.setVisibility(View.GONE);
            final Dialog nointernetDialog = new Dialog(CategoryWiseActivity.this);
            nointernetDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            nointernetDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            nointernetDialog.setContentView(R.layout.dialog_nointernet);
            nointernetDialog.setCancelable(false);

            LinearLayout dialog_ll = nointernetDialog.findViewById(R.id.dialog_ll);
            dialog_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    nointernetDialog.dismiss();
                    // The retry reloads from page 1 through fetchEffectsList instead of repeating
                    // this page request. It then clears isLoading and hides the small bar.
                    fetchEffectsList(randoms, latests, oldests, populars);
                    isLoading = false;
                    mypb.setVisibility(View.GONE);

                }
            });
            nointernetDialog.show();
            nointernetDialog.setOnKeyListener(new Dialog.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        nointernetDialog.dismiss();
                        CategoryWiseActivity.this.onBackPressed();
                        return true;
                    }
                    return false;
                }
            });
        }

    }

    @Override
    public void onInternetConnectivityChanged(boolean isConnected) {
        if (isConnected) {
            // A refetch happens only when an adapter exists and is empty. A list that already has
            // items is shown again as it is when the connection returns.
            if (categoryWiseVideoListAdapter != null && categoryWiseVideoListAdapter.getItemCount() == 0) {
                fetchEffectsList(randoms, latests, oldests, populars);
            } else if (categoryWiseVideoListAdapter != null) {
                hiderProgressView();
            }
        } else {
            // On loss of connection the list is hidden behind the progress view until the
            // connection returns or a fetch succeeds.
            setProgressView();
        }
    }

    @Override
    public void onDestroy() {
        // Releases the ad's resources, if one was set, and the connectivity listener before the
        // base teardown.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        internetAvailabilityChecker.removeInternetConnectivityListener(this);
        super.onDestroy();
    }

    /**
     * Binds a loaded native ad to an ad view whose layout holds the ad_headline, ad_body,
     * ad_call_to_action and ad_app_icon ids. A missing body or call-to-action uses INVISIBLE, so
     * the view keeps its space. A missing icon uses GONE, so it takes no space. setNativeAd is
     * called only after every asset view is registered and filled.
     */
    public static void populateUnifiedNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {

        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }

        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((TextView) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }


        adView.setNativeAd(nativeAd);

    }


}
