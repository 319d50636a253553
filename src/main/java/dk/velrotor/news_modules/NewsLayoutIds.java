/*
 * Holds one int constant, inlined by the compiler at each use.
 */
package dk.velrotor.news_modules;

public final class NewsLayoutIds {
    public static final int newsLayoutId = 2131230934;
}
