/*
 * Exposes the downloads item layout's view ids as static constants, each copied from a generated
 * R.id value, so other code reaches them through this class; the private constructor blocks
 * instances of this constants holder.
 */
package dk.velrotor.my_downloads;

/**
 * The views of a downloaded issue's item (layout my_downloads_item).
 */
public final class IdResources {
    public static final int cardView = R.id.my_downloads_card;
    public static final int coverImage = R.id.my_downloads_cover;
    public static final int publishedDate = R.id.my_downloads_date;
    public static final int title = R.id.my_downloads_title;
    public static final int progressCircular = R.id.my_downloads_progress;
    public static final int actionButton = R.id.my_downloads_action;
    public static final int progressContainer = R.id.my_downloads_progress_container;
    public static final int constraintLayout = R.id.my_downloads_cover_container;

    private IdResources() {
    }
}
