/*
 * Shows feed items as fixed-width teaser cards. submitList hands each new list to an
 * AsyncListDiffer, which diffs it against the current one on a background thread and then sends
 * the change notifications to this adapter. getItemCount and onBindViewHolder both read the
 * differ's current list. onCreateViewHolder inflates a card and sizes it from the screen. Each
 * ItemViewHolder applies the module configuration once, when it is built, and fills in the title,
 * time and image on every bind. Glide loads the images, and recycling a holder clears its image.
 */
package dk.velrotor.live_feed

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.velrotor.reader.base.model.FullRSS
import com.velrotor.reader.base.model.json.modules.LiveFeedModuleConfiguration
import com.velrotor.reader.base.utils.Logging
import com.velrotor.reader.base.utils.storage.Storage
import kotlin.math.floor

class LiveFeedAdapter(private val listener: OnItemClickListener?, private val moduleConfiguration: LiveFeedModuleConfiguration) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val diffCallback = FeedDiffCallback()
    /**
     * All reads of the list go through the differ's currentList, so this adapter keeps no copy of
     * its own.
     */
    private val differ = AsyncListDiffer(this, diffCallback)

    /**
     * The differ swaps in the new list only after the diff finishes, so right after this call
     * getItemCount can still report the old size; passing the same list instance again is ignored.
     */
    fun submitList(list: List<FullRSS>) {
        differ.submitList(list)
    }

    override fun getItemCount(): Int {
        return differ.currentList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val v: View = LayoutInflater.from(parent.context)
            .inflate(LayoutIds.liveFeedTeaserItem, parent, false)
            val holder = ItemViewHolder(
                v,
                moduleConfiguration,
                listener
            )
        // 90% of the smallest screen width, halved on screens of 600dp and wider
        val smallestWidth = parent.resources.configuration.smallestScreenWidthDp
        // Example: a 400dp phone at density 2.625 gives 400 * 2.625 = 1050 px, times 0.9 = 945 px;
        // a 600dp tablet at density 2 gives 1200 px, halved to 600, times 0.9 = 540 px; floor then
        // drops any fraction.
        val scaledWidth: Int = floor(smallestWidth * parent.resources.displayMetrics.density / (if (smallestWidth >= 600) 2 else 1) * 0.9).toInt()
        // The layout params exist because the view was inflated against the parent without
        // attaching it.
        holder.itemView.layoutParams.width = scaledWidth
        return holder
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        if (holder is ItemViewHolder) {
            // Clearing cancels any pending load, so a reused view cannot receive an image meant
            // for an earlier item.
            Glide.with(holder.imageView.context).clear(holder.imageView)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ItemViewHolder) {
            val rss = differ.currentList[position]
            holder.bind(rss)
        }
    }

    /**
     * Identity is the guid; contents are compared with FullRSS equals, so an item is rebound only
     * when equals sees a change.
     */
    internal class FeedDiffCallback : DiffUtil.ItemCallback<FullRSS>() {
        override fun areContentsTheSame(oldItem: FullRSS, newItem: FullRSS): Boolean {
            return oldItem == newItem
        }

        override fun areItemsTheSame(oldItem: FullRSS, newItem: FullRSS): Boolean {
            return oldItem.guid == newItem.guid
        }
    }

    class ItemViewHolder internal constructor(
        itemView: View,
        moduleConfiguration: LiveFeedModuleConfiguration,
        private val listener: OnItemClickListener?
    ) :
        RecyclerView.ViewHolder(itemView) {
        /**
         * The views are looked up once per holder, and the !! makes construction fail if the
         * layout lacks any of these ids.
         */
        private val titleView = itemView.findViewById<TextView>(ViewIds.liveFeedTitle)!!
        private val timeView = itemView.findViewById<TextView>(ViewIds.liveFeedTime)!!
        val imageView = itemView.findViewById<ImageView>(ViewIds.liveFeedImage)!!
        private val container = itemView.findViewById<ConstraintLayout>(ViewIds.liveFeedContainer)!!
        /**
         * Fixed when the holder is built, so a configuration change reaches only holders created
         * afterwards.
         */
        private var imagesDisabled = false
        /**
         * Set on every bind and read by the click handler when a tap happens, so a click reports
         * the item bound last.
         */
        var rssItem: FullRSS? = null
            private set

        init {
            itemView.setOnClickListener(View.OnClickListener { v ->
                if (listener != null) {
                    listener.onItemClick(rssItem!!)
                }
            })
            // On a colour that does not parse the error is logged and the layout's own background
            // stays.
            try {
                if (moduleConfiguration.moduleItemBackgroundColour.isNullOrEmpty() == false) {
                    container.setBackgroundColor(Color.parseColor(moduleConfiguration.moduleItemBackgroundColour))
                }
            } catch (e: IllegalArgumentException) {
                Logging.error(this, "error parsing color in Live Feed teaser adapter")
            }
            // disableImages is nullable, and only true turns images off; null leaves them on.
            if (moduleConfiguration.disableImages == true) {
                imagesDisabled = true
            }
        }

        /**
         * With no target or an empty path nothing loads and the view keeps what it had; otherwise
         * the image is center-cropped and fades in over 400 ms.
         */
        private fun loadImage(absoluteFilePath: String?, into: ImageView?) {
            into?.let { target ->
                if (!absoluteFilePath.isNullOrEmpty()) {
                    Glide.with(target.context).load(absoluteFilePath).centerCrop()
                        .transition(
                            DrawableTransitionOptions()
                                .crossFade(400)
                        )
                        .into(target)
                }
            }
        }

        fun bind(item: FullRSS) {
            rssItem = item
            if (item.getTitle() == null || item.getTitle().isEmpty()) {
                titleView.text = ""
            } else {
                titleView.text = item.getTitle()
            }
            if (item.time == null || item.time.isEmpty()) {
                timeView.text = ""
            } else {
                timeView.text = item.time
            }
            // The drawable is cleared as well as hidden, so an older item's image cannot show
            // again if the view is made visible later.
            if (item.image == null || item.image.isEmpty() || imagesDisabled) {
                imageView.setImageDrawable(null)
                imageView.visibility = View.GONE
            } else {
                val localImageURL = item.getLocalImageName(item.image)
                if (Storage.getInstance().fileExists(localImageURL)) {
                    val file = Storage.getInstance().getFile(localImageURL)
                    loadImage("file://" + file.absolutePath, imageView)
                } else {
                    loadImage(item.image, imageView)
                }
                imageView.visibility = View.VISIBLE
            }
        }

    }

    /**
     * Called with the bound item when a card is tapped; the adapter may also be given no listener
     * at all.
     */
    interface OnItemClickListener {
        fun onItemClick(item: FullRSS)
    }
}
