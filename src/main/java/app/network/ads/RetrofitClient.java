/*
 * Lazily builds one shared Retrofit client for the ad service. The first call creates it with an
 * OkHttp client that adds fixed headers to every request, 100-second connect and read timeouts,
 * and a Gson converter; later calls return the cached instance.
 */
package app.network.ads;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;

public class RetrofitClient {

    public static Retrofit retrofit;
    /**
     * Ends in a slash, as Retrofit requires, so AdsApi's relative path ad-list is appended to it.
     */
    public static String BASE_URL = "https://ads.example/api/temp-ads/";


    public static Retrofit Getnative() {
        if (retrofit == null) {

            Retrofit.Builder builder = new Retrofit.Builder()
                    .baseUrl(BASE_URL);

            OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
            httpClient.addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request.Builder requestBuilder = chain.request().newBuilder();
                    // addHeader appends rather than replaces, so these headers go out alongside
                    // any header a call declares, such as AuthorizationKey.
                    requestBuilder.addHeader("Authorization", "AUTHORIZATION_KEY_PLACEHOLDER");
                    requestBuilder.addHeader("content-type", "application/json");
                    return chain.proceed(requestBuilder.build());
                }
            });
            httpClient.connectTimeout(100, TimeUnit.SECONDS);
            httpClient.readTimeout(100, TimeUnit.SECONDS);

            builder.client(httpClient.build());
            builder.addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create());
            retrofit = builder.build();

        }
        return retrofit;
    }


}
