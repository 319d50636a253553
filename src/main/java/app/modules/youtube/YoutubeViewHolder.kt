/*
 * Holds the views of the YouTube module's item: the nested player list, the title and the module's
 * container. They are found once when the holder is made, and each !! throws if the layout lacks
 * that id.
 */
package app.modules.youtube

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.velrotor.reader.base.modules.ModuleViewHolder

class YoutubeViewHolder(view: View) : ModuleViewHolder(view) {
    val recyclerViewYoutube: RecyclerView = view.findViewById(R.id.recyclerViewYoutube)!!
    val tvTitleList: TextView = view.findViewById(R.id.tvTitleList)!!
    val constYoutubeModule: ConstraintLayout = view.findViewById(R.id.constYoutubeModule)!!
}
