/*
 * Re-exports four string resource ids under their resource names; the private constructor keeps
 * this constants holder from being instantiated.
 */
package dk.velrotor.news_modules;

/**
 * The strings that the news_modules screens show.
 */
public final class StringIds {
    public static final int log_out = R.string.log_out;
    public static final int log_out_question = R.string.log_out_question;
    public static final int cancel = R.string.cancel;
    public static final int menu_title = R.string.menu_title;

    private StringIds() {
    }
}
