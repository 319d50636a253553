/*
 * Groups two compile-time int constants so callers share one definition of each.
 */
package dk.velrotor.live_feed;

public final class LiveFeedDimens {
    public static final int pageMargin = 2131165740;
    public static final int pagePadding = 2131165741;
}
