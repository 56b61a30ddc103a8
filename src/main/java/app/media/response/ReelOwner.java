package app.media.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The user a reel belongs to: the id its stories are fetched by, the name and the avatar shown in
 * the tray.
 */
public class ReelOwner implements Serializable {
    @SerializedName("pk")
    public long pk;
    @SerializedName("username")
    public String username;
    @SerializedName("profile_pic_url")
    public String profile_pic_url;

    public long getPk() {
        return pk;
    }

    public void setPk(long pk) {
        this.pk = pk;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getProfile_pic_url() {
        return profile_pic_url;
    }

    public void setProfile_pic_url(String profile_pic_url) {
        this.profile_pic_url = profile_pic_url;
    }
}
