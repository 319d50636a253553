package com.velrotor.reader.audio.universe

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.velrotor.reader.base.audio.player.PodcastModuleClicks
import com.velrotor.reader.base.audio.utils.AudioPlayerManager
import com.velrotor.reader.base.model.AudioTrackingSource
import com.velrotor.reader.base.model.room.PodcastEpisode

/**
 * The podcast list of the hub, in the podcasts tab or in the hub's screen; with a podcast id, the
 * episodes of that podcast. A tap on a podcast opens it, on a play button plays the episode.
 */
class AudioUniverseFragment : Hilt_AudioUniverseFragment(), PodcastModuleClicks {

    /** Set by the component. */
    lateinit var audioPlayerManager: AudioPlayerManager

    private val podcastId: Long?
        get() = arguments?.getLong(ARG_PODCAST_ID, NO_PODCAST)?.takeIf { it != NO_PODCAST }

    private val viewModel by lazy { obtainViewModel(AudioUniverseViewModel::class.java) as AudioUniverseViewModel }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.load(podcastId)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_audio_universe, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val adapter = AudioUniverseAdapter(Glide.with(this))
        view.findViewById<RecyclerView>(R.id.audio_universe_list)!!.let {
            it.layoutManager = LinearLayoutManager(it.context)
            it.adapter = adapter
        }
        viewModel.podcasts.observe(viewLifecycleOwner) { podcasts ->
            if (podcastId != null) podcasts.firstOrNull()?.let { requireActivity().title = it.podcast.title }
            adapter.submitList(viewModel.items(podcasts, podcastId != null, this))
        }
    }

    override fun onPlayPodcastModuleClicked(episode: PodcastEpisode) {
        audioPlayerManager.playEpisode(episode, AudioTrackingSource.AudioUniverse, null)
    }

    companion object {
        private const val ARG_PODCAST_ID = "podcast_id"
        private const val NO_PODCAST = -1L

        /**
         * The list for the podcasts tab (inTabBar) or the hub's screen, which may open it at a
         * podcast; the list is the same in both places.
         */
        fun newInstance(inTabBar: Boolean, podcastId: Long? = null) = AudioUniverseFragment().apply {
            arguments = bundleOf(ARG_PODCAST_ID to (podcastId ?: NO_PODCAST))
        }
    }
}
