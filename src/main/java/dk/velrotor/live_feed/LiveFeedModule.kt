/*
 * Shows a sideways-scrolling strip of RSS items from a configured feed URL inside a host list. A
 * fetch through LiveFeedRepository posts its items into a LiveData. bindViewHolder observes that
 * LiveData, filters the items by category if one is set, and gives them to a new adapter. Loading
 * starts from markContentLoadedSuspend or from swipe-to-refresh, and both call getLiveFeedItems.
 * The context field is set only in createViewHolder, so a holder must exist before a click opens
 * an item externally.
 */
package dk.velrotor.live_feed

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.velrotor.reader.base.model.FullRSS
import com.velrotor.reader.base.model.json.modules.LiveFeedModuleConfiguration
import com.velrotor.reader.base.modules.VLModule
import com.velrotor.reader.base.modules.VLModuleSnapHelper
import com.velrotor.reader.base.navigator.Navigator
import com.velrotor.reader.base.utils.Logging
import com.velrotor.reader.base.view.CheckModuleTitle
import com.velrotor.reader.base.view.TransformationUnitDisplay
import com.velrotor.reader.base.view.fonts.LocalFonts

import java.io.Serializable

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The module is also the click listener, passing itself to each LiveFeedAdapter it creates.
 */
class LiveFeedModule(private val navigator: Navigator) : VLModule<LiveFeedModuleViewHolder, LiveFeedModuleConfiguration>(), LiveFeedAdapter.OnItemClickListener {
    private lateinit var context: Context
    private var columnCount = 3
    /**
     * Holds the last fetched list, which the bind observer and onItemClick both read.
     */
    private var liveItems = MutableLiveData<List<FullRSS>>()
    private val transformationUnitDisplay = TransformationUnitDisplay()
    private val checkModuleTitle = CheckModuleTitle()

    /**
     * The view type is columnCount, which nothing in this class changes from 3.
     */
    override val viewType: Int get() = columnCount

    /**
     * Fetches items, posts them, hides the refresh indicator and marks content loaded on the first
     * fetch only.
     */
    private suspend fun getLiveFeedItems() {
        // Without an rssUrl this stops the refresh indicator and returns before posting or marking
        // content loaded.
        val url = moduleConfiguration.rssUrl ?: return stopRefreshing()
        val repository = LiveFeedRepository()

        val items = repository.getLiveFeedItems(url)

        // postValue is used because this can run on an IO dispatcher; observers still receive the
        // list on the main thread.
        liveItems.postValue(items)
        stopRefreshing()
        Logging.debug(this@LiveFeedModule, "called livefeed")

        if (!isContentLoaded) markContentLoaded()
    }

    override fun onSwipeToRefresh() {
        showRefreshing()
        Logging.debug(this@LiveFeedModule, "show refresh LiveFeed teaser")
        // The fetch runs on the IO dispatcher so the network call stays off the main thread.
        fragmentLifecycleScope.launch(Dispatchers.IO) { getLiveFeedItems() }
    }

    override suspend fun markContentLoadedSuspend() {
        // Records that loading was requested before the fetch, which suspends until it finishes.
        setLoadRequested(true)
        getLiveFeedItems()
    }

    private fun applyCustomTitleStyle(context: Context, moduleTitle: TextView?) {
        if (moduleTitle != null) {
            try {
                // Styling applies only when the title has text, so an empty title keeps its
                // default size, font and margins.
                if (moduleTitle.text != null && moduleTitle.text.isNotEmpty()) {
                    moduleTitle.textSize = moduleConfiguration.moduleTitleSize.toFloat()
                    if (!moduleConfiguration.moduleTitleFont.isNullOrEmpty()) {
                        LocalFonts().applyFont(context, moduleConfiguration.moduleTitleFont!!, moduleTitle)
                    }
                    // The existing top and right margins are kept, the left margin becomes the
                    // configured side margin and the bottom margin becomes marginBelowTitle in
                    // pixels.
                    val topMargin = (moduleTitle.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0
                    val marginBelowTitlePixels = transformationUnitDisplay.toPixels(moduleConfiguration.marginBelowTitle)
                    val layoutParams = moduleTitle.layoutParams as ViewGroup.MarginLayoutParams
                    val leftMarginValue = getSideMargin(moduleTitle)
                    val rightMargin = (moduleTitle.layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin ?: 0
                    layoutParams.setMargins(leftMarginValue, topMargin, rightMargin, marginBelowTitlePixels)
                    moduleTitle.layoutParams = layoutParams
                }
            } catch (exception: Exception) {
                Logging.debug(this, "Parsing custom title error live feed model")
            }
        }
    }

    /**
     * Only the top margin changes, to marginAboveTitle in pixels; the left, right and bottom
     * margins are kept.
     */
    private fun applyItemMargin(containerLayout: View) {
        try {
            val marginAboveTitlePixels = transformationUnitDisplay.toPixels(moduleConfiguration.marginAboveTitle)
            val layoutParams = containerLayout.layoutParams as ViewGroup.MarginLayoutParams
            val leftMargin = (containerLayout.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin ?: 0
            val rightMargin = (containerLayout.layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin ?: 0
            val bottomMargin = (containerLayout.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0
            layoutParams.setMargins(leftMargin, marginAboveTitlePixels, rightMargin, bottomMargin)
            containerLayout.layoutParams = layoutParams
        } catch (nfe: java.lang.NumberFormatException) {
            Logging.debug(this, "Parsing itemMargin error article teaser module")
        }
    }

    // The side margin comes from the configured left margin, converted to pixels
    private fun getSideMargin(view: View): Int {
        return transformationUnitDisplay.toPixels(moduleConfiguration.leftMargin)
    }

    override fun bindViewHolder(holder: LiveFeedModuleViewHolder, position: Int) {
        // Each bind creates a new adapter and registers a new observer tied to the fragment
        // lifecycle, in place of the observer of an earlier bind.
        val adapter = LiveFeedAdapter(this, moduleConfiguration)
        holder.recyclerView.adapter = adapter

        checkModuleTitle.check(moduleConfiguration.moduleTitle, holder.titleView)
        applyCustomTitleStyle(holder.view.context, holder.titleView)
        applyItemMargin(holder.container)

        // A row count above 1 gives a horizontal grid, so 2 lays items in two rows that scroll
        // sideways; 1 or less gives a single horizontal row.
        if (moduleConfiguration.numberOfRows > 1) {
            holder.recyclerView.layoutManager = GridLayoutManager(holder.recyclerView.context, moduleConfiguration.numberOfRows, LinearLayoutManager.HORIZONTAL, false)
        } else {
            holder.recyclerView.layoutManager = LinearLayoutManager(holder.recyclerView.context, LinearLayoutManager.HORIZONTAL, false)
        }

        // Removing the earlier observers first leaves one observer for this owner, which feeds the
        // adapter just created.
        liveItems.removeObservers(fragmentLifecycleOwner)
        liveItems.observe(fragmentLifecycleOwner, { items ->
            if (!items.isNullOrEmpty()) {
                filterItems(items.toList(), adapter)
                if (!moduleConfiguration.moduleBackgroundColour.isNullOrEmpty()) {
                    try {
                        // A colour that does not parse is only logged.
                        holder.container.setBackgroundColor(Color.parseColor(moduleConfiguration.moduleBackgroundColour))
                    } catch (nfe: IllegalArgumentException) {
                        Logging.debug(this, "parsing color error LiveFeed module")
                    }
                }
            }
        })
    }

    /**
     * With no category set, every item is submitted as is.
     */
    private fun filterItems(items: List<FullRSS>, adapter: LiveFeedAdapter) {
        if (moduleConfiguration.category.isNullOrEmpty()) {
            adapter.submitList(items)
        } else {
            val filteredArray: MutableList<FullRSS> = mutableListOf()
            for (i in items) {
                // Categories are compared ignoring case, so "Sport" keeps items marked "sport"; if
                // none match, an empty list is submitted.
                if (i.category.equals(moduleConfiguration.category, ignoreCase = true)) {
                    filteredArray += i
                }
            }
            adapter.submitList(filteredArray)
        }
    }

    override fun createViewHolder(layoutInflater: LayoutInflater, parent: ViewGroup): LiveFeedModuleViewHolder {
        val view = layoutInflater.inflate(R.layout.live_feed_module, parent, false)
        context = parent.context
        val holder = LiveFeedModuleViewHolder(view)
        (holder.recyclerView.layoutManager as LinearLayoutManager).setInitialPrefetchItemCount(4)
        addMarginDecoration(holder.recyclerView)
        // The snap helper gets the configured left margin in pixels, the same value getSideMargin
        // gives the title.
        val leftMargin = transformationUnitDisplay.toPixels(moduleConfiguration.leftMargin)
        val snapHelper = VLModuleSnapHelper(leftMargin)
        snapHelper.attachToRecyclerView(holder.recyclerView)
        return holder
    }

    override fun onModuleAttached(holder: LiveFeedModuleViewHolder) {}
    override fun onModuleDetached(holder: LiveFeedModuleViewHolder) {}

    override fun onItemClick(item: FullRSS) {
        // Only an explicit true opens the URL externally; null or false uses the navigator.
        if (moduleConfiguration.openItemsExternally == true) {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(item.url)
            context.startActivity(intent)
        } else {
            // The navigator receives the item's guid with the whole fetched list, not the
            // category-filtered one.
            navigator.openRssItem("RSS Frontpage", item.guid, liveItems.value!! as Serializable)
        }
    }
}
