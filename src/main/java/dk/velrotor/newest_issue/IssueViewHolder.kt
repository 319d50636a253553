/*
 * View holder that looks up its child views once, at construction, through getView, which returns
 * the root view passed in.
 */
package dk.velrotor.newest_issue

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.velrotor.reader.base.modules.ModuleViewHolder
import com.velrotor.reader.base.view.AspectImageView

class IssueViewHolder(private val rootView: View) : ModuleViewHolder(rootView) {

    /**
     * Each `as?` lookup gives null when the id is absent or the view has another type, so callers
     * must null-check these fields.
     */
    val coverImage = getView().findViewById<View>(ViewIds.coverImage) as? AspectImageView
    val titleView = getView().findViewById<View>(ViewIds.titleView) as? TextView
    val subtitleView = getView().findViewById<View>(ViewIds.subtitleView) as? TextView
    val divider: View? = getView().findViewById<View>(ViewIds.divider)
    val label = getView().findViewById<View>(ViewIds.label) as? TextView
    private val placeholder = getView().findViewById<View>(ViewIds.placeholder) as? ImageView
    /**
     * Unlike the other fields, container is required: if the view is missing, `!!` throws here and
     * construction fails.
     */
    val container = getView().findViewById<ConstraintLayout>(ViewIds.container)!!
    val recyclerView = getView().findViewById<View>(ViewIds.recyclerView) as? RecyclerView
    val thumbnail = getView().findViewById<View>(ViewIds.thumbnail) as? ImageView

    override fun getView(): View {
        return rootView
    }
}
