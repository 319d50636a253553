/*
 * Holds four int constants, including dateFormatStringId, for shared use; each is inlined where
 * referenced.
 */
package dk.velrotor.my_downloads;

public final class DownloadsDimens {
    public static final int downloadsMarginStart = 2131951888;

    public static final int downloadsMarginEnd = 2131952018;

    public static final int dateFormatStringId = 2131952020;

    public static final int downloadsPaddingBottom = 2131952283;
}
