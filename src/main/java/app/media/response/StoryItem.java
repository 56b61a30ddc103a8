/*
 * Gson fills each field from the JSON key in its SerializedName, and Serializable lets a story
 * travel in an Intent extra.
 */
package app.media.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One story. media_type 2 is a video, played from video_versions; anything else is an image. The
 * first image candidate is the thumbnail either way.
 */
public class StoryItem implements Serializable {
    /**
     * A String here, unlike the numeric pk that identifies a ReelOwner.
     */
    @SerializedName("id")
    public String id;
    /**
     * A primitive, so a body without media_type reads as 0 rather than null.
     */
    @SerializedName("media_type")
    public int media_type;
    @SerializedName("image_versions2")
    public ImageCandidates image_versions2;
    /**
     * The playable versions by URL; null when the body has no video_versions key.
     */
    @SerializedName("video_versions")
    public ArrayList<ImageCandidate> video_versions;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getMedia_type() {
        return media_type;
    }

    public void setMedia_type(int media_type) {
        this.media_type = media_type;
    }

    public ImageCandidates getImage_versions2() {
        return image_versions2;
    }

    public void setImage_versions2(ImageCandidates image_versions2) {
        this.image_versions2 = image_versions2;
    }

    public ArrayList<ImageCandidate> getVideo_versions() {
        return video_versions;
    }

    public void setVideo_versions(ArrayList<ImageCandidate> video_versions) {
        this.video_versions = video_versions;
    }
}
