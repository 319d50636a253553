/*
 * Holds one int constant, inlined by the compiler at each use.
 */
package dk.velrotor.live_feed;

public final class LiveFeedLayouts {
    public static final int dialogIconId = 2131230977;
}
