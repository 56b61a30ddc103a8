package app.media.response;

/**
 * The user of a full detail response. It has the same fields as the owner of a tray reel.
 */
public class StoryOwner extends ReelOwner {
}
