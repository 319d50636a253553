package dk.velrotor.news_modules;

/**
 * The layouts of the news_modules screens.
 */
public final class LayoutIds {
    public static final int fragment_news_module = R.layout.fragment_news_module;
}
