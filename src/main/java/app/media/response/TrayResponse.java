package app.media.response;

import c.h.e.v.c_2;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Response holding a status string and the story reels under the "tray" key. Being Serializable,
 * it can be put into an Intent or Bundle.
 */
public class TrayResponse implements Serializable {
    @c_2("status")
    public String status;
    @c_2("tray")
    public ArrayList<StoryReel> tray;

    public TrayResponse() {
    }

    public String getStatus() {
        return this.status;
    }

    public void setStatus(String str) {
        this.status = str;
    }

    public ArrayList<StoryReel> getTray() {
        return this.tray;
    }

    public void setTray(ArrayList<StoryReel> arrayList) {
        this.tray = arrayList;
    }
}
