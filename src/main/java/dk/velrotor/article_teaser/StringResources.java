package dk.velrotor.article_teaser;

/**
 * The texts of the article teaser module.
 */
public final class StringResources {
    public static final int seeMore = R.string.article_teaser_see_more;

    private StringResources() {
    }
}
