package dk.velrotor.publication

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.velrotor.reader.base.modules.ModuleViewHolder

class PublicationViewHolder(override val view: View) : ModuleViewHolder(view) {

    /**
     * Each lookup is null when the inflated layout lacks that ID. The module null-checks textView
     * and constraintLayout.
     */
    val textView = this.view.findViewById<TextView>(R.id.menuId)
    val recyclerView = this.view.findViewById<RecyclerView>(R.id.coverId)
    val constraintLayout = this.view.findViewById<ConstraintLayout>(R.id.titleId)

}
