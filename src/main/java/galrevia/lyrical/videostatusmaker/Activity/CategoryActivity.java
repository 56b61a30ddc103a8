/*
 * Shows a two-column grid of video templates fetched page by page from a Retrofit service, with a
 * horizontal strip of categories above it, an adaptive banner ad below it, and a bottom sheet for
 * choosing one of four sort filters. fetchEffectsList loads page 1 and rebuilds the grid;
 * scrolling near the end calls loadMore and LoadMoreDataList, which append later pages to the
 * static effectScrollList. The filter Booleans, the page counter pageidd and the flags isFetching
 * and isLoading are fields shared by these paths and their async callbacks. bind() must run before
 * any fetch, because every error path shows the servererrorDialog it creates. Losing the network
 * hides the grid behind the loading view, and getting it back refetches or reveals it.
 */
package galrevia.lyrical.videostatusmaker.Activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.treebo.internetavailabilitychecker.InternetAvailabilityChecker;
import com.treebo.internetavailabilitychecker.InternetConnectivityListener;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import java.util.ArrayList;
import java.util.List;

import app.ui.RateDialog;
import app.ui.RatingPrefs;
import app.adapter.EffectAdapter;
import app.adapter.VideoCategoryAdapter;
import app.content.model.CategoryContainer;
import app.content.model.CategoryInfo;
import app.content.model.TemplateResponse;
import app.network.RetrofitClient;
import app.network.VideoApi;
import app.util.SpaceItemDecoration;

import common.utils.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import galrevia.lyrical.videostatusmaker.Application;
import galrevia.lyrical.videostatusmaker.R;
import galrevia.lyrical.videostatusmaker.Utils.BaseActivity;
import galrevia.lyrical.videostatusmaker.prem.Notification_Receive;

/**
 * Listens for connectivity changes through InternetAvailabilityChecker; it registers in onCreate
 * and unregisters in onDestroy.
 */
public class CategoryActivity extends BaseActivity implements InternetConnectivityListener {
    public RecyclerView frameListRecyclerView;
    public LinearLayout progressContainer;
    /**
     * Set once a load-more request starts and cleared when a page is appended or page 1 is
     * reloaded, so the scroll listener cannot start a second load-more while one is pending.
     */
    public boolean isLoading = false;
    /**
     * Static, so it outlives this activity; it holds the entries of the most recently received
     * page, the same way in both fetch paths.
     */
    public static List<TemplateResponse.TemplatePage.TemplateEntry> effectList = new ArrayList<>();
    public EffectAdapter categoryVideoListAdapter;
    /**
     * True while a page-1 request is in flight; fetchEffectsList drops any call made while it is
     * set, and both response callbacks clear it.
     */
    public boolean isFetching = false;
    /**
     * Exactly one of these four filter flags is true after any filter tap. Random is the default,
     * and all four are sent unchanged with every page request.
     */
    public Boolean randoms = true;
    public Boolean latests = false;
    public Boolean oldests = false;
    public Boolean populars = false;
    /**
     * Set false in onResume and true in onPause, onStop and onDestroy, so it tracks whether the
     * screen is in the foreground.
     */
    public Boolean isActivityLeft;
    /**
     * Static list of all pages loaded so far for the current filter; the grid adapter is built
     * over it, and every change is followed by a notify call.
     */
    public static List<TemplateResponse.TemplatePage.TemplateEntry> effectScrollList = new ArrayList<>();
    /**
     * Next page number for load-more. It starts at 2 because page 1 always comes from
     * fetchEffectsList, and it is reset to 2 after each fresh page-1 load.
     */
    public int pageidd = 2;
    public ImageView statusdownload, random, popular, oldest, latest,loadingImg;
    /**
     * Single shared error dialog; callers check isShowing first so that failures arriving together
     * do not stack dialogs.
     */
    public Dialog servererrorDialog;
    public ProgressBar mypb;
    /**
     * Bottom sheet holding the four sort options; it is built once in onCreate and reused each
     * time the filter button is pressed.
     */
    public BottomSheetDialog dialog;
    public View dialogView;
    public TextView latesttext, oldesttext, populartext, randomtext;
    public LinearLayout filterbtn;
    /**
     * Static category list shared by the adapter created in setVideoListRecyclerViewAdapter and
     * the one rebuilt in CateListGetData; it is cleared and refilled on each successful category
     * response.
     */
    public static List<CategoryInfo> cateModellist = new ArrayList<>();
    public VideoCategoryAdapter videoCatAdapter;
    public RecyclerView recyclerView;
    public InternetAvailabilityChecker internetAvailabilityChecker;
    public SwipeRefreshLayout swipeToRefresh;
    public AdView adView;
    public FrameLayout bannerfrmelayout;
    public ImageView back;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set first, because bind() and the later findViewById calls look up
        // views in it.
        setContentView(R.layout.activity_category);

        // Runs before anything that uses loadingImg, progressContainer, frameListRecyclerView or
        // filterbtn, and before any request whose failure would show servererrorDialog.
        bind();

        // Plays the bundled loading animation in the view that stays visible until page 1 arrives.
        Glide.with(CategoryActivity.this).load(R.raw.loading).into(loadingImg);

        //Banner Add
        bannerfrmelayout = (FrameLayout)findViewById(R.id.adslayout);
        // Needs bannerfrmelayout from the line above, since Banner() adds the AdView into that
        // frame.
        Banner();

        // The sheet layout is inflated without a parent, so its option views are found through
        // dialogView rather than the activity.
        dialogView = getLayoutInflater().inflate(R.layout.bottomsheet,null);

        random = dialogView.findViewById(R.id.randomclick);
        popular = dialogView.findViewById(R.id.populerclick);
        latest = dialogView.findViewById(R.id.latestclick);
        oldest = dialogView.findViewById(R.id.oldestclick);

        randomtext = dialogView.findViewById(R.id.randomtext);
        populartext = dialogView.findViewById(R.id.populertext);
        latesttext = dialogView.findViewById(R.id.latesttext);
        oldesttext = dialogView.findViewById(R.id.oldesttext);

        dialog = new BottomSheetDialog(CategoryActivity.this);
        dialog.setContentView(dialogView);


        mypb = (ProgressBar) findViewById(R.id.mypb);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // Spacing for the category strip is added once here; CateListGetData skips adding it when
        // a decoration already exists.
        recyclerView.addItemDecoration(new SpaceItemDecoration(Application.getContext(), 8));

        internetAvailabilityChecker = InternetAvailabilityChecker.getInstance();
        // Registers this activity for onInternetConnectivityChanged callbacks; onDestroy removes
        // it again.
        internetAvailabilityChecker.addInternetConnectivityListener(this);

        // Shows the loading view and hides the grid before the first request, so an empty grid is
        // never shown.
        setProgressView();
        setVideoListRecyclerViewAdapter();

        // First page-1 load with the default random filter. setVideoListRecyclerViewAdapter has
        // already started the category request.
        populateData(randoms,latests,oldests,populars);
        // Asks for storage access at launch, independent of the network requests.
        askForPermission();

        swipeToRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);

        swipeToRefresh.setColorSchemeResources(R.color.notification_color);
        // Pull-to-refresh reloads page 1 with the current filter and resets the paging through
        // fetchEffectsList.
        swipeToRefresh.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {

                        populateData(randoms,latests,oldests,populars);
                        // The swipe spinner stops at once; while the request runs, progress shows
                        // through the loading view that fetchEffectsList turns on.
                        swipeToRefresh.setRefreshing(false);
                    }
                }
        );

        // Each press shows the sheet and sets the four option listeners again. setOnClickListener
        // replaces the earlier listener, so listeners never pile up.
        filterbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.show();

                    // Each option highlights its own icon and label, dims the other three, sets
                    // its flag alone to true, reloads page 1 with that filter and closes the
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

                            // The flags are set before populateData so that later load-more,
                            // refresh and retry calls, which read the fields, use the new filter.
                            randoms = true;
                            latests = false;
                            oldests = false;
                            populars = false;

                            // If a page-1 request is still in flight, fetchEffectsList ignores
                            // this call, and the grid keeps the old filter's results until the
                            // next reload.
                            populateData(randoms,latests,oldests,populars);
                            // Closing the sheet right after starting the request shows the loading
                            // view behind it.
                            dialog.cancel();
                        }
                    });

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

                            populateData(randoms,latests,oldests,populars);
                            dialog.cancel();
                        }
                    });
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

                            populateData(randoms,latests,oldests,populars);
                            dialog.cancel();
                        }
                    });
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

                            populateData(randoms,latests,oldests,populars);
                            dialog.cancel();
                        }
                    });
                }
        });


    }

    /**
     * Builds the server error dialog and binds the header views and grid views from the activity
     * layout. onCreate relies on these fields being set before it uses them.
     */
    private void bind() {

        // A title-less dialog with a transparent window, so only the content of dialog_keyerror is
        // visible.
        servererrorDialog = new Dialog(CategoryActivity.this);
        servererrorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        servererrorDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        servererrorDialog.setContentView(R.layout.dialog_keyerror);
        Button tryagain = (Button) servererrorDialog.findViewById(R.id.tryagain);
        tryagain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Dismisses only when the dialog is showing and the activity is alive; any
                    // exception from the dismiss is printed so that the retry below still runs.
                    if (servererrorDialog.isShowing() && !isFinishing()) {
                        servererrorDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Retry repeats both startup requests, page 1 of the effects and the category
                // list, because the dialog may have come from either.
                fetchEffectsList(randoms, latests, oldests, populars);
                CateListGetData();
            }
        });

        // Opens WhatsappSaverActivity on top of this screen.
        statusdownload = findViewById(R.id.statusdownload);
        statusdownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(CategoryActivity.this, WhatsappSaverActivity.class));
            }
        });

        // The filter button, grid and loading container come from the activity layout, unlike the
        // sheet views found through dialogView.
        filterbtn = (LinearLayout) findViewById(R.id.filter_btn);
        frameListRecyclerView = (RecyclerView) findViewById(R.id.rv_frame_list);
        progressContainer = (LinearLayout) findViewById(R.id.lv_progress_container);
        loadingImg = findViewById(R.id.loadingImg);
        back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the overridden onBackPressed, so the header back arrow follows the
                // same notification-flag rule as the system back key.
                onBackPressed();
            }
        });
    }
  /**
   * Creates the banner in code, adds it to the ad frame and starts loading. The listener is
   * attached before loadBanner so that a load failure is reported to it.
   */
  private void Banner() {

        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.banner_ad_id));
        bannerfrmelayout.addView(adView);
      adView.setAdListener(new AdListener() {
          @Override
          public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
              // INVISIBLE rather than GONE keeps the space the ad view takes in the layout when no
              // ad can be shown.
              findViewById(R.id.ad).setVisibility(View.INVISIBLE);

          }
      });
      loadBanner();
    }
    /**
     * Returns an anchored adaptive banner size for the full screen width in the current
     * orientation.
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts pixels to density-independent units, truncated. For example, 1080 px at density
        // 2.75 gives 392.7, so the width is 392.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }


    /**
     * Builds the ad request and loads it. The size must be set on the AdView before loadAd, so
     * getAdSize runs here, not earlier.
     */
    private void  loadBanner(){

        AdRequest adRequest =
                new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();
        AdSize adSize = getAdSize();
        // Uses the adaptive size computed from the current display width.
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);


    }


    /**
     * Creates a new two-column grid adapter over effectScrollList. It runs after each successful
     * page-1 load, so the grid always starts from the newly cleared list.
     */
    private void initAdapter() {
        frameListRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        categoryVideoListAdapter = new EffectAdapter(this, effectScrollList);
        frameListRecyclerView.setAdapter(categoryVideoListAdapter);
    }

    /**
     * Adds a listener that starts load-more when the user scrolls near the end of the grid. It
     * runs after each page-1 load.
     */
    private void initScrollListener() {
        frameListRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // getLayoutManager can return null before a layout manager is attached, so the
                // check below guards against that case.
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (!isLoading) {
                    // A GridLayoutManager is a LinearLayoutManager, so this cast holds for the
                    // two-column grid. With 20 items it fires once position 15 or a later one is
                    // the last fully visible, so a fling past that row still loads.
                    if (linearLayoutManager != null && linearLayoutManager.findLastCompletelyVisibleItemPosition() >= effectScrollList.size() - 5) {
                        //near the end of the list!
                        loadMore();
                        // Set right after loadMore is called, and cleared again in
                        // LoadMoreDataList once a page is appended, so later scroll events do
                        // nothing until then.
                        isLoading = true;
                    }
                }
            }
        });
    }

    /**
     * Shows the shared error dialog unless the activity is finishing or the dialog is already up;
     * any exception while showing is printed and ignored.
     */
    public void ServerDialog() {
        try {
            if (!isFinishing() && !servererrorDialog.isShowing()) {
                servererrorDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the bottom spinner, requests page pageidd with the current filter and moves the
     * counter on. For example, after a fresh load pageidd is 2: page 2 is requested and the
     * counter becomes 3.
     */
    private void loadMore() {
        mypb.setVisibility(View.VISIBLE);
        LoadMoreDataList(pageidd, randoms, latests, oldests, populars);
        // The counter advances as soon as the request is queued, whatever its outcome, so the next
        // load-more asks for the next page.
        pageidd = pageidd + 1;
    }

    /**
     * Requests one more page and appends it to effectScrollList. Without a network it hides the
     * grid and shows a blocking no-internet dialog instead. The Boolean parameters shadow the
     * fields of the same names.
     */
    public void LoadMoreDataList(int page, final Boolean randoms, final Boolean latests, final Boolean oldests, final Boolean populars) {
        if (AppUtils.isNetworkAvailable(CategoryActivity.this)) {
            VideoApi videoApi = RetrofitClient.getClient().create(VideoApi.class);
            // A new VideoApi is created per call. The arguments are the secret, 0, the page number
            // and the four filter flags, in that order.
            videoApi.getEffectsList1(Application.MYSECRET, 0, page, randoms, latests, oldests, populars).enqueue(new Callback<TemplateResponse>() {
                @Override
                public void onResponse(Call<TemplateResponse> call, Response<TemplateResponse> response) {
                    try {
                        if (response.code() == 200) {
                            // Any exception while handling the body, including one from reading a
                            // missing body, falls into the catch below, which shows the server
                            // dialog.
                            if (response.body().isStatus() && response.isSuccessful()) {
                                // A load-more response also clears isFetching, the flag that
                                // guards page-1 fetches.
                                isFetching = false;
                                mypb.setVisibility(View.GONE);

                                // The page is kept in the static effectList before it is copied
                                // into the list the grid displays.
                                effectList = response.body().getData().getDatass();
                                // Briefly adds a null entry and removes it, notifying the adapter
                                // of each step, before the real items are appended.
                                effectScrollList.add(null);
                                categoryVideoListAdapter.notifyItemInserted(effectScrollList.size() - 1);
                                effectScrollList.remove(effectScrollList.size() - 1);

                                // After the null entry is removed, the size is the count before
                                // this page, and appending starts at that index.
                                int scrollPosition = effectScrollList.size();
                                categoryVideoListAdapter.notifyItemRemoved(scrollPosition);
                                int currentSize = scrollPosition;
                                // Worked case: 20 shown items and a 20-item page give currentSize
                                // 20 and nextLimit 40. A null page gives nextLimit 20 and appends
                                // nothing.
                                int nextLimit = currentSize + (effectList != null ? effectList.size() : 0);

                                if (effectList != null) {
                                    int a = 0;
                                    // Copies effectList entries 0, 1, 2 and so on until
                                    // currentSize reaches nextLimit, so every entry of the page is
                                    // appended once and in order.
                                    while (currentSize < nextLimit) {
                                        effectScrollList.add(effectList.get(a));
                                        currentSize = currentSize + 1;
                                        a++;
                                    }
                                    categoryVideoListAdapter.notifyDataSetChanged();
                                }
                                // Cleared on success even when the page was null or empty, so
                                // scrolling can try again. On the error paths below, isLoading
                                // keeps its value.
                                isLoading = false;
                            } else {
                                // A status-false body and a non-200 code are handled alike: the
                                // server dialog appears unless it is already showing.
                                if (servererrorDialog.isShowing()) {
                                    return;
                                } else {
                                    ServerDialog();
                                }
                            }
                        } else {
                            if (servererrorDialog.isShowing()) {
                                return;
                            } else {
                                ServerDialog();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (!servererrorDialog.isShowing()) {
                            ServerDialog();
                        }
                    }
                }

                // Network failure hides the bottom spinner and clears isFetching, then shows the
                // server dialog once.
                @Override
                public void onFailure(Call<TemplateResponse> call, Throwable t) {
                    isFetching = false;
                    mypb.setVisibility(View.GONE);
                    if (!servererrorDialog.isShowing()) {
                        ServerDialog();
                    }
                }
            });
        } else {
            // No network: the grid is hidden behind a dialog that cannot be cancelled by touching
            // outside it.
            frameListRecyclerView.setVisibility(View.GONE);
            final Dialog old_reviewDialog = new Dialog(CategoryActivity.this);
            old_reviewDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            old_reviewDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            old_reviewDialog.setContentView(R.layout.dialog_nointernet);
            old_reviewDialog.setCancelable(false);
            LinearLayout dialogll = (LinearLayout) old_reviewDialog.findViewById(R.id.dialog_ll);
            // A tap anywhere in the dialog body closes it, reloads page 1 with the current filter
            // and resets the load-more state.
            dialogll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    old_reviewDialog.dismiss();
                    fetchEffectsList(randoms, latests, oldests, populars);
                    isLoading = false;
                    mypb.setVisibility(View.GONE);
                }
            });
            old_reviewDialog.show();
            // The back key is handled here because the dialog is not cancelable. It closes the
            // dialog and leaves through onBackPressed, and other keys keep their default handling.
            old_reviewDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        old_reviewDialog.dismiss();
                        onBackPressed();
                        return true;
                    } else
                        return false; // Do default action
                }
            });
        }
    }

    /**
     * Only delegates to fetchEffectsList; it is the entry point used by onCreate, refresh and the
     * filter options.
     */
    private void populateData( final Boolean randoms,final Boolean latests,final Boolean oldests,final  Boolean populars) {
        fetchEffectsList(randoms,latests,oldests,populars);
    }


    /**
     * Loads page 1 with the given filter, replaces both effect lists with it, and rebuilds the
     * grid adapter and scroll listener. If a page-1 fetch is already running, the call does
     * nothing.
     */
    public void fetchEffectsList(final Boolean randoms, final Boolean latests, final Boolean oldests, final Boolean populars) {

        if (AppUtils.isNetworkAvailable(this)) {
            // Without this guard, a refresh during a slow request would start a second page-1
            // load.
            if (!isFetching) {
                setProgressView();
                // Set before the call is queued and cleared at the top of onResponse and in
                // onFailure, so every outcome releases it.
                isFetching = true;
                VideoApi videoApi = RetrofitClient.getClient().create(VideoApi.class);
                // The page number is always 1 here; later pages go through LoadMoreDataList with
                // pageidd.
                videoApi.getEffectsList1(Application.MYSECRET, 0, 1, randoms, latests,oldests,populars).enqueue(new Callback<TemplateResponse>() {
                    @Override
                    public void onResponse(Call<TemplateResponse> call, Response<TemplateResponse> response) {
                        isFetching = false;
                        try {
                            if (response.code() == 200) {
                                if (response.body().isStatus() && response.isSuccessful()) {
                                    try {
                                        hiderProgressView();
                                        isFetching = false;

                                        // Shows the grid again after a no-internet dialog or a
                                        // setProgressView call hid it.
                                        if (frameListRecyclerView.getVisibility() == View.GONE) {
                                            frameListRecyclerView.setVisibility(View.VISIBLE);
                                        }
                                        // Both lists are cleared before the new page is added, so
                                        // a filter change or refresh never mixes old results with
                                        // new ones.
                                        if (effectList != null) {
                                            effectList.clear();
                                        }
                                        if (effectScrollList != null) {
                                            effectScrollList.clear();
                                        }
                                        mypb.setVisibility(View.GONE);

                                        // Copies the page into effectList one entry at a time,
                                        // then the grid list takes the whole page. For example, 20
                                        // returned entries leave both lists with 20.
                                        for (int i = 0; i < response.body().getData().getDatass().size(); i++) {
                                            effectList.add(response.body().getData().getDatass().get(i));
                                        }
                                        effectScrollList.addAll(effectList);
                                        // The next load-more after a fresh page 1 asks for page 2,
                                        // and scrolling may start it again.
                                        pageidd = 2;
                                        isLoading = false;
                                        // A new adapter over the refilled list replaces the old
                                        // one, and the scroll listener is attached again to watch
                                        // the new content.
                                        initAdapter();
                                        initScrollListener();

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        ServerDialog();
                                    }
                                } else {
                                    if (servererrorDialog.isShowing()) {
                                        return;
                                    } else {
                                        ServerDialog();
                                    }
                                }
                            } else {
                                if (servererrorDialog.isShowing()) {
                                    return;
                                } else {
                                    ServerDialog();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (!servererrorDialog.isShowing()) {
                                ServerDialog();
                            }
                        }
                    }

                    // On a network failure the loading view stays visible, and the error dialog's
                    // retry is the way back.
                    @Override
                    public void onFailure(Call<TemplateResponse> call, Throwable t) {
                        isFetching = false;
                        //Show Error when you call on Server
                        if (!servererrorDialog.isShowing()) {
                            ServerDialog();
                        }
                    }
                });
            }
        } else {
            // Same blocking no-internet dialog as in LoadMoreDataList, except that the tap does
            // not touch the bottom spinner.
            frameListRecyclerView.setVisibility(View.GONE);
            final Dialog old_reviewDialog = new Dialog(CategoryActivity.this);
            old_reviewDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            old_reviewDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            old_reviewDialog.setContentView(R.layout.dialog_nointernet);
            old_reviewDialog.setCancelable(false);
            LinearLayout dialogll = (LinearLayout) old_reviewDialog.findViewById(R.id.dialog_ll);
            // The retry calls this method again, so if the network is still down, a fresh dialog
            // appears.
            dialogll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    old_reviewDialog.dismiss();
                    fetchEffectsList(randoms, latests, oldests, populars);
                    isLoading = false;
                }
            });
            old_reviewDialog.show();
            old_reviewDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        old_reviewDialog.dismiss();
                        onBackPressed();
                        return true;
                    } else
                        return false; // Do default action
                }
            });
        }
    }



    /**
     * Hides the loading view and shows the grid; it is the reverse of setProgressView.
     */
    public void hiderProgressView() {
        progressContainer.setVisibility(View.GONE);
        frameListRecyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * Fetches the category list and rebuilds the horizontal strip from it. Without a network it
     * does nothing, and no dialog is shown.
     */
    public void CateListGetData() {
        if (AppUtils.isNetworkAvailable(this)) {
            VideoApi videoApi = RetrofitClient.getClient().create(VideoApi.class);
            // Unlike the effects calls, this request sends only the secret and takes no page or
            // filter.
            videoApi.getVideoList(Application.MYSECRET).enqueue(new Callback<CategoryContainer>() {
                @Override
                public void onResponse(Call<CategoryContainer> call, Response<CategoryContainer> response) {
                    try {
                        if (response.code() == 200) {
                            // Success here depends only on the HTTP result; no status flag in the
                            // body is checked, unlike the effects responses.
                            if (response.isSuccessful()) {
                                String data = "";
                                List<CategoryContainer.CategoryEntry> cateList = response.body().data;
                                // The static list is emptied before refilling, so repeated calls
                                // such as retries do not duplicate categories.
                                if (cateModellist != null) {
                                    cateModellist.clear();
                                }
                                // Each entry's id, name and icon are copied into a new
                                // CategoryInfo, in the order the server returned them.
                                for (CategoryContainer.CategoryEntry listEntry : cateList) {
                                    CategoryInfo cateModel = new CategoryInfo();
                                    data += listEntry.id + " "
                                            + listEntry.category_name + " "
                                            + listEntry.category_icon + "\n";
                                    cateModel.setId(listEntry.id);
                                    cateModel.setCategory_name(listEntry.category_name);
                                    cateModel.setCategory_icon(listEntry.category_icon);
                                    cateModellist.add(cateModel);
                                }
                                // A new horizontal layout manager and adapter replace the ones set
                                // in setVideoListRecyclerViewAdapter.
                                LinearLayoutManager layoutManager
                                        = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
                                recyclerView.setLayoutManager(layoutManager);
                                videoCatAdapter = new VideoCategoryAdapter(CategoryActivity.this, cateModellist);
                                // onCreate has added the spacing already; one is enough.
                                if (recyclerView.getItemDecorationCount() == 0)
                                    recyclerView.addItemDecoration(new SpaceItemDecoration(Application.getContext(), 8));
                                recyclerView.setAdapter(videoCatAdapter);
                            } else {
                                if (servererrorDialog.isShowing()) {
                                    return;
                                } else {
                                    ServerDialog();
                                }
                            }
                        } else {
                            if (servererrorDialog.isShowing()) {
                                return;
                            } else {
                                ServerDialog();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (!servererrorDialog.isShowing()) {
                            ServerDialog();
                        }
                    }
                }

                @Override
                public void onFailure(Call<CategoryContainer> call, Throwable t) {
                    if (!servererrorDialog.isShowing()) {
                        ServerDialog();
                    }
                }
            });
        }
    }

    /**
     * Asks for storage read and write access with request code 1.
     */
    @SuppressLint("Range")
    private void askForPermission() {
        // Requests both permissions only when neither read nor write access is granted.
        if (ContextCompat.checkSelfPermission(CategoryActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED
                &&
                ContextCompat.checkSelfPermission(CategoryActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(CategoryActivity.this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    1);
        }

    }

    /**
     * When the static Notification_Receive.ischecked flag is set, back opens MainMenuActivity with
     * CLEAR_TOP and resets the flag; otherwise it only finishes this screen.
     */
    @Override
    public void onBackPressed() {
        if (Notification_Receive.ischecked) {
            Intent intent = new Intent(CategoryActivity.this, MainMenuActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            // Resetting the flag makes the next back press from this screen simply finish it.
            Notification_Receive.ischecked = false;
        } else {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isActivityLeft = true;
        // Unregisters so the checker stops calling this destroyed activity.
        internetAvailabilityChecker.removeInternetConnectivityListener(this);
    }

    /**
     * The checker calls this whenever connectivity changes: losing it shows the loading view, and
     * regaining it refetches or reveals the grid.
     */
    @Override
    public void onInternetConnectivityChanged(final boolean isConnected) {
        if (isConnected) {
            if (categoryVideoListAdapter != null) {
                // An empty grid after reconnecting means page 1 never arrived, so it is fetched
                // again. A null adapter means no page-1 load has succeeded yet, and nothing
                // happens.
                if (categoryVideoListAdapter.getItemCount() == 0) {
                    fetchEffectsList(randoms, latests, oldests, populars);
                } else {
                    // The grid already has items: bring it back from behind the loading view.
                    hiderProgressView();
                }
            }
        } else {
            // Hides the grid behind the loading view while offline; the items stay in
            // effectScrollList.
            setProgressView();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isActivityLeft = true;
    }

    /**
     * Handles the rating prompt and resets MainActivity's static home-button flag each time the
     * screen returns to the foreground.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (AppUtils.isNetworkAvailable(this)) {
            // The prompt appears when the app is not yet rated and the counter is a multiple of 6.
            // For example, counter 0 shows it, and the next prompts come at 6, 12 and so on.
            if (!RatingPrefs.isRated(getApplicationContext()) && RatingPrefs.getCounter(getApplicationContext()) % 6 == 0) {
                RateDialog rateDialog = new RateDialog(CategoryActivity.this, false);
                rateDialog.show();
            }
            // The counter rises only after the check and only while a network is available, so
            // offline resumes do not move it.
            RatingPrefs.increateCounter(getApplicationContext());
        }

        // The static flag in MainActivity is set false every time this screen is resumed.
        MainActivity.homebtn = false;
        isActivityLeft = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        isActivityLeft = true;
    }

    /**
     * Hides the grid and shows the loading container. It runs before every page-1 request and
     * while offline.
     */
    public void setProgressView() {
        frameListRecyclerView.setVisibility(View.GONE);
        progressContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Builds the horizontal category strip over the current static category list, then requests
     * fresh categories, which replace the adapter when they arrive.
     */
    public void setVideoListRecyclerViewAdapter() {

        LinearLayoutManager layoutManager
                = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // Because cateModellist is static, the strip can show entries left from an earlier
        // instance until the new response replaces them.
        videoCatAdapter = new VideoCategoryAdapter(CategoryActivity.this, cateModellist);
        recyclerView.setAdapter(videoCatAdapter);
        // Item animations are turned off for the strip.
        recyclerView.setItemAnimator(null);
        // Called last, so the strip already has a layout manager and adapter before the response
        // arrives.
        CateListGetData();
    }


}
