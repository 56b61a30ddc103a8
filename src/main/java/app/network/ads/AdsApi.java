/*
 * Declares a form-encoded POST to ad-list that sends an AuthorizationKey header and an app_id
 * field and returns an AdsResponse.
 */
package app.network.ads;

import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface AdsApi {

    @FormUrlEncoded
    @POST("ad-list")
    retrofit2.Call<AdsResponse> GetAds(@Header("AuthorizationKey") String authkey, @retrofit2.http.Field("app_id") int id);
}
