/*
 * Supplies views to `NewsModulesContainerBase`. The layout's recycler view and swipe refresh
 * layout are handed over through the overridden getters, and the base's loading visibility is
 * mirrored on a progress bar. The view references exist only between `onCreateView` and
 * `onDestroyView`, and the getters return null outside that span. The factory stores the module
 * list, tab bar item configuration and region item in the arguments.
 */
package dk.velrotor.news_modules

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.velrotor.reader.base.model.json.configuration.RegionItemConfiguration
import com.velrotor.reader.base.model.json.configuration.TabbarItemConfiguration
import com.velrotor.reader.base.model.json.modules.ModuleItemConfiguration

class NewsModuleFragment : NewsModulesContainerBase() {

    /**
     * This stays null until `onCreateView`, and also when the layout has no progress bar, so
     * loading changes are then ignored.
     */
    private var progressBar: ProgressBar? = null
    private var recyclerView: RecyclerView? = null
    private var refreshLayout: SwipeRefreshLayout? = null

    override fun getRecyclerView(): RecyclerView? {
        return recyclerView
    }

    override fun getSwipeRefreshLayout(): SwipeRefreshLayout? {
        return refreshLayout
    }

    override fun onLoadingIndicatorChanged(visibility: Int) {
        progressBar?.visibility = visibility
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(LayoutIds.fragment_news_module, container, false)
        // The safe cast leaves this null if the view is missing or is not a `ProgressBar`, rather
        // than throwing.
        progressBar = view.findViewById<View>(ViewIds.progress_bar) as? ProgressBar
        // `!!` throws if the layout lacks this id, so the layout must contain both the recycler
        // view and the refresh layout.
        recyclerView = view.findViewById<RecyclerView>(ViewIds.recycler_view)!!
        // This tells RecyclerView that adapter changes never resize the list itself, which lets it
        // skip a relayout of its parent.
        recyclerView?.setHasFixedSize(true)
        refreshLayout = view.findViewById<SwipeRefreshLayout>(ViewIds.swipe_refresh_layout)!!
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Clear references to avoid memory leaks
        recyclerView = null
        refreshLayout = null
        progressBar = null
    }

    companion object Factory {

        /**
         * The three values are stored under these exact keys, and null values are allowed.
         * `bundleOf` throws `IllegalArgumentException` for a value type a Bundle cannot hold.
         */
        fun newInstance(configuration: List<ModuleItemConfiguration>?,
                        regionItem: RegionItemConfiguration?,
                        tabbarItemConfiguration: TabbarItemConfiguration): NewsModuleFragment {
            val instance = NewsModuleFragment()
            instance.arguments = bundleOf(
                "configuration.key" to configuration,
                "parent.configuration.key" to tabbarItemConfiguration,
                "region_item.configuration.key" to regionItem
            )
            return instance
        }

    }
}
