/*
 * Shows publication cover images in a RecyclerView. Lists go through an AsyncListDiffer, which
 * uses PublicationDiffCallback to decide which rows changed. Each PublicationItem holder sets its
 * image height from a dp size picked by device type. Glide then loads the smallest front page into
 * the image. A click hands the item most recently bound to that holder to the optional listener.
 */
package dk.velrotor.publication

import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.ViewTarget
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.model.ProvisionalKt.ProvisionalItem

/**
 * A null listener means taps still reach the holder but trigger nothing; fullWidth changes only
 * the row's outer layout, not the image height.
 */
class PublicationAdapter(
        private val listener: PublicationClickListener?,
        private val fullWidth: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val diffCallback = PublicationDiffCallback()
    /**
     * Item count and binding both read differ.currentList, so positions match the list the differ
     * last dispatched updates for.
     */
    private val differ = AsyncListDiffer(this, diffCallback)

    fun submitList(list: List<ProvisionalItem>) {
        differ.submitList(list)
    }

    override fun getItemCount(): Int = differ.currentList.count()

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is PublicationItem) {
            holder.bind(differ.currentList[position])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(
                R.layout.ex_item_publication,
                parent,
                false
        )
        return PublicationItem(view, listener).also {
            // Width is set to match the parent and height to wrap content on the inflated view's
            // params; the image height set by the holder stays as it is.
            if (fullWidth) {
                it.itemView.layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT
                it.itemView.layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT
            }
        }
    }

    class PublicationItem(itemView: View, private val listener: PublicationClickListener?) : RecyclerView.ViewHolder(itemView) {
        private val itemImageView: ImageView = itemView.findViewById(R.id.publication_iv)!!

        // Cover image height in pixels, taller on tablet layouts
        private object ItemHeight : () -> Int {
            /**
             * Reads the tablet boolean resource through the context from ContextHolder, not from
             * the holder's view.
             */
            private object IsWideLayout : () -> Boolean {
                override fun invoke(): Boolean {
                    return ContextHolder.getInstance().context.resources.getBoolean(com.velrotor.reader.base.R.bool.tablet)
                }
            }

            override fun invoke(): Int {
                val displayMetrics = ContextHolder.getInstance().context.resources.displayMetrics
                // Converts dp to pixels for the current density and truncates; at density 2.0 a
                // tablet gets 460 px and a phone 300 px.
                return if (IsWideLayout()) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, TABLET_SIZE, displayMetrics).toInt() else TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, PHONE_SIZE, displayMetrics).toInt()
            }

            private const val TABLET_SIZE = 230f
            private const val PHONE_SIZE = 150f
        }

        var currentItem: ProvisionalItem? = null
            private set

        /**
         * Stores the item before starting the load, so a later click reports this item.
         */
        fun bind(item: ProvisionalItem): ViewTarget<ImageView, Drawable> {
            currentItem = item

            val smallestFrontPage = item.getSmallestFrontPage()

            // A null front page gives a null model, so Glide shows the fallback icon; the size
            // override applies only when a front page exists, and the crossfade lasts 400 ms.
            return Glide.with(itemView.context)
                    .load(smallestFrontPage?.url)
                    .apply(RequestOptions().fallback(R.drawable.publication_icon))
                    .apply(smallestFrontPage?.let { RequestOptions().override(it.width, it.height) } ?: RequestOptions())
                    .transition(DrawableTransitionOptions.withCrossFade(400))
                    .into(itemImageView)
        }

        init {
            // Runs once per holder when it is created, so every row made in that configuration
            // shares one height.
            itemImageView.layoutParams.height = ItemHeight()
            itemView.setOnClickListener { listener?.onPublicationClick(currentItem!!) }
        }
    }

    interface PublicationClickListener {
        fun onPublicationClick(item: ProvisionalItem)
    }

    class PublicationDiffCallback : DiffUtil.ItemCallback<ProvisionalItem>() {
        /**
         * Rows count as the same item when their payloads are equal; areContentsTheSame then uses
         * full equality to decide whether to rebind.
         */
        override fun areItemsTheSame(oldItem: ProvisionalItem, newItem: ProvisionalItem): Boolean {
            return oldItem.getPayload() == newItem.getPayload()
        }

        override fun areContentsTheSame(oldItem: ProvisionalItem, newItem: ProvisionalItem): Boolean {
            return (oldItem == newItem)
        }
    }
}
