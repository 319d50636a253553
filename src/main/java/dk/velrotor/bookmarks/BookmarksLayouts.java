package dk.velrotor.bookmarks;

/**
 * The layouts of the bookmarks list.
 */
public final class BookmarksLayouts {
    public static final int fragmentBookmarks = R.layout.fragment_bookmarks;
    public static final int bookmarksItem = R.layout.bookmarks_item;

    private BookmarksLayouts() {
    }
}
