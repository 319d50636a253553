/*
 * Module view holder for the archive section that finds its content layout, action button and list
 * in the root view once at construction; an id that is missing or holds another view type gives
 * null.
 */
package dk.velrotor.archive

import android.view.View
import android.widget.Button
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.velrotor.reader.base.modules.ModuleViewHolder

class ArchiveModuleViewHolder(private val rootView: View) : ModuleViewHolder(rootView) {

    init {
        this.getView().findViewById<View>(R.id.f) as? ImageView
    }

    val contentLayout : ConstraintLayout? = this.getView().findViewById<View>(R.id.e) as? ConstraintLayout
    val actionButton : Button? = this.getView().findViewById<View>(R.id.a) as? Button
    val moduleList: RecyclerView? = this.getView().findViewById<View>(R.id.d) as? RecyclerView

    override fun getView(): View {
        return rootView
    }
}
