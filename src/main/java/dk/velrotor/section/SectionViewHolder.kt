/*
 * Caches the section title and front-page strip views at construction so SectionModule's binding
 * reuses them; a missing id throws right there.
 */
package dk.velrotor.section

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.velrotor.reader.R
import com.velrotor.reader.base.modules.ModuleViewHolder

class SectionViewHolder(view: View) : ModuleViewHolder(view) {
    val title: TextView = view.findViewById(R.id.section_title)!!
    val strip: RecyclerView = view.findViewById(R.id.section_strip)!!
}
