/*
 * Declares Retrofit GET calls that each take a complete request URL plus Cookie and User-Agent
 * values per call and return RxJava Observables.
 */
package app.media.response;

import retrofit2.http.GET;

public interface StoryService {

    /**
     * Returns the body as a raw Gson JsonObject for callers to walk by hand, unlike the two typed
     * calls below.
     */
    @GET
    io.reactivex.Observable<com.google.gson.JsonObject> callResult(@retrofit2.http.Url String url,
                                  @retrofit2.http.Header("Cookie") String rawCookie,
                                  @retrofit2.http.Header("User-Agent") String userAgent);


    @GET
    io.reactivex.Observable<TrayResponse> getStoriesApi(@retrofit2.http.Url String url,
                                             @retrofit2.http.Header("Cookie") String cookie,
                                             @retrofit2.http.Header("User-Agent") String userAgent);

    @GET
    io.reactivex.Observable<FullDetailResponse> getFullDetailInfoApi(@retrofit2.http.Url String url,
                                                          @retrofit2.http.Header("Cookie") String cookie,
                                                          @retrofit2.http.Header("User-Agent") String userAgent);
}
