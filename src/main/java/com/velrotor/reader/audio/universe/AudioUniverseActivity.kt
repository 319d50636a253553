/*
 * Sets up the toolbar and title, then on first creation adds an AudioUniverseFragment for the
 * podcast id in the intent, if there is one. Later recreations keep the fragment that the fragment
 * manager restores. Up simply finishes the screen.
 */
package com.velrotor.reader.audio.universe

import android.os.Bundle
import com.velrotor.reader.base.navigator.Navigator

/**
 * The podcast hub's screen: the podcast list, or the podcast given as "podcast_id" (a Long).
 */
class AudioUniverseActivity : Hilt_AudioUniverseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_audio_universe)
        setupToolbar()
        title = appResources.getString(R.string.podcasts_title)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        if (savedInstanceState == null) {
            // -1 marks a missing extra and becomes null, so a real id of -1 would open the list
            // instead.
            val podcastId = intent.getLongExtra(Navigator.EXTRA_PODCAST_ID, -1).takeIf { it != -1L }
            supportFragmentManager.beginTransaction()
                .add(R.id.audio_universe_container, AudioUniverseFragment.newInstance(false, podcastId))
                .commit()
        }
    }

    override fun onResume() {
        super.onResume()
        setupNavigator(this, navigator)
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }
}
