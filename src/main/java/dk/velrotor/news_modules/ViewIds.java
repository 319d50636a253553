package dk.velrotor.news_modules;

/**
 * The views that the news_modules screens look up in their layouts.
 */
public final class ViewIds {
    public static final int progress_bar = R.id.progress_bar;
    public static final int recycler_view = R.id.recycler_view;
    public static final int swipe_refresh_layout = R.id.swipe_refresh_layout;
    public static final int backButton = R.id.backButton;
    public static final int title = R.id.title;
    public static final int podcastContainer = R.id.podcastContainer;
}
