/*
 * Re-exports view ids as static int constants, each copying the generated R.id value of the same
 * name, so renaming an id in a layout breaks compilation here rather than at a lookup.
 */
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
    public static final int tabContainer = R.id.tabContainer;
    public static final int rv_menu = R.id.rv_menu;
    public static final int toolbar = R.id.toolbar;
    public static final int iv_menu_item = R.id.iv_menu_item;
    public static final int tv_menu_item = R.id.tv_menu_item;
    /**
     * The six transition targets, first through sixth, follow the same one-constant-per-id pattern
     * as the rest.
     */
    public static final int firstTransitionTarget = R.id.firstTransitionTarget;
    public static final int secondTransitionTarget = R.id.secondTransitionTarget;
    public static final int thirdTransitionTarget = R.id.thirdTransitionTarget;
    public static final int fourthTransitionTarget = R.id.fourthTransitionTarget;
    public static final int fifthTransitionTarget = R.id.fifthTransitionTarget;
    public static final int sixthTransitionTarget = R.id.sixthTransitionTarget;
}
