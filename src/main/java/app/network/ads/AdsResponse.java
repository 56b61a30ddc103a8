/*
 * Gson target for the ad-list reply: a status flag, a message and a data array of ads, each ad
 * holding plain string fields.
 */
package app.network.ads;

import java.util.ArrayList;

public class AdsResponse {

    /**
     * status is a boxed Boolean, so a reply without it leaves null rather than false.
     */
    @com.google.gson.annotations.SerializedName("status")
    public Boolean status;
    @com.google.gson.annotations.SerializedName("message")
    public String message;
    @com.google.gson.annotations.SerializedName("data")
    public ArrayList<AdItem> datass;

    public ArrayList<AdItem> getDatass() {
        return datass;
    }

    public String getMessage() {
        return message;
    }

    public Boolean getStatus() {
        return status;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatus(Boolean status) {
        this.status = status;
    }

    /**
     * Its fields carry no SerializedName, so Gson matches them to JSON keys by their exact field
     * names, such as ads_package_name.
     */
    public class AdItem {
        public String id;
        public String ads_icon;

        public String getAds_icon() {
            return ads_icon;
        }

        public String getAds_media() {
            return ads_media;
        }

        public String getAds_name() {
            return ads_name;
        }

        public String getAds_package_name() {
            return ads_package_name;
        }

        public String getAds_title() {
            return ads_title;
        }

        public String getAds_url() {
            return ads_url;
        }

        public String getId() {
            return id;
        }

        public void setAds_icon(String ads_icon) {
            this.ads_icon=ads_icon;
        }

        public void setAds_media(String ads_media) {
            this.ads_media=ads_media;

        }

        public void setAds_name(String ads_name) {
            this.ads_name=ads_name;

        }

        public void setAds_package_name(String ads_package_name) {
            this.ads_package_name=ads_package_name;

        }

        public void setAds_title(String ads_title) {
            this.ads_title=ads_title;

        }

        public void setAds_url(String ads_url) {
            this.ads_url=ads_url;
        }

        public void setId(String id) {
            this.id=id;

        }

        public String ads_media;
        public String ads_name;
        public String ads_package_name;
        public String ads_title;
        public String ads_url;


    }
}
