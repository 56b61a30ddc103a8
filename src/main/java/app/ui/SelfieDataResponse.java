/*
 * Gson fills the fields from their keys; a missing status reads as false and a missing data stays
 * null.
 */
package app.ui;

import com.google.gson.annotations.SerializedName;

/**
 * Body of StatusApi.getBtnAd: whether the game button shows, and its image.
 */
public class SelfieDataResponse {
    @SerializedName("status")
    public boolean status;
    @SerializedName("data")
    public SelfieData data;

    public boolean isStatus() {
        return status;
    }

    public SelfieData getData() {
        return data;
    }

    public static class SelfieData {
        /**
         * The JSON key is spelled flage, so this SerializedName must keep that spelling for Gson
         * to match it.
         */
        @SerializedName("flage")
        public boolean flage;
        @SerializedName("url")
        public String url;

        public boolean isFlage() {
            return flage;
        }

        public String getUrl() {
            return url;
        }
    }
}
