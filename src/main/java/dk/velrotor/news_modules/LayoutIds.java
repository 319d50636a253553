package dk.velrotor.news_modules;

/**
 * The layouts of this package's screens.
 */
public final class LayoutIds {
    public static final int activity_gdpr_tabbar_item = R.layout.activity_gdpr_tabbar_item;
    public static final int fragment_news_module = R.layout.fragment_news_module;
    public static final int podcastTabBar = R.layout.podcast_tab_bar;

    private LayoutIds() {
    }
}
