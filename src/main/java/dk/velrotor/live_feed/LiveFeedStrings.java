/*
 * Holds four int constants: three are written as literals, and live_feed_title is taken from
 * R.string instead.
 */
package dk.velrotor.live_feed;

public final class LiveFeedStrings {
    public static final int loginStringId = 2131952325;
    public static final int feedEmptyStringId  = 2131952400;
    public static final int feedErrorStringId  = 2131952504;
    public static final int live_feed_title = R.string.live_feed_title;
}
