package app.network2;

import m.b0.d_2;
import m.b0.h_2;
import m.b0.l_2;

/**
 * The caller passes the AuthorizationKey value and the int app_id on each call.
 */
public interface AdsApi {

    @d_2
    @l_2("ad-list")
    m.d_2<AdsResponse> GetAds(@h_2("AuthorizationKey") String authkey, @m.b0.b_2("app_id") int id);
}
