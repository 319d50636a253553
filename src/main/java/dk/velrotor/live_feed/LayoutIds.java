package dk.velrotor.live_feed;

/**
 * The layouts of the live feed module, tab and detail screen.
 */
public final class LayoutIds {
    public static final int liveFeedTeaserItem = R.layout.live_feed_teaser_item;
    public static final int liveFeedContent = R.layout.live_feed_content;
    public static final int liveFeedDetail = R.layout.live_feed_detail;
    public static final int liveFeedDetailPage = R.layout.live_feed_detail_page;
    public static final int fragment_live_feed = R.layout.fragment_live_feed;

    private LayoutIds() {
    }
}
