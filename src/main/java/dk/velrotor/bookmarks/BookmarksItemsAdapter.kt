/*
 * Displays bookmarked articles as cards and lets the user remove them with an undo window. A tap
 * on a row's remove button takes the article out of items at once and records it with its index in
 * removedArticles. The snackbar's undo puts back the newest record. A snackbar dismissed other
 * than by a following one, or an outside call to executeDeletion, hands the records to
 * BookmarkStorage on an IO coroutine. items and removedArticles are shared by these steps, and the
 * BookmarkInterface callback lets the host scroll, switch its empty state and open articles.
 */
package dk.velrotor.bookmarks

import android.graphics.drawable.Drawable
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.model.Article
import com.velrotor.reader.base.utils.storage.Storage
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class BookmarksItemsAdapter(private val bookmarkInterface: BookmarkInterface) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Implemented by the hosting screen; the adapter calls it from its click, removal and undo
     * paths.
     */
    interface BookmarkInterface {
        fun scrollToPosition(position: Int)
        fun showEmptyState(noBookmarksAvailable: Boolean)
        fun onArticleClicked(article: Article, mBookmarkedArticles:List<Article>)
    }

    /**
     * Replaced as a whole by setItems; removals and undos then edit this same list in place.
     */
    private var items = mutableListOf<Article>()
    /**
     * Pending removals, oldest first, each pairing the index the article had with the article.
     * Undo pops the last entry, so repeated undos restore in reverse order of removal.
     */
    private val removedArticles = mutableListOf<Pair<Int, Article>>()

    private fun removeItem(holder: RecyclerView.ViewHolder) {
        // A second tap on a row already being removed finds it without a position.
        if (holder.adapterPosition == RecyclerView.NO_POSITION) return
        var article = items[holder.adapterPosition]
        // For distinct articles indexOf returns the holder's own position.
        val removedIndex = items.indexOf(article)

        val removedItem = items.removeAt(removedIndex)

        removedArticles.add(Pair(removedIndex, removedItem))

        // Only the removed row animates out; the rows after it shift up by one position.
        notifyItemRemoved(removedIndex)

        var resources = ContextHolder.getInstance().getAppResources()

        // Quantity 1 selects the singular form of the plural resource.
        val snackbar = Snackbar.make(
            holder.itemView,
            resources.getQuantityString(BookmarksPluralResources.bookmarkRemoved, 1),
            Snackbar.LENGTH_LONG)
            .addCallback(object : BaseTransientBottomBar.BaseCallback<Snackbar>() {
                override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
                    // Removals are only persisted once they can no longer be undone: when this
                    // snackbar goes (after its undo, which restored the last removal), every
                    // pending removal is deleted; a snackbar replaced by the next one leaves them
                    // pending for that one.
                    if (event != Snackbar.Callback.DISMISS_EVENT_CONSECUTIVE) {
                        executeDeletion()
                    }
                }

                override fun onShown(transientBottomBar: Snackbar?) {
                    super.onShown(transientBottomBar)
                }
            })

        snackbar.setTextColor(ContextHolder.getInstance().getAppResources().getColor(ColorResources.snackbarPrimary))
        snackbar.setActionTextColor(ContextHolder.getInstance().getAppResources().getColor(ColorResources.snackbarPrimary))
        snackbar.setBackgroundTint(ContextHolder.getInstance().getAppResources().getColor(ColorResources.snackbarSecondary))
        // Undo restores only the most recent pending removal, even when earlier ones are still
        // waiting; its return value is ignored here.
        snackbar.setAction(BookmarksStringResources.undo) {
            undoLastRemoval()
        }

        snackbar.show()

        // Tells the host whether the list has just become empty.
        if (items.size == 0) {
            bookmarkInterface.showEmptyState(true)
        } else {
            bookmarkInterface.showEmptyState(false)
        }
    }

    private fun loadThumbnail(article: Article): Drawable? {
        // Takes the first primary image, else the first secondary, else the first fallback; a null
        // or empty list falls through to the next one.
        val image = if (article.primaryImages != null && article.primaryImages.size > 0) article.primaryImages[0] else null
        val images = if (image == null && article.secondaryImages != null && article.secondaryImages.size > 0) article.secondaryImages[0] else image
        val downloadedImage = if (images == null && article.fallbackImages != null && article.fallbackImages.size > 0) article.fallbackImages[0] else images
        var path = ""
        if (downloadedImage != null) {
            path = downloadedImage.getUrl(false)
            // Prefer the locally stored copy over the remote url
            val f: File = Storage.getInstance().getFile(downloadedImage.getFileName(path))
            if (f.exists()) {
                path = f.absolutePath
            }
        }
        // Decodes synchronously while binding; createFromPath returns null when nothing can be
        // decoded, which leaves the image view without a drawable.
        return Drawable.createFromPath(path)
    }

    private fun undoLastRemoval(): Int {
        if (removedArticles.size > 0) {
            val last = removedArticles.removeAt(removedArticles.size - 1)
            // An index beyond the current end, left by later removals that shrank the list, is
            // clamped so the article is appended. For example, an article removed at 5 while 3
            // items remain goes back in at 3.
            val insertedIndex = if (last.first > items.size) {
                items.size
            } else {
                last.first
            }
            items.add(insertedIndex, last.second)
            notifyItemInserted(insertedIndex)
            bookmarkInterface.scrollToPosition(insertedIndex)

            if (items.size == 0) {
                bookmarkInterface.showEmptyState(true)
            } else {
                bookmarkInterface.showEmptyState(false)
            }

            return insertedIndex
        }
        // -1 means nothing was pending.
        return -1
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemId(position: Int): Long {
        return items[position].id
    }

    /**
     * Takes the pending removals on the calling thread, where they are made and undone, and deletes
     * them in a new coroutine.
     */
    fun executeDeletion() {
        if (removedArticles.size > 0) {
            // The snapshot is taken and the list cleared before launching, so later removals or
            // undos cannot change what this batch deletes.
            val toDelete = removedArticles.toList()
            removedArticles.clear()
            // A fresh scope that is not tied to any lifecycle, so the deletion goes on after the
            // view is destroyed.
            CoroutineScope(Dispatchers.IO).launch {
                synchronized(removedArticles) {
                    for (i in toDelete.indices) {
                        BookmarkStorage.deleteBookmark(toDelete[i].second, true)
                    }
                }
            }
        }
    }

    fun setItems(items: MutableList<Article>) {
        // The given list is kept rather than copied; notifyDataSetChanged rebinds every row.
        // Pending removals keep their earlier indices.
        this.items = items
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val currentArticle = items[position]

        when (holder) {
            is ItemViewHolder -> {

                val thumbnail = loadThumbnail(currentArticle)

                holder.titleView?.text = currentArticle.title
                holder.subtitleView?.text = currentArticle.subtitle
                holder.descriptionView?.text = BookmarksViewModel.stripHtml(currentArticle.rawContent)
                holder.catalogView?.text = currentArticle.catalog.displayName
                holder.imageView?.setImageDrawable(thumbnail)

                holder.cardView?.setOnClickListener {
                    currentArticle.let {
                        // The listener captures this row's article and passes items as it stands
                        // at click time.
                        bookmarkInterface.onArticleClicked(it, items)
                    }
                }

                holder.removeButton.setOnClickListener {
                    // removeItem reads the holder's position at click time, so a row that has
                    // moved since binding still removes its current article.
                    removeItem(holder)
                }

            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(BookmarksLayouts.bookmarksItem, parent, false)
        return ItemViewHolder(view)
    }

    /**
     * Every view except removeButton is optional; the !! on removeButton makes a layout without it
     * fail when the holder is created.
     */
    open class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val cardView: CardView? = itemView.findViewById(BookmarksViewIds.cardView)
        val imageView: ImageView? = itemView.findViewById(BookmarksViewIds.thumbnailImage)
        val titleView: TextView? = itemView.findViewById(BookmarksViewIds.titleText)
        val subtitleView: TextView? = itemView.findViewById(BookmarksViewIds.subtitleText)
        val descriptionView: TextView? = itemView.findViewById(BookmarksViewIds.descriptionText)
        val catalogView: TextView? = itemView.findViewById(BookmarksViewIds.catalogText)

        val removeButton = itemView.findViewById<ImageButton>(BookmarksViewIds.removeButton)!!

    }
}
