/*
 * Declares Retrofit endpoints for sending feedback, fetching selfie data, listing categories and
 * paging the videos of one category. Each method returns a Call that runs only when it is executed
 * or enqueued.
 */
package app.network;

import app.content.model.CategoryResponse;
import app.content.model.FeedResponse;
import app.ui.SelfieDataResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface StatusApi {

    /**
     * Sent as a form-encoded body. Retrofit leaves a null argument out of the form instead of
     * sending it empty.
     */
    @FormUrlEncoded
    @POST("feedback")
    Call<FeedbackResponse> sendfeedback(@Field("app_name")String app_name,
                                        @Field("package_name")String package_name,
                                        @Field("title")String title,
                                        @Field("description")String description,
                                        @Field("device_name")String device_name,
                                        @Field("android_version")String android_version,
                                        @Field("version")String version);


    @GET("get-selfie-data")
    Call<SelfieDataResponse> getBtnAd();


    /**
     * encoded = true puts the id into the path as is, which makes no difference for an int. For
     * example, category 7 and page 2 request videos/7?page=2.
     */
    @GET("videos/{category_id}")
    Call<FeedResponse> getEffectsList1(@Header("AuthorizationKey") String AuthorizationKey, @Path(value = "category_id", encoded = true) int category_id, @Query("page") int page);


    @GET("category")
    Call<CategoryResponse> getCategory(@Header("AuthorizationKey") String AuthorizationKey);




}
