/*
 * Each field holds an R.id value, and field names mirror the id names as they stand, in both camel
 * and underscore forms. The content adapter in this package looks up liveFeedTitle, liveFeedTime
 * and liveFeedImage in each teaser row. The detail pages look up liveFeedDetailTitle,
 * liveFeedDetailTime, liveFeedDetailText and liveFeedDetailImage. findViewById with any of these
 * fields finds the same view as with the generated id.
 */
package dk.velrotor.live_feed;

/**
 * The views that the live feed code looks up in its layouts.
 */
public final class ViewIds {
    public static final int liveFeedTitle = R.id.liveFeedTitle;
    public static final int liveFeedTime = R.id.liveFeedTime;
    public static final int liveFeedImage = R.id.liveFeedImage;
    public static final int liveFeedContainer = R.id.liveFeedContainer;
    public static final int liveFeedRecyclerView = R.id.liveFeedRecyclerView;
    public static final int liveFeedModuleTitle = R.id.liveFeedModuleTitle;
    public static final int liveFeedModuleContainer = R.id.liveFeedModuleContainer;
    public static final int liveFeedContentRecyclerView = R.id.liveFeedContentRecyclerView;
    public static final int toolbarActionbar = R.id.toolbarActionbar;
    public static final int textSmaller = R.id.textSmaller;
    public static final int share = R.id.share;
    public static final int textBigger = R.id.textBigger;
    public static final int rssPager = R.id.rssPager;
    public static final int liveFeedDetailImage = R.id.liveFeedDetailImage;
    public static final int liveFeedDetailTime = R.id.liveFeedDetailTime;
    public static final int liveFeedDetailTitle = R.id.liveFeedDetailTitle;
    public static final int liveFeedDetailText = R.id.liveFeedDetailText;
    public static final int toolbar_live_feed = R.id.toolbar_live_feed;
    public static final int live_feed_progress_bar = R.id.live_feed_progress_bar;
    public static final int live_feed_tab_layout = R.id.live_feed_tab_layout;
    public static final int live_feed_view_pager = R.id.live_feed_view_pager;
    public static final int live_feed_app_bar = R.id.live_feed_app_bar;

    private ViewIds() {
    }
}
