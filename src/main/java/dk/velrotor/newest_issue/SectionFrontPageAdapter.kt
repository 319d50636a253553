/*
 * RecyclerView adapter for a strip of section front pages. submitList hands lists to an
 * AsyncListDiffer, whose current snapshot drives the item count and binding. Each holder starts a
 * Glide load for its page and reports clicks and finished images to an optional listener.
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
import com.velrotor.reader.base.model.ProvisionalSectionFrontPage

class SectionFrontPageAdapter(
    private val listener: SectionFrontPageListener? = null
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val itemCallback = SectionFrontPageDiffCallback()
    /**
     * The differ posts its updates to this adapter, so getItemCount and binding must read
     * currentList and not a separate copy.
     */
    private val differ = AsyncListDiffer(this, itemCallback)

    fun submitList(newItems: List<ProvisionalSectionFrontPage>) = differ.submitList(newItems)

    override fun getItemCount() = differ.currentList.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Holders are created only by onCreateViewHolder below, so every holder this adapter
        // creates passes the type check.
        if (holder is SectionFrontPageViewHolder)
            holder.bind(differ.currentList[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        val view = LayoutInflater.from(parent.context)
            .inflate(NewestIssueResources.stripItemLayoutId, parent, false)

        // Every holder gets the one adapter-level listener; if that listener is null, clicks and
        // image callbacks are dropped.
        return SectionFrontPageViewHolder(view, listener)
    }

    class SectionFrontPageViewHolder(
        itemView: View,
        private val listener: SectionFrontPageListener?
    ) : RecyclerView.ViewHolder(itemView) {

        fun bind(item: ProvisionalSectionFrontPage): ViewTarget<ImageView, Drawable> {

            // The position is read at click time, so it reflects moves made after binding and is
            // -1 for a row being removed.
            itemView.setOnClickListener { listener?.onItemClick(adapterPosition, item) }

            val imageView = itemView.findViewById<ImageView>(ViewIds.image)!!
            // The picture comes from findImageWithHighestResolution; a null result gives a null
            // URL and no size override.
            val image = item.findImageWithHighestResolution()

            return Glide.with(itemView.context)
                .load(image?.url)
                .apply(RequestOptions().placeholder(NewestIssueIds.stripPlaceholderId))
                .apply(image?.let { RequestOptions().override(it.width, it.height) } ?: RequestOptions())
                .listener(object : RequestListener<Drawable> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>?,
                        isFirstResource: Boolean
                    ): Boolean {
                        // Returning false keeps Glide's own failure handling for the target.
                        return false
                    }

                    override fun onResourceReady(
                        resource: Drawable?,
                        model: Any?,
                        target: Target<Drawable>?,
                        dataSource: DataSource?,
                        isFirstResource: Boolean
                    ): Boolean {
                        // Returning false after notifying still lets Glide set the drawable and
                        // run the 400 ms crossfade.
                        listener?.onImageReady()
                        return false
                    }
                })
                .transition(DrawableTransitionOptions.withCrossFade(400))
                .into(imageView)
        }
    }

    class SectionFrontPageDiffCallback : DiffUtil.ItemCallback<ProvisionalSectionFrontPage>() {
        override fun areItemsTheSame(
            oldItem: ProvisionalSectionFrontPage,
            newItem: ProvisionalSectionFrontPage
        ) =
            oldItem.pageNumber == newItem.pageNumber

        override fun areContentsTheSame(
            oldItem: ProvisionalSectionFrontPage,
            newItem: ProvisionalSectionFrontPage
        ) =
            oldItem == newItem
    }

    interface SectionFrontPageListener {
        fun onItemClick(position: Int, item: ProvisionalSectionFrontPage)
        /**
         * onImageReady fires after each successful load, so it can fire many times as rows are
         * bound and rebound.
         */
        fun onImageReady()
    }
}
