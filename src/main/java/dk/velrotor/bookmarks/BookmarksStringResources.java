/*
 * Each field holds the R.string id of one of the bookmarks list's texts under a shorter name.
 */
package dk.velrotor.bookmarks;

/**
 * The texts of the bookmarks list.
 */
public final class BookmarksStringResources {
    public static final int noBookmarks = R.string.bookmarks_empty;
    public static final int bookmarksTitle = R.string.bookmarks_title;
    public static final int undo = R.string.bookmarks_undo;

    private BookmarksStringResources() {
    }
}
