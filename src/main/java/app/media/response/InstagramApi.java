package app.media.response;

import android.app.Activity;

import com.google.gson.JsonObject;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Calls Instagram through StoryService with the stored session cookie: a post's JSON, the stories
 * tray and one user's stories. Each call runs on the io scheduler and reports to the given observer
 * on the main thread.
 */
public class InstagramApi {
    // The Instagram API the stories calls go to. It is read on every call, so runs and tests can
    // point it at another server.
    public static String BASE_URL = "https://i.instagram.com/api/v1/";
    public static final String USER_AGENT = "Instagram 10.26.0 Android";

    public static InstagramApi instance;
    public StoryService storyService;

    public InstagramApi() {
        storyService = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(StoryService.class);
    }

    public static InstagramApi getInstance(Activity activity) {
        if (instance == null) {
            instance = new InstagramApi();
        }
        return instance;
    }

    /**
     * url is the post link with "?__a=1".
     */
    public void callResult(DisposableObserver<JsonObject> observer, String url, String cookie) {
        subscribe(storyService.callResult(url, cookie, USER_AGENT), observer);
    }

    public void getStories(DisposableObserver<TrayResponse> observer, String cookie) {
        subscribe(storyService.getStoriesApi(BASE_URL + "feed/reels_tray/", cookie, USER_AGENT), observer);
    }

    public void getFullDetailFeed(DisposableObserver<FullDetailResponse> observer, String userId, String cookie) {
        subscribe(storyService.getFullDetailInfoApi(BASE_URL + "users/" + userId + "/full_detail_info?max_id=", cookie, USER_AGENT), observer);
    }

    /**
     * A screen keeps one observer for all its calls of a kind, and an observer may be subscribed only
     * once, so each call subscribes its own, which hands on to the screen's observer until the screen
     * disposes it.
     */
    private static <T> void subscribe(Observable<T> call, DisposableObserver<T> observer) {
        call.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .filter(response -> !observer.isDisposed())
                .subscribe(observer::onNext, observer::onError, observer::onComplete);
    }
}
