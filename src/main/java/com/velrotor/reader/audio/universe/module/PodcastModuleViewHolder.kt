/*
 * Finds the podcast module's four views once, when the holder is built, so binding reuses the
 * fields; the !! makes a layout lacking any of these ids fail at construction.
 */
package com.velrotor.reader.audio.universe.module

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.velrotor.reader.audio.universe.R
import com.velrotor.reader.base.modules.ModuleViewHolder

/**
 * The podcast module's views: title, podcast list and the link to the podcasts tab.
 */
class PodcastModuleViewHolder(view: View) : ModuleViewHolder(view) {
    val constPodcastModule: ConstraintLayout = view.findViewById(R.id.constPodcastModule)!!
    val tvPodcastTitle: TextView = view.findViewById(R.id.tvPodcastTitle)!!
    val podcastRecyclerView: RecyclerView = view.findViewById(R.id.podcastRecyclerView)!!
    val tvPodcastToTAB: TextView = view.findViewById(R.id.tvPodcastToTAB)!!
}
