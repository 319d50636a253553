/*
 * Submitted lists are diffed with the live feed's FeedDiffCallback. A row is inflated from the
 * teaser item layout, and its views are found once in ItemViewHolder. Each bind fills title, time
 * and image and sets a click listener that captures the bound item.
 */
package dk.velrotor.live_feed.tabbaritem

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.velrotor.reader.base.model.FullRSS
import dk.velrotor.live_feed.LayoutIds
import dk.velrotor.live_feed.LiveFeedAdapter
import dk.velrotor.live_feed.ViewIds

/**
 * The items of one live feed page, each with its image, time and title; a tap hands the item and
 * its place in the list to the listener.
 */
class LiveFeedContentAdapter(private val listener: OnItemSelectedListener) :
    ListAdapter<FullRSS, LiveFeedContentAdapter.ItemViewHolder>(LiveFeedAdapter.FeedDiffCallback()) {

    interface OnItemSelectedListener {
        fun onItemSelected(adapterPosition: Int, item: FullRSS)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ItemViewHolder(LayoutInflater.from(parent.context).inflate(LayoutIds.liveFeedTeaserItem, parent, false))

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val item = getItem(position)
        holder.title.text = item.title
        holder.time.text = item.time
        // Rows are recycled, so visibility is set in both branches; a row that hid its image must
        // show it again for an item that has one.
        if (item.image.isNullOrEmpty()) {
            holder.image.visibility = View.GONE
        } else {
            holder.image.visibility = View.VISIBLE
            Glide.with(holder.image).load(item.image).centerCrop().into(holder.image)
        }
        // adapterPosition is read at tap time rather than bind time, so it follows later inserts
        // and removals; it is NO_POSITION (-1) while the row is being removed.
        holder.itemView.setOnClickListener { listener.onItemSelected(holder.adapterPosition, item) }
    }

    class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(ViewIds.liveFeedTitle)!!
        val time: TextView = view.findViewById(ViewIds.liveFeedTime)!!
        val image: ImageView = view.findViewById(ViewIds.liveFeedImage)!!
    }
}
