/*
 * Holds one integer resource identifier as a public compile-time constant.
 */
package app.ids;

public final class ResourceIds {
    public static final int ScrollingPagerIndicator = 2131951899;
}
