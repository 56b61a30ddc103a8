/*
 * Builds and caches three Retrofit instances, one for each base URL. Each is created on the first
 * call to its getter and returned unchanged afterwards. All three are built the same way: an
 * OkHttp client whose interceptor sets fixed Authorization and content-type headers on every
 * request, 100-second connect and read timeouts, and a Gson converter for bodies. The URL fields
 * are read only while a client is being built, so changing one after its client exists has no
 * effect on that client.
 */
package app.network;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {
    /**
     * Each field stays null until its getter first runs; from then on that getter returns the same
     * instance.
     */
    public static Retrofit retrofit, retrofitfeedback,retrofitstatus;
    /**
     * Retrofit requires a base URL that ends in "/". Relative endpoint paths in the API interfaces
     * are resolved against it.
     */
    public static String BASE_URL = "https://status-backend.example/api/";
    public static String BASE_URL_Feedback = "https://feedback-backend.example/api/";
    public  static String BASE_URLSTATUS = "https://status-backend.example/api/video-status/";

    public static Retrofit getClient() {
        if (retrofit == null) {
            Retrofit.Builder builder = new Retrofit.Builder();
            builder.baseUrl(BASE_URL);
            OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
            httpClient.addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request original = chain.request();
                    // header() replaces any same-named header already on the request. The
                    // "AuthorizationKey" header that API methods add per call has a different name
                    // and is kept alongside these.
                    Request.Builder requestBuilder = original.newBuilder()
                            .header("Authorization", "androidx.multidex")
                            .header("content-type", "application/json");

                    Request request = requestBuilder.build();
                    return chain.proceed(request);
                }
            });
            httpClient.connectTimeout(100, TimeUnit.SECONDS);
            // OkHttp's read timeout limits the wait between reads, not the whole call, so a slow
            // but steady response can take longer than 100 seconds in total.
            httpClient.readTimeout(100, TimeUnit.SECONDS);
            builder.client(httpClient.build());
            // Gson maps JSON response bodies onto the types declared in each Call, for example
            // Call<FeedResponse>.
            builder.addConverterFactory(GsonConverterFactory.create());
            retrofit = builder.build();
        }
        return retrofit;
    }

    public static Retrofit getClientfeedback() {

        // Built exactly like getClient except for its base URL; the lambda interceptor sets the
        // same two headers.
        if (retrofitfeedback == null) {

            Retrofit.Builder builder = new Retrofit.Builder();
            builder.baseUrl(BASE_URL_Feedback);
            OkHttpClient.Builder httpClient = new OkHttpClient.Builder();

            httpClient.addInterceptor(chain -> {
                Request original = chain.request();
                Request.Builder requestBuilder = original.newBuilder()
                        .header("Authorization", "androidx.multidex")
                        .header("content-type", "application/json");

                Request request = requestBuilder.build();
                return chain.proceed(request);
            });
            httpClient.connectTimeout(100, TimeUnit.SECONDS);
            httpClient.readTimeout(100, TimeUnit.SECONDS);

            builder.client(httpClient.build());
            builder.addConverterFactory(GsonConverterFactory.create());
            retrofitfeedback = builder.build();
        }
        return retrofitfeedback;
    }

    public static Retrofit getClientstatus() {

        if (retrofitstatus == null) {

            Retrofit.Builder builder = new Retrofit.Builder();
            // Method paths are appended after the trailing "video-status/" segment, so a relative
            // path "x" resolves one level below it.
            builder.baseUrl(BASE_URLSTATUS);
            OkHttpClient.Builder httpClient = new OkHttpClient.Builder();

            httpClient.addInterceptor(chain -> {
                Request original = chain.request();
                Request.Builder requestBuilder = original.newBuilder()
                        .header("Authorization", "androidx.multidex")
                        .header("content-type", "application/json");

                Request request = requestBuilder.build();
                return chain.proceed(request);
            });
            httpClient.connectTimeout(100, TimeUnit.SECONDS);
            httpClient.readTimeout(100, TimeUnit.SECONDS);

            builder.client(httpClient.build());
            builder.addConverterFactory(GsonConverterFactory.create());
            retrofitstatus = builder.build();
        }
        return retrofitstatus;
    }
}
