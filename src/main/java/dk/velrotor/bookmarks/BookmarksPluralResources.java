package dk.velrotor.bookmarks;

/**
 * The counted texts of the bookmarks list.
 */
public final class BookmarksPluralResources {
    public static final int bookmarkRemoved = R.plurals.bookmark_removed;

    private BookmarksPluralResources() {
    }
}
