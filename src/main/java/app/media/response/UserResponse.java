/*
 * Gson model holding one StoryOwner read from the user key; the field stays null when that key is
 * absent.
 */
package app.media.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserResponse implements Serializable {
    @SerializedName("user")
    public StoryOwner user;

    public UserResponse() {
    }

    public StoryOwner getUser() {
        return this.user;
    }

    public void setUser(StoryOwner storyOwner) {
        this.user = storyOwner;
    }
}
