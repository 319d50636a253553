/*
 * Wraps one suspending call that asks the audio repository for narrated articles for a single
 * customer and catalog.
 */
package dk.velrotor.article_teaser

internal class NarratedArticlesLambda(
    private val repository: com.velrotor.reader.base.audio.AudioRepository,
    private val customer: String,
    private val catalog: Int
) {
    suspend operator fun invoke() {
        repository.getNarratedArticles(customer, catalog)
    }
}
