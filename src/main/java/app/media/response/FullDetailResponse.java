/*
 * Holds a story's full detail response, pairing a reel feed with user details; Gson fills both
 * public fields from their serialized keys, and the setters allow filling them by hand.
 */
package app.media.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Story full detail response
 */

public class FullDetailResponse implements Serializable {

    @SerializedName("reel_feed")
    public ReelFeed reel_feed;

    @SerializedName("user_detail")
    public UserResponse user_detail;

    public ReelFeed getReel_feed() {
        return reel_feed;
    }

    public UserResponse getUser_detail() {
        return user_detail;
    }

    public void setReel_feed(ReelFeed reel_feed) {
        this.reel_feed = reel_feed;
    }

    public void setUser_detail(UserResponse user_detail) {
        this.user_detail = user_detail;
    }
}
