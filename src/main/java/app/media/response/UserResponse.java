package app.media.response;

import c.h.e.v.c_2;

import java.io.Serializable;

/**
 * Holds a single StoryOwner under the "user" key.
 */
public class UserResponse implements Serializable {
    @c_2("user")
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
