/*
 * Holds two int constants, inlined wherever other code uses them.
 */
package dk.velrotor.news_modules;

public final class NewsIds {
    public static final int newsTitleId = 2131034186;
    public static final int newsBodyId = 2131034246;
}
