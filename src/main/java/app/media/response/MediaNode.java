/*
 * Carries one media item: a display URL, a list of sized display resources, and a video flag with
 * its video URL, all bound by Gson.
 */
package app.media.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class MediaNode implements Serializable {

    @SerializedName("display_resources")
    public List<ImageResource> display_resources;
    @SerializedName("display_url")
    public String display_url;
    @SerializedName("is_video")
    public boolean is_video;
    /**
     * Gson leaves this null when the JSON omits it, so callers should check is_video, which
     * defaults to false, before reading it.
     */
    @SerializedName("video_url")
    public String video_url;

    public List<ImageResource> getDisplay_resources() {
        return display_resources;
    }

    public String getDisplay_url() {
        return display_url;
    }

    public String getVideo_url() {
        return video_url;
    }

    /**
     * The getter name follows the field name, hence the doubled Is.
     */
    public boolean isIs_video() {
        return is_video;
    }

    public void setDisplay_resources(List<ImageResource> display_resources) {
        this.display_resources = display_resources;
    }

    public void setDisplay_url(String display_url) {
        this.display_url = display_url;
    }

    public void setIs_video(boolean is_video) {
        this.is_video = is_video;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }
}
