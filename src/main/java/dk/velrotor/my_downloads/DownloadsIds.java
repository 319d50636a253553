/*
 * Holds two int constants for shared use, inlined at each reference.
 */
package dk.velrotor.my_downloads;

public final class DownloadsIds {
    public static final int downloadButtonId = 2131231016;

    public static final int downloadIconId = 2131231031;
}
