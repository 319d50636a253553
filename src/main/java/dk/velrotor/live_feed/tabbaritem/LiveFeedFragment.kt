/*
 * Shows a live RSS feed as swipeable pages. The view pager's adapter uses the child fragment
 * manager, and the feed URL comes from the arguments that newInstance sets. A coroutine collects
 * item lists from the view model and applies each one on the main thread. The tab bar appears only
 * when the adapter reports more than one page.
 */
package dk.velrotor.live_feed.tabbaritem

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.appcompat.widget.Toolbar
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.ViewPager
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import dk.velrotor.live_feed.LayoutIds
import dk.velrotor.live_feed.LiveFeedStrings
import dk.velrotor.live_feed.ViewIds
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.collect

class LiveFeedFragment: LiveFeedFragmentBase() {

    private lateinit var viewPager: ViewPager
    private lateinit var liveFeedViewModel: LiveFeedViewModel

    private var adapter: LiveFeedPagerAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(LayoutIds.fragment_live_feed, container, false)
        val toolbar = view.findViewById<Toolbar>(ViewIds.toolbar_live_feed)!!
        val progressBar = view.findViewById<ProgressBar>(ViewIds.live_feed_progress_bar)!!
        val tabLayout = view.findViewById<TabLayout>(ViewIds.live_feed_tab_layout)!!
        viewPager = view.findViewById(ViewIds.live_feed_view_pager)!!

        // The pages belong to this fragment, so they go and come back with its view.
        adapter = LiveFeedPagerAdapter(childFragmentManager)
        // The key must match the one newInstance writes; if it is missing, url is null, the
        // coroutine returns at once and the progress bar stays visible.
        val url = arguments?.getString("com.velrotor.reader.url.livefeed")
        toolbar.setTitle(LiveFeedStrings.live_feed_title)
        progressBar.visibility = View.VISIBLE

        viewPager.adapter = adapter
        // ViewModelProvider(this) ties the model to this fragment, so the same instance survives
        // configuration changes.
        liveFeedViewModel = ViewModelProvider(this).get(LiveFeedViewModel::class.java)

        // The feed is loaded off the main thread; view updates switch back to it
        lifecycleScope.launch(Dispatchers.IO) {

            url ?: return@launch

            // Each emitted list replaces the adapter's items; the view model's flow emits at most
            // once per collection.
            liveFeedViewModel.getRssItems(url).collect { list ->

                if (list.isNotEmpty()) {
                    withContext(Dispatchers.Main) {
                        progressBar.visibility = View.GONE
                        adapter?.let {
                            it.setItems(list)
                            // For example, a count of 3 shows three tabs linked to the pager,
                            // while a count of 1 hides the tab bar.
                            if (it.count > 1) {
                                tabLayout.visibility = View.VISIBLE
                                tabLayout.setupWithViewPager(viewPager)
                            } else {
                                requireView().findViewById<AppBarLayout>(ViewIds.live_feed_app_bar)!!.invalidate()
                                tabLayout.visibility = View.GONE
                            }
                        }
                    }
                } else {
                    // An empty list hides the tabs but leaves the progress bar visible, because
                    // only the non-empty branch sets it to GONE.
                    withContext(Dispatchers.Main) {
                        requireView().findViewById<AppBarLayout>(ViewIds.live_feed_app_bar)!!.invalidate()
                        tabLayout.visibility = View.GONE
                    }
                }
            }
        }
        return view
    }

    companion object {

        /**
         * The URL is stored under the same key that onCreateView reads.
         */
        fun newInstance(url: String): LiveFeedFragment = LiveFeedFragment().apply {
            arguments = bundleOf("com.velrotor.reader.url.livefeed" to url)
        }
    }
}
