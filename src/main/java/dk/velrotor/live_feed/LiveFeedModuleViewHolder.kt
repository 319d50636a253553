/*
 * Holds the live feed module row's views, namely the nested RecyclerView for teaser cards, the
 * module title and its container, each looked up once and required by !! to exist.
 */
package dk.velrotor.live_feed

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.velrotor.reader.base.modules.ModuleViewHolder

class LiveFeedModuleViewHolder(view: View) : ModuleViewHolder(view) {
    val recyclerView: RecyclerView = view.findViewById(ViewIds.liveFeedRecyclerView)!!
    val titleView = view.findViewById<TextView>(ViewIds.liveFeedModuleTitle)!!
    val container = view.findViewById<ConstraintLayout>(ViewIds.liveFeedModuleContainer)!!
}
