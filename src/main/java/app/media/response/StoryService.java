package app.media.response;

import m.b0.e_2;

/**
 * Each call takes the full request URL plus the Cookie and User-Agent header values. The three
 * methods differ only in the response type returned.
 */
public interface StoryService {

    @e_2
    e.a.e_2<c.h.e.m_2> callResult(@m.b0.u String url,
                                  @m.b0.h_2("Cookie") String rawCookie,
                                  @m.b0.h_2("User-Agent") String userAgent);


    @e_2
    e.a.e_2<TrayResponse> getStoriesApi(@m.b0.u String url,
                                             @m.b0.h_2("Cookie") String cookie,
                                             @m.b0.h_2("User-Agent") String userAgent);

    @e_2
    e.a.e_2<FullDetailResponse> getFullDetailInfoApi(@m.b0.u String url,
                                                          @m.b0.h_2("Cookie") String cookie,
                                                          @m.b0.h_2("User-Agent") String userAgent);
}
