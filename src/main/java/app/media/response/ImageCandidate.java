package app.media.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One version of a story's image or video, by its URL.
 */
public class ImageCandidate implements Serializable {

    @SerializedName("url")
    public String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
