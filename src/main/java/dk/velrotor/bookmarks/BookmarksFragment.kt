/*
 * Shows the stored bookmarks as a scrolling list. onCreateView inflates the layout, connects a
 * BookmarksItemsAdapter to the RecyclerView and collects the view model's bookmark flow, passing
 * each emitted list to the adapter. The fragment is also the adapter's callback, so removals and
 * undos in the adapter scroll the list, toggle the empty-state container and open articles through
 * it. Dependencies are injected in onAttach, which runs before onCreateView reads appResources,
 * and onDestroyView flushes the adapter's pending removals before the view goes.
 */
package dk.velrotor.bookmarks

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velrotor.reader.base.AppComponent
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.model.Article
import com.velrotor.reader.base.model.json.configuration.TabbarItemConfiguration
import com.velrotor.reader.base.model.json.modules.ModuleItemConfiguration
import com.velrotor.reader.base.modules.VLModuleContainer
import com.velrotor.reader.base.navigator.Navigator
import com.velrotor.reader.base.utils.ResourcesUtilities
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

class BookmarksFragment : VLModuleContainer(), BookmarksItemsAdapter.BookmarkInterface {

    /**
     * Set by the injection in onAttach; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var appResources: AppResources
    lateinit var navigator: Navigator
    private lateinit var recyclerView: RecyclerView
    /**
     * Created anew in every onCreateView; onDestroyView relies on it having been set at least
     * once.
     */
    lateinit var adapter: BookmarksItemsAdapter
    lateinit var bookmarksViewModel: BookmarksViewModel

    companion object {
        fun newInstance(
            configuration: List<ModuleItemConfiguration?>?,
            parentConfiguration: TabbarItemConfiguration
        ): BookmarksFragment {
            return BookmarksFragment().also {
                // The arguments bundle is restored with the fragment when the system recreates it,
                // so both configurations survive that.
                it.arguments = bundleOf("configuration.key" to configuration, "parent.configuration.key" to parentConfiguration)
            }
        }
    }

    /**
     * Called by the adapter after an undo so the restored row comes into view.
     */
    override fun scrollToPosition(position: Int) {
        recyclerView.scrollToPosition(position)
    }

    override fun showEmptyState(noBookmarksAvailable: Boolean) {
        // The container is looked up again on each call; before onCreateView or after the view is
        // destroyed, view is null and nothing changes.
        val noBookmarks = this.view?.findViewById<ConstraintLayout>(BookmarksViewIds.noBookmarksContainer)
        if (noBookmarksAvailable) {
            noBookmarks?.visibility = View.VISIBLE
        } else {
            noBookmarks?.visibility = View.GONE
        }
    }

    override fun onArticleClicked(article: Article, mBookmarkedArticles:List<Article>) {
        // The adapter's whole current list goes to the navigator along with the clicked article.
        navigator.openArticle(article, mBookmarkedArticles)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(BookmarksLayouts.fragmentBookmarks, container, false)
        // The !! makes a missing id in the layout fail here with a NullPointerException rather
        // than later.
        recyclerView = view.findViewById(BookmarksViewIds.recyclerView)!!
        val toolbarTitle = view.findViewById<TextView>(BookmarksViewIds.toolbarTitle)!!
        val noBookmarksContainer = view.findViewById<ConstraintLayout>(BookmarksViewIds.noBookmarksContainer)!!
        val noBookmarksText = view.findViewById<TextView>(BookmarksViewIds.noBookmarksText)!!
        noBookmarksText.text = appResources.getString(BookmarksStringResources.noBookmarks)

        toolbarTitle.text = ResourcesUtilities.getString(BookmarksStringResources.bookmarksTitle)

        // Scoped to the fragment, so the same view model comes back when only the view is
        // recreated.
        bookmarksViewModel = ViewModelProvider(this).get(BookmarksViewModel::class.java)

        val linearLayoutManager = LinearLayoutManager(context)
        // The fragment itself is passed as the BookmarkInterface callback.
        adapter = BookmarksItemsAdapter(this)
        recyclerView.layoutManager = linearLayoutManager
        recyclerView.adapter = adapter

        // Bound to the view lifecycle, so collection stops with the view and a recreated view
        // starts a fresh collection.
        viewLifecycleOwner.lifecycleScope.launch {
            // Every emission replaces the adapter's list and hides the progress bar; the
            // no-bookmarks container shows only for an empty result.
            bookmarksViewModel.getBookmarksFromDb().collect() { it ->
                adapter.setItems(it.toMutableList())
                view.findViewById<ProgressBar>(BookmarksViewIds.progressBar)!!.visibility = View.GONE

                if (it.isEmpty()) {
                    view.findViewById<ProgressBar>(BookmarksViewIds.progressBar)!!.visibility = View.GONE
                    noBookmarksContainer.visibility = View.VISIBLE
                } else {
                    noBookmarksContainer.visibility = View.GONE
                }
            }
        }

        return view
    }

    override fun onAttach(context: Context) {
        // Injection follows super.onAttach and precedes onCreateView, so appResources and
        // navigator are set before they are used there.
        super.onAttach(context)
        (generatedComponent() as AppComponent).injectBookmarks(this)
    }

    override fun onDestroyView() {
        // Removals still waiting for their undo period are carried out when the screen closes.
        adapter.executeDeletion()
        super.onDestroyView()
    }
}
