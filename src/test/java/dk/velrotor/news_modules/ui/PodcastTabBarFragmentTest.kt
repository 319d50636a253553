/*
 * Robolectric test of the podcast tab against the test content server. The tab is shown in a
 * FragmentHostActivity, waitFor polls until its list has rows, and the group titles are checked.
 * Tapping the row at position 1 starts AudioUniverseActivity with podcast id 101. That intent then
 * builds the hub activity, whose title and episode ids are checked in list order.
 */
package dk.velrotor.news_modules.ui

import androidx.recyclerview.widget.RecyclerView
import com.velrotor.reader.audio.universe.AudioUniverseActivity
import com.velrotor.reader.audio.universe.AudioUniverseAdapter
import com.velrotor.reader.audio.universe.AudioUniverseItem
import com.velrotor.reader.audio.universe.R
import com.velrotor.reader.testing.ContentServerRule
import com.velrotor.reader.testing.FragmentHostActivity
import com.velrotor.reader.testing.FragmentHostActivity.Companion.waitFor
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PodcastTabBarFragmentTest {
    @get:Rule
    val content = ContentServerRule()

    /**
     * Reads the adapter's item list rather than the views, so rows off screen count too.
     */
    private fun items(list: RecyclerView) = (list.adapter as AudioUniverseAdapter).currentList

    @Test
    fun showsTheRegionsPodcastGroupsAndOpensAPodcastInTheHub() {
        val host = Robolectric.buildActivity(FragmentHostActivity::class.java).setup().get()
        val tab = PodcastTabBarFragment.create()
        host.show(tab)
        lateinit var list: RecyclerView
        // The view is null until the fragment is created, which counts as zero rows; the list is
        // captured once it is found.
        waitFor { tab.view?.findViewById<RecyclerView>(R.id.audio_universe_list)?.also { list = it }?.childCount ?: 0 > 0 }
        // No region picked yet: the first region's list, north.json.
        assertEquals(listOf("News", "Culture"), items(list).filterIsInstance<AudioUniverseItem.GroupItem>().map { it.group.title })

        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(AudioUniverseActivity::class.java.name, intent.component!!.className)
        // A default of 0 makes a missing extra fail the check.
        assertEquals(101L, intent.getLongExtra("podcast_id", 0))

        val hub = Robolectric.buildActivity(AudioUniverseActivity::class.java, intent).setup().get()
        val episodes = hub.findViewById<RecyclerView>(R.id.audio_universe_list)!!
        waitFor { episodes.childCount > 0 }
        assertEquals("Morning Briefing", hub.title)
        // Episode 10103 must be listed before 10102.
        assertEquals(listOf("episode:10103", "episode:10102"), items(episodes).map { it.id })
    }
}
