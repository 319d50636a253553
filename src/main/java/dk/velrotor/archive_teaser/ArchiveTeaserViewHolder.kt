/*
 * Holds the teaser's title and cover grid, looked up once from the inflated layout; a missing id
 * throws here.
 */
package dk.velrotor.archive_teaser

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.velrotor.reader.R
import com.velrotor.reader.base.modules.ModuleViewHolder

class ArchiveTeaserViewHolder(view: View) : ModuleViewHolder(view) {
    val title: TextView = view.findViewById(R.id.archive_teaser_title)!!
    val list: RecyclerView = view.findViewById(R.id.archive_teaser_list)!!
}
