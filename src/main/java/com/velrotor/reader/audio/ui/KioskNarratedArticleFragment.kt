/*
 * A fragment whose view shows the view model's current narrated article and a button whose label
 * follows the audio helper's playing state. A tap on the button toggles playback through the same
 * helper. Both observers use the view lifecycle, so they end with the view. show() adds the
 * fragment over the activity's content view under a fixed tag on the back stack, and the tag
 * lookup keeps a second copy from being added. audioPlayerHelper must be set by injection before
 * onViewCreated runs.
 */
package com.velrotor.reader.audio.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.velrotor.reader.R
import com.velrotor.reader.base.audio.AudioPlayerHelper

/**
 * The narrated article player, a bar over the screen in front: the article's title and length
 * and a play/pause button. Back closes it; the article plays on.
 */
class KioskNarratedArticleFragment : Hilt_KioskNarratedArticleFragment() {

    /** Set by the component. */
    lateinit var audioPlayerHelper: AudioPlayerHelper

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_kiosk_narrated_article, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val title = view.findViewById<TextView>(R.id.narrated_title)!!
        val duration = view.findViewById<TextView>(R.id.narrated_duration)!!
        val playPause = view.findViewById<Button>(R.id.narrated_play_pause)!!
        val viewModel = obtainViewModel(KioskNarratedArticleViewModel::class.java) as KioskNarratedArticleViewModel
        viewModel.narratedArticle.observe(viewLifecycleOwner) { article ->
            title.text = article.title
            // Splits the duration into whole units of 60 and the remainder, e.g. 125 gives 2 and
            // 5.
            duration.text = getString(R.string.narrated_duration, article.duration / 60, article.duration % 60)
        }
        audioPlayerHelper.playing.observe(viewLifecycleOwner) { playing ->
            playPause.setText(if (playing) R.string.audio_pause else R.string.audio_play)
        }
        playPause.setOnClickListener { audioPlayerHelper.togglePlayback() }
    }

    companion object {
        private const val TAG = "narrated_article_player"

        /** Opens the player over the activity, unless it is open there. */
        fun show(activity: FragmentActivity) {
            val fragmentManager = activity.supportFragmentManager
            // A player already added under the tag, even one hidden behind others, blocks a second
            // one.
            if (fragmentManager.findFragmentByTag(TAG) == null) {
                fragmentManager.beginTransaction()
                    .add(android.R.id.content, KioskNarratedArticleFragment(), TAG)
                    .addToBackStack(TAG)
                    .commit()
            }
        }
    }
}
