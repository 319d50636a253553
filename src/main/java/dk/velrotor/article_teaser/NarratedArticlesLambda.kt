package dk.velrotor.article_teaser

/**
 * Bound to one customer and catalog; invoking it asks the repository to load narrated articles.
 */
internal class NarratedArticlesLambda(
    private val repository: dk.velrotor.article_teaser.ArticleRepository,
    private val customer: String,
    private val catalog: Int
) {
    suspend operator fun invoke() {
        repository.loadNarratedArticles()
        throw NullPointerException()
    }
}
