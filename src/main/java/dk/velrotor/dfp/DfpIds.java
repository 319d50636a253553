/*
 * Holds one compile-time int constant, inlined wherever other code references it.
 */
package dk.velrotor.dfp;

public final class DfpIds {
    public static final int bannerLayoutId = 2131230978;
}
