/*
 * Gson target for a paged feed response. The top level carries a status, a message and a FeedPage;
 * the page carries its current and last page numbers and a list of FeedItem records. Each item
 * describes a video post with its counters, thumbnails, hashtags and a nested FeedUser author.
 * FeedItem and FeedUser are Serializable, so an item can pass through Java serialization together
 * with its author. Besides the JSON fields, each item carries a viewType and an isAd flag that
 * callers can set.
 */
package app.content.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class FeedResponse {
    @SerializedName("status")
    public boolean status;
    @SerializedName("message")
    public String message;
    /**
     * Null when the response has no "data" key, so check it before reading the page.
     */
    @SerializedName("data")
    public FeedPage data;

    public FeedPage getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public boolean isStatus() {
        return status;
    }

    /**
     * Page numbers are Strings, and as text "10" sorts before "9", so parse both before comparing
     * current_page with last_page.
     */
    public static class FeedPage{
        @SerializedName("current_page")
        public String  current_page;
        /**
         * The JSON key "data" is read into datass; it stays null if the page has no item array.
         */
        @SerializedName("data")
        public ArrayList<FeedItem> datass;
        @SerializedName("last_page")
        public String last_page;

        public String getCurrent_page() {
            return current_page;
        }

        public ArrayList<FeedItem> getDatass() {
            return datass;
        }

        public String getLast_page() {
            return last_page;
        }

        public static class FeedItem implements Serializable{
            public String id;
            /**
             * user_id and is_active are ints and read 0 when absent, while the other ids and every
             * counter are Strings and read null.
             */
            public int user_id;
            public String catid;
            public String title;
            public String pos;
            public String hashtags;
            public String video_thumb;
            public String thumbnail;
            public int is_active;
            public String liked;
            public String created_at;
            public String updated_at;
            public String video_view;
            public String video_share_count;
            public String video_save_count;
            public String video_like;
            public String like_count;
            public String deleted_at;
            public FeedUser user;
            /**
             * Untyped list: Gson fills it with generic maps, lists, numbers and strings, and Java
             * serialization of the item requires those elements to be Serializable as well.
             */
            public ArrayList<Object> texts;
            /**
             * Every item starts with view type 2 until setViewType changes it; because the class
             * has a no-argument constructor, Gson keeps this default when the JSON lacks a
             * "viewType" key.
             */
            public int viewType = 2;
            /**
             * Parsed items start false unless the JSON has a key named exactly "isAd"; items built
             * in code are marked through setAd.
             */
            public boolean isAd;

            /**
             * Author data kept as Strings, including the follower count; it is Serializable so
             * that a serialized FeedItem can include it.
             */
            public static class FeedUser implements Serializable{
                public String followers;
                public String profile;
                public String id;
                public String username;

                public String getFollowers() {
                    return followers;
                }

                public String getId() {
                    return id;
                }

                public String getProfile() {
                    return profile;
                }

                public String getUsername() {
                    return username;
                }

                public void setFollowers(String followers) {
                    this.followers = followers;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public void setProfile(String profile) {
                    this.profile = profile;
                }

                public void setUsername(String username) {
                    this.username = username;
                }
            }
            public int getViewType() {
                return viewType;
            }

            /**
             * Returns this, so a call such as item.setViewType(1) can sit inline inside an add to
             * a list.
             */
            public FeedItem setViewType(int viewType) {
                this.viewType = viewType;
                return this;
            }

            public String getCatid() {
                return catid;
            }

            public String getCreated_at() {
                return created_at;
            }

            public String getDeleted_at() {
                return deleted_at;
            }

            public String getHashtags() {
                return hashtags;
            }

            /**
             * Returns the String id; user_id from getUser_id is a separate int field.
             */
            public String getId() {
                return id;
            }

            public int getIs_active() {
                return is_active;
            }

            public String getLiked() {
                return liked;
            }

            public String getPos() {
                return pos;
            }

            public ArrayList<Object> getTexts() {
                return texts;
            }

            public String getThumbnail() {
                return thumbnail;
            }

            public String getTitle() {
                return title;
            }

            public String getUpdated_at() {
                return updated_at;
            }

            public FeedUser getUser() {
                return user;
            }

            public int getUser_id() {
                return user_id;
            }

            public String getVideo_like() {
                return video_like;
            }

            public String getVideo_save_count() {
                return video_save_count;
            }

            public String getVideo_share_count() {
                return video_share_count;
            }

            public String getVideo_thumb() {
                return video_thumb;
            }

            public String getVideo_view() {
                return video_view;
            }

            public void setCatid(String catid) {
                this.catid = catid;
            }

            public void setCreated_at(String created_at) {
                this.created_at = created_at;
            }

            public void setDeleted_at(String deleted_at) {
                this.deleted_at = deleted_at;
            }

            public void setHashtags(String hashtags) {
                this.hashtags = hashtags;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setIs_active(int is_active) {
                this.is_active = is_active;
            }

            public void setLiked(String liked) {
                this.liked = liked;
            }

            public void setPos(String pos) {
                this.pos = pos;
            }

            public void setTexts(ArrayList<Object> texts) {
                this.texts = texts;
            }

            public void setThumbnail(String thumbnail) {
                this.thumbnail = thumbnail;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public void setUpdated_at(String updated_at) {
                this.updated_at = updated_at;
            }

            public void setUser(FeedUser user) {
                this.user = user;
            }

            public void setUser_id(int user_id) {
                this.user_id = user_id;
            }

            public void setVideo_like(String video_like) {
                this.video_like = video_like;
            }

            public void setVideo_save_count(String video_save_count) {
                this.video_save_count = video_save_count;
            }

            public void setVideo_share_count(String video_share_count) {
                this.video_share_count = video_share_count;
            }

            public void setVideo_thumb(String video_thumb) {
                this.video_thumb = video_thumb;
            }

            public void setVideo_view(String video_view) {
                this.video_view = video_view;
            }

            /**
             * The setter is named setAd, not setIsAd, and the getter isAd shares its name with the
             * field.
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
