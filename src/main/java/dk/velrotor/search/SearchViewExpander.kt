package dk.velrotor.search

import android.view.View
import android.widget.SearchView

/**
 * Clicking anywhere on the search view opens it for typing.
 */
internal class SearchViewExpander(private val searchView: SearchView) : View.OnClickListener {

    /**
     * Expands the given search view when it is clicked.
     */

    override fun onClick(view: View) {
        searchView.onActionViewExpanded()
    }

}
