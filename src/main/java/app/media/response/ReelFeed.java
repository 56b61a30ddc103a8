/*
 * Gson fills items from the items key, leaving it null when the key is absent; Serializable lets a
 * feed travel in an Intent extra.
 */
package app.media.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A user's current stories.
 */
public class ReelFeed implements Serializable {
    @SerializedName("items")
    public ArrayList<StoryItem> items;

    public ArrayList<StoryItem> getItems() {
        return items;
    }

    public void setItems(ArrayList<StoryItem> items) {
        this.items = items;
    }
}
