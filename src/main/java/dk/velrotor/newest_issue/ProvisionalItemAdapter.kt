/*
 * RecyclerView adapter that shows provisional items as a strip of images. submitList hands each
 * list to an AsyncListDiffer, which diffs it against the current snapshot off the main thread and
 * dispatches the resulting updates to this adapter. Item count and binding both read that
 * snapshot. Each holder wires its click to the optional listener and starts a Glide load that
 * reports onImageReady when an image arrives.
 */
package dk.velrotor.newest_issue

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.target.ViewTarget
import com.velrotor.reader.base.model.ProvisionalKt.ProvisionalItem

class ProvisionalItemAdapter(
    private val listener: ProvisionalItemListener? = null
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val itemCallback = ItemDiffCallback()
    private val differ = AsyncListDiffer(this, itemCallback)

    /**
     * The differ ignores a list that is the same instance as the current one, so a changed list
     * must be a new object.
     */
    fun submitList(newItems: List<ProvisionalItem>) = differ.submitList(newItems)

    override fun getItemCount() = differ.currentList.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Every holder comes from onCreateViewHolder below, so this check passes for all holders
        // this adapter creates.
        if (holder is ProvisionalItemViewHolder)
            holder.bind(differ.currentList[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        val view = LayoutInflater.from(parent.context)
            .inflate(NewestIssueResources.stripItemLayoutId, parent, false)

        return ProvisionalItemViewHolder(view, listener)
    }

    class ProvisionalItemViewHolder(
        itemView: View,
        private val listener: ProvisionalItemListener?
    ) : RecyclerView.ViewHolder(itemView) {

        fun bind(item: ProvisionalItem): ViewTarget<ImageView, Drawable> {

            // adapterPosition is read when the click happens, not at bind time, so it follows
            // later moves; it is -1 (NO_POSITION) while the row is being removed.
            itemView.setOnClickListener { listener?.onItemClick(adapterPosition, item) }

            val imageView = itemView.findViewById<ImageView>(ViewIds.image)!!
            val smallestImage = item.smallestFrontPage
            // The load uses the smallest front page's own width and height; with no such page the
            // URL is null and no size override applies.
            return Glide.with(itemView.context)
                .load(smallestImage?.url)
                .apply(RequestOptions().placeholder(NewestIssueIds.stripPlaceholderId))
                .apply(smallestImage?.let { RequestOptions().override(it.width, it.height) } ?: RequestOptions())
                .listener(object : RequestListener<Drawable> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>?,
                        isFirstResource: Boolean
                    ): Boolean {
                        // Returning false leaves Glide's usual failure handling on the target in
                        // place.
                        return false
                    }

                    override fun onResourceReady(
                        resource: Drawable?,
                        model: Any?,
                        target: Target<Drawable>?,
                        dataSource: DataSource?,
                        isFirstResource: Boolean
                    ): Boolean {
                        // Returning false after notifying still lets Glide put the drawable into
                        // the view with the crossfade.
                        listener?.onImageReady()
                        return false
                    }
                })
                .transition(DrawableTransitionOptions.withCrossFade(400))
                .into(imageView)
        }
    }

    class ItemDiffCallback : DiffUtil.ItemCallback<ProvisionalItem>() {
        /**
         * Rows are matched by catalog, so an item that keeps its catalog but changes other fields
         * is rebound in place instead of being removed and inserted.
         */
        override fun areItemsTheSame(oldItem: ProvisionalItem, newItem: ProvisionalItem) =
            oldItem.catalog == newItem.catalog

        override fun areContentsTheSame(oldItem: ProvisionalItem, newItem: ProvisionalItem) =
            oldItem == newItem
    }

    interface ProvisionalItemListener {
        fun onItemClick(position: Int, item: ProvisionalItem)
        fun onImageReady()
    }
}
