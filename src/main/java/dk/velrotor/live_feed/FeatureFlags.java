/*
 * Each field is the id of a bool resource, not the flag's value. A caller reads the value with
 * Resources.getBoolean, so a resource qualifier or build variant can override the switch without
 * any change to the code.
 */
package dk.velrotor.live_feed;

/**
 * The live feed's switches (bool resources).
 */
public final class FeatureFlags {
    public static final int openLinksExternally = R.bool.live_feed_open_links_externally;
    public static final int useCustomTabs = R.bool.live_feed_use_custom_tabs;
    public static final int validateUserOnItemClick = R.bool.live_feed_validate_user_on_item_click;
    public static final int shareEnabled = R.bool.live_feed_share_enabled;
    public static final int pagerMarginEnabled = R.bool.live_feed_pager_margin_enabled;
    public static final int pagerPaddingEnabled = R.bool.live_feed_pager_padding_enabled;
    public static final int allowRotation = R.bool.live_feed_allow_rotation;

    private FeatureFlags() {
    }
}
