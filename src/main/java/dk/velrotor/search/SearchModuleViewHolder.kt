/*
 * Holds the views of the search module's layout and returns the root view it was built with as the
 * module's view. Each lookup is done once, at construction, with a safe cast, so a missing id or a
 * view of another type leaves the field null instead of throwing.
 */
package dk.velrotor.search

import android.view.View
import android.widget.SearchView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.velrotor.reader.base.modules.ModuleViewHolder

class SearchModuleViewHolder(view: View) : ModuleViewHolder(view) {

    private val rootView = view
    val searchView: SearchView? = rootView.findViewById<View>(R.id.search_view) as? SearchView
    val messageView: TextView? = rootView.findViewById<View>(R.id.search_message) as? TextView
    val resultsList: RecyclerView? = rootView.findViewById<View>(R.id.search_results) as? RecyclerView
    val container: ConstraintLayout? = rootView.findViewById<View>(R.id.search_container) as? ConstraintLayout
    val dateFromButton: MaterialButton? = rootView.findViewById<View>(R.id.search_button) as? MaterialButton
    val dateToButton: MaterialButton? = rootView.findViewById<View>(R.id.clear_button) as? MaterialButton
    /**
     * No cast here, so any View type is accepted, but the field is still null when the id is
     * absent.
     */
    val footerView: View? = rootView.findViewById(R.id.search_footer)

    override fun getView(): View {
        return rootView
    }
}
