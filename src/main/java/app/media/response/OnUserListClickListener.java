/*
 * Callback for a click in a user list, passing an int and the clicked StoryReel.
 */
package app.media.response;

public interface OnUserListClickListener {
    void userListClick(int i, StoryReel storyReel);
}
