/*
 * Gson binding for the object under "shortcode_media", reached through GraphqlWrapper's graphql
 * key, so the full path is graphql.shortcode_media.
 */
package app.media.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ShortcodeWrapper implements Serializable {

    @SerializedName("shortcode_media")
    public ShortcodeMedia shortcode_media;

    public ShortcodeMedia getShortcode_media() {
        return shortcode_media;
    }

    public void setShortcode_media(ShortcodeMedia shortcode_media) {
        this.shortcode_media = shortcode_media;
    }
}
