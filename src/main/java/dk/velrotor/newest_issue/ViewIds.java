package dk.velrotor.newest_issue;

/**
 * The views that the newest issue module and its strips look up in their layouts.
 */
public final class ViewIds {
    public static final int coverImage = R.id.newest_cover;
    public static final int titleView = R.id.newest_title;
    public static final int subtitleView = R.id.newest_subtitle;
    public static final int divider = R.id.newest_divider;
    public static final int label = R.id.newest_label;
    public static final int placeholder = R.id.newest_placeholder;
    public static final int container = R.id.newest_container;
    public static final int recyclerView = R.id.newest_strip;
    public static final int thumbnail = R.id.newest_thumbnail;
    public static final int image = R.id.newest_strip_image;

    private ViewIds() {
    }
}
