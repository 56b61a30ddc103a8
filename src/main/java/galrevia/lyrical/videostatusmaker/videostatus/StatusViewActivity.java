/*
 * Shows a vertically paging feed of short videos grouped into server-side categories, and plays
 * the row that settles fully on screen. onCreate sets up the views and calls featchData, which
 * loads the categories; the first category goes to fetchEffectsList, which fills the static
 * updatelistiem with videos and interleaved ad rows and then calls Set_Adapter and
 * initScrollListener. The player scroll listener releases the static privious_player and builds a
 * new one through Set_Player for the fully visible row, and a finished video scrolls on to the
 * next row. The load-more listener calls loadMore and LoadMoreDataList, which append later pages
 * and move on to the next category when a page comes back empty. Failed requests share one
 * servererrorDialog, whose retry button starts again at featchData.
 */
package galrevia.lyrical.videostatusmaker.videostatus;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.PagerSnapHelper;

import com.bumptech.glide.Glide;
import common.utils.AppUtils;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.Random;

import app.adapter.CategoryAdapter;
import app.listener.RecyclerTouchListener;
import app.adapter.VideoAdapter;
import app.content.model.CategoryResponse;
import app.content.model.FeedResponse;
import app.network.RetrofitClient;
import app.network.StatusApi;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import galrevia.lyrical.videostatusmaker.Activity.MainMenuActivity;
import galrevia.lyrical.videostatusmaker.Application;
import galrevia.lyrical.videostatusmaker.R;

public class StatusViewActivity extends AppCompatActivity implements Player.EventListener {

    /**
     * Vertical manager of the video feed; the player listener and Set_Player both use it to find
     * the fully visible row and that row's view.
     */
    public LinearLayoutManager layoutManager;
    public ProgressBar p_bar;
    /**
     * currentPage holds the last completely visible position from the latest scroll, and
     * onPlayerStateChanged scrolls to currentPage + 1 when a video ends.
     */
    public int lastVisibleItem, currentPage = -1;
    public int totalItemCount;
    public Context context;
    /**
     * Rows the adapter shows: videos plus inserted ad rows. Every position used by the listeners,
     * Set_Player and Like_Video indexes this list. Being static, it is shared by all instances of
     * the activity.
     */
    public static ArrayList<FeedResponse.FeedPage.FeedItem> updatelistiem = new ArrayList<>();
    /**
     * The one player tied to a feed row at a time; it is static so that startplayer can reach it
     * without an activity instance.
     */
    public static SimpleExoPlayer privious_player;

    /**
     * Raw items of the latest response page, before ad rows are mixed in.
     */
    public ArrayList<FeedResponse.FeedPage.FeedItem> listiem = new ArrayList<>();
    /**
     * Guards the load-more listener so that one request is in flight while the last row stays
     * visible.
     */
    public boolean isLoading = false;
    /**
     * cat_id and cat_pos are the id and the index in datassArrayList of the category whose feed is
     * shown; both change on a category tap, on the first category load and when LoadMoreDataList
     * runs past the end of a category.
     */
    public int cat_id = 1;
    public int cat_pos = 1;
    public Boolean native_ads_enabled = true;

    /**
     * Counts videos added since the last ad row. It is never reset between pages or categories.
     * With lines_beetween_ads at 5, a first page of 12 videos gives rows V1 to V5, ad, V6 to V10,
     * ad, V11, V12, which is 14 rows, and itemcount is left at 2, so the next page gets its first
     * ad after 3 more videos.
     */
    public Integer itemcount = 0;
    public Integer lines_beetween_ads = 5;
    public VideoAdapter adapter;
    /**
     * Both listeners are kept in fields so that the next category load can remove them before
     * adding new ones.
     */
    public RecyclerView.OnScrollListener playerScrollListener;
    public RecyclerView.OnScrollListener loadMoreScrollListener;
    /**
     * Categories from the last category response, shown in the horizontal strip; it is static and
     * shared like updatelistiem.
     */
    public static  ArrayList<CategoryResponse.Category> datassArrayList = new ArrayList<>();

    public RecyclerView recyclerView, rv_category;
    public CategoryAdapter categoryAdapter;
    public LinearLayoutManager HorizontalLayout;
    /**
     * Built once in onCreate and reused; each caller checks isShowing first so that several
     * failing requests raise one dialog.
     */
    public Dialog servererrorDialog;

    /**
     * Loaded in LoadAdss and shown from onBackPressed if it has loaded by then.
     */
    public InterstitialAd mInterstitialAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_status_view);

        // The screen is kept on while the activity is in front, so video playback isn't cut off by
        // the display timeout.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setStatusBarTransparentFlag();

        context = this;


        // The category strip scrolls horizontally above the vertical video feed.
        rv_category = findViewById(R.id.rv_category);
        HorizontalLayout = new LinearLayoutManager(StatusViewActivity.this, RecyclerView.HORIZONTAL, false);
        rv_category.setLayoutManager(HorizontalLayout);

        // The interstitial is requested at start so it has the whole visit to load before
        // onBackPressed tries to show it.
        LoadAdss();

        // The floating ad icon and its label appear only when MainMenuActivity.adsList has
        // entries, because NativeDialog picks a random index from that list.
        if (MainMenuActivity.adsList != null && MainMenuActivity.adsList.size() > 0) {
            NativeDialog();
            adstext = (TextView) findViewById(R.id.adstext);
            adstext.setVisibility(View.VISIBLE);
        }

        rv_category.addOnItemTouchListener(new RecyclerTouchListener(this, rv_category, new RecyclerTouchListener.ItemClickListener() {

            @Override
            public void onClick(View view, int position) {

                // A category tap switches the shown category, releases the playing video and
                // reloads page 1 of the tapped category, which replaces the whole feed.
                cat_id = datassArrayList.get(position).getId();
                cat_pos = position;
                Privious_Player();
                fetchEffectsList(cat_id);

            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        findViewById(R.id.Goback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        p_bar = (ProgressBar) findViewById(R.id.p_bar);

        // The feed is a vertical list in which each row carries its own PlayerView, found later
        // through layoutManager.
        recyclerView = (RecyclerView) findViewById(R.id.recylerview);
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(false);

        // Snapping moves one row per fling, so a row ends up fully visible, which is what
        // findLastCompletelyVisibleItemPosition in the player listener looks for.
        PagerSnapHelper helper = new PagerSnapHelper();
        helper.attachToRecyclerView(recyclerView);

        // Starts the load chain: categories first, then the first category's feed.
        featchData();

        // The error dialog has no title and a transparent window background, so only its layout
        // shows.
        servererrorDialog = new Dialog(this);
        servererrorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        servererrorDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        servererrorDialog.setContentView(R.layout.dialog_keyerror);
        Button btn_close = servererrorDialog.findViewById(R.id.tryagain);
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (servererrorDialog.isShowing() && !isFinishing()) {
                        servererrorDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Retrying starts again from the categories, so it reloads the first category and
                // resets the feed.
                featchData();
            }
        });

    }

    /**
     * Builds a new adapter over the shared updatelistiem, so later appends to that list need only
     * a notifyDataSetChanged call. Item clicks do nothing here; taps on the video are handled by
     * Set_Player's touch listener.
     */
    private void Set_Adapter() {
        adapter = new VideoAdapter(context,
                updatelistiem,
                new VideoAdapter.VideoItemListener() {
                    @Override
                    public void onItemClick(int position, FeedResponse.FeedPage.FeedItem item, View view) {
                    }
                });
        recyclerView.setAdapter(adapter);
        // The listener from an earlier category load is dropped, so each scroll builds one player.
        recyclerView.removeOnScrollListener(playerScrollListener);
        recyclerView.addOnScrollListener(playerScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Example: after a snap that leaves row 3 fully on screen, lastVisibleItem and
                // currentPage both become 3. When no row is fully visible the position is -1, the
                // lookup below throws, the exception is caught and Set_Player then fails and is
                // caught as well.
                totalItemCount = layoutManager.getItemCount();
                lastVisibleItem = layoutManager.findLastCompletelyVisibleItemPosition();
                currentPage = lastVisibleItem;

                // The current player is released before a new one is built, so only one player
                // decodes at a time. This runs on every onScrolled call, not just after the snap
                // ends.
                Privious_Player();

                // The video row type is also the default. Rows of any other type, such as the ad
                // rows inserted by the feed loaders, get no player.
                int viewtype = VideoAdapter.MENU_ITEM_VIEW_TYPE;
                try {
                    viewtype = updatelistiem.get(currentPage).getViewType();
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }

                if (viewtype == VideoAdapter.MENU_ITEM_VIEW_TYPE) {
                    try {
                        Set_Player(currentPage);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // On an ad row the spinner is hidden and playback is stopped, so nothing plays
                    // behind the ad.
                    Privious_Player();
                    if (privious_player != null) {
                        p_bar.setVisibility(View.GONE);
                        privious_player.setPlayWhenReady(false);
                    }
                }
            }
        });
    }

    /**
     * super.onBackPressed finishes the activity first, and then the interstitial is shown if it
     * has loaded; errors from showing it are only printed.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        try {
            if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // Makes the next player built in Set_Player start with true passed to setPlayWhenReady.
        MainMenuActivity.checkplay = true;
    }

    /**
     * Loads the category list. A result is used only when the HTTP code is 200, the body status is
     * true and the response is successful; every other outcome, and any exception or network
     * failure, shows the shared error dialog. An empty category list still gets an adapter, but no
     * feed is fetched.
     */
    private void featchData() {
        if (AppUtils.isNetworkAvailable(Application.getContext())) {

            // Retrofit runs the call in the background and delivers onResponse and onFailure on
            // the main thread, so these callbacks can touch views directly.
            RetrofitClient.getClientstatus().create(StatusApi.class).
                    getCategory(Application.MYSECRET).enqueue(new Callback<CategoryResponse>() {
                @Override
                public void onResponse(Call<CategoryResponse> call, Response<CategoryResponse> response) {

                    try {
                        if (response.code() == 200) {
                            if (response.body().isStatus()) {
                                try {
                                    if (response.isSuccessful()) {
                                        datassArrayList = response.body().getDatas();

                                        // The first category is the default: its id is stored, its
                                        // feed is fetched and it is marked selected.
                                        if(datassArrayList.size()!=0) {
                                            cat_id = datassArrayList.get(0).getId();
                                            cat_pos = 0;
                                            fetchEffectsList(cat_id);
                                            datassArrayList.get(0).setSelected(true);
                                        }

                                        // The strip adapter is created after the first category is
                                        // marked selected, so its first bind shows that selection.
                                        categoryAdapter = new CategoryAdapter(StatusViewActivity.this, datassArrayList);
                                        rv_category.setAdapter(categoryAdapter);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();

                                }
                            } else {
                                if (!servererrorDialog.isShowing()) {
                                    ServerDialog();
                                }
                            }
                        } else {
                            if (!servererrorDialog.isShowing()) {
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
                public void onFailure(Call<CategoryResponse> call, Throwable t) {
                    if (!servererrorDialog.isShowing()) {
                        ServerDialog();
                    }
                }
            });
        } else {
            // With no network, a dialog that cannot be cancelled offers a retry; its retry area
            // calls featchData again.
            final Dialog dialog = new Dialog(StatusViewActivity.this);
            dialog.setContentView(R.layout.dialog_nointernet);
            dialog.setCancelable(false);
            LinearLayout LLRetry = dialog.findViewById(R.id.dialog_ll);
            LLRetry.setOnClickListener(view -> {
                dialog.dismiss();
                featchData();
                isLoading = false;
            });
            dialog.show();
            // The back key closes the no-network dialog without retrying, which leaves the feed
            // empty until the user leaves or taps a category.
            dialog.setOnKeyListener((dialogInterface, keyCode, event) -> {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    return true;
                }
                return false;
            });
        }
    }

    /**
     * Adds the listener that asks for the next page once the last row of updatelistiem is
     * completely visible. Example: with 14 rows it fires when position 13 is fully on screen.
     */
    private void initScrollListener() {
        // The load-more listener from an earlier category load is dropped, so one listener checks
        // the end of the list.
        recyclerView.removeOnScrollListener(loadMoreScrollListener);
        recyclerView.addOnScrollListener(loadMoreScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // isLoading blocks repeat requests while the last row stays fully visible. It is
                // cleared when a load-more response is applied or a category's first page is
                // loaded, and when a load-more fails, which sets pageidd back so the next scroll
                // to the end asks for the failed page again.
                if (!isLoading) {
                    if (linearLayoutManager != null && linearLayoutManager.findLastCompletelyVisibleItemPosition() == updatelistiem.size() - 1) {
                        //bottom of list!
                        loadMore();
                        isLoading = true;
                    }
                }
            }
        });
    }

    /**
     * Next page number to request for the current category. Page 1 always comes from
     * fetchEffectsList, which is why that method resets this to 2.
     */
    public int pageidd = 2;

    /**
     * Requests pageidd and then advances it. Example: pageidd 2 asks for page 2 and becomes 3; if
     * that request fails, LoadMoreDataList puts it back to 2.
     */
    private void loadMore() {
        LoadMoreDataList(pageidd);
        pageidd += 1;
    }

    /**
     * Static entry point that resumes the current feed video from outside this activity, if a
     * player exists.
     */
    public static void startplayer() {
        if (privious_player != null) {
            privious_player.setPlayWhenReady(true);
        }
    }

    /**
     * The listener is detached before release, so state changes from the old player don't reach
     * onPlayerStateChanged and move the spinner or the scroll position. The static reference is
     * kept until Set_Player replaces it or onDestroy clears it.
     */
    public void Privious_Player() {
        if (privious_player != null) {
            privious_player.removeListener(this);
            privious_player.release();
        }
    }

    /**
     * Builds a new player for the row at currentPage, binds it to that row's PlayerView and stores
     * it as privious_player. Callers must have released the previous player first, as the scroll
     * listener does.
     */
    public void Set_Player(final int currentPage) {

        FeedResponse.FeedPage.FeedItem item = updatelistiem.get(currentPage);

        DefaultLoadControl.Builder builder = new DefaultLoadControl.Builder();
        // ExoPlayer's buffer settings, in order: minimum and maximum buffer of 1024 ms, 500 ms
        // buffered before playback starts and 1024 ms after a rebuffer, so at most about one
        // second is held ahead.
        builder.setBufferDurationsMs(1024, 1024, 500, 1024);
        DefaultLoadControl loadControl = builder.createDefaultLoadControl();

        DefaultTrackSelector trackSelector = new DefaultTrackSelector();
        final SimpleExoPlayer player = ExoPlayerFactory.newSimpleInstance(context, trackSelector, loadControl);

        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(context, Util.getUserAgent(context, context.getResources().getString(R.string.app_name)
        ));

        //Prepare the player with the source.
        player.prepare(new ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(item.getVideo_thumb())));
        // The activity listens so it can show the spinner while buffering and move to the next row
        // when a video ends.
        player.addListener(this);

        // findViewByPosition returns a view only for a row that is laid out; for any other row
        // this line throws, and the scroll listener catches it.
        PlayerView playerview = (PlayerView) layoutManager.findViewByPosition(currentPage).findViewById(R.id.playerview);

        playerview.setPlayer(player);

        // MainMenuActivity.checkplay decides whether the new video starts by itself; onBackPressed
        // sets it to true.
        player.setPlayWhenReady(MainMenuActivity.checkplay);
        privious_player = player;

        // All touches on the video go to the gesture detector, and onTouch returns true so the
        // PlayerView's own touch handling never runs.
        playerview.setOnTouchListener(new View.OnTouchListener() {
            public GestureDetector gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDoubleTap(MotionEvent e) {

                    // A double tap resumes a paused video and then marks the row as liked.
                    if (player.getPlayWhenReady() == false) {
                        privious_player.setPlayWhenReady(true);
                    }
                    Like_Video(currentPage, item);

                    return super.onDoubleTap(e);
                }

                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                    super.onFling(e1, e2, velocityX, velocityY);

                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    super.onLongPress(e);
                }

                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    super.onSingleTapUp(e);

                    // A single tap toggles between playing and paused.
                    if (player.getPlayWhenReady() == false) {
                        privious_player.setPlayWhenReady(true);
                    } else {
                        privious_player.setPlayWhenReady(false);
                    }
                    return true;
                }
            });

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                gestureDetector.onTouchEvent(motionEvent);
                return true;
            }
        });
    }

    /**
     * Marks the item as liked, puts it back at the same position and redraws every row, so the
     * like state shown in the row updates.
     */
    public void Like_Video(int position, FeedResponse.FeedPage.FeedItem item) {
        updatelistiem.remove(position);
        item.setLiked("1");
        item.setVideo_like(item.getVideo_like());
        updatelistiem.add(position, item);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

    }

    /**
     * Ready hides the spinner and buffering shows it. When a video ends the list scrolls smoothly
     * to the next row, and the player listener then starts that row. Example: the video at row 3
     * ends, so the list scrolls to row 4.
     */
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        if (playbackState == Player.STATE_READY) {
            p_bar.setVisibility(View.GONE);
        } else if (playbackState == Player.STATE_BUFFERING) {

            p_bar.setVisibility(View.VISIBLE);
        } else if (playbackState == Player.STATE_ENDED) {

                recyclerView.getLayoutManager().smoothScrollToPosition(recyclerView, new RecyclerView.State(), currentPage + 1);

        }
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {

    }

    @Override
    public void onPositionDiscontinuity(int reason) {

    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @Override
    public void onPlaybackSuppressionReasonChanged(int playbackSuppressionReason) {

    }

    @Override
    public void onSeekProcessed() {

    }

    /**
     * Leaving the screen pauses the feed video; the player is kept so startplayer can resume it
     * later.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (privious_player != null) {
            privious_player.setPlayWhenReady(false);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        if (privious_player != null) {
            privious_player.setPlayWhenReady(false);
        }
    }

    /**
     * The player is released and the static reference cleared, so startplayer does nothing once
     * the activity is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (privious_player != null) {
            privious_player.release();
            privious_player = null;
        }
    }

    /**
     * Loads page 1 of a category and rebuilds the whole feed from it. It accepts a result only
     * when the HTTP code is 200 and both the status and the success checks pass; any other result
     * shows the error dialog.
     */
    public void fetchEffectsList(final int cat) {
        if (AppUtils.isNetworkAvailable(Application.getContext())) {

            RetrofitClient.getClientstatus().create(StatusApi.class).
                    getEffectsList1(Application.MYSECRET, cat, 1).enqueue(new Callback<FeedResponse>() {
                @Override
                public void onResponse(Call<FeedResponse> call, Response<FeedResponse> response) {

                    try {
                        if (response.code() == 200) {
                            if (response.body().isStatus() && response.isSuccessful()) {
                                try {
                                    // Both lists are cleared so the new category replaces the old
                                    // feed rather than adding to it.
                                    if (updatelistiem != null) {
                                        updatelistiem.clear();
                                    }

                                    if (listiem != null) {
                                        listiem.clear();
                                    }

                                    listiem = response.body().getData().getDatass();

                                    // Each video is added, and after every lines_beetween_ads
                                    // videos, counted across pages, an empty item marked with the
                                    // ad view type is added as an ad row.
                                    for (int i = 0; i < listiem.size(); i++) {
                                        updatelistiem.add(listiem.get(i));

                                        if (native_ads_enabled) {
                                            itemcount++;

                                            if (itemcount == lines_beetween_ads) {
                                                itemcount = 0;
                                                updatelistiem.add(new FeedResponse.FeedPage.FeedItem().setViewType(VideoAdapter.UNIFIED_NATIVE_AD_VIEW_TYPE));
                                            }
                                        }
                                    }

                                    // The next load-more asks for page 2 of this category, and a
                                    // fresh category load re-enables the load-more listener.
                                    pageidd = 2;
                                    isLoading = false;

                                    // A new adapter and the player's and load-more scroll
                                    // listeners in place of the last ones are attached after each
                                    // category load.
                                    Set_Adapter();
                                    initScrollListener();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                if (!servererrorDialog.isShowing()) {
                                    ServerDialog();
                                }
                            }
                        } else {
                            if (!servererrorDialog.isShowing()) {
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
                public void onFailure(Call<FeedResponse> call, Throwable t) {
                    if (!servererrorDialog.isShowing()) {
                        ServerDialog();
                    }
                }
            });
        } else {
            // Without network, the retry re-requests this same category from page 1.
            final Dialog dialog = new Dialog(StatusViewActivity.this);
            dialog.setContentView(R.layout.dialog_nointernet);
            dialog.setCancelable(false);
            LinearLayout LLRetry = dialog.findViewById(R.id.dialog_ll);
            LLRetry.setOnClickListener(view -> {
                dialog.dismiss();
                fetchEffectsList(cat);
                isLoading = false;
            });
            dialog.show();
            dialog.setOnKeyListener((dialogInterface, keyCode, event) -> {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    return true;
                }
                return false;
            });
        }
    }

    /**
     * Appends page pageid of the current category to the feed. When that page is empty, it moves
     * on to the next category and loads its first page onto the end of the same list, so the feed
     * keeps going across categories.
     */
    public void LoadMoreDataList(final int pageid) {
        if (AppUtils.isNetworkAvailable(Application.getContext())) {
            // An answer that comes after another category was chosen belongs to no shown feed.
            final int requestedCatId = cat_id;

            RetrofitClient.getClientstatus().create(StatusApi.class).
                    getEffectsList1(Application.MYSECRET, cat_id, pageid).enqueue(new Callback<FeedResponse>() {
                @Override
                public void onResponse(Call<FeedResponse> call, Response<FeedResponse> response) {
                    if (requestedCatId != cat_id) return;

                    try {
                        if (response.code() == 200) {
                            if (response.body().isStatus() && response.isSuccessful()) {
                                try {
                                    listiem = response.body().getData().getDatass();

                                    // start and end only bound the loop, which runs once per
                                    // received item while listsize indexes listiem. Example: with
                                    // 14 rows and 3 new items, i runs from 14 to 16 and listsize
                                    // from 0 to 2.
                                    int start = updatelistiem.size();
                                    int end = start + listiem.size();

                                    // An empty page ends the current category. The next category
                                    // is marked as the only selected one, and its page 1 is
                                    // requested with pageidd set to 1 for that call; pageidd is
                                    // then set to 2 so the next load-more asks for that category's
                                    // page 2.
                                    if (listiem.size() == 0) {
                                        pageidd = 1;

                                        cat_pos++;

                                        cat_id = datassArrayList.get(cat_pos).getId();
                                        for (CategoryResponse.Category category : datassArrayList) {
                                            category.setSelected(false);
                                        }
                                        datassArrayList.get(cat_pos).setSelected(true);

                                        categoryAdapter.notifyDataSetChanged();

                                        // cat_id has already been switched, so this nested
                                        // request's captured category matches and its answer is
                                        // not dropped.
                                        LoadMoreDataList(pageidd);

                                        pageidd = 2;
                                    } else {
                                        int listsize = 0;
                                        for (int i = start; i < end; i++) {
                                            updatelistiem.add(listiem.get(listsize));

                                            listsize = listsize + 1;

                                            if (native_ads_enabled) {
                                                itemcount++;

                                                if (itemcount == lines_beetween_ads) {
                                                    itemcount = 0;
                                                    updatelistiem.add(new FeedResponse.FeedPage.FeedItem().setViewType(VideoAdapter.UNIFIED_NATIVE_AD_VIEW_TYPE));
                                                }
                                            }
                                        }

                                        // The adapter already holds updatelistiem, so the new rows
                                        // only need a redraw.
                                        adapter.notifyDataSetChanged();
                                    }

                                    isLoading = false;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // On any failed load-more the page number is set back to the
                                // failed one and loading is re-enabled, so the next scroll to the
                                // end asks for the same page again.
                                isLoading = false;
                                pageidd = pageid;
                                if (!servererrorDialog.isShowing()) {
                                    ServerDialog();
                                }
                            }
                        } else {
                            isLoading = false;
                            pageidd = pageid;
                            if (!servererrorDialog.isShowing()) {
                                ServerDialog();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        isLoading = false;
                        pageidd = pageid;
                        if (!servererrorDialog.isShowing()) {
                            ServerDialog();
                        }
                    }
                }

                @Override
                public void onFailure(Call<FeedResponse> call, Throwable t) {
                    if (requestedCatId != cat_id) return;
                    isLoading = false;
                    pageidd = pageid;
                    if (!servererrorDialog.isShowing()) {
                        ServerDialog();
                    }
                }
            });
        } else {
            final Dialog dialog = new Dialog(StatusViewActivity.this);
            dialog.setContentView(R.layout.dialog_nointernet);
            dialog.setCancelable(false);
            LinearLayout LLRetry = dialog.findViewById(R.id.dialog_ll);
            // The retry on the no-network dialog reloads the current category from page 1,
            // replacing the feed instead of appending to it.
            LLRetry.setOnClickListener(view -> {
                dialog.dismiss();
                fetchEffectsList(cat_id);
                isLoading = false;
            });
            dialog.show();
            dialog.setOnKeyListener((dialogInterface, keyCode, event) -> {
                // Closing with back resets the paging state to the failed page, so a later scroll
                // to the end tries that page again.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    isLoading = false;
                    pageidd = pageid;
                    return true;
                }
                return false;
            });
        }
    }

    /**
     * Shows the shared error dialog only while the activity is not finishing, and only once at a
     * time; errors from showing it are only printed.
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

    public ImageView ads;
    public TextView adstext;

    /**
     * Shows the animated ad icon. A tap opens a dialog filled from one random entry of
     * MainMenuActivity.adsList; the same index feeds the image, the icon, the name and the link,
     * so all of them describe the same ad.
     */
    private void NativeDialog() {
        ads = (ImageView) findViewById(R.id.ads);
        ads.setVisibility(View.VISIBLE);

        Animation anim_swap = AnimationUtils.loadAnimation(this, R.anim.adanim);

        ads.startAnimation(anim_swap);

        ads.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final View dialoglayout = getLayoutInflater().inflate(R.layout.nativedialog, null);

                ImageView ads_media = dialoglayout.findViewById(R.id.ads_media);
                ImageView ads_icon = dialoglayout.findViewById(R.id.ads_icon);
                TextView ads_name = dialoglayout.findViewById(R.id.ads_name);
                TextView install_btn = dialoglayout.findViewById(R.id.installbtn);
                ImageView closeadd = dialoglayout.findViewById(R.id.closead);

                AlertDialog.Builder builder = new AlertDialog.Builder(StatusViewActivity.this);
                builder.setView(dialoglayout);
                builder.setCancelable(true);
                final AlertDialog dialog = builder.create();
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));


                if (!isFinishing()) {
                    dialog.show();
                }

                final Random rand = new Random();
                // nextInt needs a positive bound; onCreate calls NativeDialog only when the list
                // has entries.
                final int random = rand.nextInt(MainMenuActivity.adsList.size());

                Glide.with(StatusViewActivity.this).load(MainMenuActivity.adsList.get(random).getAds_media()).into(ads_media);
                Glide.with(StatusViewActivity.this).load(MainMenuActivity.adsList.get(random).getAds_icon()).into(ads_icon);

                ads_name.setText(MainMenuActivity.adsList.get(random).getAds_name());


                closeadd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!isFinishing()) {
                            dialog.dismiss();
                        }
                    }
                });

                // Tapping the ad image or the install button opens the ad's address with
                // ACTION_VIEW in a new task and then closes the dialog; the two handlers do the
                // same thing.
                ads_media.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            Uri uri = Uri.parse(MainMenuActivity.adsList.get(random).getAds_url());
                            Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
                            myAppLinkToMarket.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(myAppLinkToMarket);

                            if (!isFinishing()) {
                                dialog.dismiss();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                install_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            Uri uri = Uri.parse(MainMenuActivity.adsList.get(random).getAds_url());
                            Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
                            myAppLinkToMarket.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(myAppLinkToMarket);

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
     * Creates the interstitial with the ad unit id from resources and starts loading it at once.
     * Its listener callbacks are empty, so the only use of the loaded ad is in onBackPressed.
     */
    public void LoadAdss(){

        mInterstitialAd = new InterstitialAd(this);

        mInterstitialAd.setAdUnitId(getResources().getString(R.string.intertial_ad_id));

        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        // Set the AdListener.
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
     * Player callbacks below are not needed by this screen and do nothing.
     */
    @Override
    public void onTimelineChanged(Timeline timeline, int reason) {

    }

    @Override
    public void onIsPlayingChanged(boolean isPlaying) {

    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

    }

    /**
     * Lets the layout draw under the status bar. The insets listener keeps the left, right and
     * bottom system insets but sets the top one to 0, requestApplyInsets makes the listener run,
     * and the status bar is made transparent.
     */
    public void setStatusBarTransparentFlag() {
        View decorView = getWindow().getDecorView();
        decorView.setOnApplyWindowInsetsListener((view, insets) -> {
            WindowInsets defaultInsets = view.onApplyWindowInsets(insets);
            return defaultInsets.replaceSystemWindowInsets(
                    defaultInsets.getSystemWindowInsetLeft(),
                    0,
                    defaultInsets.getSystemWindowInsetRight(),
                    defaultInsets.getSystemWindowInsetBottom());
        });
        ViewCompat.requestApplyInsets(decorView);
        getWindow().setStatusBarColor(androidx.core.content.ContextCompat.getColor(this, android.R.color.transparent));
    }
}
