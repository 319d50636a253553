package dk.velrotor.article_teaser

import androidx.recyclerview.widget.DiffUtil

/**
 * A teaser is the same item by its title; it changed when its image, blurb or page did.
 */
class ArticleTeaserDiffCallback : DiffUtil.ItemCallback<ArticleTeaserAdapter.TeaserItem>() {
    override fun areItemsTheSame(oldItem: ArticleTeaserAdapter.TeaserItem, newItem: ArticleTeaserAdapter.TeaserItem) =
        oldItem.title == newItem.title

    override fun areContentsTheSame(oldItem: ArticleTeaserAdapter.TeaserItem, newItem: ArticleTeaserAdapter.TeaserItem) =
        oldItem.imageUrl == newItem.imageUrl && oldItem.blurb.toString() == newItem.blurb.toString() &&
            oldItem.pageNumberText == newItem.pageNumberText
}
