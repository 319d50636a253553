/*
 * Holds two int constants, including itemLayoutId, inlined wherever referenced.
 */
package dk.velrotor.my_downloads;

public final class DownloadsStrings {
    public static final int downloadsTitleStringId = 2131624241;

    public static final int itemLayoutId = 2131624242;
}
