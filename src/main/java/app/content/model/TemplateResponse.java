/*
 * Gson target for a paged template response, shaped like the feed response: a status, a message
 * and a TemplatePage holding the current and last page numbers and a list of TemplateEntry
 * records. Each entry describes a video template by title, thumbnails, frame size, crop size,
 * image count, duration, asset archive and size, watermark value, counters and an untyped texts
 * list. Several accessors use names that differ from the fields they touch, so the JSON key, the
 * field and the accessor name do not always match.
 */
package app.content.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class TemplateResponse {
    @SerializedName("status")
    public boolean status;
    @SerializedName("message")
    public String message;
    /**
     * Null when the JSON has no "data" key.
     */
    @SerializedName("data")
    public TemplatePage data;

    public TemplatePage getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public boolean isStatus() {
        return status;
    }

    public static class TemplatePage{
        /**
         * Both page numbers are Strings; parse them before comparing numerically.
         */
        @SerializedName("current_page")
        public String  current_page;
        /**
         * Filled from the JSON key "data", so renaming the field alone keeps parsing intact, while
         * changing the annotation breaks it.
         */
        @SerializedName("data")
        public ArrayList<TemplateEntry> datass;
        @SerializedName("last_page")
        public String last_page;

        public String getCurrent_page() {
            return current_page;
        }

        public ArrayList<TemplateEntry> getDatass() {
            return datass;
        }

        public String getLast_page() {
            return last_page;
        }

        /**
         * Not Serializable, unlike the feed item, so it cannot go through Java serialization as it
         * stands.
         */
        public static class TemplateEntry {

            public String id;
            public String  title;
            public String video_thumb;
            public String thumbnail;
            public String video_view;
            public String video_share_count;
            public String video_save_count;
            public String zip_file;
            /**
             * Frame and crop sizes, image count, duration, asset size and watermark are ints and
             * read 0 when their keys are absent.
             */
            public int width;
            public int crop_width;
            public int crop_height;
            public int height;
            public int no_of_image;
            public int duration;
            public int asset_size;
            public int is_watermark;
            /**
             * Untyped list that Gson fills with generic maps, lists, numbers and strings.
             */
            public ArrayList<Object> texts;
            /**
             * Not annotated, so Gson fills it only from a key named exactly "isAd"; otherwise it
             * stays false until setAd changes it.
             */
            public boolean isAd;

            public int getAsset_size() {
                return asset_size;
            }

            // The asset archive is stored in zip_file
            public String getAsset_url() {
                return zip_file;
            }

            public int getCrop_height() {
                return crop_height;
            }

            public int getCrop_width() {
                return crop_width;
            }

            public int getDuration() {
                return duration;
            }

            public int getHeight() {
                return height;
            }

            public String getId() {
                return id;
            }

            /**
             * Reads thumbnail, so an "image_url" key in the JSON would not reach it.
             */
            public String getImage_url() {
                return thumbnail;
            }

            public int getIs_watermark() {
                return is_watermark;
            }

            /**
             * Reads title; setName writes the same field.
             */
            public String getName() {
                return title;
            }

            public int getNo_of_image() {
                return no_of_image;
            }

            public String getVideo_save_count() {
                return video_save_count;
            }

            public String getVideo_share_count() {
                return video_share_count;
            }

            /**
             * Reads video_thumb, the same field setVideo_url writes, so both names refer to one
             * value.
             */
            public String getVideo_url() {
                return video_thumb;
            }

            public String getVideo_view() {
                return video_view;
            }

            public int getWidth() {
                return width;
            }

            public ArrayList<Object> getTexts() {
                return texts;
            }

            public void setAsset_size(int asset_size) {
                this.asset_size = asset_size;
            }

            /**
             * Writes zip_file, the same field getAsset_url reads.
             */
            public void setAsset_url(String asset_url) {
                this.zip_file = asset_url;
            }

            public void setCrop_height(int crop_height) {
                this.crop_height = crop_height;
            }

            public void setCrop_width(int crop_width) {
                this.crop_width = crop_width;
            }

            public void setDuration(int duration) {
                this.duration = duration;
            }

            public void setHeight(int height) {
                this.height = height;
            }

            public void setId(String id) {
                this.id = id;
            }

            /**
             * Writes thumbnail, the field getImage_url reads.
             */
            public void setImage_url(String image_url) {
                this.thumbnail = image_url;
            }

            public void setIs_watermark(int is_watermark) {
                this.is_watermark = is_watermark;
            }

            public void setName(String name) {
                this.title = name;
            }

            public void setNo_of_image(int no_of_image) {
                this.no_of_image = no_of_image;
            }

            public void setTexts(ArrayList<Object> texts) {
                this.texts = texts;
            }

            public void setVideo_save_count(String video_save_count) {
                this.video_save_count = video_save_count;
            }

            public void setVideo_share_count(String video_share_count) {
                this.video_share_count = video_share_count;
            }

            public void setVideo_url(String video_url) {
                this.video_thumb = video_url;
            }

            public void setVideo_view(String video_view) {
                this.video_view = video_view;
            }

            public void setWidth(int width) {
                this.width = width;
            }

            /**
             * Named setAd to pair with isAd, not setIsAd.
             */
            public void setAd(boolean ad) {
                isAd = ad;
            }

            public boolean isAd() {
                return isAd;
            }
        }
    }
}
