/*
 * Gson model of a tray reply: a status string plus the list of story reels under the tray key. A
 * key missing from the JSON leaves its field null.
 */
package app.media.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class TrayResponse implements Serializable {
    @SerializedName("status")
    public String status;
    @SerializedName("tray")
    public ArrayList<StoryReel> tray;

    public TrayResponse() {
    }

    public String getStatus() {
        return this.status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public ArrayList<StoryReel> getTray() {
        return this.tray;
    }

    public void setTray(ArrayList<StoryReel> tray) {
        this.tray = tray;
    }
}
