/*
 * Holds the views of a module row: a nested RecyclerView, a title, a subtitle and a container,
 * each looked up once from the root view, plus the ProvisionalItem the row shows.
 */
package dk.velrotor.article_teaser

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.velrotor.reader.base.model.ProvisionalKt.ProvisionalItem
import com.velrotor.reader.base.modules.ModuleViewHolder

class ProvisionalViewHolder(private val view: View) : ModuleViewHolder(view) {
  var provisionalItem: ProvisionalItem? = null
  val recyclerView: RecyclerView = getRootView().findViewById(R.id.recycler_view)!!

  val titleView: TextView = getRootView().findViewById(R.id.title)!!
  var subtitleView: TextView = getRootView().findViewById(R.id.provisional_subtitle)!!

  /**
   * Returns the view passed to the constructor. The lookups above call it while the holder is
   * built, and this works because a constructor property is assigned before the class's own
   * initializers run.
   */
  override fun getRootView(): View = view

  val container: ConstraintLayout = getRootView().findViewById(R.id.container)!!
}
