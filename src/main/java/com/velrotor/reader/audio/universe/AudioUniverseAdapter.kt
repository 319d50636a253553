/*
 * A ListAdapter over the sealed AudioUniverseItem rows. DIFF decides which rows changed when a new
 * list is submitted, and the row's variant picks a layout. Binding fills that layout and wires
 * taps to the callbacks each row carries.
 */
package com.velrotor.reader.audio.universe

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager

/**
 * Shows the rows of a podcast list, podcast images through Glide.
 */
class AudioUniverseAdapter(private val requestManager: RequestManager) :
    ListAdapter<AudioUniverseItem, AudioUniverseAdapter.ItemViewHolder>(DIFF) {

    class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view)

    /**
     * The layout id doubles as the view type, so onCreateViewHolder can inflate viewType as it is;
     * the when covers every subclass of the sealed class.
     */
    override fun getItemViewType(position: Int) = when (getItem(position)) {
        is AudioUniverseItem.GroupItem -> R.layout.item_podcast_group
        is AudioUniverseItem.PodcastModuleItem -> R.layout.item_podcast
        is AudioUniverseItem.EpisodeItem -> R.layout.item_podcast_episode
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ItemViewHolder(LayoutInflater.from(parent.context).inflate(viewType, parent, false))

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val view = holder.itemView
        when (val item = getItem(position)) {
            is AudioUniverseItem.GroupItem ->
                view.findViewById<TextView>(R.id.podcast_group_title)!!.text = item.group.title
            is AudioUniverseItem.PodcastModuleItem -> {
                // Takes the first and third components of PodcastWithEpisodes: the podcast and its
                // episodes.
                val (podcast, _, episodes) = item.podcast
                view.findViewById<TextView>(R.id.podcast_title)!!.text = podcast.title
                view.findViewById<TextView>(R.id.podcast_episodes)!!.text =
                    item.appResources.getString(R.string.podcast_episodes, episodes.size)
                requestManager.load(podcast.imageUrl).into(view.findViewById<ImageView>(R.id.podcast_image)!!)
                view.setOnClickListener { item.listener.onPodcastClicked(podcast) }
                view.findViewById<View>(R.id.podcast_play)!!.setOnClickListener {
                    // first() throws on an empty list; AudioUniverseViewModel.items builds podcast
                    // rows only for podcasts that have episodes.
                    item.clicks.onPlayPodcastModuleClicked(episodes.first())
                }
            }
            is AudioUniverseItem.EpisodeItem -> {
                view.findViewById<TextView>(R.id.episode_title)!!.text = item.episode.title
                view.findViewById<TextView>(R.id.episode_published)!!.text = item.episode.published
                view.setOnClickListener { item.clicks.onPlayPodcastModuleClicked(item.episode) }
            }
        }
    }

    companion object {
        private val DIFF = object : DiffUtil.ItemCallback<AudioUniverseItem>() {
            // Ids carry a kind prefix, so a group and a podcast with the same number stay
            // distinct, e.g. "group:3" and "podcast:3".
            override fun areItemsTheSame(oldItem: AudioUniverseItem, newItem: AudioUniverseItem) = oldItem.id == newItem.id
            // Data class equality covers every constructor property, including the resources and
            // click handlers, so a new handler object makes a row rebind.
            override fun areContentsTheSame(oldItem: AudioUniverseItem, newItem: AudioUniverseItem) = oldItem == newItem
        }
    }
}
