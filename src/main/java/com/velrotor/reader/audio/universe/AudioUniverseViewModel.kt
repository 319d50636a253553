package com.velrotor.reader.audio.universe

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.audio.AudioRepository
import com.velrotor.reader.base.audio.player.PodcastModuleClicks
import com.velrotor.reader.base.model.room.Podcast
import com.velrotor.reader.base.model.room.relations.PodcastWithEpisodes
import com.velrotor.reader.base.navigator.Navigator
import com.velrotor.reader.base.preferences.AudioPreferences
import com.velrotor.reader.base.utils.Logging
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

/**
 * The podcast hub: the podcasts of the user's region by group, or the episodes of one podcast.
 */
class AudioUniverseViewModel(
    private val audioRepository: AudioRepository,
    private val audioPreferences: AudioPreferences,
    private val appResources: AppResources,
    private val navigator: Navigator
) : ViewModel(), AudioUniverseListClickListener {

    val podcasts = MutableLiveData<List<PodcastWithEpisodes>>()
    private var loading: Job? = null

    /**
     * Loads the region's podcast list, or (with an id) that podcast as stored; once for the model,
     * which outlives the fragment's recreation.
     */
    fun load(podcastId: Long?) {
        if (loading != null) return
        loading = viewModelScope.launch {
            if (podcastId != null) {
                podcasts.value = listOfNotNull(audioRepository.getPodcastWithEpisodes(podcastId))
                return@launch
            }
            val list = audioPreferences.getPodcastList() ?: return@launch
            audioRepository.getPodcastsWithEpisodes(list.directory!!, list.fileName!!)
                .catch { Logging.error(this@AudioUniverseViewModel, "Podcast list ${list.fileName} failed", it) }
                .collect { podcasts.value = it }
        }
    }

    /**
     * The rows: a podcast's episodes when one podcast is open, else a header for each group, by
     * priority, followed by its podcasts that have episodes.
     */
    fun items(podcasts: List<PodcastWithEpisodes>, podcastOpen: Boolean, clicks: PodcastModuleClicks): List<AudioUniverseItem> =
        if (podcastOpen) {
            podcasts.flatMap { podcast -> podcast.episodes.map { AudioUniverseItem.EpisodeItem(it, clicks) } }
        } else {
            podcasts.groupBy { it.group }.toList().sortedBy { it.first.priority }.flatMap { (group, list) ->
                listOf(AudioUniverseItem.GroupItem(group, appResources)) + list.filter { it.episodes.isNotEmpty() }
                    .map { AudioUniverseItem.PodcastModuleItem(it, appResources, this, clicks) }
            }
        }

    override fun onAudioUniverseClicked() {
        navigator.navigateToAudioUniverse()
    }

    override fun onPodcastClicked(podcast: Podcast) {
        navigator.navigateToPodcast(podcast.id)
    }
}
