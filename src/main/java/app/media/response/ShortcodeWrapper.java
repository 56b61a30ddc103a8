package app.media.response;

import c.h.e.v.c_2;

import java.io.Serializable;

/**
 * Holds shortcode_media, the level just below GraphqlWrapper.graphql.
 */
public class ShortcodeWrapper implements Serializable {

    @c_2("shortcode_media")
    public ShortcodeMedia shortcode_media;

    public ShortcodeMedia getShortcode_media() {
        return shortcode_media;
    }

    public void setShortcode_media(ShortcodeMedia shortcode_media) {
        this.shortcode_media = shortcode_media;
    }
}
