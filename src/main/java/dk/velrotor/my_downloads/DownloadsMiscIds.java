/*
 * Holds one int constant, inlined by the compiler wherever referenced.
 */
package dk.velrotor.my_downloads;

public final class DownloadsMiscIds {
    public static final int downloadsMenuId = 2131689477;
}
