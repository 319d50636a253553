/*
 * Shows a podcast module alone in a news module fragment and inspects its inner list. The
 * configured module lists group headers and podcasts up to its limit and plays an episode. A feed
 * with one group, or a zero row count, lists the podcasts without headers, and the link control
 * writes a shared preference flag.
 */
package com.velrotor.reader.audio.universe.module

import android.content.Context
import android.view.View
import com.velrotor.reader.audio.universe.AudioUniverseAdapter
import com.velrotor.reader.audio.universe.R
import com.velrotor.reader.base.model.json.modules.ModuleItemConfiguration
import com.velrotor.reader.base.model.json.modules.PodcastModuleConfiguration
import com.velrotor.reader.base.utils.AppConfig
import com.velrotor.reader.testing.ContentServerRule
import com.velrotor.reader.testing.FragmentHostActivity
import com.velrotor.reader.testing.FragmentHostActivity.Companion.waitFor
import dk.velrotor.news_modules.NewsModuleFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

@RunWith(RobolectricTestRunner::class)
class PodcastModuleTest {
    @get:Rule
    val content = ContentServerRule()
    /**
     * The kiosk tab of the app config; its region and pages feed every module these tests show.
     */
    private val kiosk = AppConfig.getInstance().tabbarConfiguration.tabbarItems.first { it.type == "kiosk" }

    /** The config's podcast module: north.json, limit 4. */
    private val configured = kiosk.pages!!.flatMap { it.modules!! }.first { it.type == "VLModulePodCast" }

    private fun show(config: ModuleItemConfiguration): PodcastModuleViewHolder {
        // The fragment gets only this module; the region is the kiosk's first, or null when the
        // kiosk has no region list.
        val fragment = NewsModuleFragment.newInstance(listOf(config), kiosk.region?.first(), kiosk)
        Robolectric.buildActivity(FragmentHostActivity::class.java).setup().get().show(fragment)
        val list = fragment.getRecyclerView()!!
        // The module holder at position 0 must exist and its inner list must have children before
        // the podcasts count as loaded.
        waitFor { (list.findViewHolderForAdapterPosition(0) as? PodcastModuleViewHolder)?.podcastRecyclerView?.childCount ?: 0 > 0 }
        return list.findViewHolderForAdapterPosition(0) as PodcastModuleViewHolder
    }

    /**
     * Ids of the submitted list, so items the inner list has not laid out still count.
     */
    private fun PodcastModuleViewHolder.itemIds() = (podcastRecyclerView.adapter as AudioUniverseAdapter).currentList.map { it.id }

    @Test
    fun showsThePodcastsByGroupCutToTheLimitAndPlaysAnEpisode() {
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }
        var player: ShadowMediaPlayer? = null
        ShadowMediaPlayer.setCreateListener { _, shadow -> player = shadow }
        val holder = show(configured)
        // Headers precede their group's podcasts, and the configured limit of 4 leaves four ids.
        assertEquals(listOf("group:1", "podcast:101", "podcast:102", "group:2"), holder.itemIds())

        // Position 1 is podcast:101, and its play view starts that episode.
        holder.podcastRecyclerView.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.podcast_play)!!.performClick()
        waitFor { player?.state == ShadowMediaPlayer.State.STARTED }
        assertEquals(DataSource.toDataSource(content.url + "/static/podcasts/audio/briefing.wav"), player!!.dataSource)
    }

    @Test
    fun oneGroupIsListedWithoutAHeader() {
        val south = PodcastModuleConfiguration("podcasts", 10, "south.json").apply { type = "VLModulePodCast" }
        assertEquals(listOf("podcast:301", "podcast:302"), show(south).itemIds())
    }

    @Test
    fun aZeroRowCountListsThePodcastsInOneRow() {
        // A row count of 0 still lists both podcasts rather than none.
        val south = PodcastModuleConfiguration("podcasts", 10, "south.json").apply { type = "VLModulePodCast"; numberOfRows = 0 }
        assertEquals(listOf("podcast:301", "podcast:302"), show(south).itemIds())
    }

    @Test
    fun theLinkSetsThePreferenceTheMainScreenWatches() {
        val holder = show(configured)
        val preferences = RuntimeEnvironment.getApplication().getSharedPreferences("dk.velrotor.podcastModule", Context.MODE_PRIVATE)
        // Reading with default true proves the flag is stored as false before the click; reading
        // with default false afterwards proves the click stored true.
        assertFalse(preferences.getBoolean("podcastLinkClicked", true))
        holder.tvPodcastToTAB.performClick()
        assertTrue(preferences.getBoolean("podcastLinkClicked", false))
    }
}
