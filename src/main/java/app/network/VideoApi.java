/*
 * Declares Retrofit endpoints for video categories, an all-video search, one video's details,
 * paged category videos with sort flags, and reading and updating a video's count. Most of them
 * take an AuthorizationKey header on each call.
 */
package app.network;

import app.content.model.AllVideosResponse;
import app.content.model.CategoryContainer;
import app.content.model.TemplateResponse;
import app.content.model.VideoTemplate;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface VideoApi {

    @GET("video-ly/category")
    Call<CategoryContainer> getVideoList(@Header("AuthorizationKey") String AuthorizationKey);


    /**
     * The id is percent-encoded into the path, so a "/" inside it cannot add an extra path
     * segment.
     */
    @GET("VideoCount/{id}")
    Call<CountResponse>videoCount(@Path("id") String id);

    /**
     * This POST has no parameters, so Retrofit sends it with an empty request body.
     */
    @POST("video-ly/all-video")
    Call<AllVideosResponse> Search( @Header("AuthorizationKey")String AuthorizationKey);


    @FormUrlEncoded
    @POST("video-ly/video-details")
    Call<TemplateResponse> Notification(
            @Header("AuthorizationKey") String Authorization,
            @Field("video_id") int video_id
    );



    /**
     * Each Boolean flag is sent as "true" or "false", and a null flag is left out of the form. A
     * caller can therefore send a single sort, such as popular=true with the other three null.
     */
    @FormUrlEncoded
    @POST("video-ly/videos/{id}")
    public Call<TemplateResponse> getEffectsList1(@Header("AuthorizationKey") String AuthorizationKey, @Path("id") int id,  @Query("page") int page, @Field("random") Boolean random, @Field("latest") Boolean latest, @Field("oldest") Boolean oldest, @Field("popular") Boolean popular);




    @FormUrlEncoded
    @POST("video-ly/video-update")
    Call<CountResponse<VideoTemplate>> Count(
            @Header("AuthorizationKey") String AuthorizationKey,
            @Field("video_id") int video_id,
            @Field("type") int type
    );



}
