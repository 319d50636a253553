/*
 * Plays a narrated article fetched from the content server through the audio player manager, off
 * the main thread. It then checks that the media player starts on the article's audio, that the
 * player fragment that opens shows the article's title and duration, and that its play/pause
 * control pauses playback.
 */
package com.velrotor.reader.audio.ui

import android.widget.TextView
import com.velrotor.reader.R
import com.velrotor.reader.base.model.AudioTrackingSource
import com.velrotor.reader.testing.ContentServerRule
import com.velrotor.reader.testing.FragmentHostActivity
import com.velrotor.reader.testing.FragmentHostActivity.Companion.waitFor
import de.lorvanix.areader.BaseApplication
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

@RunWith(RobolectricTestRunner::class)
class KioskNarratedArticleFragmentTest {
    @get:Rule
    val content = ContentServerRule()

    @Test
    fun aNarratedArticlePlaysInThePlayerThatOpens() {
        // Every source reports a 1000 ms duration and no preparation delay, so prepare completes
        // at once.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }
        var player: ShadowMediaPlayer? = null
        // Captures the shadow of the player the app creates, the only handle on its state and
        // source.
        ShadowMediaPlayer.setCreateListener { _, shadow -> player = shadow }
        val component = (RuntimeEnvironment.getApplication() as BaseApplication).component
        val activity = Robolectric.buildActivity(FragmentHostActivity::class.java).setup().get()

        // As the article teasers' narrated button does, off the main thread.
        runBlocking(Dispatchers.IO) {
            val article = component.audioRepository.getNarratedArticles("dailynews", 1004).first()
            component.audioPlayerManager.playNarratedArticle(article, AudioTrackingSource.ArticleView, null, true)
        }
        waitFor { player?.state == ShadowMediaPlayer.State.STARTED }
        assertEquals(DataSource.toDataSource(content.url + "/static/audio/narration.wav"), player!!.dataSource)

        // single() fails unless exactly one narrated article fragment was added.
        val view = activity.supportFragmentManager.fragments.filterIsInstance<KioskNarratedArticleFragment>().single().requireView()
        assertEquals("Bridge repairs start next month", view.findViewById<TextView>(R.id.narrated_title)!!.text.toString())
        // 3:05 is not the 1000 ms media length, so this text comes from the article data.
        assertEquals("3:05", view.findViewById<TextView>(R.id.narrated_duration)!!.text.toString())
        view.findViewById<TextView>(R.id.narrated_play_pause)!!.performClick()
        assertEquals(ShadowMediaPlayer.State.PAUSED, player!!.state)
    }
}
