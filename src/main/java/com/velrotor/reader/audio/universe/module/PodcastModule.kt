/*
 * Shows podcasts on the front page as a horizontally scrolling list of items built from the audio
 * repository's podcasts with episodes for a configured directory and file. onModuleReady shows the
 * refresh state and starts collecting that flow. Each emission rebuilds items on the main thread
 * and then either marks content loaded or shows the module. bindViewHolder hands the list, trimmed
 * to the configured limit, to the adapter made in createViewHolder, so a holder must be created
 * before binding. Clicks on items either start playback through the audio player manager or
 * navigate through the navigator.
 */
package com.velrotor.reader.audio.universe.module

import android.content.Context
import android.content.SharedPreferences
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.velrotor.reader.audio.universe.AudioUniverseAdapter
import com.velrotor.reader.audio.universe.AudioUniverseItem
import com.velrotor.reader.audio.universe.AudioUniverseListClickListener
import com.velrotor.reader.audio.universe.R
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.audio.AudioRepository
import com.velrotor.reader.base.audio.utils.AudioPlayerManager
import com.velrotor.reader.base.model.AudioTrackingSource
import com.velrotor.reader.base.model.json.modules.PodcastModuleConfiguration
import com.velrotor.reader.base.model.room.Podcast
import com.velrotor.reader.base.model.room.PodcastEpisode
import com.velrotor.reader.base.model.room.relations.PodcastWithEpisodes
import com.velrotor.reader.base.modules.VLModule
import com.velrotor.reader.base.navigator.Navigator
import com.velrotor.reader.base.preferences.AudioPreferences
import com.velrotor.reader.base.utils.Logging
import com.velrotor.reader.base.view.CheckModuleTitle
import com.velrotor.reader.base.view.TransformationUnitDisplay
import com.velrotor.reader.base.view.fonts.LocalFonts
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Passes itself to each podcast item as both click listeners, so item taps come back to the
 * overrides below.
 */
class PodcastModule(
    private val audioRepository: AudioRepository,
    audioPreferences: AudioPreferences,
    val appResources: AppResources,
    private val navigator: Navigator,
    private val interaction: PodcastModuleClicks
) : VLModule<PodcastModuleViewHolder, PodcastModuleConfiguration>(), AudioUniverseListClickListener,
    com.velrotor.reader.base.audio.player.PodcastModuleClicks {

    /**
     * Set in createViewHolder; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var prefs: SharedPreferences
    /**
     * Stays null until createViewHolder runs, and bindViewHolder then skips submitList through the
     * safe call.
     */
    private var adapter: AudioUniverseAdapter? = null

    /**
     * Replaced whole on every flow emission; while still null, binding submits a null list to the
     * adapter.
     */
    var items: List<AudioUniverseItem>? = null
    /**
     * Not assigned in this class, so it must be set from outside before a play click, or
     * onPlayPodcastModuleClicked throws on first access.
     */
    lateinit var audioPlayerManager: AudioPlayerManager

    private val moduleTitle = CheckModuleTitle()
    private val unitDisplay = TransformationUnitDisplay()
    override val viewType: Int = 14

    override fun onModuleReady() {
        showRefreshing()
        getFlowOfPodcasts()
    }

    /**
     * Marks content as loaded and then calls getFlowOfPodcasts, which starts collecting the
     * podcast flow.
     */
    override suspend fun markContentLoadedSuspend() {
        setContentLoaded(true)
        getFlowOfPodcasts()
    }

    override fun onModuleAttached(holder: PodcastModuleViewHolder) {
    }

    override fun onModuleDetached(holder: PodcastModuleViewHolder) {
    }

    override fun createViewHolder(
        layoutInflater: LayoutInflater,
        parent: ViewGroup
    ): PodcastModuleViewHolder {
        val itemView =
            layoutInflater.inflate(R.layout.module_podcast, parent, false)

        return PodcastModuleViewHolder(itemView).apply {
            addMarginDecoration(podcastRecyclerView)
            adapter = AudioUniverseAdapter(Glide.with(constPodcastModule.context))
            prefs = this.constPodcastModule.context.getSharedPreferences(
                "dk.velrotor.podcastModule",
                Context.MODE_PRIVATE
            )
            // Every newly created holder resets podcastLinkClicked to false, and tapping the link
            // sets it to true.
            prefs.edit().putBoolean("podcastLinkClicked", false).apply()
            tvPodcastToTAB.setOnClickListener {
                prefs.edit().putBoolean("podcastLinkClicked", true).apply()
            }
            tvPodcastToTAB.text = appResources.getString(R.string.podcast_module_link)
        }
    }

    override fun bindViewHolder(holder: PodcastModuleViewHolder, position: Int) {
        with(holder) {
            podcastRecyclerView.adapter = adapter
            // moduleTitle.check runs before applyTitleStyle, which styles the title only when it
            // already has text.
            moduleTitle.check(
                moduleConfiguration.moduleTitle,
                tvPodcastTitle
            )
            val context: Context = holder.view.getContext()

            applyTitleStyle(context, holder.tvPodcastTitle)
            applyItemMargins(constPodcastModule)
            // With more than one row the items fill a horizontal grid column by column; for
            // example numberOfRows 2 puts items 0 and 1 in the first column. With 1 row or fewer a
            // plain horizontal list is used.
            if (moduleConfiguration.numberOfRows > 1) {
                podcastRecyclerView.layoutManager =
                    GridLayoutManager(
                        podcastRecyclerView.context,
                        moduleConfiguration.numberOfRows, RecyclerView.HORIZONTAL, false
                    )
            } else {
                podcastRecyclerView.layoutManager =
                    LinearLayoutManager(podcastRecyclerView.context, RecyclerView.HORIZONTAL, false)
            }
            // take keeps at most limit items, so 12 items with limit 8 show the first 8. A null
            // limit throws at the !!.
            adapter?.submitList(
                items?.take(moduleConfiguration.limit!!)
            )
            stopRefreshing()
        }
    }

    /**
     * Sets size, font and margins only for a title with text. Left comes from computeSideMargin,
     * bottom from marginBelowTitle in pixels, and top is kept from the current params. Any
     * exception is logged and swallowed, which can leave the title partly styled.
     */
    private fun applyTitleStyle(context: Context, title: TextView?) {
        try {
            if (title != null && title.text != null && title.text.isNotEmpty()) {
                title.textSize = moduleConfiguration.moduleTitleSize.toFloat()
                if (moduleConfiguration.moduleTitleFont.isNotEmpty()) {
                    LocalFonts().applyFont(
                        context,
                        moduleConfiguration.moduleTitleFont,
                        title
                    )
                }
                val left =
                    if ((title.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin == null) 0 else (title.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin
                val right =
                    if ((title.layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin == null) 0 else (title.layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin
                val bottom = unitDisplay.toPixels(
                    moduleConfiguration.marginBelowTitle
                )
                var top =
                    if ((title.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin == null) 0 else (title.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin

                // The cast throws when the parent gives the title non-margin params, and the catch
                // below handles that.
                val layoutParams: ViewGroup.MarginLayoutParams = title.layoutParams as ViewGroup.MarginLayoutParams
                layoutParams.setMargins(
                    computeSideMargin(
                        title
                    ),
                    top!!,
                    right!!,
                    bottom
                )
                title.layoutParams = layoutParams
            }
        } catch (e: Exception) {
            Logging.debug(this, "Parsing custom title error podcast module")
        }
    }


    override fun onPlayPodcastModuleClicked(episode: PodcastEpisode) {
        // Playback starts on the main thread in the fragment lifecycle scope, so it is dropped
        // when that scope ends, and it is tracked with the FrontPage source.
        fragmentLifecycleScope.launch(Dispatchers.Main) {
            audioPlayerManager.playEpisode(
                episode,
                AudioTrackingSource.FrontPage,
                dialogHelper
            )
        }
    }

    override fun onAudioUniverseClicked() {
        navigator.navigateToAudioUniverse()
    }


    override fun onPodcastClicked(podcast: Podcast) {
        navigator.navigateToPodcast(podcast.id)
    }

    /**
     * Collects the podcasts of the configured directory and file
     */
    private fun getFlowOfPodcasts() {
        // A null directory or fileName throws at the !! when the flow is requested. This happens
        // before catch is attached, so the caller gets that exception and nothing is logged.
        audioRepository.getPodcastsWithEpisodes(
            directoryName = moduleConfiguration.directory!!,
            podcastFileName = moduleConfiguration.fileName!!
        ).catch { throwable ->
            Logging.error(
                this,
                "Setup of Podcast Module failed " +
                        "with settings: " +
                        "directory: ${moduleConfiguration.directory}, " +
                        "filename: ${moduleConfiguration.fileName}",
                throwable
            )
        }.mapLatest { listOfPodcasts ->
            withContext(Dispatchers.Main) {
                // mapLatest cancels the main-thread block still running for an older list when a
                // newer list arrives, so items always reflect the latest emission.
                items = generateListOfAdapterItems(listOfPodcasts)
                // The first emission, before content is loaded, calls markContentLoaded, and later
                // emissions call show.
                if (isContentLoaded) {
                    show()
                } else {
                    markContentLoaded()
                }
            }

        }.launchIn(fragmentLifecycleScope)

    }

    /**
     * Returns headers and podcast items in display order, skipping podcasts without episodes.
     */
    private fun generateListOfAdapterItems(listOfPodcastsWithEpisodes: List<PodcastWithEpisodes>): List<AudioUniverseItem> {
        val items = ArrayList<AudioUniverseItem>()

        /**
         * Sort by podcast group priority. If more than one
         * group in feed then the list is seen as several
         * groups else there is no group
         */
        val groups = listOfPodcastsWithEpisodes.groupBy { podcast -> podcast.group }
            .toList().sortedBy { group -> group.first.priority }
            .toMap()

        // Headers are added only when there are at least two groups, ordered by ascending
        // priority. For example, groups A (priority 2) and B (priority 1) give B's header, then
        // B's podcasts, then A's header and A's podcasts. A group whose podcasts all lack episodes
        // still gets its header.
        if (groups.size > 1) {
            groups.forEach { (group, podcasts) ->
                items.add(
                    AudioUniverseItem.GroupItem(
                        group,
                        appResources
                    )
                )
                items.addAll(
                    podcasts.asSequence()
                        .filter { podcast -> podcast.episodes.isNotEmpty() }
                        .mapIndexed { index, podcast ->
                            AudioUniverseItem.PodcastModuleItem(
                                podcast,
                                appResources,
                                this,
                                this
                            )
                        }
                )
            }
            // With one group or an empty input, execution falls through to the flat list below,
            // and items is still empty there.
            return items
        }
        // Without groups the podcasts that have episodes are listed without a header
        return items + listOfPodcastsWithEpisodes.asSequence()
            .filter { podcast -> podcast.episodes.isNotEmpty() }
            .mapIndexed { index, podcast ->
                AudioUniverseItem.PodcastModuleItem(
                    podcast,
                    appResources,
                    this@PodcastModule,
                    this@PodcastModule
                )
            }
    }

    /**
     * Keeps the holder's current left, right and bottom margins, using 0 when the params are not
     * margin params. Only the top is replaced, with marginAboveTitle in pixels.
     */
    private fun applyItemMargins(itemView: View) {
        try {
            var top =
                if ((itemView.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin == null) 0 else (itemView.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin
            val right =
                if ((itemView.layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin == null) 0 else (itemView.layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin
            val bottom =
                if ((itemView.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin == null) 0 else (itemView.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin
            val left =
                if ((itemView.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin == null) 0 else (itemView.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin
            top = unitDisplay.toPixels(
                moduleConfiguration.marginAboveTitle
            )

            val layoutParams: ViewGroup.MarginLayoutParams =
                itemView.layoutParams as ViewGroup.MarginLayoutParams
            // The !! cannot fail here, because every value was replaced with 0 when null and top
            // was reassigned above.
            layoutParams.setMargins(left!!, top!!, right!!, bottom!!)
            itemView.layoutParams = layoutParams
        } catch (e: NumberFormatException) {
            Logging.debug(this, "Parsing itemMargin error podcast  module")
        }

    }

    /**
     * Returns the configured leftMargin in pixels. The view is only cast, which throws when its
     * params are not margin params.
     */
    private fun computeSideMargin(view: View): Int {
        val layoutParams = view.layoutParams as ViewGroup.MarginLayoutParams

        val marginStart = moduleConfiguration.leftMargin

        return unitDisplay.toPixels(marginStart)
    }

    interface PodcastModuleClicks
}
