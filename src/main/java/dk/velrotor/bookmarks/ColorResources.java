package dk.velrotor.bookmarks;

/**
 * The colours of the removal snackbar: its texts (primary) and its background (secondary).
 */
public final class ColorResources {
    public static final int snackbarPrimary = R.color.snackbar_text;
    public static final int snackbarSecondary = R.color.snackbar_background;

    private ColorResources() {
    }
}
