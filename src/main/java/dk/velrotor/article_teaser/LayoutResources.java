package dk.velrotor.article_teaser;

/**
 * The layouts of the article teaser module.
 */
public final class LayoutResources {
    public static final int articleTeaserModule = R.layout.article_teaser_module;

    private LayoutResources() {
    }
}
