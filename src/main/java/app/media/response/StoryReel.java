/*
 * Gson model of one user's story reel: the reel id, its list of story items, a media count and the
 * owning user, each read from the JSON key named in its SerializedName. The no-argument
 * constructor lets Gson build it, and any key absent from the JSON leaves its field null or zero.
 */
package app.media.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class StoryReel implements Serializable {
    @SerializedName("id")
    public String id;
    @SerializedName("items")
    public ArrayList<StoryItem> items;
    /**
     * Read as given from the JSON; no code here keeps it in step with the size of items.
     */
    @SerializedName("media_count")
    public int media_count;
    @SerializedName("user")
    public ReelOwner user;

    public StoryReel() {
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public ReelOwner getUser() {
        return this.user;
    }

    public void setUser(ReelOwner reelOwner) {
        this.user = reelOwner;
    }

    public ArrayList<StoryItem> getItems() {
        return this.items;
    }

    public void setItems(ArrayList<StoryItem> items) {
        this.items = items;
    }

    public int getMedia_count() {
        return this.media_count;
    }

    public void setMedia_count(int media_count) {
        this.media_count = media_count;
    }
}
