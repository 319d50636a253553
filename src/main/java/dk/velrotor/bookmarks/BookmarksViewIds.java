/*
 * Each field holds an R.id value under another name, so findViewById with a field finds the same
 * view as with the R.id name.
 */
package dk.velrotor.bookmarks;

/**
 * The views of the bookmarks list (layout fragment_bookmarks) and of its rows (bookmarks_item).
 */
public final class BookmarksViewIds {
    /**
     * These five ids have the bookmarks_ prefix and belong to the list screen.
     */
    public static final int noBookmarksContainer = R.id.bookmarks_empty;
    public static final int recyclerView = R.id.bookmarks_recycler_view;
    public static final int toolbarTitle = R.id.bookmarks_toolbar_title;
    public static final int noBookmarksText = R.id.bookmarks_empty_text;
    public static final int progressBar = R.id.bookmarks_progress_bar;
    /**
     * These ids have the bookmark_ prefix and belong to a single bookmark row.
     */
    public static final int cardView = R.id.bookmark_card;
    public static final int thumbnailImage = R.id.bookmark_thumbnail;
    public static final int titleText = R.id.bookmark_title;
    public static final int subtitleText = R.id.bookmark_subtitle;
    public static final int descriptionText = R.id.bookmark_description;
    public static final int catalogText = R.id.bookmark_catalog;
    public static final int removeButton = R.id.bookmark_remove;

    private BookmarksViewIds() {
    }
}
