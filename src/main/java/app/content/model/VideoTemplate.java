/*
 * Describes a video template with the same fields as the template entry in the paged response,
 * minus the texts list and the ad flag. It has no JSON annotations, so a Gson mapping of it
 * matches keys by field name. The accessors are public alongside public fields, and several of
 * them use names that differ from the fields they read and write.
 */
package app.content.model;

public class VideoTemplate {
    public String id;
    public String title;
    public int width;
    public int is_watermark;
    public int crop_width;
    public String video_thumb;
    public int height;
    public int crop_height;
    public String thumbnail;
    public int no_of_image;
    public int duration;
    public String zip_file;
    /**
     * Size, dimensions, crop sizes, image count, duration and watermark are ints and default to 0.
     */
    public int asset_size;

    /**
     * Counters are Strings, so parse them before doing any arithmetic.
     */
    public String video_view;
    public String video_share_count;
    public String video_save_count;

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
     * Reads thumbnail; setImage_url writes it.
     */
    public String getImage_url() {
        return thumbnail;
    }

    public int getIs_watermark() {
        return is_watermark;
    }

    /**
     * Reads title; setName writes it.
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
     * Reads video_thumb; setVideo_url writes it.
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

    /**
     * Parameter names here differ from the fields, such as fileSize for asset_size; the field name
     * is what counts for any key mapping.
     */
    public void setAsset_size(int fileSize) {
        this.asset_size = fileSize;
    }

    public void setAsset_url(String asset_url) {
        this.zip_file = asset_url;
    }

    public void setCrop_height(int cropHeight) {
        this.crop_height = cropHeight;
    }

    public void setCrop_width(int cropWidth) {
        this.crop_width = cropWidth;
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

    public void setImage_url(String image_url) {
        this.thumbnail = image_url;
    }

    public void setIs_watermark(int isWatermark) {
        this.is_watermark = isWatermark;
    }

    public void setName(String name) {
        this.title = name;
    }

    /**
     * numImages is stored in no_of_image.
     */
    public void setNo_of_image(int numImages) {
        this.no_of_image = numImages;
    }

    public void setVideo_save_count(String saveCount) {
        this.video_save_count = saveCount;
    }

    public void setVideo_share_count(String shareCount) {
        this.video_share_count = shareCount;
    }

    public void setVideo_url(String video_url) {
        this.video_thumb = video_url;
    }

    public void setVideo_view(String videoView) {
        this.video_view = videoView;
    }

    public void setWidth(int width) {
        this.width = width;
    }

}
