/*
 * Gson fills these public fields from the JSON keys named in each SerializedName, and a key
 * missing from the body leaves its field at the default: false for status, null for the rest.
 */
package app.content.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Body of VideoApi.Search: every template's id and title.
 */
public class AllVideosResponse {
    @SerializedName("status")
    public boolean status;
    @SerializedName("message")
    public String message;
    @SerializedName("data")
    public ArrayList<VideoItem> data;

    public boolean isStatus() {
        return status;
    }

    /**
     * Null when the body has no data key, so check it before iterating.
     */
    public ArrayList<VideoItem> getData() {
        return data;
    }

    public static class VideoItem {
        @SerializedName("id")
        public String id;
        @SerializedName("title")
        public String title;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }
    }
}
