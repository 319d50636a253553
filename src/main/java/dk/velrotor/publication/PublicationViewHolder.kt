package dk.velrotor.publication

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.velrotor.reader.base.modules.ModuleViewHolder

class PublicationViewHolder(view: View) : ModuleViewHolder(view) {

    /**
     * textView is null when the inflated layout lacks its ID, and the module null-checks it; both
     * layouts hold the list and the container.
     */
    val textView = view.findViewById<TextView>(PublicationLayoutIds.menuId)
    val recyclerView: RecyclerView = view.findViewById(PublicationLayoutIds.coverId)!!
    val constraintLayout: ConstraintLayout = view.findViewById(PublicationLayoutIds.titleId)!!

}
