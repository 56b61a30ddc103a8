/*
 * Describes one display image by its source URL and configured width and height, as parsed by Gson
 * from display resource entries.
 */
package app.media.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ImageResource implements Serializable {

    /**
     * Int fields default to 0 when the JSON lacks these keys, so a zero size may mean the key was
     * absent.
     */
    @SerializedName("config_height")
    public int config_height;
    @SerializedName("config_width")
    public int config_width;
    @SerializedName("src")
    public String src;

    public int getConfig_height() {
        return config_height;
    }

    public int getConfig_width() {
        return config_width;
    }

    public String getSrc() {
        return src;
    }

    public void setConfig_height(int config_height) {
        this.config_height = config_height;
    }

    public void setConfig_width(int config_width) {
        this.config_width = config_width;
    }

    public void setSrc(String src) {
        this.src = src;
    }
}
